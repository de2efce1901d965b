/*
 * Lets the user edit a scheduled Wi-Fi-off time range and the weekdays it repeats on, then saves
 * it through TimeWiFiViewModel. initValues takes a WiFiTime from the "wifi_time" extra, or asks
 * the view model when there is none, and the mTimeWiFi observer fills the same fields. parseTime
 * and parseRepeatRule keep mTimeChoice and mChoiceList in step with the shown text, and the rule
 * dialog reads and rewrites both. Saving rotates the weekday flags back to stored order, writes
 * them into the shared mWiFiTime and waits for mWiFiSet to close the page.
 */
package com.obrelor.router.timewifi

import android.os.Bundle
import com.kongzue.dialogx.dialogs.CustomDialog
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.WiFiTime
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.widget.TToast
import com.obrelor.router.R
import com.obrelor.router.databinding.ActivityTimeWifiBinding
import com.obrelor.base.R as BR
import com.obrelor.resource.R as RR

/**
 * 定时关闭Wi-Fi
 */
class TimeWiFiActivity : BaseVMActivity<ActivityTimeWifiBinding,TimeWiFiViewModel>() {

    /**
     * The record being edited; a save mutates this same object and sends it, so it must be set
     * from the extra or the fetch before a save does anything.
     */
    private var mWiFiTime: WiFiTime? = null
    private var timeDialog: CustomDialog? = null
    /**
     * Start hour, start minute, end hour, end minute: "14:30-15:30" gives [14, 30, 15, 30]. These
     * seed the picker dialog.
     */
    private var mTimeChoice: List<Int> = ArrayList()
    /**
     * One 0/1 flag per weekList label, in display order; 1 marks a selected day.
     */
    private val mChoiceList: MutableList<Int> = ArrayList()

    private fun setDataObserver(){
        // The page goes back after every save reply, but the success toast shows only when the
        // reply is true.
        mViewModel.mWiFiSet.observe(this){
            hideDialog()
            if (it) TToast.showToastSuccess(RR.string.common_save_success)
            onDelayBackPressed()
        }

        /**
         * wifi定时数据
         */
        mViewModel.mTimeWiFi.observe(this){
            mWiFiTime = it
            mBinding.btnSwitch.isChecked = mWiFiTime!!.wifiTimeEn == 1
            parseTime(mWiFiTime!!.wifiTimeClose)
            parseRepeatRule(mWiFiTime!!.wifiTimeDate)
        }
    }

    override fun viewModelClass(): Class<TimeWiFiViewModel> {
        return TimeWiFiViewModel::class.java
    }

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text = getString(RR.string.power_time_close)

        intent.extras?.let {
            it.getSerializable("wifi_time")?.let { model->
                mWiFiTime = model as WiFiTime
            }
        }

        setPageViewAction()

        setDataObserver()

        // With a passed record the fields are filled directly and no request is made; otherwise
        // getTimeWiFi answers through the mTimeWiFi observer registered just above.
        if (mWiFiTime != null){
            mBinding.btnSwitch.isChecked = mWiFiTime!!.wifiTimeEn == 1
            parseTime(mWiFiTime!!.wifiTimeClose)
            parseRepeatRule(mWiFiTime!!.wifiTimeDate)
        } else mViewModel.getTimeWiFi()
    }

    private fun setPageViewAction(){
        // The rule row is shown only while the switch is on.
        mBinding.btnSwitch.setOnCheckedChangeListener { _, isChecked ->
            mBinding.layoutTimeRule.visible(isChecked)
        }
        setOnClick(
            mBinding.pageTitle.btnBack,
            mBinding.pageTitle.titleMenu,
            mBinding.layoutTimeRule){
            when(it.id){
                BR.id.btn_back -> onBackPressed()

                BR.id.title_menu ->{
                    val time = mBinding.textTime.text.toString()
                    val timeArray = time.split("-")
                    // Equal start and end times are rejected only while the schedule is on; a
                    // disabled schedule saves whatever time is shown.
                    if (mBinding.btnSwitch.isChecked && timeArray[0] == timeArray[1]){
                        TToast.showToastWarning(RR.string.power_time_same_start_end_tip)
                        return@setOnClick
                    }
                    // Without a loaded record the tap is ignored, before the progress dialog can
                    // appear.
                    if (mWiFiTime == null) return@setOnClick
                    showMsgDialog(RR.string.common_save_ing)

                    // Moves the last flag to the front, undoing the server-mode rotation in
                    // parseRepeatRule: [1,0,0,0,0,0,1] becomes "1" + "100000" = "1100000". An
                    // empty list gives "".
                    var result = ""
                    val builder = StringBuffer()
                    for (i in mChoiceList.indices) {
                        val temp = mChoiceList[i]
                        result = if (i == mChoiceList.size - 1) result + temp + builder
                        else {
                            builder.append(temp); ""
                        }
                    }

                    mWiFiTime?.let { wiFiTime ->
                        wiFiTime.wifiTimeEn = if (mBinding.btnSwitch.isChecked) 1 else 0
                        wiFiTime.wifiTimeClose = time
                        wiFiTime.wifiTimeDate = result
                    }

                    mViewModel.setTimeWiFi(mWiFiTime!!)
                }

                R.id.layout_time_rule->{
                    showTimeRuleDialog()
                }
            }
        }
    }

    /**
     * 解析时间
     * 如 14:30-15:30
     */
    private fun parseTime (time: String){
        val timeList = time.split("-")
        val startTimeList = timeList[0].split(":")
        val startHour = startTimeList[0].toInt()
        val startMinute = startTimeList[1].toInt()
        val endTimeList = timeList[1].split(":")
        val endHour = endTimeList[0].toInt()
        val endMinute = endTimeList[1].toInt()

        mTimeChoice = mutableListOf(startHour,startMinute,endHour,endMinute)
        mBinding.textTime.text = time
    }

    /**
     * 解析重复规则
     */
    private fun parseRepeatRule(mRule: String, isServer:Boolean = true) {
        val choiceStr = StringBuffer()
        mChoiceList.clear()
        val weekList = mutableListOf(
            getString(RR.string.child_time_mon), getString(RR.string.child_time_tues),
            getString(RR.string.child_time_wed), getString(RR.string.child_time_thur),
            getString(RR.string.child_time_fri), getString(RR.string.child_time_sat),
            getString(RR.string.child_time_sun)
        )

        // Every character must be a decimal digit, or digitToInt throws.
        mRule.toCharArray().forEachIndexed { index, repeat ->
            if (index != 0) mChoiceList.add(repeat.digitToInt())
        }

        // In server mode the first digit goes to the last slot, so "1100000" gives
        // [1,0,0,0,0,0,1], the first and last weekList labels. Dialog input keeps its order.
        if (isServer){
            mChoiceList.add(mRule.toCharArray()[0].digitToInt())
        } else mChoiceList.add(0,mRule.toCharArray()[0].digitToInt())

        // Selected labels are joined with "、", and the trailing separator is removed afterwards.
        mChoiceList.forEachIndexed { index, i ->
            if (i == 1) choiceStr.append(weekList[index]).append("、")
        }
        mBinding.textRepeatRule.text = choiceStr.toString().removeSuffix("、")
    }

    /**
     * 显示时间规则弹窗
     */
    private fun showTimeRuleDialog() {
        val weekList = mutableListOf(
            getString(RR.string.child_time_mon), getString(RR.string.child_time_tues),
            getString(RR.string.child_time_wed), getString(RR.string.child_time_thur),
            getString(RR.string.child_time_fri), getString(RR.string.child_time_sat),
            getString(RR.string.child_time_sun)
        )
        val title = getString(RR.string.power_time_close_set)
        // The dialog opens on the current time and flags; its callback receives a dash-separated
        // time range and comma-separated flags.
        timeDialog = DialogUtil.showRulePickerDialog(title,mTimeChoice,weekList, mChoiceList,
            { time: String, checkedWeek: String ->
                val times = time.split("-")
                if (times.size >= 2 && times[0] == times[1]){
                    TToast.showToastWarning(RR.string.power_time_same_start_end_tip)
                    // Returning before dismiss keeps the dialog open so the user can change an
                    // equal start and end.
                    return@showRulePickerDialog
                }
                timeDialog?.dismiss()
                parseTime(time)
                // Commas are stripped, and isServer is false because these flags already arrive in
                // display order.
                parseRepeatRule(checkedWeek.replace(",",""),false)
            }, null, false).show()
    }

}
