/*
 * Edits the router LED settings that arrive as a serialized LedConfig in the intent extras.
 * initValues copies the on/off state, the timed-off flag and the minute-of-day range into the
 * switches, light icon and time text. Tapping the time text opens a range picker whose result
 * updates startMin and endMin. The title menu writes every value back into the same LedConfig and
 * passes it to the view model, and the mLedSet observer closes the page once the save reports
 * back.
 */
package com.obrelor.router.led

import android.os.Bundle
import android.view.View
import com.kongzue.dialogx.dialogs.CustomDialog
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.bean.router.mqtt.LedConfig
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.widget.TToast
import com.obrelor.router.databinding.ActivityLedBinding

class LedActivity : BaseVMActivity<ActivityLedBinding, LedViewModel>() {
    /**
     * Comes from the "led_config" extra; because it is lateinit, a missing extra makes the first
     * read in initValues throw.
     */
    private lateinit var mLedConfig: LedConfig
    /**
     * Start hour, start minute, end hour, end minute; parseTime rebuilds it, and it becomes the
     * picker's initial selection.
     */
    private var mTimeArray: List<Int> = mutableListOf()
    /**
     * Minutes since midnight for the edited start; this field and endMin hold the range until save
     * copies them into mLedConfig.
     */
    private var startMin = 0
    private var endMin = 0
    private var timeDialog: CustomDialog? = null

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text = getString(com.obrelor.resource.R.string.manage_function_led)
        intent.extras?.apply {
            mLedConfig = getSerializable("led_config") as LedConfig
        }
        // Listeners are attached before the initial states below are set, so a state that differs
        // from the layout's default runs them and updates the time rule visibility and icon.
        setPageViewAction()
        setDataObserver()

        mBinding!!.btnLed.isChecked = mLedConfig.led_status == 1
        mBinding!!.imageLight.setImageResource(if (mLedConfig.led_status == 1) com.obrelor.resource.R.mipmap.ic_smart_light_on else com.obrelor.resource.R.mipmap.ic_smart_light_off)
        mBinding!!.btnClose.isChecked = mLedConfig.time_enable == 1
        startMin = mLedConfig.start_in_min
        endMin = mLedConfig.end_in_time
        parseTime(mLedConfig.start_in_min, mLedConfig.end_in_time)
    }

    private fun setDataObserver() {
        mViewModel!!.mLedSet.observe(this) {
            hideDialog()
            // A failed save shows no toast here, yet the page still closes after the delay.
            if (it) {
                TToast.showToastSuccess(com.obrelor.resource.R.string.common_save_success)
            }
            onDelayBackPressed()
        }
    }

    private fun setPageViewAction() {
        mBinding!!.btnLed.setOnCheckedChangeListener { _, isChecked ->
            mBinding!!.layoutTimeRule.visibility = if (isChecked) View.VISIBLE else View.GONE
            mBinding!!.imageLight.setImageResource(if (isChecked) com.obrelor.resource.R.mipmap.ic_smart_light_on else com.obrelor.resource.R.mipmap.ic_smart_light_off)
        }
        mBinding!!.btnClose.setOnCheckedChangeListener { _, isChecked ->
            mBinding!!.textTime.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        setOnClick(mBinding!!.pageTitle.btnBack, mBinding!!.pageTitle.titleMenu, mBinding!!.textTime) {
            when (it.id) {
                com.obrelor.base.R.id.btn_back -> {
                    onBackPressed()
                }
                com.obrelor.base.R.id.title_menu -> {
                    // A zero-length range is refused whatever the two switches say, so with both
                    // defaults at 0 a save is blocked until a range is picked.
                    if (startMin == endMin) {
                        TToast.showToastWarning(com.obrelor.resource.R.string.power_time_same_start_end_tip)
                        return@setOnClick
                    }
                    // Mutates the object received from the intent in place, so it already holds
                    // the new values even if the request fails.
                    with(mLedConfig) {
                        led_status = if (mBinding!!.btnLed.isChecked) 1 else 0
                        time_enable = if (mBinding!!.btnClose.isChecked) 1 else 0
                        start_in_min = startMin
                        end_in_time = endMin
                    }
                    showMsgDialog(com.obrelor.resource.R.string.common_save_ing)
                    mViewModel!!.setLedConfig(mLedConfig)
                }
                com.obrelor.router.R.id.text_time -> {
                    showTimeDialog()
                }
            }
        }
    }

    // Shows the minute-of-day range as "HH:MM-HH:MM" and keeps the picker selection in sync
    private fun parseTime(start: Int, end: Int) {
        // These local vals shadow the fields of the same name, so only the display and mTimeArray
        // change here; for example 450 and 1320 give "07:30-22:00".
        val startHour = start / 60
        val startMin = start % 60
        val endHour = end / 60
        val endMin = end % 60
        mTimeArray = mutableListOf(startHour, startMin, endHour, endMin)
        mBinding!!.textTime.text = "${if (startHour < 10) "0$startHour" else startHour}:${if (startMin < 10) "0$startMin" else startMin}" +
                "-${if (endHour < 10) "0$endHour" else endHour}:${if (endMin < 10) "0$endMin" else endMin}"
    }

    private fun showTimeDialog() {
        // clickConfirmDismiss is false, so the dialog stays open until it is dismissed below,
        // which keeps it on screen after an equal-range warning.
        timeDialog = DialogUtil.showRulePickerDialog(getString(com.obrelor.resource.R.string.power_led_close_time), mTimeArray, weeks = arrayListOf(), choiceList = arrayListOf(), confirmClick = { time, _ ->
            // The picker returns the range as "HH:MM-HH:MM"
            val start = time.split("-")
            if (start.size >= 2) {
                // Compares the two "HH:MM" strings directly, so "08:00-08:00" is rejected before
                // any parsing.
                if (start[0] == start[1]) {
                    TToast.showToastWarning(com.obrelor.resource.R.string.power_time_same_start_end_tip)
                    return@showRulePickerDialog
                }
            }
            timeDialog?.dismiss()
            start[0].split(":").apply {
                // For example "07:30" becomes 7 * 60 + 30 = 450.
                startMin = this[0].toInt() * 60 + this[1].toInt()
            }
            start[1].split(":").apply {
                endMin = this[0].toInt() * 60 + this[1].toInt()
            }
            parseTime(startMin, endMin)
        }, clickConfirmDismiss = false).show()
    }

    override fun viewModelClass(): Class<LedViewModel> {
        return LedViewModel::class.java
    }

}
