/*
 * Lists the router's nodes, each with a WPS button, and tracks one WPS session on the page.
 * Tapping a button asks for confirmation, then sends that device's config through the view model.
 * Each mWpsConfig result either starts a local countdown for the device whose wpsStatus_n is 0 or
 * redraws the list. The fields mWPSSn, mLeftTime, isAutoDown and mJob hold the session state
 * shared between the observers and the countdown. A true mWpsEnable result clears that state.
 */
package com.obrelor.router.wps

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.countDown
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.WPSDevice
import com.obrelor.base.bean.router.mqtt.WiFiWpsList
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.SpannableText
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.router.R
import com.obrelor.router.databinding.ActivityWpsBinding
import com.obrelor.router.databinding.ItemWpsDeviceBinding
import kotlinx.coroutines.Job
import com.obrelor.resource.R as RR

class WPSActivity : BaseVMActivity<ActivityWpsBinding, WPSViewModel>() {

    /**
     * Replaced by each config result; the countdown then edits leftTime on these same objects and
     * redraws the list.
     */
    private lateinit var mWpsList: List<WPSDevice>
    /**
     * Seeds the countdown with the device's reported seconds; set back to 120 whenever the session
     * state is cleared.
     */
    private var mLeftTime = 120
    /**
     * Serial of the device currently running WPS; blank means none, so every eligible button is
     * enabled.
     */
    var mWPSSn = ""
    /**
     * True while the local countdown runs; it stops config results from starting a second
     * countdown or replacing the list.
     */
    private var isAutoDown = false
    private var mJob: Job? = null
    companion object {
        private const val DISABLED = "disabled"
    }

    override fun viewModelClass(): Class<WPSViewModel> = WPSViewModel::class.java

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text = getString(RR.string.manage_function_wps)
        mBinding.wpsList.linear().setup {
            addType<WPSDevice>(R.layout.item_wps_device)
            onClick(R.id.btn_wps) {
                showWPSDialog(getModel<WPSDevice>())
            }
            onBind {
                val binding = ItemWpsDeviceBinding.bind(itemView)
                val wpsDevice = getModel<WPSDevice>()
                binding.imageDevice.setImageResource(Utils.getDeviceIcon(Utils.getMageDevType(), wpsDevice.devModel, wpsDevice.sn))
                binding.textLabelPrimary.visible(wpsDevice.nodeType == "controller")
                // When mWPSSn is "A", device "B" stays disabled even if its status allows WPS, so
                // only one session runs at a time.
                binding.btnWps.isEnabled = if (mWPSSn.isBlank()) {
                    (wpsDevice.wpsStatus_n != 0) && (wpsDevice.wpsStatus != DISABLED)
                } else {
                    (wpsDevice.sn == mWPSSn) && (wpsDevice.wpsStatus_n != 0) && (wpsDevice.wpsStatus != DISABLED)
                }
                // A status of 0 shows the remaining seconds: leftTime "87" fills the format with
                // 87.
                binding.btnWps.text = if (wpsDevice.wpsStatus_n != 0) {
                    getString(RR.string.manage_function_wps)
                } else {
                    getString(RR.string.tw_wps_second_format, wpsDevice.leftTime.toInt())
                }
                binding.textDeviceName.text = wpsDevice.nodeName
            }
        }
        setPageViewAction()
        setDataObserver()

    }

    private fun setDataObserver() {
        mViewModel.mWpsSet.observe(this) {
            hideDialog()
            if (it) {
                TToast.showToastSuccess(RR.string.common_save_success)
            } else {
                TToast.showToastWarning(RR.string.common_save_failed)
            }
        }
        // Only a true result is handled; it cancels the countdown job and clears the session so
        // all eligible buttons enable again.
        mViewModel.mWpsEnable.observe(this) {
            hideDialog()
            if (it) {
                isAutoDown = false
                mJob?.cancel()
                mWPSSn = ""
                mLeftTime = 120
                mViewModel.resetWpsStatus()
                mWpsList.find {wps-> mWPSSn == wps.sn }?.wpsStatus_n
                TToast.showToastSuccess(RR.string.tw_wps_close)
            }
        }
        // The first device with wpsStatus_n 0 takes the session, and the return skips the rest of
        // the list and the redraw below. While the countdown runs, the ticks do the redrawing.
        mViewModel.mWpsConfig.observe(this) {
            mWpsList = it.wifi_wps_list
            for (wpsDevice in mWpsList) {
                if (wpsDevice.wpsStatus_n != 0) continue
                mLeftTime = wpsDevice.leftTime.toInt()
                mWPSSn = wpsDevice.sn
                if (!isAutoDown) {
                    mViewModel.setWpsOpen(true)
                    isAutoDown = true
                    selfCountDown()
                }
                return@observe
            }
            // No device reports status 0 but a serial is still remembered, so the finished session
            // is cleared.
            if (mWPSSn.isNotEmpty() && !isAutoDown) {
                mWPSSn = ""
                mLeftTime = 120
                mViewModel.resetWpsStatus()
            }
            if (!isAutoDown) {
                mBinding.wpsList.models = mWpsList
            }
        }
    }

    private fun selfCountDown() {
        // Each tick writes the remaining count into the matching device's leftTime and redraws the
        // list. When the count reaches 0, isAutoDown turns false, so the next config result can
        // redraw the list or start a new session.
        mJob = countDown(mLeftTime, lifecycleScope, onTick = {
            for (wpsDevice in mWpsList) {
                if (mWPSSn == wpsDevice.sn) {
                    wpsDevice.leftTime = it.toString()
                    break
                }
            }
            mBinding.wpsList.models = mWpsList
            isAutoDown = it != 0
        })
    }

    private fun setPageViewAction() {
        SpannableText(this, mColor = RR.color.red_ff6905)
            .setClickParam(
                getString(RR.string.tw_wps_tips),
                getString(RR.string.tw_wps_click_tips)
            ).setTextView(mBinding.textWps)
            .setClickListener(object : SpannableText.ITextListener {
                // Tapping the clickable part of the tip opens the operation guide dialog.
                override fun onClickText(position: Int) {
                    showOperateDialog()
                }
            })

        setOnClick(mBinding.pageTitle.btnBack) {
            // Runs only when the view's id matches the base module's back-button id.
            if (it.id == com.obrelor.base.R.id.btn_back) {
                onBackPressed()
            }
        }

    }

    /**
     * Confirming sends a list holding just this device, along with its serial. The waiting dialog
     * is hidden by the mWpsSet or mWpsEnable observer.
     */
    fun showWPSDialog(wpsDevice: WPSDevice) {
        DialogUtil.buildNormalDialog(
            getString(RR.string.internet_pppoe_fail_atten),
            getString(RR.string.tw_wps_pop_tips),
            getString(RR.string.common_cancel),
            getString(RR.string.common_ok),
            confirmClick = {
                val sn = wpsDevice.sn
                val list = mutableListOf(wpsDevice)
                mViewModel.setWPSConfig(WiFiWpsList(list), sn)
                showMsgDialog(RR.string.diagnosis_optimiz_waiting2)
            }).show()
    }

    private fun showOperateDialog() {
        DialogUtil.buildSingleDialog(
            getString(RR.string.tw_wps_operation_guide_title),
            getString(RR.string.tw_wps_operation_guide_detail),
            getString(RR.string.common_knowned)
        ).show()
    }
}
