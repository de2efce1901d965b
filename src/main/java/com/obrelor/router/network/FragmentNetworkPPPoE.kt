/*
 * Runs the PPPoE step of the WAN setup flow. It fills a form from the WanBasicCfg passed in
 * through the arguments and keeps the host activity's next button in step with the required
 * fields. When getNetworkConfig is called, it checks the input and writes it back into that same
 * WanBasicCfg object. The MTU, MAC and DNS choices live in fields that the bottom menus and edit
 * popups change and that getNetworkConfig reads. onCreate must set mWanCfg before lazyInit runs
 * setPageViewAction and then initData.
 */
package com.obrelor.router.network

import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.addFilter
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.WanBasicCfg
import com.obrelor.base.utils.ByteLenFilter
import com.obrelor.base.utils.MASCIIFilter
import com.obrelor.base.utils.NetworkUtil
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.RouterUtil
import com.obrelor.base.widget.BottomMenu
import com.obrelor.base.widget.PopupEditDialog
import com.obrelor.base.widget.TToast
import com.obrelor.router.R
import com.obrelor.router.databinding.FragmentNetworkPppoeBinding
import razerdp.basepopup.BasePopupWindow
import com.obrelor.resource.R as RR

class FragmentNetworkPPPoE : BaseFragment<FragmentNetworkPppoeBinding>(){
    /**
     * lazyInit replaces this with the host activity's value. The value "manual" shows the VLAN
     * section, makes the internet VLAN required and turns on the VLAN range checks.
     */
    private var mISPType="normal" //manual=手动
    /**
     * Keeps the default unless the saved config is already PPPoE. The menu and popup later replace
     * it with the chosen label or typed number, and it is written back as wanMTU.
     */
    var mMtu="1480"
    /**
     * Written back as macClone. initData shows labels for "default" and "clone"; any other value
     * shows mMacAddr instead.
     */
    var macType="default"
    /**
     * Copied to macAddr only when it is not empty, so an empty value keeps the saved address.
     */
    var mMacAddr = ""
    private var isAdvance=false
    /**
     * Set only in onCreate from the "wan_config" argument. The object is changed in place and
     * returned by getNetworkConfig.
     */
    private lateinit var mWanCfg: WanBasicCfg
    /**
     * VLAN IDs are kept as strings. On submit, a blank internet ID becomes "0" and a blank IPTV ID
     * becomes "-1".
     */
    private var interId=""
    private var iptvId=""
    /**
     * Controls whether layoutDns is shown and whether the primary DNS field is needed to enable
     * the next button.
     */
    private var mDnsAuto=1//1=自动，0=手动


    companion object{
        @JvmStatic
        fun newInstance(cfg: WanBasicCfg) =
            FragmentNetworkPPPoE().apply {
                // Puts the config under the "wan_config" key that onCreate reads back.
                arguments = Bundle().apply {
                    putSerializable("wan_config",cfg)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mWanCfg = it.getSerializable("wan_config") as WanBasicCfg
        }
    }


    override fun lazyInit() {
        // The cast assumes the host is NetworkConfigActivity; any other host throws.
        mISPType=(activity as NetworkConfigActivity).getIspType()
        // Limits the account to what MASCIIFilter accepts and to at most 128 bytes.
        mBinding!!.editPppoeAccount.addFilter(MASCIIFilter,ByteLenFilter(128))
        mBinding!!.layoutPppoeManual.visible(mISPType=="manual")
        // The text watchers and click handlers are registered before initData fills the fields.
        setPageViewAction()
        initData()
    }

    private fun initData() {
        mDnsAuto=mWanCfg.wanBasicCfg.wanDnsAuto
        // Both VLAN IDs are force-unwrapped, so a null in the saved config throws here.
        interId=mWanCfg.wanBasicCfg.vlanId!!
        iptvId=mWanCfg.wanBasicCfg.iptvVlanId!!
        // 2 = PPPoE
        if(mWanCfg.wanBasicCfg.wanType==2){
            // MTU and MAC settings are loaded only from a config whose type is already PPPoE.
            // Other types keep the field defaults, such as MTU "1480".
            mMtu=mWanCfg.wanAdvCfg.wanMTU
            macType=mWanCfg.wanAdvCfg.macClone
            mMacAddr=mWanCfg.wanAdvCfg.macAddr
        }
        mBinding!!.run {
            editInternet.setText(interId)
            editIptv.setText(iptvId)
            editPppoeAccount.setText(mWanCfg.wanBasicCfg.wanPPPoEUser)
            editPppoePwd.setText(mWanCfg.wanBasicCfg.wanPPPoEPwd)
            textMtu.setText(mMtu)
            editServer.setText(mWanCfg.wanAdvCfg.wanServerName)
            editService.setText(mWanCfg.wanAdvCfg.wanServiceName)
            textDnsMode.setText(getString(if(mDnsAuto==1) RR.string.internet_advance_dns_automi else RR.string.internet_advance_dns_manual))
            layoutDns.visible(mDnsAuto!=1)
            editDnsPrimary.setText(mWanCfg.wanBasicCfg.wanDns1)
            editDnsSub.setText(mWanCfg.wanBasicCfg.wanDns2)
            textMac.text=when(macType){
                "default"->getString(RR.string.internet_advance_mac_default)
                "clone"->getString(RR.string.internet_advance_mac_native)
                else->mMacAddr
            }
        }
    }

    /**
     * Needs the internet VLAN only for a manual ISP, a trimmed non-blank account and password, and
     * a primary DNS only in manual DNS mode. For example, a normal ISP with account "a" and
     * password " " gives false.
     */
    private fun isBtnEnable(){//设置下一步按钮状态
        var enable=true
        if(mISPType=="manual"){
            enable=mBinding!!.editInternet.text.toString().isNotBlank()
        }
        enable=enable
                && mBinding!!.editPppoeAccount.text.toString().trim().isNotBlank()
                && mBinding!!.editPppoePwd.text.toString().trim().isNotBlank()
        if (mDnsAuto!=1){//DNS是手动，则要输入首选DNS
            enable=enable && mBinding!!.editDnsPrimary.text.toString().isNotBlank()
        }
        (activity as NetworkConfigActivity).setNextBtnEnable(enable)
    }

    private fun setPageViewAction() {
        addAfterTextChanged(
            mBinding!!.editInternet,
            mBinding!!.editPppoeAccount,
            mBinding!!.editPppoePwd,
            mBinding!!.editDnsPrimary
        ) { isBtnEnable() }
        mBinding!!.run {
           // One handler serves all four views, and it branches on the view id.
           setOnClick(btnAdvance,textDnsMode,textMtu,textMac){
                when(it.id){
                    R.id.btn_advance->{
                        isAdvance=!isAdvance
                        mBinding!!.btnAdvance.setCompoundDrawablesWithIntrinsicBounds(0,0,
                            if(isAdvance) RR.mipmap.ic_arrow_up else RR.mipmap.ic_arrow_down,0)
                        mBinding!!.layoutAdvance.visibility=if(isAdvance) View.VISIBLE else View.GONE
                    }
                    R.id.text_mtu->{
                        // Reads the label that is showing so the MTU menu can preselect the
                        // matching entry or fall back to custom.
                        mMtu =mBinding!!.textMtu.text.toString()
                        showMtuChoice(mMtu)
                    }
                    R.id.text_mac->{
                        val valueMac=mBinding!!.textMac.text.toString()
                        showMacChoice(valueMac)
                    }
                    R.id.text_dns_mode->{
                        showDnsMode()
                    }
                }
            }
        }
    }

    /**
     * Returns null after a warning toast at the first failed check. The account, password and DNS
     * checks run before anything is written. A VLAN failure returns null after wanType, the
     * credentials and the DNS fields have already been written into mWanCfg.
     */
    fun getNetworkConfig():WanBasicCfg?{
        val account=mBinding!!.editPppoeAccount.text.toString()
        val pwd=mBinding!!.editPppoePwd.text.toString()
        if (!RouterUtil.verifyPPPOE(account)) {
            TToast.showToastWarning(RR.string.tw_ipv6_invalid_pppoe_user)
            return null
        }
        if(!RouterUtil.verifyPPPOE(pwd)){
            TToast.showToastWarning(RR.string.tw_ipv6_invalid_pppoe_spwd)
            return null
        }
        val dns1=mBinding!!.editDnsPrimary.text.toString()
        val dns2=mBinding!!.editDnsSub.text.toString()
        interId=mBinding!!.editInternet.text.toString().run { ifBlank { "0" } }
        iptvId=mBinding!!.editIptv.text.toString().run { ifBlank { "-1" } }
        // Only manual DNS is checked and stores wanDns1 and wanDns2. Auto mode leaves the saved
        // DNS values unchanged.
        if(mDnsAuto==0){//手动分配DNS才检测dns
            if(!RouterUtil.verifyDns(dns1,dns2))return null
            mWanCfg.wanBasicCfg.wanType=2
            mWanCfg.wanBasicCfg.wanDnsAuto=mDnsAuto
            mWanCfg.wanBasicCfg.wanPPPoEUser=account
            mWanCfg.wanBasicCfg.wanPPPoEPwd=pwd
            mWanCfg.wanBasicCfg.wanDns1=dns1
            mWanCfg.wanBasicCfg.wanDns2=dns2
        }else{
            mWanCfg.wanBasicCfg.wanType=2
            mWanCfg.wanBasicCfg.wanDnsAuto=mDnsAuto
            mWanCfg.wanBasicCfg.wanPPPoEUser=account
            mWanCfg.wanBasicCfg.wanPPPoEPwd=pwd
        }
        if(mISPType=="manual"){
            // The internet VLAN must be between 2 and 4094. A blank entry, which became "0", is
            // rejected here, and "100" passes.
            if(interId.toInt() !in 2 .. 4094){
                TToast.showToastWarning(
                    getString(RR.string.internet_internet_vlan) +
                            getString(RR.string.common_range_format, 2, 4094)
                )
                return null
            }
            // "-1" means no IPTV VLAN and skips the range check.
            if(iptvId!="-1" && iptvId.toInt() !in 2 .. 4094){
                TToast.showToastWarning(
                    getString(RR.string.internet_iptv_vlan) +
                            getString(RR.string.common_range_format, 2, 4094)
                )
                return null
            }
            // Rejects the same ID for both VLANs, for example internet "100" with IPTV "100".
            if (interId == iptvId && interId!="0" && iptvId!="0") {
                TToast.showToastWarning(RR.string.internet_vlan_id_same)
                return null
            }
            // VLAN IDs are saved only for a manual ISP. Otherwise the loaded values stay.
            mWanCfg.wanBasicCfg.vlanId=interId
            mWanCfg.wanBasicCfg.iptvVlanId=iptvId
        }
        mWanCfg.wanAdvCfg.run {
            wanServerName= mBinding!!.editServer.text.toString()
            wanServiceName= mBinding!!.editService.text.toString()
            macClone=macType
            if(mMacAddr.isNotEmpty()){
                macAddr= mMacAddr
            }
            // Clone mode also records the phone's current Wi-Fi IP address.
            if(macType=="clone")ipAddr= NetworkUtil.getIpAddressByWifi()
            wanMTU= mMtu
        }
        return mWanCfg
    }

    internal fun showEditMac() {
        // The popup is filled from the saved macAddr, not from mMacAddr, and input is capped at 17
        // bytes.
        PopupEditDialog(requireContext()).setTitle(
            getString(RR.string.internet_advance_mac_custom),
            getString(RR.string.common_cancel),
            getString(RR.string.common_save),
            getString(RR.string.internet_internet_vlan_tip),
            "",
            mWanCfg.wanAdvCfg.macAddr
        ).setInputFilter(ByteLenFilter(17))
            .setEditListener(object : PopupEditDialog.EditListener {
                override fun showContent(dialog: BasePopupWindow, content: String) {
                    // The content is stored without format checks, macType becomes "manual", and
                    // the popup closes.
                    mMacAddr=content
                    macType="manual"
                    mBinding!!.textMac.setText(mMacAddr)
                    dialog.dismiss()
                }
            }).showPopupWindow()
    }

    //mac选项
    private fun showMacChoice(macStr:String) {
        val macList = mutableListOf(
            getString(RR.string.internet_advance_mac_default),
            getString(RR.string.internet_advance_mac_native),
            getString(RR.string.internet_advance_custo)
        )
        // A label that does not match any entry, such as an address shown after a custom MAC,
        // selects the last "custom" item. That text is then passed to setCustom.
        var selection=macList.indexOf(macStr)
        if(selection==-1)selection= macList.size-1
        BottomMenu(requireContext()).setMenu(macList)
            .setTitle(getString(RR.string.internet_advance_mac))
            .setSelection(selection)
            .setCustom(if(selection != macList.size-1)"" else macStr)
            .setSingleClick(object : BottomMenu.SingleItemClick{
                override fun onItemClick(view: View, position: Int, enable: Boolean) {
                    // The last item opens the address editor instead of changing macType directly.
                    if(position==macList.size-1){
                        showEditMac()
                    }else{
                        macType=when(position){
                            0->"default"
                            1->"clone"
                            else->"empty"
                        }
                        mBinding!!.textMac.setText(macList[position])
                    }
                }
            })
            .showMenu()

    }

    //自定义mtu
    internal fun showEditMtu() {
        // Tablets get a vertically centred popup; other devices get it at the bottom.
        val isOnePane = PhoneUtil.isPad()
        val gravity = if (isOnePane) Gravity.CENTER_VERTICAL else Gravity.BOTTOM
        PopupEditDialog(requireContext(), gravity).setTitle(
            getString(RR.string.internet_advance_mtu_custom),
            getString(RR.string.common_cancel),
            getString(RR.string.common_save),
            getString(RR.string.internet_internet_vlan_tip),
            "",
            mMtu
        ).setKeyboardType(InputType.TYPE_CLASS_NUMBER)
            .setInputFilter(ByteLenFilter(4))
            .setEditListener(object : PopupEditDialog.EditListener {
                override fun showContent(dialog: BasePopupWindow, content: String) {
                    // Non-numeric input gives null, which fails the range check. For example,
                    // "1500" is rejected and "1400" is accepted. On failure the popup stays open.
                    if(content.toIntOrNull() !in 1280 .. 1492){
                        TToast.showToastWarning(getString(RR.string.em_internet_mtu_tips,1280,1492))
                        return
                    }
                    mMtu = content
                    mBinding!!.textMtu.setText(mMtu)
                    dialog.dismiss()
                }
            }).showPopupWindow()
    }


    //mtu选项
    private fun showMtuChoice(mtu:String) {
        val mtuList = mutableListOf(
            getString(RR.string.internet_advance_mtu_1400),
            getString(RR.string.internet_advance_mtu_1450),
            getString(RR.string.internet_advance_mtu_1480),
            getString(RR.string.internet_advance_mtu_1492),
            getString(RR.string.internet_advance_custo)
        )
        // Same fallback as the MAC menu: a value not in the list, such as "1300", selects the last
        // "custom" item.
        var selection=mtuList.indexOf(mtu)
        if(selection==-1)selection= mtuList.size-1
        BottomMenu(requireContext()).setMenu(mtuList)
            .setTitle(getString(RR.string.internet_advance_mtu))
            .setSelection(selection)
            .setCustom(if(selection != mtuList.size-1)"" else mtu)
            .setSingleClick(object : BottomMenu.SingleItemClick{
                override fun onItemClick(view: View, position: Int, enable: Boolean) {
                    if(position==mtuList.size-1){
                        showEditMtu()
                    }else{
                        // mMtu takes the menu label text itself as the MTU value.
                        mMtu=mtuList[position]
                        mBinding!!.textMtu.setText(mMtu)
                    }
                }
            })
            .showMenu()
    }

    private fun showDnsMode(){
        val dnsModeList= mutableListOf(
            getString(RR.string.internet_advance_dns_automi),
            getString(RR.string.internet_advance_dns_manual)
        )
        // Preselects from the label that is showing; a label that matches nothing gives -1.
        val selection=dnsModeList.indexOf(mBinding!!.textDnsMode.text.toString())
        BottomMenu(requireContext()).setMenu(dnsModeList)
            .setTitle(getString(RR.string.internet_advance_dns))
            .setSelection(selection)
            .setSingleClick(object : BottomMenu.SingleItemClick{
                override fun onItemClick(view: View, position: Int, enable: Boolean) {
                    // Position 0 means automatic. The button state is then recomputed because
                    // manual mode adds the primary DNS requirement.
                    mDnsAuto=if(position==0) 1 else 0
                    isBtnEnable()
                    mBinding!!.textDnsMode.setText(dnsModeList[position])
                    mBinding!!.layoutDns.visibility=if(position==0) View.GONE else View.VISIBLE
                }
            })
            .showMenu()
    }

}
