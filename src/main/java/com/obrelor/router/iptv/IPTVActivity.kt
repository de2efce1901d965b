/*
 * Shows and edits the router's IPTV settings: the set-top-box switch, the IGMP switch, the STB
 * VLAN ID and the bound port. Three view-model streams feed the screen. The saved config fills
 * mIPTVInfo and the mLast* snapshot. The port list builds the parallel portList/enableList used by
 * the port picker. The WAN basic info sets ispType and area and then redraws the controls from
 * that snapshot, so the config must arrive before it for the saved values to show. Saving
 * validates the VLAN, writes the form back into mIPTVInfo and sends it, and the result observer
 * decides on a reboot prompt.
 */
package com.obrelor.router.iptv

import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.util.StringUtils
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.gone
import com.obrelor.base.base.safeToInt
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.IPTVConfig
import com.obrelor.base.bean.router.mqtt.PortDetail
import com.obrelor.base.utils.ByteLenFilter
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.widget.BottomMenu
import com.obrelor.base.widget.PopupEditDialog
import com.obrelor.base.widget.TToast
import com.obrelor.router.R
import com.obrelor.router.databinding.ActivityIptvBinding
import razerdp.basepopup.BasePopupWindow
import com.obrelor.resource.R as RR

class IPTVActivity : BaseVMActivity<ActivityIptvBinding, IPTVViewModel>() {

    /**
     * Kept index-aligned with enableList, so entry i is the label for row i of the port picker and
     * enableList[i] says whether that row can be picked.
     */
    private val portList = mutableListOf<String>() //port list
    private val enableList = mutableListOf<Boolean>() //端口是否可选
    /**
     * Holds a one-based port number as text. Picker row p maps to port p+1, so "3" preselects row
     * 2.
     */
    private var portIndex = "" //wan 1/2/3/4...
    private var ispType = "normal"
    private var area = ""
    private var portInfos: List<PortDetail> = mutableListOf()

    private var mIPTVInfo: IPTVConfig? = null

    /**
     * These hold the values from the loaded config and are compared with the form after a
     * successful save. mLastVlan stores display text, so a default VLAN is stored as the localized
     * default label rather than an ID.
     */
    private var mLastSTB = false
    private var mLastVlan = ""
    private var mLastWan = ""

    override fun viewModelClass(): Class<IPTVViewModel> = IPTVViewModel::class.java

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text = getString(RR.string.manage_function_iptv)
        setPageViewAction()
        setDataObserver()
    }

    private fun setDataObserver() {
        // Handles the save result. It clears the progress dialog opened by the title menu before
        // showing the outcome.
        mViewModel.mIPTVSet.observe(this) {
            hideDialog()
            if (it) {
                TToast.showToastSuccess(RR.string.common_save_success)
                // The reboot prompt appears only when the STB switch, VLAN text or port differs
                // from the loaded snapshot; an IGMP-only change saves without it.
                if (mLastSTB != mBinding.btnStb.isChecked || mLastVlan != mBinding.textVlan.text || mLastWan != portIndex) {
                    showRebootDialog()
                }
            } else {
                TToast.showToastError(RR.string.common_save_failed)
            }
        }
        mViewModel.mIPTVConfig.observe(this) {
            mIPTVInfo = it
            portIndex = it.portBind
            mLastWan = it.portBind
            mLastSTB = it.stbEn == 1
            // A "default" vlanType becomes the localized default label, which is the text the save
            // path checks to write "default" and an empty vlanId back.
            if (it.vlanType == "default") {
                mLastVlan = getString(RR.string.common_default)
            } else {
                mLastVlan = it.vlanId
            }
        }
        // Builds the picker rows in the order of port_info_list, so the position-to-port mapping
        // assumes the ports are listed by index starting at 1.
        mViewModel.mPortList.observe(this) {
            portInfos = it.port_info_list
            val size = portInfos.size
            for (index in 0 until size) {
                val detail = portInfos[index]
                //WAN口仅在未被占用时可选
                if (detail.type == 1) {
                    enableList.add(detail.status == 0)
                    portList.add(
                        "${
                            getString(
                                RR.string.tw_iptv_port_format,
                                detail.index
                            )
                        }(${getString(RR.string.manage_details_port_wan)})"
                    )
                } else {
                    // Non-WAN ports can always be picked and get no WAN suffix in their label.
                    enableList.add(true)
                    portList.add(
                        getString(
                            RR.string.tw_iptv_port_format,
                            detail.index
                        )
                    )
                }
            }
            // With no bound port in the config, the last listed port becomes both the selection
            // and the snapshot, so keeping it does not trigger a reboot prompt.
            if (portIndex.isBlank()) {
                portIndex = portInfos.last().index.toString()
                mLastWan = portInfos.last().index.toString()
            }
            mBinding.textWan.text =
                getString(
                    RR.string.tw_iptv_port_format,
                    portIndex.toInt()
                )
        }
        mViewModel.mWanBasicInfo.observe(this) {
            // This is where ispType and area are set. getInternetVlanId and the layout rules below
            // read them, so refreshViewLayout runs only after they are set.
            ispType = it.ispType!!
            area = it.area!!
            refreshViewLayout()
        }
    }


    private fun setPageViewAction() {
        // Repeats the VLAN row rule from refreshViewLayout live: the row shows only while STB is
        // on and ispType is neither of the two values that hide it.
        mBinding.btnStb.setOnCheckedChangeListener { _, isChecked ->
            val forkTel = ispType == "unifi"
            val ispMaxis = ispType == "maxis"
            mBinding.layoutVlan.visible(isChecked && !forkTel && !ispMaxis)
        }
        arrayOf(
            mBinding.pageTitle.btnBack,
            mBinding.pageTitle.titleMenu,
            mBinding.layoutVlan,
            mBinding.textWan
        ).setOnClick {
            when (it.id) {
                com.obrelor.base.R.id.btn_back -> {
                    onBackPressed()
                }
                com.obrelor.base.R.id.title_menu -> {
                    val vlan = mBinding.textVlan.text.toString()
                    // The default label bypasses the numeric checks. Any other text must parse to
                    // 2..4094; for example "1" or "abc" (parsed as 0) both give the range warning.
                    val isDefaultVlan = vlan == getString(RR.string.common_default)
                    if (mBinding.btnStb.isChecked) {
                        val minLen = 2
                        val maxLen = 4094
                        if (StringUtils.isTrimEmpty(vlan) || (!isDefaultVlan && (vlan.toIntOrNull() ?: 0) !in minLen..maxLen)) {
                            val tip =
                                getString(RR.string.wanError_malausia_id_error, minLen, maxLen)
                            TToast.showToastWarning(tip)
                            return@setOnClick
                        }
                        // An ID equal to the internet VLAN for the current ISP and area is
                        // refused. When no mapping exists, getInternetVlanId gives 0, which can
                        // never match here.
                        if (!isDefaultVlan) {
                            val vlanId = Integer.parseInt(vlan)
                            if (vlanId == getInternetVlanId(ispType, area)) {
                                TToast.showToastWarning(RR.string.internet_vlan_id_same)
                                return@setOnClick
                            }
                        }
                    }

                    // The form is written into the loaded config object itself before it is sent,
                    // so fields not set here keep their loaded values.
                    mIPTVInfo!!.run {
                        stbEn = mBinding.btnStb.isChecked.run { if (this) 1 else 0 }
                        igmpEn = mBinding.btnIgmp.isChecked.run { if (this) 1 else 0 }
                        portBind = portIndex
                        // Writes the inverse of the mapping in the config observer: the default
                        // label becomes "default" with an empty vlanId; anything else is sent as a
                        // manual ID.
                        vlanType = if (isDefaultVlan) "default" else "manual"
                        vlanId = if (isDefaultVlan) "" else vlan
                    }
                    mViewModel.setIPTVConfig(mIPTVInfo!!)
                    showMsgDialog(RR.string.common_save_ing)
                }
                R.id.layout_vlan -> {
                    showEditDialog()
                }
                R.id.text_wan -> {
                    showWanChoiceDialog()
                }
            }
        }
    }


    /**
     * Sets the controls from the snapshot and mIPTVInfo and applies the ISP rules. Setting
     * btnStb.isChecked also fires its change listener when the state changes.
     */
    private fun refreshViewLayout() {
        val forkTel = ispType == "unifi"
        val ispMaxis = ispType == "maxis"
        val noAccess = ispType == "maxis"
        val isManual = ispType == "manual"
        // When disable is set, the save button is hidden and the switches are disabled. disable
        // already covers the value that ispMaxis checks.
        val disable = noAccess || isManual //置灰显示

        mBinding.btnIgmp.isChecked = mIPTVInfo?.igmpEn == 1
        mBinding.btnStb.isChecked = mLastSTB
        mBinding.textVlan.text = mLastVlan
        mBinding.pageTitle.titleMenu.visible(!disable)

        // The VLAN row shows only when STB is on and neither forkTel nor the disabling ISP value
        // applies.
        mBinding.layoutVlan.visible(!(forkTel || ispMaxis || !mBinding.btnStb.isChecked))

        if (forkTel) {
            //没有IGMP配置
            mBinding.layoutIgmp.gone()
        }
        if (disable) {
            //isp为maxis或者manual时置灰显示，不予设置
            mBinding.layoutIgmp.gone()
            mBinding.btnStb.isEnabled = false
            mBinding.btnStb.alpha = 0.5f  //透明度
            mBinding.btnIgmp.isEnabled = false
            mBinding.textVlan.isEnabled = false
        }
    }


    /**
     * 返回该ISP和区域使用的互联网VLAN-ID，没有则为0
     */
    fun getInternetVlanId(isp: String, area: String): Int {
        // Stays 0 when the ISP or area has no entry. One ISP maps to a single value regardless of
        // area.
        var vlan = 0
        when (isp) {
            "celcom" -> {
                when (area) {
                    "east-home" -> return 101
                    "west-home" -> return 623
                    "east-biz" -> return 601
                    "west-biz" -> return 626
                }
            }
            "maxis" -> {
                when (area) {
                    "maxis" -> return 621
                    "maxis-special" -> return 11
                }
            }
            "digi" -> {
                when (area) {
                    "digi" -> return 1001
                    "digi-ct" -> return 150
                    "digi-tm" -> return 629
                    "digi-tnb" -> return 1400
                }
            }
            "unifi" -> return 500
        }
        return vlan
    }

    private fun showRebootDialog() {
        DialogUtil.showNormalRebootDialog { _, _ -> }.show()
    }

    private fun showWanChoiceDialog() {
        // Rows whose enableList entry is false still raise a click, with enable false, and that
        // click only shows a warning.
        val menu = BottomMenu(this, mItemEnableList = enableList)
        menu.setTitle(getString(RR.string.tw_iptv_port_title))
            .setMenu(portList)
            .setSelection(portIndex.safeToInt() - 1) //端口号从1开始，列表从0开始
            .setSingleClick(object : BottomMenu.SingleItemClick {
                override fun onItemClick(view: View, position: Int, enable: Boolean) {
                    if (enable) {
                        // Converts the zero-based row back to a port number; for example, row 0
                        // stores "1" and shows port 1.
                        portIndex = (position + 1).toString()
                        mBinding.textWan.text =
                            getString(
                                RR.string.tw_iptv_port_format,
                                position + 1
                            )
                    } else {
                        TToast.showToastWarning(RR.string.tw_iptv_port_used)
                    }
                }

            }).showMenu()
    }

    private fun showVlanDialog() {
        val textVlanId = mBinding.textVlan.text.toString()
        val configVlan = mutableListOf(
            getString(RR.string.common_default),
            getString(RR.string.internet_advance_custo)
        )
        val selectedIndex = configVlan.indexOf(textVlanId).takeIf { it != -1 } ?: configVlan.size - 1

        val menu = BottomMenu(this)
        menu.setTitle(getString(RR.string.tw_iptv_stb_vlan_id_title))
            .setMenu(configVlan)
            .setSelection(selectedIndex)
            .setCustom(if (selectedIndex == configVlan.size - 1) textVlanId else "")
            .setSingleClick(object : BottomMenu.SingleItemClick {
                override fun onItemClick(view: View, position: Int, enable: Boolean) {
                    if (position > 0) {
                        //情况1：用户选择自定义或者修改配置
                        showEditDialog()
                    } else {
                        //情况2：用户选择默认
                        mBinding.textVlan.text = configVlan[position]
                    }
                }
            }).showMenu()
    }

    private fun showEditDialog() {
        // On tablets the editor opens centered; on other devices it opens at the bottom.
        val isNeedCenter = PhoneUtil.isPad()
        val minLen = 2
        val maxLen = 4094
        val hintTip = getString(RR.string.common_range_format, minLen, maxLen)
        val dialog = PopupEditDialog(
            this,
            if (isNeedCenter) Gravity.CENTER_VERTICAL else Gravity.BOTTOM
        )
        dialog.setTitle(
            getString(RR.string.tw_iptv_stb_vlan_id_pop_title),
            getString(RR.string.common_cancel),
            getString(RR.string.common_save),
            hintTip,
            "",
            mBinding.textVlan.text.toString()
        )
            .setInputFilter(ByteLenFilter(4))
            .setKeyboardType(InputType.TYPE_CLASS_NUMBER)
            .setEditListener(object : PopupEditDialog.EditListener {
                override fun showContent(dialog: BasePopupWindow, value: String) {
                    // The popup closes before validation, so rejected input is dropped and the
                    // user must reopen the editor.
                    dialog.dismiss()
                    val minLen = 2
                    val maxLen = 4094
                    // Uses the same 2..4094 range as the save path. Empty input gives the range
                    // warning.
                    if (value.isEmpty() || !(value.toInt() in minLen..maxLen)) {
                        val tip =
                            getString(RR.string.wanError_malausia_id_error, minLen, maxLen)
                        TToast.showToastWarning(tip)
                        return
                    }
                    //VLAN-ID 不能和互联网里的VLAN-ID相同
                    val vlanId = Integer.parseInt(value)
                    if (vlanId == getInternetVlanId(ispType, area)) {
                        TToast.showToastWarning(RR.string.internet_vlan_id_same)
                        return
                    }
                    // Only the displayed text changes here; nothing is sent until the title menu
                    // save runs its own checks again.
                    mBinding.textVlan.text = value
                }

            })
            .showPopupWindow()
    }
}
