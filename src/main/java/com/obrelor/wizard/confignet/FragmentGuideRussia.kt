/*
 * Collects WAN settings for one router setup step, where an integer type picks PPTP (3), L2TP (4)
 * or, for any other value, the PPPoE credential fields. onCreate reads the type, lazyInit sets up
 * labels and listeners, then observes the host activity's view model to fill the fields from the
 * current config. Every edit or mode switch recomputes whether ConfigNetworkActivity's next button
 * is enabled. getNetworkConfig later validates the input and writes it into a WanBasicDetail. The
 * two flags isIpAuto and isDnsAuto decide which rows are shown, what is validated and what is
 * saved.
 */
package com.obrelor.wizard.confignet

import android.os.Bundle
import android.view.View
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.addFilter
import com.obrelor.base.base.gone
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.WanBasicDetail
import com.obrelor.base.utils.ByteLenFilter
import com.obrelor.base.utils.getMASCIIFilter
import com.obrelor.base.utils.NetworkUtil
import com.obrelor.base.utils.RouterUtil
import com.obrelor.base.widget.BottomMenu
import com.obrelor.base.widget.TToast
import com.obrelor.resource.R
import com.obrelor.wizard.databinding.FragmentGuideRussiaBinding

/**
 * A simple [Fragment] subclass.
 * Use the [FragmentGuideRussia.newInstance] factory method to
 * create an instance of this fragment.
 */
class FragmentGuideRussia : BaseFragment<FragmentGuideRussiaBinding>() {
    /**
     * Read from the "russia_type" argument; Bundle.getInt gives 0 when the key is absent, which
     * falls into the PPPoE branches.
     */
    private var mRussiaType = 0
    private val IP_REGEX = "^[\\d.]+$"
    /**
     * Needs at least one dotted label before a final word, so "vpn.isp.net" matches but
     * "localhost" does not.
     */
    private val DOMAIN_REGEX = "^([\\w-]+\\.)+(\\w)+$"
    /**
     * Both flags start true and are overwritten by the observer as soon as a config arrives.
     */
    private var isIpAuto = true
    private var isDnsAuto = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mRussiaType = it.getInt("russia_type")
        }
    }

    /**
     * showPageView runs before the observer is attached, so the switch listener already exists
     * when the observer sets the switch state.
     */
    override fun lazyInit() {
        showPageView()
        setPageViewAction()
        // Limits the account to the getMASCIIFilter filter and to 128 bytes.
        mBinding!!.editPppoeAccount.addFilter(getMASCIIFilter(),ByteLenFilter(128))
        setDataObserve()
    }

    /**
     * Casts the host to ConfigNetworkActivity, so the fragment only works inside that activity; a
     * null config leaves the fields as they are.
     */
    private fun setDataObserve() {
        (activity as ConfigNetworkActivity).mViewModel.mWanBasic.observe(this) { cfg ->
            if (cfg != null) {
                // A wanDnsAuto value of 1 means automatic DNS, and a vpnWanType of "dhcp" means
                // automatic IP; any other value selects manual mode.
                isDnsAuto = cfg.wanBasicCfg.wanDnsAuto == 1
                isIpAuto = cfg.wanBasicCfg.vpnWanType == "dhcp"
                mBinding!!.editRussiaServer.setText(cfg.wanBasicCfg.vpnServer)
                // Reads the same credential fields that getNetworkConfig writes for each type, so
                // saved values come back into the same inputs.
                when (mRussiaType) {
                    // PPTP
                    3 -> {
                        mBinding!!.editPppoeAccount.setText(cfg.wanBasicCfg.vpnPptpUser)
                        mBinding!!.editPppoePwd.setText(cfg.wanBasicCfg.vpnPptpPwd)
                    }
                    // L2TP
                    4 -> {
                        mBinding!!.editPppoeAccount.setText(cfg.wanBasicCfg.vpnL2tpUser)
                        mBinding!!.editPppoePwd.setText(cfg.wanBasicCfg.vpnL2tpPwd)
                    }
                    else -> {
                        mBinding!!.editPppoeAccount.setText(cfg.wanBasicCfg.vpnPPPoEUser)
                        mBinding!!.editPppoePwd.setText(cfg.wanBasicCfg.vpnPPPoEPwd)
                    }
                }
                // Changing the switch here can fire the listener set in showPageView, which
                // refreshes the rows and the button state.
                mBinding!!.btnIpSwitch.isChecked = isIpAuto
                mBinding!!.editIpaddr.setText(cfg.wanBasicCfg.wanIP)
                mBinding!!.editMask.setText(cfg.wanBasicCfg.wanMask)
                mBinding!!.editGateway.setText(cfg.wanBasicCfg.wanGateway)
                mBinding!!.editDnsPrimary.setText(cfg.wanBasicCfg.wanDns1)
                mBinding!!.editDnsSub.setText(cfg.wanBasicCfg.wanDns2)
                // This label also holds the DNS mode: showDnsMode finds the current selection by
                // looking its text up in the menu list.
                mBinding!!.textDnsAdvance.text = getString(if (isDnsAuto) R.string.internet_advance_dns_automi else R.string.internet_advance_dns_manual)
                showAdvanceView()
            }
        }
    }

    private fun showPageView() {
        when (mRussiaType) {
            // PPTP / L2TP need a server address
            3, 4 -> {
                mBinding!!.layoutPppoeTip.gone()
                mBinding!!.layoutServer.visible()
                mBinding!!.textAccountTitle.text = getString(R.string.internet_russia_username)
                mBinding!!.editPppoeAccount.setHint(R.string.internet_russia_username_hint)
                mBinding!!.textPasswdTitle.text = getString(R.string.internet_russia_password)
                mBinding!!.editPppoePwd.setHint(R.string.account_login_password)
            }
            else -> {
                mBinding!!.layoutPppoeTip.visible()
                mBinding!!.layoutServer.gone()
                mBinding!!.textAccountTitle.text = getString(R.string.internet_pppoe_account)
                mBinding!!.editPppoeAccount.setHint(R.string.internet_pppoe_account_tip)
                mBinding!!.textPasswdTitle.text = getString(R.string.internet_pppoe_pwd)
                mBinding!!.editPppoePwd.setHint(R.string.internet_pppoe_pwd_tip)
            }
        }

        mBinding!!.btnIpSwitch.setOnCheckedChangeListener { _, isChecked ->
            isIpAuto = isChecked
            showAdvanceView()
            isBtnEnable()
        }
    }

    /**
     * With static IP, the IP, mask, gateway and both DNS rows are shown and the DNS mode picker is
     * hidden. With automatic IP, the picker is shown and the DNS rows appear only in manual DNS
     * mode; for example, isIpAuto=true and isDnsAuto=false hides the IP rows but shows both DNS
     * rows.
     */
    private fun showAdvanceView() {
        mBinding!!.layoutIpaddr.visible(!isIpAuto)
        mBinding!!.layoutMask.visible(!isIpAuto)
        mBinding!!.layoutGateway.visible(!isIpAuto)
        mBinding!!.layoutDnsAdvance.visible(isIpAuto)
        if (isIpAuto) {
            mBinding!!.layoutDnsPrimary.visible(!isDnsAuto)
            mBinding!!.layoutDnsSub.visible(!isDnsAuto)
        } else {
            mBinding!!.layoutDnsPrimary.visible()
            mBinding!!.layoutDnsSub.visible()
        }
    }

    /**
     * Because of how the if-else chain parses, automatic IP checks only the server (skipped for
     * type 5), the account and the password. Static IP also requires the IP, mask, gateway and
     * primary DNS; the secondary DNS is never required.
     */
    private fun isBtnEnable() {
        val isBtnEnable = when(mRussiaType) {
            // type 5 has no server address
            5 -> true
            else-> mBinding!!.editRussiaServer.text!!.isNotEmpty()
        } && mBinding!!.editPppoeAccount.text!!.isNotEmpty() && mBinding!!.editPppoePwd.text!!.isNotEmpty()
                && if (isIpAuto) true else (mBinding!!.editIpaddr.text!!.isNotEmpty()
                && mBinding!!.editMask.text!!.isNotEmpty() && mBinding!!.editGateway.text!!.isNotEmpty()
                && mBinding!!.editDnsPrimary.text!!.isNotEmpty())
                && if (isDnsAuto) true else (mBinding!!.editDnsPrimary.text!!.isNotEmpty())
        (activity as ConfigNetworkActivity).setNextBtnEnable(isBtnEnable)
    }

    private fun setPageViewAction() {
        mBinding!!.apply {
            // The secondary DNS field is left out of this list because the button state never
            // depends on it.
            addAfterTextChanged(
                editRussiaServer, editPppoeAccount, editPppoePwd,
                editIpaddr, editMask, editGateway, editDnsPrimary
            ) {
                isBtnEnable()
            }

            setOnClick(textDnsAdvance) {
                when (it) {
                    textDnsAdvance -> showDnsMode()
                }
            }
        }
    }

    fun showDnsMode() {
        val dnsMode = mutableListOf<String>(
            getString(R.string.internet_advance_dns_automi),
            getString(R.string.internet_advance_dns_manual)
        )
        // Index 0 means automatic and 1 means manual, matching the order of the menu list above.
        val position = dnsMode.indexOf(mBinding!!.textDnsAdvance.text.toString())
        BottomMenu(requireContext())
            .setMenu(dnsMode).setSelection(position)
            .setSingleClick(object : BottomMenu.SingleItemClick {
                override fun onItemClick(v: View, position: Int, selected: Boolean) {
                    isDnsAuto = position == 0
                    mBinding!!.textDnsAdvance.text = dnsMode[position]
                    showAdvanceView()
                    isBtnEnable()
                }
            })
            .showMenu()
    }

    /**
     * Checks the server, account, password, static addresses and then DNS, in that order, and
     * returns null at the first failure. On success it changes the passed basicWan and returns
     * that same object.
     */
    fun getNetworkConfig(basicWan: WanBasicDetail): WanBasicDetail? {
        val russiaServer = mBinding!!.editRussiaServer.text!!.toString()
        val pppoeAccount = mBinding!!.editPppoeAccount.text!!.toString()
        val pppoePwd = mBinding!!.editPppoePwd.text!!.toString()
        val ipType = if (isIpAuto) "dhcp" else "static"
        // This local shadows the field. The config reports automatic DNS (1) only when both DNS
        // and IP are automatic, so a static IP with automatic DNS gives 0.
        val isDnsAuto = if (isDnsAuto && isIpAuto) 1 else 0
        val wanIP = mBinding!!.editIpaddr.text!!.toString()
        val wanMask = mBinding!!.editMask.text!!.toString()
        val wangateWay = mBinding!!.editGateway.text!!.toString()
        var dns1 = mBinding!!.editDnsPrimary.text!!.toString()
        var dns2 = mBinding!!.editDnsSub.text!!.toString()
        //服务器地址
        if (mRussiaType != 5) {
            if (russiaServer.matches(Regex(IP_REGEX))) {
                if (!RouterUtil.verifyIP(russiaServer)) {
                    TToast.showToastWarning(R.string.error_invalid_internet_server)
                    return null
                } else {

                    val lanIP = NetworkUtil.getGatewayIp()
                    val lanMask = NetworkUtil.getNetMask()

                    if (!RouterUtil.verifyRussiaSameLan(lanIP, russiaServer, lanMask)) {
                        // The warning shows the current gateway address so the user can see which
                        // subnet conflicts.
                        val sameSubnet = getString(R.string.em_internet_russia_domain_same_tips, lanIP)
                        TToast.showToastWarning(sameSubnet)
                        return null
                    }
                }
            } else if (!russiaServer.matches(Regex(DOMAIN_REGEX))) {
                TToast.showToastWarning(R.string.error_invalid_internet_server)
                return null
            }
        }

        if (!RouterUtil.verifyPPPOE(pppoeAccount)) {
            TToast.showToastWarning(R.string.em_internet_pppoe_account_hint)
            return null
        }

        if (!RouterUtil.verifyPPPOE(pppoePwd)) {
            TToast.showToastWarning(R.string.em_internet_pppoe_password_hint)
            return null
        }

        if (!isIpAuto) {
            val verifyWanIP = RouterUtil.verifyWanIP(wanIP, wanMask, wangateWay, dns1 ,dns2)
            // Returns null with no toast of its own here.
            if (!verifyWanIP) return null
        }
        // this.isDnsAuto is the field, not the local. When DNS is verified, both entries go to
        // verifyDns; otherwise they are cleared so typed values are not saved while DNS is
        // automatic.
        if(!this.isDnsAuto || !isIpAuto) {
            val verifyDns = RouterUtil.verifyDns(dns1, dns2)
            if (!verifyDns) return null
        }else{
            dns1 = ""
            dns2 = ""
        }

        // Only types 3 and 4 write vpnServer, so for other types basicWan keeps whatever server it
        // already held.
        when(mRussiaType) {
            // L2TP
            4 -> {
                basicWan.vpnServer = russiaServer
                basicWan.vpnL2tpUser = pppoeAccount
                basicWan.vpnL2tpPwd = pppoePwd
            }
            // PPTP
            3 -> {
                basicWan.vpnServer = russiaServer
                basicWan.vpnPptpUser = pppoeAccount
                basicWan.vpnPptpPwd = pppoePwd
            }
            else -> {
                basicWan.vpnPPPoEUser = pppoeAccount
                basicWan.vpnPPPoEPwd = pppoePwd
            }
        }
        basicWan.vpnWanType = ipType
        // Stores the raw type number as the WAN type.
        basicWan.wanType = mRussiaType
        // The address fields are written even in DHCP mode, using whatever the inputs currently
        // hold.
        basicWan.wanIP = wanIP
        basicWan.wanMask = wanMask
        basicWan.wanGateway = wangateWay
        basicWan.wanDnsAuto = isDnsAuto
        basicWan.wanDns1 = dns1
        basicWan.wanDns2 = dns2
        basicWan.ispType = "russia"
        return basicWan
    }

    companion object {
        /**
         * Stores the type under "russia_type", the key onCreate reads back.
         */
        @JvmStatic
        fun newInstance(russiaType: Int) =
            FragmentGuideRussia().apply {
                arguments = Bundle().apply {
                    putInt("russia_type", russiaType)
                }
            }
    }
}
