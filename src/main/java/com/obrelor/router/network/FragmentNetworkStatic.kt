/*
 * Edits a static-IP WAN configuration inside a NetworkConfigActivity: the WanBasicCfg passed
 * through arguments fills the address, DNS and VLAN fields and the MTU and MAC labels, and the
 * host's next button stays enabled only while the required fields hold text. MTU and MAC choices
 * come from bottom menus and edit popups and are kept in fields until saved. getNetworkConfig then
 * validates everything, writes the result into the held mWanCfg and returns it, or returns null.
 * Create it with newInstance so that onCreate finds the config before lazyInit reads it.
 */
package com.obrelor.router.network

import android.os.Bundle
import android.text.InputType
import android.view.View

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
import com.obrelor.router.R
import com.obrelor.router.databinding.FragmentNetworkStaticBinding
import com.obrelor.resource.R as RR

import razerdp.basepopup.BasePopupWindow

class FragmentNetworkStatic : BaseFragment<FragmentNetworkStaticBinding>() {
    /**
     * Set only in onCreate from the "wan_config" argument, so reading it in a fragment built
     * without newInstance throws UninitializedPropertyAccessException.
     */
    private lateinit var mWanCfg : WanBasicCfg
    private var isAdvance: Boolean = false
    /**
     * Replaced in lazyInit by the activity's ISP type, and "manual" shows the VLAN fields and
     * turns on VLAN checks in enableBtnSave and getNetworkConfig.
     */
    private var mISPType: String = "normal"
    var mMtu: String = "1500"
    /**
     * Holds "default", "clone" or "manual", and the last is set by showEditMac for a typed
     * address.
     */
    var macType: String = "default"
    var mMacAddr: String = ""
    /**
     * Both VLAN IDs stay strings, and getNetworkConfig turns blanks into "0" for internet and "-1"
     * for IPTV before parsing.
     */
    private var interId: String = ""
    private var iptvId: String = ""

    companion object {
        @JvmStatic
        fun newInstance(cfg: WanBasicCfg) = FragmentNetworkStatic().apply {
            arguments = Bundle().apply {
                putSerializable("wan_config", cfg)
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
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        mISPType = (activity as NetworkConfigActivity).getIspType()
        mBinding!!.layoutStaticManual.visible(mISPType == "manual")
        interId = mWanCfg.wanBasicCfg.vlanId!!
        iptvId = mWanCfg.wanBasicCfg.iptvVlanId!!

        // Advanced values are loaded only when the stored config is already static (wanType 1,
        // which getNetworkConfig sets), and otherwise the defaults of "1500" and "default" are
        // shown.
        if (mWanCfg.wanBasicCfg.wanType == 1) {
            mMtu = mWanCfg.wanAdvCfg.wanMTU
            macType = mWanCfg.wanAdvCfg.macClone
            mMacAddr = mWanCfg.wanAdvCfg.macAddr
        }

        setPageViewAction()
        mBinding!!.editIpaddr.setText(mWanCfg.wanBasicCfg.wanIP)
        mBinding!!.editGateway.setText(mWanCfg.wanBasicCfg.wanGateway)
        mBinding!!.editMask.setText(mWanCfg.wanBasicCfg.wanMask)
        mBinding!!.editDnsPrimary.setText(mWanCfg.wanBasicCfg.wanDns1)
        mBinding!!.editDnsSub.setText(mWanCfg.wanBasicCfg.wanDns2)
        mBinding!!.editInternet.setText(interId)
        mBinding!!.editIptv.setText(iptvId)
        mBinding!!.textMtu.text = mMtu
        // Any other macType, such as "manual", shows the stored address itself on the label.
        mBinding!!.textMac.text = when(macType) {
            "default" -> getString(RR.string.internet_advance_mac_default)
            "clone" -> getString(RR.string.internet_advance_mac_native)
            else -> mMacAddr
        }
    }

    private fun enableBtnSave() {
        // In manual mode an empty internet VLAN disables next whatever the other fields hold,
        // while the IPTV VLAN and secondary DNS are optional in every mode.
        if (mISPType == "manual" && mBinding!!.editInternet.text.toString().isEmpty()) {
            (activity as NetworkConfigActivity).setNextBtnEnable(false)
            return
        }
        val result = mBinding!!.editIpaddr.text!!.isNotEmpty() &&
                mBinding!!.editMask.text!!.isNotEmpty() &&
                mBinding!!.editGateway.text!!.isNotEmpty() &&
                mBinding!!.editDnsPrimary.text!!.isNotEmpty()
        (activity as NetworkConfigActivity).setNextBtnEnable(result)
    }

    private fun setPageViewAction() {
        // editIptv and editDnsSub are not watched because neither affects whether next is enabled.
        addAfterTextChanged(mBinding!!.editIpaddr, mBinding!!.editMask, mBinding!!.editGateway, mBinding!!.editDnsPrimary, mBinding!!.editInternet) {
            enableBtnSave()
        }
        setOnClick(mBinding!!.btnAdvance, mBinding!!.textMtu, mBinding!!.textMac) {
            when (it.id) {
                R.id.btn_advance -> {
                    // Toggles the advanced section, with the arrow pointing up while the MTU and
                    // MAC rows are visible.
                    isAdvance = !isAdvance
                    mBinding!!.btnAdvance.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        if (isAdvance) RR.mipmap.ic_arrow_up else RR.mipmap.ic_arrow_down,
                        0
                    )
                    mBinding!!.layoutMtu.visible(isAdvance)
                    mBinding!!.layoutMac.visible(isAdvance)
                }
                R.id.text_mtu -> {
                    // Reading the label first lets showMtuChoice preselect the menu entry whose
                    // text matches, or the custom entry.
                    mMtu = mBinding!!.textMtu.text.toString()
                    showMtuChoice(mMtu)
                }
                R.id.text_mac -> {
                    // The label is either a localized menu text or a raw address, and
                    // showMacChoice matches it against its entries.
                    val macStr = mBinding!!.textMac.text.toString()
                    showMacChoice(macStr)
                }

            }
        }
    }

    /**
     * 静态IP配置保存
     */
    fun getNetworkConfig(): WanBasicCfg? {
        val ip = mBinding!!.editIpaddr.text!!.toString()
        val mask = mBinding!!.editMask.text!!.toString()
        val gateway = mBinding!!.editGateway.text!!.toString()
        val dns1 = mBinding!!.editDnsPrimary.text.toString()
        val dns2 = mBinding!!.editDnsSub.text.toString()
        // Fails before anything is written, so mWanCfg stays untouched when the address check
        // rejects the input.
        if (!RouterUtil.verifyWanIP(ip, mask, gateway, dns1, dns2)) {
            return null
        }
        mBinding!!.editInternet.text.toString().let {
            interId = it.ifBlank { "0" }
        }
        mBinding!!.editIptv.text.toString().let {
            iptvId = it.ifBlank { "-1" }
        }

        // These fields are assigned before the VLAN checks below, so when a VLAN check returns
        // null, mWanCfg already holds the new IP, mask, gateway and DNS values.
        mWanCfg.wanBasicCfg.wanType = 1
        mWanCfg.wanBasicCfg.wanDnsAuto = 0
        mWanCfg.wanBasicCfg.wanIP = ip
        mWanCfg.wanBasicCfg.wanMask = mask
        mWanCfg.wanBasicCfg.wanGateway = gateway
        mWanCfg.wanBasicCfg.wanDns1 = dns1
        mWanCfg.wanBasicCfg.wanDns2 = dns2

        if (mISPType == "manual") {
            val ispId = interId.toInt()
            // The range is inclusive, so 2 and 4094 pass while a blank field, which became "0",
            // and 4095 both show the range toast.
            if (ispId !in 2..4094) {
                TToast.showToastWarning(getString(RR.string.internet_internet_vlan) + getString(RR.string.common_range_format, 2, 4094))
                return null
            }
            // "-1" marks that no IPTV VLAN was entered, so the range check is skipped.
            if (iptvId != "-1") {
                val iptv = iptvId.toInt()
                if (iptv !in 2..4094) {
                    TToast.showToastWarning(getString(RR.string.internet_iptv_vlan) + getString(RR.string.common_range_format, 2, 4094))
                    return null
                }
            }
            // Rejects two equal IDs, for example internet 100 and IPTV 100.
            if (interId == iptvId && (interId != "0" && iptvId != "0")) {
                TToast.showToastWarning(RR.string.internet_vlan_id_same)
                return null
            }

            // VLAN IDs are stored only in manual mode, and other modes keep the values loaded from
            // the config.
            mWanCfg.wanBasicCfg.vlanId = interId
            mWanCfg.wanBasicCfg.iptvVlanId = iptvId
        }

        mWanCfg.wanAdvCfg.macClone = macType
        // An empty address keeps the stored macAddr, so choosing default or clone does not erase
        // an earlier custom address.
        if (mMacAddr.isNotEmpty())
            mWanCfg.wanAdvCfg.macAddr = mMacAddr

        // 克隆模式使用手机wifi ip
        if (macType=="clone") {
            mWanCfg.wanAdvCfg.ipAddr = NetworkUtil.getIpAddressByWifi()
        }
        // mMtu is stored as the exact string shown on the label, whether it came from a menu entry
        // or the edit dialog.
        mWanCfg.wanAdvCfg.wanMTU = mMtu

        return mWanCfg
    }

    /**
     * 编辑MAC地址
     */
    internal fun showEditMac() {
        // The dialog opens with the stored address and accepts the text without a format check.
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
                    // "manual" makes lazyInit show the raw address on a later load.
                    macType = "manual"
                    mBinding!!.textMac.text = mMacAddr
                    dialog.dismiss()
                }
            })
            .showPopupWindow()
    }

    private fun showMacChoice(macStr: String) {
        val mData = mutableListOf(
            getString(RR.string.internet_advance_mac_default),
            getString(RR.string.internet_advance_mac_native),
            getString(RR.string.internet_advance_custo),
        )
        // Any label that is not one of the three entries, such as a typed address, selects the
        // last "custom" entry and is passed to setCustom. For example, "AA:BB:CC:DD:EE:FF" gives
        // index -1 and so position 2.
        var defaultPosition = mData.indexOf(macStr)
        if (defaultPosition == -1) {
            defaultPosition = mData.size - 1
        }
        BottomMenu(requireContext())
            .setMenu(mData)
            .setTitle(getString(RR.string.internet_advance_mac))
            .setSelection(defaultPosition)
            .setCustom(if (defaultPosition == mData.size - 1) macStr else "")
            .setSingleClick(object : BottomMenu.SingleItemClick {
                override fun onItemClick(
                    view: View,
                    position: Int,
                    enable: Boolean
                ) {
                    when (position) {
                        0 -> macType = "default"
                        1 -> macType = "clone"
                        else -> {
                            // Returns early so the label changes only when the edit dialog saves.
                            showEditMac()
                            return
                        }
                    }
                    // The label takes the localized entry text, which matches the strings that
                    // lazyInit's mapping uses.
                    mBinding!!.textMac.text = mData[position]
                }
            })
            .showMenu()
    }

    /**
     * 编辑MTU
     */
    internal fun showEditMtu() {
        PopupEditDialog(requireContext()  , if (PhoneUtil.isPad()) 16 else 80)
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
                    // Non-numeric input gives null, and both null and values outside 1280..1500
                    // inclusive show a toast and leave the dialog open. For example, "1600" is
                    // refused and "1492" is accepted.
                    val toInt = content.toIntOrNull()
                    if (toInt == null || toInt !in 1280..1500) {
                        TToast.showToastWarning(
                            getString(RR.string.em_internet_mtu_tips,
                            1280 , 1500))
                        return
                    }
                    mMtu = content
                    mBinding!!.textMtu.text = mMtu
                    dialog.dismiss()
                }
            }).showPopupWindow()
    }

    private fun showMtuChoice(mtu: String) {
        val mData = mutableListOf(
            getString(RR.string.internet_advance_mtu_1400),
            getString(RR.string.internet_advance_mtu_1450),
            getString(RR.string.internet_advance_mtu_1480),
            getString(RR.string.internet_advance_mtu_1492),
            getString(RR.string.internet_advance_custo)
        )
        // Like the MAC menu, a value that matches no entry, such as a typed "1300", falls back to
        // the last custom entry and is shown as its custom text.
        val defaultPosition = mData.indexOf(mtu).let { if (it == -1) mData.size - 1 else it }
        BottomMenu(requireContext())
            .setMenu(mData)
            .setTitle(getString(RR.string.internet_advance_mtu))
            .setSelection(defaultPosition)
            .setCustom(if (defaultPosition == mData.size - 1) mtu else "")
            .setSingleClick(object :BottomMenu.SingleItemClick{
                override fun onItemClick(
                    view: View,
                    position: Int,
                    enable: Boolean
                ) {
                    // The last entry opens showEditMtu, and mMtu changes only when that dialog
                    // accepts a value.
                    if (position == mData.size - 1) {
                        showEditMtu()
                    } else {
                        // The entry's display string becomes the MTU value that getNetworkConfig
                        // writes unchanged into wanMTU.
                        mMtu = mData[position]
                        mBinding!!.textMtu.text = mMtu
                    }
                }

            })
            .showMenu()
    }
}
