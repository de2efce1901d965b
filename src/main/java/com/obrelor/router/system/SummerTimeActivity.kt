/*
 * Lets the user edit the daylight-saving part of a SystemTime config passed in the launching
 * intent, then saves it through SystemTimeViewModel. On start, the start and end strings, each
 * shaped "year-month-weekNum-weekday time", are split into numeric code strings held in this
 * activity's properties and shown as localized labels. Four kinds of bottom-menu pickers each
 * change one code and its label. Saving rebuilds both strings from the codes, stamps the current
 * time, sends the config to setSystemTime and waits for mSummerSet to report the result.
 */
package com.obrelor.router.system

import android.os.Bundle
import android.view.View
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.bean.router.mqtt.SystemTime
import com.obrelor.base.utils.StrUtil
import com.obrelor.base.widget.BottomMenu
import com.obrelor.base.widget.TToast
import com.obrelor.router.R
import com.obrelor.router.databinding.ActivitySummerTimeBinding
import com.obrelor.resource.R as RR

class SummerTimeActivity : BaseVMActivity<ActivitySummerTimeBinding, SystemTimeViewModel>() {
    /**
     * Only one year is kept: the end string is parsed last, so its year overwrites the start's and
     * goes into both saved strings.
     */
    private var mYear = ""
    /**
     * The code fields stay empty when no extras arrive; saving is then refused anyway because
     * mSystemConfig stays null.
     */
    var startMonth = ""
    var endMonth = ""
    var startWeekNum = ""
    var endWeekNum = ""
    var startWeek = ""
    var endWeek = ""
    var startTime = ""
    var endTime = ""

    /**
     * Null until the intent supplies a config; while null, the save action shows a warning instead
     * of saving.
     */
    private var mSystemConfig: SystemTime? = null

    override fun viewModelClass(): Class<SystemTimeViewModel> = SystemTimeViewModel::class.java

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text = getString(RR.string.systime_daylight)
        // The listener is attached before the switch is set from the config, so setting it below
        // already drives the visibility of the start and end layouts when the state changes.
        setPageViewAction()

        val bundle = intent.extras
        if (bundle != null) {
            // Whenever any extras are passed, the "summer_config" entry must be present, because
            // the cast is to a non-null SystemTime.
            mSystemConfig = bundle.getSerializable("summer_config") as SystemTime
            mBinding.btnSummer.isChecked = mSystemConfig!!.summerTimeEn == 1
            showSummerLayout(true, mSystemConfig!!.startSummerTime)
            showSummerLayout(false, mSystemConfig!!.endSummerTime)
        }
        setDataObserver()
    }


    private fun setDataObserver() {
        // The progress dialog is hidden on every result, but the success toast appears only when
        // the emitted value is true.
        mViewModel.mSummerSet.observe(this) {
            hideDialog()
            if (it)
                TToast.showToastSuccess(RR.string.common_save_success)
        }
    }

    private fun setPageViewAction() {
        mBinding.btnSummer.setOnCheckedChangeListener { buttonView, isChecked ->
            mBinding.layoutStart.visibility =
                if (isChecked) View.VISIBLE else View.GONE
            mBinding.layoutEnd.visibility =
                if (isChecked) View.VISIBLE else View.GONE
        }
        setOnClick(
            mBinding.pageTitle.btnBack, mBinding.pageTitle.titleMenu, mBinding.btnSummer, mBinding.textStartMonth,
            mBinding.textStartWeek, mBinding.textStartSunday, mBinding.textStartTime, mBinding.textEndMonth,
            mBinding.textEndWeek, mBinding.textEndSunday, mBinding.textEndTime
        ) {
            // The back and menu ids come from the base module's R, while the picker ids come from
            // this module's R.
            when (it.id) {
                com.obrelor.base.R.id.btn_back -> onBackPressed()
                com.obrelor.base.R.id.title_menu -> {
                    if (mSystemConfig != null) {
                        showMsgDialog(RR.string.common_save_ing)
                        // For example, with month "3", week number "5", weekday "7" and time
                        // "02:00", the start string becomes year-3-5-7 02:00, the same shape that
                        // showSummerLayout parses.
                        val startSummer = "${mYear}-${startMonth}-${startWeekNum}-${startWeek} ${startTime}"
                        val endSummer = "${mYear}-${endMonth}-${endWeekNum}-${endWeek} ${endTime}"
                        // The config object received from the intent is changed in place, and that
                        // same object is then handed to the view model.
                        mSystemConfig!!.apply {
                            this.time = StrUtil.parseSystemTime(System.currentTimeMillis())
                            this.summerTimeEn = if (mBinding.btnSummer.isChecked) 1 else 0
                            this.startSummerTime = startSummer
                            this.endSummerTime = endSummer
                            mViewModel.setSystemTime(this)
                        }
                    } else {
                        TToast.showToastWarning(RR.string.common_network_disable)
                    }
                }
                R.id.text_start_month -> {
                    showMonthDialog(true, mBinding.textStartMonth.text.toString())
                }
                R.id.text_end_month -> {
                    showMonthDialog(false, mBinding.textEndMonth.text.toString())
                }
                R.id.text_start_week -> {
                    showWeekCountDialog(true, mBinding.textStartWeek.text.toString())
                }
                R.id.text_end_week -> {
                    showWeekCountDialog(false, mBinding.textEndWeek.text.toString())
                }
                R.id.text_start_sunday -> {
                    showWeekDialog(true, mBinding.textStartSunday.text.toString())
                }
                R.id.text_end_sunday -> {
                    showWeekDialog(false, mBinding.textEndSunday.text.toString())
                }
                R.id.text_start_time -> {
                    showTimeDialog(true, mBinding.textStartTime.text.toString())
                }
                R.id.text_end_time -> {
                    showTimeDialog(false, mBinding.textEndTime.text.toString())
                }
            }
        }
    }

    /**
     * 显示夏令时部分的布局
     */
    private fun showSummerLayout(isStart: Boolean, summerTime: String) {
        // The string must contain a space and at least four dash-separated date parts, and its
        // month code must be 1 to 12. Otherwise the index lookups here throw.
        val months = resources.getStringArray(RR.array.common_months).toMutableList()
        val summerArr = summerTime.split(" ")
        if (isStart) {
            startTime = summerArr[1]
            mBinding.textStartTime.text = summerArr[1]
        } else {
            endTime = summerArr[1]
            mBinding.textEndTime.text = summerArr[1]
        }
        val startSummer = summerArr[0].split("-")
        this.mYear = startSummer[0]

        // Months are stored 1-based, the month list is 0-based
        if (isStart) {
            startMonth = startSummer[1]
            mBinding.textStartMonth.text = months[startMonth.toInt() - 1]
        } else {
            endMonth = startSummer[1]
            mBinding.textEndMonth.text = months[endMonth.toInt() - 1]
        }

        // Codes 1 to 4 name the first to fourth week, and any other code shows the last-week
        // label. The picker writes "5" for that entry.
        val weekNum = when (startSummer[2]) {
            "1" -> getString(RR.string.systime_week_choose_first)
            "2" -> getString(RR.string.systime_week_choose_second)
            "3" -> getString(RR.string.systime_week_choose_third)
            "4" -> getString(RR.string.systime_week_choose_four)
            else -> getString(RR.string.systime_week_choose_end)
        }
        if (isStart) {
            startWeekNum = startSummer[2]
            mBinding.textStartWeek.text = weekNum
        } else {
            endWeekNum = startSummer[2]
            mBinding.textEndWeek.text = weekNum
        }

        // Codes 1 to 6 map Monday to Saturday, and anything else shows Sunday. The weekday picker
        // writes "7" for Sunday.
        val week = when (startSummer[3]) {
            "1" -> getString(RR.string.systime_week_mon)
            "2" -> getString(RR.string.systime_week_tues)
            "3" -> getString(RR.string.systime_week_wed)
            "4" -> getString(RR.string.systime_week_thur)
            "5" -> getString(RR.string.systime_week_fri)
            "6" -> getString(RR.string.systime_week_sat)
            else -> getString(RR.string.systime_week_sun)
        }
        if (isStart) {
            startWeek = startSummer[3]
            mBinding.textStartSunday.text = week
        } else {
            endWeek = startSummer[3]
            mBinding.textEndSunday.text = week
        }
    }


    private fun showMonthDialog(isStart: Boolean, selectMonth: String) {
        val months = resources.getStringArray(RR.array.common_months).toMutableList()
        // The current selection is found by matching the label on screen against the month names,
        // so it depends on the label having been set from this same array.
        val selectIndex = months.indexOf(selectMonth)
        BottomMenu(this).setTitle(getString(RR.string.systime_month_choose))
            .setMenu(months)
            .setSelection(selectIndex)
            .setSingleClick(object : BottomMenu.SingleItemClick {
                override fun onItemClick(view: View, position: Int, enable: Boolean) {
                    if (isStart) {
                        // The list position is 0-based and the stored code is 1-based. Picking the
                        // third month, position 2, stores "3".
                        startMonth = (position + 1).toString()
                        mBinding.textStartMonth.text = months[position]
                    } else {
                        endMonth = (position + 1).toString()
                        mBinding.textEndMonth.text = months[position]
                    }
                }
            }).showMenu()
    }

    private fun showWeekCountDialog(isStart: Boolean, weekCount: String) {
        val weeks = mutableListOf(
            getString(RR.string.systime_week_choose_first),
            getString(RR.string.systime_week_choose_second),
            getString(RR.string.systime_week_choose_third),
            getString(RR.string.systime_week_choose_four),
            getString(RR.string.systime_week_choose_end)
        )
        // The current selection is found by matching the label on screen, so this list must keep
        // the same strings and order as the mapping in showSummerLayout.
        val selectIndex = weeks.indexOf(weekCount)
        BottomMenu(this).setTitle(getString(RR.string.systime_week_count))
            .setMenu(weeks)
            .setSelection(selectIndex)
            .setSingleClick(object : BottomMenu.SingleItemClick {
                override fun onItemClick(view: View, position: Int, enable: Boolean) {
                    if (isStart) {
                        // The last entry, position 4, stores "5", which showSummerLayout maps back
                        // to the last-week label.
                        startWeekNum = (position + 1).toString()
                        mBinding.textStartWeek.text = weeks[position]
                    } else {
                        endWeekNum = (position + 1).toString()
                        mBinding.textEndWeek.text = weeks[position]
                    }
                }
            }).showMenu()
    }

    private fun showWeekDialog(isStart: Boolean, week: String) {
        val weeks = mutableListOf(
            getString(RR.string.systime_week_mon),
            getString(RR.string.systime_week_tues),
            getString(RR.string.systime_week_wed),
            getString(RR.string.systime_week_thur),
            getString(RR.string.systime_week_fri),
            getString(RR.string.systime_week_sat),
            getString(RR.string.systime_week_sun)
        )
        // The order runs Monday to Sunday, so positions 0 to 6 line up with codes 1 to 7.
        val selectIndex = weeks.indexOf(week)
        BottomMenu(this).setTitle(getString(RR.string.systime_week))
            .setMenu(weeks)
            .setSelection(selectIndex)
            .setSingleClick(object : BottomMenu.SingleItemClick {
                override fun onItemClick(view: View, position: Int, enable: Boolean) {
                    if (isStart) {
                        // Picking Sunday, position 6, stores "7", which falls into the Sunday
                        // branch when the string is parsed.
                        startWeek = (position + 1).toString()
                        mBinding.textStartSunday.text = weeks[position]
                    } else {
                        endWeek = (position + 1).toString()
                        mBinding.textEndSunday.text = weeks[position]
                    }
                }
            }).showMenu()
    }

    private fun showTimeDialog(isStart: Boolean, time: String) {
        val times = ArrayList<String>()
        // Builds 24 whole-hour labels from "00:00" to "23:00". Hours below 10 are zero-padded so
        // that a stored time such as "02:00" matches its label through indexOf.
        for (index in 0..23) {
            if (index < 10) {
                times.add("0${index}:00")
            } else {
                times.add("${index}:00")
            }
        }
        // A stored time that is not on the hour, such as "02:30", matches no entry, and indexOf
        // returns -1.
        val selectIndex = times.indexOf(time)
        BottomMenu(this).setTitle(getString(RR.string.systime_time_choose))
            .setMenu(times)
            .setSelection(selectIndex)
            .setSingleClick(object : BottomMenu.SingleItemClick {
                override fun onItemClick(view: View, position: Int, enable: Boolean) {
                    if (isStart) {
                        // Unlike the other pickers, the time is stored as the label text itself,
                        // so the saved string carries exactly the text shown on screen.
                        startTime = times[position]
                        mBinding.textStartTime.text = times[position]
                    } else {
                        endTime = times[position]
                        mBinding.textEndTime.text = times[position]
                    }
                }
            }).showMenu()
    }
}
