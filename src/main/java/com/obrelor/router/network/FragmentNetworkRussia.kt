/*
 * Edits the WAN settings for one of three line types, 3, 4 or 5, which the hosting
 * NetworkConfigActivity picks; the field comment names them PPTP, L2TP and PPPoE. The fragment
 * receives a WanBasicCfg through its arguments and fills the form from it in lazyInit. Local
 * fields hold the IP and DNS auto flags, the MTU and the MAC mode, and bottom menus and edit
 * popups change them. Each text edit, switch toggle or DNS mode pick recomputes whether the
 * activity's next button is enabled. getNetworkConfig validates the form, writes the values back
 * into that same WanBasicCfg instance and returns it, or returns null when a check fails.
 */
package com.obrelor.router.network

import android.os.Bundle
import android.text.InputType
import android.view.View
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.addFilter
import com.obrelor.base.base.gone
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.WanBasicCfg
import com.obrelor.base.utils.ByteLenFilter
import com.obrelor.base.utils.getMASCIIFilter
import com.obrelor.base.utils.NetworkUtil
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.RouterUtil
import com.obrelor.base.widget.BottomMenu
import com.obrelor.base.widget.PopupEditDialog
import com.obrelor.base.widget.TToast
import com.obrelor.router.R
import com.obrelor.router.databinding.FragmentNetworkRussiaBinding
import razerdp.basepopup.BasePopupWindow
import com.obrelor.resource.R as RR

class FragmentNetworkRussia : BaseFragment<FragmentNetworkRussiaBinding>() {

    /**
     * Only decides which server check runs: any string of digits and dots matches, such as
     * "1.2.3", and then RouterUtil.verifyIP judges whether it is a real address.
     */
    private val IP_REGEX = "^[\\d.]+$"
    /**
     * Needs at least one dotted label before the last part, so "my-host.net" matches while a bare
     * "host" matches neither pattern and is rejected.
     */
    private val DOMAIN_REGEX = "^([\\w-]+\\.)+(\\w)+$"

    // 线路类型：3 PPTP、4 L2TP、5 PPPoE
    private var mRussiaType = 5
    /**
     * Toggled by btnAdvance; it shows or hides the MTU and MAC rows, and also the PPPoE server
     * rows when the type is 5.
     */
    private var isAdvance = false
    /**
     * Set in onCreate from the "wan_config" argument. Without that argument any later read throws
     * UninitializedPropertyAccessException. getNetworkConfig mutates and returns this object
     * instead of building a new one.
     */
    private lateinit var mWanCfg: WanBasicCfg

    // mtu范围时1280-1492，默认1480
    private var mMtu = "1480"

    // 俄罗斯地区的最大限制时1492
    private var mMaxMtu = 1492

    // mac地址类型
    private var macType = "default"

    // 自定义mac
    private var mMacAddr = ""

    // IP自动获取
    private var isIpAuto = true

    // DNS自动获取
    private var isDnsAuto = true

    companion object {
        @JvmStatic
        fun newInstance(cfg: WanBasicCfg) = FragmentNetworkRussia().apply {
            arguments = Bundle().also {
                it.putSerializable("wan_config", cfg)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing or differently typed entry makes this cast throw.
            mWanCfg = it.getSerializable("wan_config") as WanBasicCfg
        }
    }

    /**
     * Order matters here. showPageView first sets the type's default MTU and max. Saved values
     * then overwrite the MTU only when the saved type matches. showAdvanceView runs after both
     * flags are read.
     */
    override fun lazyInit() {
        mRussiaType = (activity as NetworkConfigActivity).getNetType()
        // Limits the account field to 128 bytes, in addition to whatever getMASCIIFilter rejects.
        addFilter(mBinding!!.editPppoeAccount, getMASCIIFilter(), ByteLenFilter(128))
        showPageView()
        setPageViewAction()
        isDnsAuto = mWanCfg.wanBasicCfg.wanDnsAuto == 1
        isIpAuto = (mWanCfg.wanBasicCfg.vpnWanType == "dhcp")
        // Saved advanced values apply only when they belong to the selected type. If the saved
        // wanType is 5 and the user now picks 4, the MTU stays at the 1400 that showPageView set.
        if (mWanCfg.wanBasicCfg.wanType == mRussiaType) {
            mMtu = mWanCfg.wanAdvCfg.wanMTU
            macType = mWanCfg.wanAdvCfg.macClone
            mMacAddr = mWanCfg.wanAdvCfg.macAddr
            mBinding!!.editServer.setText(mWanCfg.wanAdvCfg.wanServerName)
            mBinding!!.editService.setText(mWanCfg.wanAdvCfg.wanServiceName)
        }
        showAdvanceView()
        mBinding!!.run {
            // Each type keeps its own credential fields, so switching types shows that type's
            // stored user and password.
            when (mRussiaType) {
                3 -> {
                    editPppoeAccount.setText(mWanCfg.wanBasicCfg.vpnPptpUser)
                    editPppoePwd.setText(mWanCfg.wanBasicCfg.vpnPptpPwd)
                }
                4 -> {
                    editPppoeAccount.setText(mWanCfg.wanBasicCfg.vpnL2tpUser)
                    editPppoePwd.setText(mWanCfg.wanBasicCfg.vpnL2tpPwd)
                }
                else -> {
                    editPppoeAccount.setText(mWanCfg.wanBasicCfg.vpnPPPoEUser)
                    editPppoePwd.setText(mWanCfg.wanBasicCfg.vpnPPPoEPwd)
                }
            }
            editRussiaServer.setText(mWanCfg.wanBasicCfg.vpnServer)

            // The switch listener from showPageView is already registered, so a change in checked
            // state here also re-runs isBtnEnable and showAdvanceView.
            btnIpSwitch.isChecked = isIpAuto
            editIpaddr.setText(mWanCfg.wanBasicCfg.wanIP)
            editGateway.setText(mWanCfg.wanBasicCfg.wanGateway)
            editMask.setText(mWanCfg.wanBasicCfg.wanMask)

            textDnsAdvance.text =
                getString(if (isDnsAuto) RR.string.internet_advance_dns_automi else RR.string.internet_advance_dns_manual)
            editDnsPrimary.setText(mWanCfg.wanBasicCfg.wanDns1)
            editDnsSub.setText(mWanCfg.wanBasicCfg.wanDns2)

            // mac地址按照实际数据回显
            textMac.text = when (macType) {
                "default" -> {
                    getString(RR.string.internet_advance_mac_default)
                }
                "clone" -> {
                    getString(RR.string.internet_advance_mac_native)
                }
                else -> {
                    // Manual mode has no label, so the stored address itself is shown.
                    mMacAddr
                }
            }
            textMtu.text = mMtu
        }
    }

    /**
     * Sets labels, hints, visible rows and MTU limits for the type. Types 3 and 4 get a default of
     * 1400 and a max of 1460; other types get 1480 and 1492.
     */
    private fun showPageView() {
        if (mRussiaType == 3 || mRussiaType == 4) {
            mMtu = "1400"
            mMaxMtu = 1460
            mBinding!!.layoutServer.visible()
            mBinding!!.layoutPppoeServer.gone()
            mBinding!!.textAccountTitle.setText(RR.string.internet_russia_username)
            mBinding!!.editPppoeAccount.setHint(RR.string.internet_russia_username_hint)
            mBinding!!.textPasswdTitle.setText(RR.string.internet_russia_password)
            mBinding!!.editPppoePwd.setHint(RR.string.account_login_password)
        } else {
            mMtu = "1480"
            mMaxMtu = 1492
            mBinding!!.layoutServer.gone()
            mBinding!!.textAccountTitle.setText(RR.string.internet_pppoe_account)
            mBinding!!.editPppoeAccount.setHint(RR.string.internet_pppoe_account_tip)
            mBinding!!.textPasswdTitle.setText(RR.string.internet_pppoe_pwd)
            mBinding!!.editPppoePwd.setHint(RR.string.internet_pppoe_pwd_tip)
        }
        mBinding!!.btnIpSwitch.setOnCheckedChangeListener() { _, isChecked ->
            isIpAuto = isChecked
            isBtnEnable()
            showAdvanceView()
        }
    }

    /**
     * Static IP shows the address, mask and gateway rows and both DNS rows, and hides the DNS mode
     * selector. Automatic IP hides those three rows and shows the DNS rows only when DNS is
     * manual.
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
     * Builds the enabled state from the blank checks below. For example, type 5 with automatic IP
     * and manual DNS needs an account, a password and a primary DNS; the server field counts only
     * for types 3 and 4, and the secondary DNS is never required.
     */
    private fun isBtnEnable() {
        with(mBinding!!) {
            var isEnable =
                if (mRussiaType == 5) true else !editRussiaServer.text!!.isBlank()
            isEnable = isEnable && !editPppoeAccount.text!!.isBlank()
                    && !editPppoePwd.text!!.isBlank()
            if (!isIpAuto) {
                isEnable = isEnable && !editIpaddr.text!!.isBlank()
                        && !editMask.text!!.isBlank()
                        && !editGateway.text!!.isBlank()
                        && !editDnsPrimary.text!!.isBlank()
            }
            // This also applies under static IP, where the primary DNS was already required above.
            if (!isDnsAuto) {
                isEnable = isEnable && !editDnsPrimary.text!!.isBlank()
            }
            (activity as NetworkConfigActivity).setNextBtnEnable(isEnable)
        }
    }

    private fun setPageViewAction() {
        mBinding!!.run {
            addAfterTextChanged(
                editRussiaServer,
                editPppoeAccount,
                editPppoePwd,
                editIpaddr,
                editMask,
                editGateway,
                editDnsPrimary
            ) {
                isBtnEnable()
            }
            // One handler serves all four views and dispatches on the clicked view's id.
            setOnClick(btnAdvance, textDnsAdvance, textMtu, textMac) {
                when (it.id) {
                    R.id.btn_advance -> {
                        isAdvance = !isAdvance
                        mBinding!!.btnAdvance.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, if (isAdvance)
                                RR.mipmap.ic_arrow_up else RR.mipmap.ic_arrow_down, 0
                        )
                        // The PPPoE server and service rows exist only for type 5; showPageView
                        // keeps them hidden for types 3 and 4.
                        if (mRussiaType == 5) {
                            layoutPppoeServer.visibility = if (isAdvance) View.VISIBLE else View.GONE
                        }
                        layoutMtu.visibility = if (isAdvance) View.VISIBLE else View.GONE
                        layoutMac.visibility = if (isAdvance) View.VISIBLE else View.GONE
                    }
                    R.id.text_mtu -> {
                        // The currently shown text becomes the menu's preselected entry.
                        mMtu = textMtu.text.toString()
                        showMtuChoice(mMtu)
                    }
                    R.id.text_mac -> {
                        val mac = textMac.text.toString()
                        showMacChoice(mac)
                    }
                    R.id.text_dns_advance -> {
                        showDnsMode()
                    }
                }
            }
        }
    }

    // 获取配置参数，返回为空代表其中一个参数不合法
    fun getNetworkConfig(): WanBasicCfg? {
        val server = mBinding!!.editRussiaServer.text!!.toString()
        val user = mBinding!!.editPppoeAccount.text!!.toString()
        val pwd = mBinding!!.editPppoePwd.text!!.toString()
        val ipType = if (isIpAuto) "dhcp" else "static"
        // Static IP forces manual DNS, so 1 is sent only when both the IP and DNS modes are
        // automatic.
        val dnsAuto = if (isDnsAuto && isIpAuto) 1 else 0
        var ip = mBinding!!.editIpaddr.text!!.toString()
        var mask = mBinding!!.editMask.text!!.toString()
        var gateway = mBinding!!.editGateway.text!!.toString()
        var dns1 = mBinding!!.editDnsPrimary.text!!.toString()
        var dns2 = mBinding!!.editDnsSub.text!!.toString()
        if (mRussiaType != 5) {
            if (server.matches(Regex(IP_REGEX))) {
                if (!RouterUtil.verifyIP(server)) {
                    TToast.showToastWarning(RR.string.error_invalid_internet_server)
                    return null
                }
                // An IP-form server is compared against the phone's current gateway and netmask
                // through verifyRussiaSameLan; on failure the toast includes the local gateway.
                val mLocalGateway = NetworkUtil.getGatewayIp()
                val mLocalMask = NetworkUtil.getNetMask()
                if (!RouterUtil.verifyRussiaSameLan(
                        mLocalGateway,
                        server,
                        mLocalMask
                    )
                ) {
                    val tips =
                        getString(RR.string.em_internet_russia_domain_same_tips, mLocalGateway)
                    TToast.showToastWarning(tips)
                    return null
                }
            } else if (server.matches(Regex(DOMAIN_REGEX))) {
            } else {
                // Reached when the server text fits neither the digits-and-dots form nor the
                // domain form, for example an empty string.
                TToast.showToastWarning(RR.string.error_invalid_internet_server)
                return null
            }
        }
        if (!RouterUtil.verifyPPPOE(user)) {
            TToast.showToastWarning(RR.string.tw_ipv6_invalid_pppoe_user)
            return null
        } else if (!RouterUtil.verifyPPPOE(pwd)) {
            TToast.showToastWarning(RR.string.tw_ipv6_invalid_pppoe_spwd)
            return null
        }
        // 验证ip信息
        if (!isIpAuto && !RouterUtil.verifyWanIP(ip, mask, gateway, dns1, dns2)) {
            return null
        }
        // 验证dns信息
        if (!isDnsAuto || !isIpAuto) {
            if (!RouterUtil.verifyDns(dns1, dns2)) {
                return null
            }
        } else {
            // With IP and DNS both automatic, the DNS fields are saved as empty, whatever text is
            // still in them.
            dns1 = ""
            dns2 = ""
        }
        // The credentials go to type-specific fields, and every branch sets ispType to "russia".
        // Only the type 5 branch writes the server and service names, and only it keeps the
        // earlier macAddr when mMacAddr is empty.
        when (mRussiaType) {
            3 -> {
                mWanCfg.wanBasicCfg.apply {
                    vpnServer = server
                    vpnPptpUser = user
                    vpnPptpPwd = pwd
                    vpnWanType = ipType
                    wanType = mRussiaType
                    wanIP = ip
                    wanMask = mask
                    wanGateway = gateway
                    wanDnsAuto = dnsAuto
                    wanDns1 = dns1
                    wanDns2 = dns2
                    ispType = "russia"
                }
                mWanCfg.wanAdvCfg.apply {
                    macClone = macType
                    macAddr = mMacAddr
                    wanMTU = mMtu
                }
            }
            4 -> {
                mWanCfg.wanBasicCfg.apply {
                    vpnServer = server
                    vpnL2tpUser = user
                    vpnL2tpPwd = pwd
                    vpnWanType = ipType
                    wanType = mRussiaType
                    wanIP = ip
                    wanMask = mask
                    wanGateway = gateway
                    wanDnsAuto = dnsAuto
                    wanDns1 = dns1
                    wanDns2 = dns2
                    ispType = "russia"
                }
                mWanCfg.wanAdvCfg.apply {
                    macClone = macType
                    macAddr = mMacAddr
                    wanMTU = mMtu
                }
            }
            else -> {
                mWanCfg.wanBasicCfg.apply {
                    vpnPPPoEUser = user
                    vpnPPPoEPwd = pwd
                    vpnWanType = ipType
                    wanType = mRussiaType
                    wanIP = ip
                    wanMask = mask
                    wanGateway = gateway
                    wanDnsAuto = dnsAuto
                    wanDns1 = dns1
                    wanDns2 = dns2
                    ispType = "russia"
                }
                mWanCfg.wanAdvCfg.apply {
                    wanServerName = mBinding!!.editServer.text.toString()
                    wanServiceName = mBinding!!.editService.text.toString()
                    macClone = macType
                    if (mMacAddr.isNotEmpty()) {
                        macAddr = mMacAddr
                    }
                    // In clone mode, the phone's Wi-Fi IP address is stored along with the MAC
                    // mode.
                    if (macType == "clone") {
                        ipAddr = NetworkUtil.getIpAddressByWifi()
                    }
                    wanMTU = mMtu
                }
            }
        }
        // The same instance the fragment holds, so repeated calls keep changing one object.
        return mWanCfg
    }

    /**
     * mac选项
     */
    internal inner class MacChoiceItemClick(
        private val macMenu: List<String>
    ) : BottomMenu.SingleItemClick {
        /**
         * The last entry opens the custom editor. Position 0 selects "default" and any other
         * selects "clone". Clone clears the custom address; default leaves it in place.
         */
        override fun onItemClick(view: View, position: Int, enable: Boolean) {
            if (position == macMenu.size - 1) {
                // 自定义
                showEditMac()
            } else {
                macType = if (position == 0) "default" else "clone"
                if (macType == "clone") {
                    mMacAddr = ""
                }
                mBinding!!.textMac.text = macMenu[position]
            }
        }
    }

    /**
     * 创建编辑窗口
     */
    internal fun showEditMac() {
        // Prefilled from the saved config's macAddr, not from mMacAddr. The 17-byte filter fits a
        // colon-separated address such as AA:BB:CC:DD:EE:FF. Saving sets the mode to "manual".
        PopupEditDialog(requireContext())
            .setTitle(
                getString(RR.string.internet_advance_mac_custom),
                getString(RR.string.common_cancel),
                getString(RR.string.common_save),
                getString(RR.string.internet_internet_vlan_tip),
                "",
                mWanCfg.wanAdvCfg.macAddr
            )
            .setInputFilter(ByteLenFilter(17))
            .setEditListener(object : PopupEditDialog.EditListener {
                override fun showContent(dialog: BasePopupWindow, content: String) {
                    mMacAddr = content
                    macType = "manual"
                    mBinding!!.textMac.setText(mMacAddr)
                    dialog.dismiss()
                }
            })
            .showPopupWindow()
    }

    private fun showMacChoice(macStr: String) {
        // MAC地址
        val macMenu = mutableListOf(
            getString(RR.string.internet_advance_mac_default),
            getString(RR.string.internet_advance_mac_native),
            getString(RR.string.internet_advance_custo)
        )
        // The shown text is matched against the menu labels. Any other text, such as a typed
        // address, selects the custom entry and is passed to setCustom.
        var index = macMenu.indexOf(macStr)
        if (index == -1) index = macMenu.size - 1

        BottomMenu(requireContext())
            .setMenu(macMenu)
            .setTitle(getString(RR.string.internet_advance_mac))
            .setSelection(index)
            .setCustom(if (index == macMenu.size - 1) macStr else "")
            .setSingleClick(MacChoiceItemClick(macMenu))
            .showMenu()
    }

    /**
     * 创建编辑窗口
     */
    internal fun showEditMtu() {
        // The gravity argument depends on whether PhoneUtil reports a tablet.
        val gravity = if (PhoneUtil.isPad()) 16 else 80
        PopupEditDialog(requireContext(), gravity)
            .setTitle(
                getString(RR.string.internet_advance_mtu_custom),
                getString(RR.string.common_cancel),
                getString(RR.string.common_save),
                getString(RR.string.internet_internet_vlan_tip),
                "",
                mMtu
            )
            .setKeyboardType(InputType.TYPE_CLASS_NUMBER)
            .setInputFilter(ByteLenFilter(4))
            .setEditListener(object : PopupEditDialog.EditListener {
                override fun showContent(dialog: BasePopupWindow, content: String) {
                    val value = content.toIntOrNull()
                    // Non-numbers and out-of-range values keep the dialog open with a warning. For
                    // type 4, where the max is 1460, entering 1480 is rejected and 1300 is
                    // accepted.
                    if (value == null || value !in 1280..mMaxMtu) {
                        TToast.showToastWarning(
                            getString(
                                RR.string.em_internet_mtu_tips,
                                1280,
                                mMaxMtu
                            )
                        )
                    } else {
                        mMtu = content
                        mBinding!!.textMtu.setText(mMtu)
                        dialog.dismiss()
                    }
                }
            })
            .showPopupWindow()
    }

    /**
     * mtu选项
     */
    private fun showMtuChoice(mtu: String) {
        // MTU数值
        val menuMtu = if (mRussiaType == 5) mutableListOf(
            getString(RR.string.internet_advance_mtu_1400),
            getString(RR.string.internet_advance_mtu_1450),
            getString(RR.string.internet_advance_mtu_1480),
            getString(RR.string.internet_advance_mtu_1492),
            getString(RR.string.internet_advance_custo)
        ) else mutableListOf(
            getString(RR.string.internet_advance_mtu_1400),
            getString(RR.string.internet_advance_mtu_1450),
            getString(RR.string.internet_advance_custo)
        )
        // mMtu is matched against the menu label strings. A value not among them, such as a custom
        // 1300, selects the custom entry and appears as its text.
        var index = menuMtu.indexOf(mtu)
        if (index == -1) {
            index = menuMtu.size - 1
        }

        BottomMenu(requireContext())
            .setMenu(menuMtu)
            .setTitle(getString(RR.string.internet_advance_mtu))
            .setSelection(index)
            .setCustom(if (index == menuMtu.size - 1) mtu else "")
            .setSingleClick(object : BottomMenu.SingleItemClick {
                override fun onItemClick(view: View, position: Int, enable: Boolean) {
                    if (position == menuMtu.size - 1) {
                        // 自定义
                        showEditMtu()
                    } else {
                        // The label text itself becomes the MTU string that getNetworkConfig saves
                        // as wanMTU.
                        mMtu = menuMtu[position]
                        mBinding!!.textMtu.setText(mMtu)
                    }
                }
            })
            .showMenu()
    }

    /**
     * The shown label sets the preselection, and position 0 means automatic DNS.
     */
    private fun showDnsMode() {
        // DNS服务器
        val menuMode = mutableListOf(
            getString(RR.string.internet_advance_dns_automi),
            getString(RR.string.internet_advance_dns_manual)
        )
        val index = menuMode.indexOf(mBinding!!.textDnsAdvance.text.toString())
        BottomMenu(requireContext())
            .setMenu(menuMode)
            .setTitle(getString(RR.string.internet_advance_dns))
            .setSelection(index)
            .setSingleClick(object : BottomMenu.SingleItemClick {
                override fun onItemClick(view: View, position: Int, enable: Boolean) {
                    // The button state and row visibility both depend on this flag, so they are
                    // refreshed right after it changes.
                    isDnsAuto = position == 0
                    isBtnEnable()
                    mBinding!!.textDnsAdvance.text = menuMode[position]
                    showAdvanceView()
                }
            })
            .showMenu()
    }
}
