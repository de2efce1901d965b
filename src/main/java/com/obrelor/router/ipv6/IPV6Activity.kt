/*
 * Screen for viewing and editing the router's IPv6 WAN settings. The loaded config arrives through
 * mViewModel.mIpv6Config, is kept in mIPv6Info and the type and switch fields, and is copied into
 * the form. The IPv6 switch, the network-type bottom menu and the text fields update the shared
 * mWanType and isIPV6Enable, and each change re-runs setBtnEnable to enable or disable the title
 * menu button. Tapping that button runs getIPV6Config, which checks the fields for the chosen
 * type, writes them back into mIPv6Info and passes it to setIPV6Config. mIpv6Set then reports the
 * save result.
 */
package com.obrelor.router.ipv6

import android.os.Bundle
import android.view.View
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.addFilter
import com.obrelor.base.base.gone
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.IPV6Config
import com.obrelor.base.utils.mASCIIFilter
import com.obrelor.base.utils.RouterUtil
import com.obrelor.base.widget.BottomMenu
import com.obrelor.base.widget.TToast
import com.obrelor.router.databinding.ActivityIpv6Binding
import com.obrelor.resource.R as RR

class IPV6Activity : BaseVMActivity<ActivityIpv6Binding, IPV6ViewModel>() {
    /**
     * Lateinit, so the config observer must fill it before a save. Saving edits this same object
     * in place, so fields of the types not being saved keep their loaded values.
     */
    private lateinit var mIPv6Info: IPV6Config
    /**
     * Tracks the switch state; written by the observer and the switch listener, and read again
     * from the switch in setBtnEnable.
     */
    private var isIPV6Enable = false
    /**
     * Set from the loaded config or from the bottom menu, which offers only "dhcp", "pppoe" and
     * "static".
     */
    private var mWanType = ""
    private var mPrefixLen = ""

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text = getString(RR.string.manage_function_ipv6)
        mBinding.editAccount.addFilter(mASCIIFilter)
        // Listeners are attached before the observers, so the switch listener also runs when the
        // loaded config changes the switch state.
        setPageViewAction()
        setDataObserver()
    }

    private fun setDataObserver() {
        mViewModel.mIpv6Set.observe(this){
            // Any save result hides the dialog; only a true result shows the success toast.
            hideDialog()
            if(it){
                TToast.showToastSuccess(RR.string.common_save_success)
            }
        }
        mViewModel.mIpv6Config.observe(this){
            mIPv6Info = it
            mWanType = mIPv6Info.wanType
            isIPV6Enable = mIPv6Info.ipv6En == 1
            mPrefixLen = mIPv6Info.wanPrefixLen
            mBinding.let {
                // Setting isChecked calls the checked-change listener only when the state really
                // changes, and that listener shows layoutNetType and updates the save button.
                it.btnIpv6.isChecked = isIPV6Enable
                it.editPrefix.setText(mPrefixLen)
                it.editAccount.setText(mIPv6Info.wanPPPoEUser)
                it.editPasswd.setText(mIPv6Info.wanPPPoEPwd)

                // IP地址
                if(mIPv6Info.wanIP.isNotEmpty()){
                    // Only the first address is shown, and the "/prefix" part is cut off, e.g.
                    // "2001:db8::1/64" becomes "2001:db8::1"; a value without "/" is shown whole.
                    val temp = mIPv6Info.wanIP[0]
                    val index = if(temp.contains("/")){
                        temp.indexOf("/")
                    }else temp.length
                    it.editAddress.setText(temp.substring(0, index))
                }
                it.editGateway.setText(mIPv6Info.wanGateway)
                it.editPrefix.setText(mIPv6Info.wanPrefixLen)
                it.editDnsPrimary.setText(mIPv6Info.wanDns1)
                it.editDnsSub.setText(mIPv6Info.wanDns2)

                // Any type other than "dhcp" or "pppoe" is shown as static, and the PPPoE or
                // static fields appear only while IPv6 is enabled.
                it.textNetType.text = when(mWanType){
                    "dhcp" ->{
                        it.layoutPppoe.gone()
                        it.layoutStatic.gone()
                        getString(RR.string.tw_ipv6_type_dhcp)
                    }
                    "pppoe" -> {
                        it.layoutPppoe.visible(isIPV6Enable)
                        it.layoutStatic.gone()
                        getString(RR.string.tw_ipv6_type_pppoe)
                    }
                    else ->{
                        it.layoutPppoe.gone()
                        it.layoutStatic.visible(isIPV6Enable)
                        getString(RR.string.tw_ipv6_type_static)
                    }
                }
            }
        }
    }

    private fun setPageViewAction() {
        mBinding.let {
            it.btnIpv6.setOnCheckedChangeListener{ _, isChecked ->
                isIPV6Enable = isChecked
                it.layoutNetType.visible(isIPV6Enable)
                // Same layout rule as the observer, applied to the new switch state.
                when(mWanType){
                    "dhcp" ->{
                        it.layoutPppoe.gone()
                        it.layoutStatic.gone()
                    }
                    "pppoe" ->{
                        it.layoutStatic.gone()
                        it.layoutPppoe.visible(isIPV6Enable)
                    }
                    else ->{
                        it.layoutPppoe.gone()
                        it.layoutStatic.visible(isIPV6Enable)
                    }
                }
                setBtnEnable()
            }
            // Editing any of these six fields re-checks the save button; the prefix field is not
            // watched.
            addAfterTextChanged(
                it.editAccount,
                it.editPasswd,
                it.editAddress,
                it.editGateway,
                it.editDnsPrimary,
                it.editDnsSub
            ) { setBtnEnable() }
            // The title menu button acts as the save button.
            setOnClick(it.pageTitle.btnBack, it.pageTitle.titleMenu, it.textNetType){ v ->
                when(v){
                    it.pageTitle.btnBack -> onBackPressed()
                    it.pageTitle.titleMenu -> getIPV6Config()
                    it.textNetType -> showNetworkDialog()
                }
            }
        }
    }

    // Saving is allowed when IPv6 is off or all required fields of the chosen type are filled
    private fun setBtnEnable() {
        isIPV6Enable = mBinding.btnIpv6.isChecked
        // Only "pppoe" and "static" have required fields. For example, "pppoe" with a blank
        // password makes isEmpty true, which disables the button while IPv6 is on; any other type
        // always counts as filled.
        val isEmpty = if("pppoe" == mWanType){
            mBinding.editAccount.text.toString().isBlank() ||
                    mBinding.editPasswd.text.toString().isBlank()
        }else if("static" == mWanType){
            mBinding.editAddress.text.toString().isBlank() ||
                    mBinding.editGateway.text.toString().isBlank() ||
                    mBinding.editDnsPrimary.text.toString().isBlank()
        }else false
        mBinding.pageTitle.titleMenu.isEnabled = !isIPV6Enable || !isEmpty
    }

    private fun getIPV6Config() {
        // While IPv6 is off, no checks run, but the typed account and password are still stored
        // and sent.
        if("pppoe" == mWanType){
            val account = mBinding.editAccount.text.toString()
            val passwd = mBinding.editPasswd.text.toString()
            if(isIPV6Enable){
                if(!RouterUtil.verifyPPPOE(account)){
                    TToast.showToastWarning(RR.string.tw_ipv6_invalid_pppoe_user)
                    return
                }
                if(!RouterUtil.verifyPPPOE(passwd)){
                    TToast.showToastWarning(RR.string.tw_ipv6_invalid_pppoe_spwd)
                    return
                }
            }
            mIPv6Info.ipv6En = if(isIPV6Enable) 1 else 0
            mIPv6Info.wanType = mWanType
            mIPv6Info.wanPPPoEUser = account
            mIPv6Info.wanPPPoEPwd = passwd
        }else if("static" == mWanType){
            val address = mBinding.editAddress.text.toString()
            val gateway = mBinding.editGateway.text.toString()
            val dns1 = mBinding.editDnsPrimary.text.toString()
            val dns2 = mBinding.editDnsSub.text.toString()
            // An empty or non-numeric prefix becomes 0, which fails the range check when IPv6 is
            // on but is saved as "0" when it is off.
            val prefix = mBinding.editPrefix.text.toString().toIntOrNull() ?: 0
            if(isIPV6Enable){
                if(!RouterUtil.verifyIPv6(address)){
                    TToast.showToastWarning(RR.string.tw_ipv6_invalid_static_ip)
                    return
                }
                // The range is inclusive, and the same bounds 17 and 64 are passed into the
                // warning text.
                if(prefix !in 17..64){
                    val tips = getString(RR.string.tw_ipv6_static_addr_pre_length, 17, 64)
                    TToast.showToastWarning(tips)
                    return
                }
                if(!RouterUtil.verifyIPv6(gateway, true)){
                    TToast.showToastWarning(RR.string.tw_ipv6_invalid_static_gateway)
                    return
                }
                // A gateway starting with "fe80" (any case) skips the address-and-gateway check;
                // any other gateway must pass RouterUtil.verifyIPv6AndGateway with the address and
                // prefix.
                if(!gateway.lowercase().startsWith("fe80") &&
                    !RouterUtil.verifyIPv6AndGateway(address, gateway, prefix)){
                    TToast.showToastWarning(RR.string.em_ipv6_addr_and_gateway_tips)
                    return
                }
                if(RouterUtil.verifyIPv6Same(address, gateway)){
                    TToast.showToastWarning(RR.string.tw_ipv6_ip_gateway_same)
                    return
                }
                if(!RouterUtil.verifyIPv6(dns1)){
                    TToast.showToastWarning(RR.string.tw_ipv6_invalid_static_dns1)
                    return
                }
                // The secondary DNS is optional. When given, it must be valid and differ from the
                // primary, compared as plain strings.
                if(dns2.isNotBlank()){
                    if(!RouterUtil.verifyIPv6(dns2)){
                        TToast.showToastWarning(RR.string.tw_ipv6_invalid_static_dns2)
                        return
                    }
                    else if(dns1 == dns2){
                        TToast.showToastWarning(RR.string.error_internet_same_dns_tip)
                        return
                    }
                }
            }
            mIPv6Info.ipv6En = if(isIPV6Enable) 1 else 0
            // Stored as "address/prefix", e.g. "2001:db8::2" with prefix 64 gives
            // "2001:db8::2/64", which is the form the observer splits on "/".
            mIPv6Info.wanIP = mutableListOf("${address}/$prefix")
            mIPv6Info.wanType = mWanType
            mIPv6Info.wanPrefixLen = prefix.toString()
            mIPv6Info.wanGateway = gateway
            mIPv6Info.wanDns1 = dns1
            mIPv6Info.wanDns2 = dns2
        }else{
            // For any type other than pppoe or static, only the enable flag and the type are
            // updated.
            mIPv6Info.ipv6En = if(isIPV6Enable) 1 else 0
            mIPv6Info.wanType = mWanType
        }
        mViewModel.setIPV6Config(mIPv6Info)
    }

    private fun showNetworkDialog() {
        // array and texts are parallel lists, so one menu position indexes both the type key and
        // its label.
        val array = mutableListOf("dhcp", "pppoe", "static")
        val texts = mutableListOf(
            getString(RR.string.tw_ipv6_type_dhcp),
            getString(RR.string.tw_ipv6_type_pppoe),
            getString(RR.string.tw_ipv6_type_static)
        )
        // The current choice is found by matching the displayed label; indexOf returns -1 when no
        // label matches.
        val select = texts.indexOf(mBinding.textNetType.text.toString())
        val menu = BottomMenu(this)
        menu.setTitle(getString(RR.string.tw_ipv6_net_type))
            .setSelection(select)
            .setMenu(texts)
            .setSingleClick(object : BottomMenu.SingleItemClick {
                override fun onItemClick(view: View, position: Int, enable: Boolean) {
                    mWanType = array[position]
                    mBinding.textNetType.text = texts[position]
                    // Unlike the observer and the switch listener, this shows the chosen type's
                    // fields without checking whether IPv6 is enabled.
                    mBinding.layoutPppoe.visibility = if(position == 1) View.VISIBLE else View.GONE
                    mBinding.layoutStatic.visibility = if(position == 2) View.VISIBLE else View.GONE
                    setBtnEnable()
                }
            }).showMenu()
    }

    override fun viewModelClass(): Class<IPV6ViewModel> = IPV6ViewModel::class.java
}
