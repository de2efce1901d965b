/*
 * Shows the device's three work modes (router, wired, wireless) as cards, highlights the current
 * one and lets the user switch between them. The current mode comes first from the "work_mode"
 * intent extra and is then replaced by whatever WorkModeViewModel reports through mModeInfo, while
 * mWanLine keeps isLinkOk up to date for the wired switch. Clicks act only in local MQTT mode.
 * Router and wired switches go through a confirm dialog and setWorkMode, and the result on
 * mModeSet either offers a reboot or shows an error; wireless always hands off to
 * ExpanderWirelessActivity.
 */
package com.obrelor.router.workmode

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.RepeatModeConfig
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.router.R
import com.obrelor.router.databinding.ActivityWorkModeBinding
import com.obrelor.router.workmode.wireless.ExpanderWirelessActivity
import com.obrelor.resource.R as RR

class WorkModeActivity : BaseVMActivity<ActivityWorkModeBinding, WorkModeViewModel>() {
    /**判断是否扩展器*/
    var isExpander = false
    /**
     * Read once when the activity is built, so a local/cloud change while this screen is open is
     * not picked up; when false, every mode button only shows the cloud warning.
     */
    private val isLocalMode = Utils.isMqttLocal()
    /**
     * Stays false until the first mWanLine value arrives, so a wired switch confirmed before then
     * goes to ExpanderNoWanActivity instead of saving.
     */
    var isLinkOk = false

    override fun viewModelClass(): Class<WorkModeViewModel> {
        return WorkModeViewModel::class.java
    }


    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text =
            getString(RR.string.manage_function_work_mode)
        isExpander = Utils.getMageDevType()== "extender"
        // Extenders never see the router card, so mode 0 cannot be chosen on them.
        mBinding.layoutRouterMode.visible(!isExpander)
        intent.extras?.let {
            // Defaults to 0 (router) when the extra is missing; without any extras the cards keep
            // their layout defaults until mModeInfo posts.
            val workMode = it.getInt("work_mode", 0)
            showWorkMode(workMode)
        }
        setPageViewAction()
        setDataObserve()
    }

    private fun setDataObserve() {
        mViewModel.mModeSet.observe(this) { msgResult ->
            hideDialog()
            // Values come from setWorkMode, which posts the requested mode on success and -1 on
            // failure. Modes 0 and 1 offer a reboot. Mode 2 is ignored because this screen never
            // saves mode 2 itself; it opens ExpanderWirelessActivity instead. Anything else, such
            // as -1, is a save error.
            when (msgResult) {
                0 -> {
                    showRebootDialog()
                }
                1 -> {
                    showRebootDialog()
                }
                2 -> {}
                else -> {
                    TToast.showToastError(RR.string.common_save_failed)
                }
            }
        }

        mViewModel.mModeInfo.observe(this) { workMode ->
            showWorkMode(workMode)
        }
        mViewModel.mWanLine.observe(this) {
            isLinkOk = it
        }
    }


    private fun setPageViewAction()  {
        mBinding.run {
            setOnClick(pageTitle.btnBack, btnRouterMode, btnWirelessMode, btnWriedMode) {
                when (it.id) {
                    com.obrelor.base.R.id.btn_back -> {
                        onBackPressed()
                    }

                    R.id.btn_router_mode -> {
                        if (isLocalMode) {
                            showChangeModeDialog(0);
                        } else {
                            TToast.showToastWarning(RR.string.common_not_support_when_cloud)
                        }
                    }

                    R.id.btn_wireless_mode -> {
                        if (isLocalMode) {
                            // The button label doubles as a current-mode flag: showWorkMode sets
                            // the re-extend text only for mode 2, and in that case the page opens
                            // directly without a confirm dialog.
                            if (btnWirelessMode.text == getString(RR.string.tw_workmode_re_extend)) {
                                var mBundle = Bundle()
                                mBundle.putBoolean("device_type", isExpander)
                                toNextActivity(ExpanderWirelessActivity::class.java, mBundle);
                            } else {
                                showChangeModeDialog(2);
                            }
                        } else {
                            TToast.showToastWarning(RR.string.common_not_support_when_cloud)
                        }
                    }

                    R.id.btn_wried_mode -> {
                        if (isLocalMode) {
                            showChangeModeDialog(1);
                        } else {
                            TToast.showToastWarning(RR.string.common_not_support_when_cloud)
                        }
                    }
                }
            }
        }
    }

    /**
     * Mode 0 is router, 1 wired, 2 wireless; any value other than 0 and 2 picks the wired texts.
     */
    private fun showChangeModeDialog(mode: Int) {
        val titleText = if (mode == 0)
            getString(RR.string.tw_workmode_to_router_pop_title) else {
            if (mode == 2)
                getString(RR.string.tw_workmode_to_wireless_pop_title) else
                getString(RR.string.tw_workmode_to_wired_pop_title)
        }
        val contentText = if (mode == 0)
            getString(RR.string.tw_workmode_to_router_pop_detail) else {
            if (mode == 2)
                getString(RR.string.tw_workmode_to_wireless_pop_detail) else
                getString(RR.string.tw_workmode_to_wired_pop_detail)
        }

        DialogUtil.buildNormalDialog(titleText, contentText, getString(RR.string.common_cancel),
        getString(RR.string.tw_workmode_switch_confirm), confirmClick = {
            when(mode){
                2 -> {
                    var mBundle = Bundle()
                    mBundle.putBoolean("device_type", isExpander)
                    toNextActivity(ExpanderWirelessActivity::class.java, mBundle)
                }
                1 -> {
                    // Wired needs a live WAN line. When isLinkOk is false, including before the
                    // first check returns, the user is sent to ExpanderNoWanActivity and nothing
                    // is saved.
                    if (isLinkOk) {
                        showMsgDialog(getString(RR.string.common_saving_configs));
                        mViewModel.setWorkMode(
                            RepeatModeConfig(
                                mode, null
                            )
                        );
                    }else{
                        toNextActivity(ExpanderNoWanActivity::class.java)
                    }
                }
                else -> {
                    // From this screen only mode 0 reaches here; the saving dialog stays until
                    // mModeSet fires.
                    showMsgDialog(getString(RR.string.common_saving_configs));
                    mViewModel.setWorkMode(
                        RepeatModeConfig(mode, null)
                    );
                }
            }}).show()
    }

    //显示重启弹窗
    private fun showRebootDialog() {
        DialogUtil.showNormalRebootDialog { _, isConfirm ->
            if (isConfirm) {
                // Only a confirmed reboot navigates to the main route through ARouter; declining
                // just closes the dialog.
                ARouter.getInstance().build("/home/module/main").navigation()
            }
        }.show()
    }

    /**
     * The card that matches workMode gets the accent color and a current-mode suffix on its title.
     * Router and wired buttons are disabled and dimmed to 0.4 alpha when they are already current.
     * The wireless button stays enabled and changes its label instead, and the click handler reads
     * that label. For example, workMode 1 leaves router enabled at full alpha and disables wired.
     */
    private fun showWorkMode(workMode: Int)  {
        mBinding.run {
            btnRouterMode.isEnabled = workMode != 0;
            btnRouterMode.alpha = if (workMode == 0) 0.4f else 1.0f;
            textRouterTitle.text = if (workMode == 0)
                getString(RR.string.manage_work_mode_router_title) + "(" +
                        getString(RR.string.tw_workmode_current_mode) + ")" else
                getString(RR.string.manage_work_mode_router_title)
            textRouterTitle.setTextColor(
                textRouterTitle.resources.getColor(
                    if (workMode == 0)
                        RR.color.red_ff6905
                    else RR.color.black_192029
                )
            )
            textRouterTip.setTextColor(
                resources.getColor(
                    if (workMode == 0)
                        RR.color.red_ff6905
                    else RR.color.gray_99a2ad
                )
            )

            btnWirelessMode.text = getString(
                if (workMode == 2)
                    RR.string.tw_workmode_re_extend
                else RR.string.tw_workmode_switch_mode
            )
            textWirelessTitle.text = if (workMode == 2)
                getString(RR.string.add_device_repeater_model_wireless) + "(" +
                        getString(RR.string.tw_workmode_current_mode) + ")" else
                getString(RR.string.add_device_repeater_model_wireless)
            textWirelessTitle.setTextColor(
                textWirelessTitle.resources.getColor(
                    if (workMode == 2)
                        RR.color.red_ff6905
                    else RR.color.black_192029
                )
            )
            textWirelessTip.setTextColor(
                resources.getColor(
                    if (workMode == 2)
                        RR.color.red_ff6905
                    else RR.color.gray_99a2ad
                )
            )

            btnWriedMode.isEnabled = workMode != 1;
            btnWriedMode.alpha = if (workMode != 1) 1.0f else 0.4f;
            textWiredTitle.text = if (workMode == 1)
                getString(RR.string.add_device_repeater_model_cable) + "(" +
                        getString(RR.string.tw_workmode_current_mode) + ")" else
                getString(RR.string.add_device_repeater_model_cable)
            textWiredTitle.setTextColor(
                textWiredTitle.resources.getColor(
                    if (workMode == 1)
                        RR.color.red_ff6905
                    else RR.color.black_192029
                )
            )
            textWiredTip.setTextColor(
                resources.getColor(
                    if (workMode == 1)
                        RR.color.red_ff6905
                    else RR.color.gray_99a2ad
                )
            )
        }
    }
}
