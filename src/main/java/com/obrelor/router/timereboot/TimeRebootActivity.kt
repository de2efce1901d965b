/*
 * Edits the router's scheduled reboot settings. The view model's maintenance config sets two
 * switches from its enable and delay flags, and its "hour:minute" time fills a text view. The
 * title menu copies the switches and the shown text back into that same SysMaintenance object and
 * sends it through setSysMaintenance. The save result closes the progress dialog and shows a toast
 * only on success.
 */
package com.obrelor.router.timereboot

import android.os.Bundle
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.SysMaintenance
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.widget.TToast
import com.obrelor.router.databinding.ActivityTimeRebootBinding

class TimeRebootActivity : BaseVMActivity<ActivityTimeRebootBinding, TimeRebootViewModel>() {
    /**
     * Set only by the config observer, so a tap on the title menu does nothing until the first
     * config has arrived.
     */
    lateinit var mSystemConfig: SysMaintenance
    /**
     * Holds hour and minute to seed the time picker, and stays empty until parseTime first runs.
     */
    private var mTimeChoice = mutableListOf<Int>()

    override fun initValues(savedInstanceState: Bundle?) {
        with(mBinding) {
            pageTitle.textTitle.text = getString(com.obrelor.resource.R.string.manage_function_reboot)
        }
        setPageViewAction()
        setDataObserver()
    }

    private fun setDataObserver() {
        mViewModel.mMaintenanceConfig.observe(this) {
            mSystemConfig = it
            mBinding.btnReboot.isChecked = mSystemConfig.enable == 1
            mBinding.btnDelay.isChecked = mSystemConfig.delay == 1
            parseTime(mSystemConfig.time)
        }
        mViewModel.mMaintanceSet.observe(this) {
            hideDialog()
            if (it) {
                TToast.showToastSuccess(com.obrelor.resource.R.string.common_save_success)
            }
        }
    }

    private fun setPageViewAction() {
        mBinding.apply {
            // The listener also fires when the observer changes isChecked, so the time and delay
            // rows follow the loaded enable flag.
            btnReboot.setOnCheckedChangeListener { _, isChecked ->
                layoutRebootTime.visible(isChecked)
                layoutDelay.visible(isChecked)
            }

            setOnClick(
                pageTitle.btnBack,
                pageTitle.titleMenu,
                textRebootTime
            ) {
                when (it) {
                    pageTitle.btnBack -> onBackPressed()

                    pageTitle.titleMenu -> if (this@TimeRebootActivity::mSystemConfig.isInitialized) {
                        mSystemConfig.enable = if (btnReboot.isChecked) 1 else 0
                        mSystemConfig.delay = if (btnDelay.isChecked) 1 else 0
                        // The saved time is the shown text, so a picked time reaches the save
                        // through parseTime updating that text.
                        mSystemConfig.time = textRebootTime.text.toString()
                        mViewModel.setSysMaintenance(mSystemConfig)
                        showMsgDialog(com.obrelor.resource.R.string.common_save_ing)
                    }

                    textRebootTime -> showTimeDialog()
                }
            }
        }
    }

    // Time is given as "hour:minute"
    private fun parseTime(time: String) {
        // For example, "03:30" gives hour 3 and minute 30. A missing colon or a non-numeric part
        // throws.
        val timeArray = time.split(":")
        val hour = timeArray[0].toInt()
        val minute = timeArray[1].toInt()
        mTimeChoice = mutableListOf(hour, minute)
        mBinding.textRebootTime.text = time
    }

    fun showTimeDialog() {
        DialogUtil.showTimePickerDialog(getString(com.obrelor.resource.R.string.reboot_time_set), mTimeChoice, { time ->
            parseTime(time)
        }).show()
    }

    override fun viewModelClass(): Class<TimeRebootViewModel> = TimeRebootViewModel::class.java
}
