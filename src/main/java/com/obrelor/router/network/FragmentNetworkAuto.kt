/*
 * Edits the WAN settings of the automatic mode inside NetworkConfigActivity, starting from a
 * WanBasicCfg passed in the fragment arguments. lazyInit fills the views from that config, and the
 * user's choices are held in fields: mMtu, mMacType, mMacAddr and mDnsAuto. Those fields are
 * written back into the same WanBasicCfg object only when getNetworkConfig runs, which validates
 * the input and returns null on failure. Each relevant edit calls isBtnEnable to toggle the host
 * activity's next button, so the fragment must be hosted by NetworkConfigActivity.
 */
package com.obrelor.router.network

import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.elvishew.xlog.XLog
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.WanBasicCfg
import com.obrelor.base.utils.ByteLenFilter
import com.obrelor.base.utils.NetworkUtil
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.RouterUtil
import com.obrelor.base.widget.BottomMenu
import com.obrelor.base.widget.PopupEditDialog
import com.obrelor.base.widget.TToast
import com.obrelor.router.databinding.FragmentNetworkAutoBinding
import razerdp.basepopup.BasePopupWindow
import com.obrelor.resource.R as RR

class FragmentNetworkAuto : BaseFragment<FragmentNetworkAutoBinding>() {
    /**
     * Set in onCreate from the arguments, so any use before onCreate, or on an instance not made
     * by newInstance, throws for an uninitialized lateinit.
     */
    private lateinit var mWanCfg: WanBasicCfg
    /**
     * Only "manual" shows the VLAN layout and turns on the VLAN checks in isBtnEnable and
     * getNetworkConfig.
     */
    private var mISPType = "normal"

    /**
     * Stays 1500 unless the loaded config has wanType 0.
     */
    internal var mMtu: String = "1500"
    /**
     * Takes "default", "clone" or "manual". The last is set only when a custom address is saved in
     * showEditMac.
     */
    internal var mMacType = "default"
    internal var mMacAddr = ""

    private var interId = ""
    private var iptvId = ""

    /**
     * 1 means automatic DNS and 0 means manual. getNetworkConfig tests for 0 explicitly, while the
     * views test for 1.
     */
    private var mDnsAuto = 1

    companion object {
        @JvmStatic
        fun newInstance(cfg: WanBasicCfg) =
            FragmentNetworkAuto().apply {
                arguments = Bundle().apply {
                    // The key must match the one read back in onCreate.
                    putSerializable("wan_config", cfg)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            mWanCfg = getSerializable("wan_config") as WanBasicCfg
        }
    }

    override fun lazyInit() {
        // The hard cast throws ClassCastException if another activity hosts this fragment.
        mISPType = (activity as NetworkConfigActivity).getIspType()

        mBinding!!.run {
            layoutManual.visible(mISPType == "manual")
            mDnsAuto = mWanCfg.wanBasicCfg.wanDnsAuto
            // wan口配置内查询到的vlan id值
            interId = mWanCfg.wanBasicCfg.vlanId!!
            iptvId = mWanCfg.wanBasicCfg.iptvVlanId!!

            // Advanced MTU and MAC values are loaded only for wanType 0, otherwise the field
            // defaults are shown.
            if (mWanCfg.wanBasicCfg.wanType == 0) {
                // MTU
                mMtu = mWanCfg.wanAdvCfg.wanMTU
                mMacType = mWanCfg.wanAdvCfg.macClone
                mMacAddr = mWanCfg.wanAdvCfg.macAddr
            }

            // 内网vlan
            editInternet.setText(interId)
            editIptv.setText(iptvId)
            textMtu.text = mMtu
            textDnsMode.setText(
                getString(
                    if (mDnsAuto == 1)
                        RR.string.internet_advance_dns_automi
                    else RR.string.internet_advance_dns_manual
                )
            )
            layoutDns.visible(mDnsAuto != 1)
            editDnsPrimary.setText(mWanCfg.wanBasicCfg.wanDns1)
            editDnsSub.setText(mWanCfg.wanBasicCfg.wanDns2)
            // A saved custom address is shown as the raw address. showMacChoice relies on this,
            // because that text matches no menu label.
            textMac.text = if (mMacType == "default") {
                getString(RR.string.internet_advance_mac_default)
            } else if (mMacType == "clone") {
                getString(RR.string.internet_advance_mac_native)
            } else {
                mMacAddr
            }

            // This initial check looks only at the DNS field. isBtnEnable additionally checks the
            // internet VLAN in manual ISP mode.
            var enable = true
            if (mDnsAuto != 1 && editDnsPrimary.text!!.toString().trim().isBlank())
                enable = false
            (activity as NetworkConfigActivity).setNextBtnEnable(enable)
        }

        setPageViewAction()
    }


    /**
     * Disables the next button when the ISP is manual and the internet VLAN is blank, or DNS is
     * manual and the primary DNS is blank. For example, manual DNS with an empty primary field
     * gives false.
     */
    private fun isBtnEnable() {
        var enable = true
        if (mISPType == "manual" && mBinding!!.editInternet.text.toString().isBlank())
            enable = false
        if (mDnsAuto != 1 && mBinding!!.editDnsPrimary.text!!.toString().trim().isBlank())
            enable = false
        (activity as NetworkConfigActivity).setNextBtnEnable(enable)
    }

    private fun setPageViewAction() {
        mBinding?.run {
            // Runs again on every text change, so the button follows the two required fields as
            // they are typed.
            addAfterTextChanged(editInternet, editDnsPrimary) {
                isBtnEnable()
            }
            setOnClick(
                textMtu, textMac, textDnsMode
            ) {
                if (it == textMtu) {
                    // Syncs mMtu with the displayed text so the menu can preselect the current
                    // value.
                    mMtu = mBinding!!.textMtu.text.toString()
                    showMtuChoice(mMtu)
                } else if (it == textMac) {
                    showMacChoice(mBinding!!.textMac.text.toString())
                } else if (it == textDnsMode) {
                    showDnsMode()
                }
            }
        }
    }


    /**
     * 返回当前页面输入的网络配置，校验不通过时返回 null
     */
    fun getNetworkConfig(): WanBasicCfg? {
        val dns1 = mBinding!!.editDnsPrimary.text.toString()
        val dns2 = mBinding!!.editDnsSub.text.toString()

        // The fields are overwritten here even when a later check returns null.
        interId = mBinding!!.editInternet.text.toString()
        iptvId = mBinding!!.editIptv.text.toString()

        // Manual DNS must pass RouterUtil.verifyDns. In automatic mode only the flag is written
        // and the old DNS strings stay in the config.
        if (mDnsAuto == 0) {
            if (!RouterUtil.verifyDns(dns1, dns2))
                return null
            mWanCfg.wanBasicCfg.apply {
                wanType = 0
                wanDnsAuto = mDnsAuto
                wanDns1 = dns1
                wanDns2 = dns2
            }
        } else {
            mWanCfg.wanBasicCfg.apply {
                wanType = 0
                wanDnsAuto = mDnsAuto
            }
        }
        // ISP内网VLAN ID
        if (mISPType == "manual") {
            // 验证vlan 范围
            if (interId.isNotBlank() && (2 > interId.toInt() || interId.toInt() >= 4095)) {
                // 内网vlan
                TToast.showToastWarning(
                    getString(RR.string.internet_internet_vlan) + getString(
                        RR.string.common_range_format,
                        2,
                        4094
                    )
                )
                // The range accepted is 2 to 4094, and a blank id skips the check. For example,
                // "4095" or "1" is rejected. DNS settings written above stay in mWanCfg even
                // though null is returned.
                return null
            } else if (iptvId.isNotBlank() && (2 > iptvId.toInt() || iptvId.toInt() >= 4095)) {
                // IPTV VLAN ID
                TToast.showToastWarning(
                    getString(RR.string.internet_iptv_vlan) + getString(
                        RR.string.common_range_format,
                        2,
                        4094
                    )
                )
                return null
            } else if (interId == iptvId && interId != "0" && iptvId != "0") {
                // vlan不能相同
                TToast.showToastWarning(RR.string.internet_vlan_id_same)
                // Equal ids are rejected unless they are "0". Two blank fields also count as equal
                // and are rejected.
                return null
            }
            // The VLAN ids reach the config only in manual ISP mode.
            mWanCfg.wanBasicCfg.apply {
                vlanId = interId
                iptvVlanId = iptvId
            }
        }
        mWanCfg.wanAdvCfg.apply {
            macClone = mMacType
            wanMTU = mMtu
            // Choosing default or clone clears mMacAddr, so the previously stored macAddr is left
            // untouched.
            if (mMacAddr.isNotEmpty())
                macAddr = mMacAddr
            if (mMacType == "clone")
                // Clone mode records the phone's Wi-Fi IP address alongside the MAC setting.
                ipAddr = NetworkUtil.getIpAddressByWifi()
        }
        return mWanCfg
    }

    /**
     * The dialog is prefilled with the address stored in the config, not with mMacAddr, and its
     * input passes through ByteLenFilter(17).
     */
    internal fun showEditMac() {
        PopupEditDialog(requireContext()).setTitle(
            getString(RR.string.internet_advance_mac_custom),
            getString(RR.string.common_cancel),
            getString(RR.string.common_save),
            getString(RR.string.internet_internet_vlan_tip),
            "",
            mWanCfg.wanAdvCfg.macAddr
        ).setInputFilter(ByteLenFilter(17)).setEditListener(
            object : PopupEditDialog.EditListener {
                override fun showContent(dialog: BasePopupWindow, content: String) {
                    mMacAddr = content
                    mMacType = "manual"
                    mBinding!!.textMac.text = mMacAddr
                    dialog.dismiss()
                    // The soft keyboard is hidden 500 ms after dismissal instead of immediately.
                    mBinding!!.textMac.postDelayed({ KeyboardUtils.hideSoftInput(activity) }, 500)
                }
            }
        ).showPopupWindow()
    }


    internal fun showMacChoice(macStr: String) {
        val menu_mac = mutableListOf(
            getString(RR.string.internet_advance_mac_default),
            getString(RR.string.internet_advance_mac_native),
            getString(RR.string.internet_advance_custo)
        )
        // The lookup is done by displayed label. A custom address matches nothing and falls back
        // to the last entry, which is then prefilled through setCustom.
        var macIndex = menu_mac.indexOf(macStr)
        if (macIndex == -1) {
            macIndex = menu_mac.size - 1
        }
        BottomMenu(requireContext())
            .setMenu(menu_mac)
            .setTitle(getString(RR.string.internet_advance_mac))
            .setSelection(macIndex)
            .setCustom(if (macIndex != menu_mac.size - 1) "" else macStr)
            .setSingleClick(object : BottomMenu.SingleItemClick {
                override fun onItemClick(view: View, position: Int, enable: Boolean) {
                    // The last entry opens the editor. The type and address change only if the
                    // user saves there.
                    if (position == menu_mac.size - 1) {
                        showEditMac()
                    } else {
                        mMacAddr = ""
                        mBinding!!.textMac.text = menu_mac[position]
                    }
                    // These strings follow the menu order: 0 is default, 1 is clone. For 2 (custom)
                    // the type is kept until an address is saved in the edit dialog.
                    mMacType = when (position) {
                        0 -> "default"
                        1 -> "clone"
                        2 -> mMacType
                        else -> ""
                    }
                    XLog.d("macClone  ====  $mMacType  position === $position")
                }

            }).showMenu()
    }

    /**
     * The dialog is centred on tablets and anchored at the bottom on phones. It uses a numeric
     * keyboard and ByteLenFilter(4).
     */
    internal fun showEditMtu() {
        PopupEditDialog(
            requireContext(),
            if (PhoneUtil.isPad()) Gravity.CENTER_VERTICAL else Gravity.BOTTOM
        ).setTitle(
            getString(RR.string.internet_advance_mtu_custom),
            getString(RR.string.common_cancel),
            getString(RR.string.common_save),
            getString(RR.string.internet_internet_vlan_tip),
            "",
            mMtu
        ).setKeyboardType(InputType.TYPE_CLASS_NUMBER).setInputFilter(ByteLenFilter(4))
            .setEditListener(object : PopupEditDialog.EditListener {
                override fun showContent(dialog: BasePopupWindow, content: String) {
                    val value = content.toIntOrNull()
                    // The value must parse as an integer from 1280 to 1500. "1400" is accepted,
                    // while "1000" or "abc" shows a warning and leaves the dialog open.
                    if (value != null && value in 1280..1500) {
                        mMtu = content
                        mBinding!!.textMtu.setText(mMtu)
                        dialog.dismiss()
                    } else {
                        TToast.showToastWarning(getString(RR.string.em_internet_mtu_tips, 1280, 1500))
                    }
                }
            }).showPopupWindow()
    }

    internal fun showMtuChoice(mtu: String) {
        val menu_mtu = mutableListOf(
            getString(RR.string.internet_advance_mtu_1400),
            getString(RR.string.internet_advance_mtu_1450),
            getString(RR.string.internet_advance_mtu_1480),
            getString(RR.string.internet_advance_mtu_1492),
            getString(RR.string.internet_advance_custo)
        )
        // Works like the MAC menu. A custom value such as "1300" matches no label, so the custom
        // entry is selected and prefilled.
        var mtuIndex = menu_mtu.indexOf(mtu)
        if (mtuIndex == -1) {
            mtuIndex = menu_mtu.size - 1
        }
        BottomMenu(requireContext())
            .setMenu(menu_mtu)
            .setTitle(getString(RR.string.internet_advance_mtu))
            .setSelection(mtuIndex)
            .setCustom(if (mtuIndex != menu_mtu.size - 1) "" else mtu)
            .setSingleClick(object : BottomMenu.SingleItemClick {
                override fun onItemClick(view: View, position: Int, enable: Boolean) {
                    if (position == menu_mtu.size - 1) {
                        showEditMtu()
                    } else {
                        // The menu label string itself becomes mMtu, and getNetworkConfig later
                        // writes it unchanged into wanMTU.
                        mMtu = menu_mtu[position]
                        mBinding!!.textMtu.text = mMtu
                    }
                }

            }).showMenu()
    }

    internal fun showDnsMode() {
        val mDnsMode = mutableListOf(
            getString(RR.string.internet_advance_dns_automi), getString(RR.string.internet_advance_dns_manual)
        )

        // This may be -1 if the displayed text matches neither label, and that value is passed
        // unchanged to setSelection.
        val index = mDnsMode.indexOf(mBinding!!.textDnsMode.text.toString())
        BottomMenu(requireContext())
            .setMenu(mDnsMode)
            .setTitle(getString(RR.string.internet_advance_dns))
            .setSelection(index)
            .setSingleClick(object : BottomMenu.SingleItemClick {
                override fun onItemClick(view: View, position: Int, enable: Boolean) {
                    // Position 0 is automatic (1). The button is rechecked immediately because
                    // switching to manual may leave the primary DNS empty.
                    mDnsAuto = if (position == 0) 1 else 0
                    isBtnEnable()
                    mBinding!!.textDnsMode.text = mDnsMode[position]
                    mBinding!!.layoutDns.visibility =
                        if (position == 0) View.GONE else View.VISIBLE
                }

            }).showMenu()
    }
}
