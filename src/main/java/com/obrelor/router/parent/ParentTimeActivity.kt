/*
 * Lets the user view and edit the online-time rules of one parental-control profile. The
 * ParentControlInfo arrives in the intent, and its allowDateList is shown in a RecyclerView.
 * Tapping a rule parses its time and Sunday-first day string into picker values; the picker result
 * is turned back into that day format and added or replaced. Long-pressing a row shows its delete
 * button, and dispatchTouchEvent hides it again on a tap elsewhere through the shared
 * isListOperate and deletePosition fields. In add mode a default rule is seeded and the profile is
 * passed on to ParentWebsiteActivity; otherwise Save sends it through the view model.
 */
package com.obrelor.router.parent

import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import androidx.lifecycle.lifecycleScope
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.elvishew.xlog.XLog
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.timeFlow
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.ParentControlInfo
import com.obrelor.base.bean.router.mqtt.ParentControlSet
import com.obrelor.base.bean.router.mqtt.ParentDateInfo
import com.obrelor.base.bean.router.mqtt.ParentSetData
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.widget.TToast
import com.obrelor.router.R
import com.obrelor.router.databinding.ActivityParentTimeBinding
import com.obrelor.router.databinding.ItemParentOnlineTimeBinding
import com.obrelor.resource.R as RR
import com.obrelor.router.network.R as NR

/**
 * Describe: 家长上网-添加上网时间
 */
class ParentTimeActivity : BaseVMActivity<ActivityParentTimeBinding, ParentEditViewModel>() {

    /**
     * True in the add flow: Save is hidden, Next is shown and a default rule is seeded.
     */
    private var isAdd: Boolean = false

    /**
     * Set by the current gesture when it touches a row's delete controls, so dispatchTouchEvent
     * keeps delete mode on that gesture's ACTION_UP; cleared on every ACTION_UP.
     */
    var isListOperate = false

    /**
     * Profile being edited; its allowDateList feeds the list, and the whole object is what Save or
     * Next passes on.
     */
    var parentInfo = ParentControlInfo()

    /**
     * Position of the single row whose delete button is shown, or -1 when none is.
     */
    var deletePosition = -1

    override fun initValues(savedInstanceState: Bundle?) {
        // Must run before initView, which reads parentInfo and isAdd.
        getIntentValue()
        initView()
    }

    private fun getIntentValue() {
        intent?.run {
            // API 33 and later use the typed overload; older versions use the untyped call plus a
            // cast.
            val oldInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getSerializableExtra("parent_control_info", ParentControlInfo::class.java)
            } else {
                getSerializableExtra("parent_control_info") as ParentControlInfo
            }
            // Without the extra, the empty default ParentControlInfo is kept.
            oldInfo?.let { parentInfo = it }
            isAdd = getBooleanExtra("parent_control_is_add", false)
        }
    }

    private fun initView() = mBinding.run {
        pageTitle.run {
            textTitle.text = getString(RR.string.parent_ctrl_online_time)
            btnBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
            titleMenu.run {
                text = getString(RR.string.common_save)
                // Hidden when adding, because that flow continues through Next instead of saving.
                visible(!isAdd)
                setOnClickListener {
                    saveData()
                }
            }
        }
        btnSwitch.run {
            isChecked = parentInfo.timeEn == 1
            setOnClickListener {
                // The switch has already toggled when the click listener runs, so isChecked is the
                // new state.
                parentInfo.timeEn = if (isChecked) 1 else 0
                clTimeLimit.visible(isChecked)
            }
        }
        // Sets the starting visibility, since the listener above only reacts to clicks.
        clTimeLimit.visible(btnSwitch.isChecked)
        if (isAdd) {
            // A new profile starts with one enabled rule: all seven days, 06:00-22:00.
            parentInfo.allowDateList.add(ParentDateInfo("1111111", "06:00-22:00", 1))
        }
        rvOnlineTimeList.linear().setup {
            addType<ParentDateInfo>(R.layout.item_parent_online_time)
            onBind {
                val model = getModel<ParentDateInfo>()
                val itemBinding = ItemParentOnlineTimeBinding.bind(itemView)
                itemBinding.run {
                    tvTimeSlot.text = model.accessTime
                    tvDays.text = getWeekRange(model.accessDate)
                    btnSwitchTime.run {
                        isChecked = model.accessEn == 1
                        setOnClickListener {
                            // Flips only this rule's flag and redraws its row so the switch
                            // matches accessEn.
                            model.accessEn = if (model.accessEn == 1) 0 else 1
                            notifyItemChanged(modelPosition)
                        }
                    }
                    // Returns false so the touch still reaches the click listener; it only marks
                    // the gesture as a list operation.
                    clDelete.setOnTouchListener { _, event ->
                        if (event?.actionMasked == MotionEvent.ACTION_DOWN) {
                            isListOperate = true
                        }
                        false
                    }
                    // Each bind shows the button only on the row at deletePosition, so every
                    // change to that field refreshes all rows.
                    clDelete.visible(deletePosition == modelPosition)
                    clDelete.setOnClickListener {
                        deleteTimeRule(modelPosition)
                        deletePosition = -1
                        notifyItemRangeChanged(0, modelCount)
                    }
                    root.setOnLongClickListener {
                        // Delete mode is offered only when more than one rule exists, so this path
                        // never empties the list; returning true stops the row's click from also
                        // firing.
                        if (models?.size!! > 1) {
                            isListOperate = true
                            deletePosition = modelPosition
                            notifyItemRangeChanged(0, modelCount)
                        }
                        true
                    }
                    root.setOnClickListener {
                        // Opens the picker prefilled with this rule for editing.
                        parseRule(modelPosition, model.accessTime, model.accessDate)
                    }
                }
            }
        }.models = parentInfo.allowDateList
        clAddOnlineTime.setOnClickListener {
            // At most 10 rules are allowed.
            if (parentInfo.allowDateList.size >= 10) {
                TToast.showToastWarning(
                    getString(
                        NR.string.em_family_time_rule_max_tips,
                        10
                    )
                )
                return@setOnClickListener
            }
            showTimeChoiceDialog()
        }
        btnNext.run {
            visible(isAdd)
            setOnClickListener {
                val bundle = Bundle()
                bundle.putSerializable("parent_control_info", parentInfo)
                bundle.putBoolean("parent_control_is_add", true)
                toNextActivity(ParentWebsiteActivity::class.java, bundle)
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // This check runs before super dispatches the UP. A long-press or a touch on a delete
        // button earlier in the same gesture has already set isListOperate, so delete mode
        // survives; any other tap clears it.
        if (ev?.actionMasked == MotionEvent.ACTION_UP) {
            if (!isListOperate && deletePosition >= 0) {
                deletePosition = -1
                mBinding.rvOnlineTimeList.adapter?.notifyDataSetChanged()
            }
            isListOperate = false
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Removes the rule, then rebinds the list so rows and positions match parentInfo.
     */
    fun deleteTimeRule(position: Int) {
        parentInfo.allowDateList.removeAt(position)
        mBinding.rvOnlineTimeList.models = parentInfo.allowDateList
    }

    /**
     * Example: time "08:30-17:00" yields timeChoice [8, 30, 17, 0]; time must hold two HH:MM parts
     * joined by a dash.
     */
    fun parseRule(position: Int, time: String, date: String) {
        // 从字符串 time 中截取出格式为 "xx:xx" 的开始时间部分
        val start =
            (Regex("\\d{2}:\\d{2}(?=-)").find(time)?.value ?: "").split(":").run {
                Pair(this[0].toInt(), this[1].toInt())
            }
        // 从字符串 time 中截取出格式为 "xx:xx" 的结束时间部分
        val end = (Regex("(?<=-)\\d{2}:\\d{2}").find(time)?.value ?: "").split(":").run {
            Pair(this[0].toInt(), this[1].toInt())
        }
        val timeChoice = mutableListOf(start.first, start.second, end.first, end.second)
        val weekChoice = mutableListOf(0, 0, 0, 0, 0, 0, 0)
        // Keeps only the digits of the stored day string, which is Sunday-first as getWeekRange
        // reads it; seven digits are expected.
        val charArray = date.replace(Regex("\\D"), "").toCharArray()
        XLog.i("----->date:$date")
        val firstChar = charArray[0]
        var index = 0
        var allWeek = ""
        // Shifts every digit one place left, turning Sunday-first into Monday-first to match
        // weekName. Example: "1000001" (Sunday, Saturday) becomes "0000011".
        for (i in charArray) {
            allWeek += "$i "
            if (index < charArray.size - 1)
                charArray[index] = charArray[index + 1]
            index++
        }
        XLog.i("----->week: $allWeek")
        // Puts the saved Sunday digit last to complete the rotation.
        charArray[charArray.size - 1] = firstChar
        var weekChar = 0
        for (i in charArray) {
            var day = 0
            try {
                day = i.digitToInt()
            } catch (_: Exception) {
            }
            weekChoice[weekChar] = day
            weekChar++
        }
        showTimeChoiceDialog(position, timeChoice, weekChoice)
    }

    /**
     * position -1 means a new rule; the defaults are 06:00-22:00 on every day.
     */
    private fun showTimeChoiceDialog(
        position: Int = -1,
        timeChoice: MutableList<Int> = mutableListOf(6, 0, 22, 0),
        weekChoice: MutableList<Int> = mutableListOf(1, 1, 1, 1, 1, 1, 1)
    ) {
        val weekName = mutableListOf(
            getString(RR.string.child_time_mon),
            getString(RR.string.child_time_tues),
            getString(RR.string.child_time_wed),
            getString(RR.string.child_time_thur),
            getString(RR.string.child_time_fri),
            getString(RR.string.child_time_sat),
            getString(RR.string.child_time_sun)
        )
        val title = getString(RR.string.parent_ctrl_online_time_setting)
        DialogUtil.showRulePickerDialog(
            title, timeChoice, weekName, weekChoice,
            { time: String, repeat: String ->
                val array = repeat.toCharArray()
                // The picker's repeat is Monday-first, matching weekName. Example: "1,0,0,0,0,0,0"
                // is shifted right by one digit and its comma, and the Sunday digit is put first.
                // With commas removed, that gives the stored Sunday-first "0100000".
                val lastChar = array[array.size - 1]
                for (i in array.size - 1 downTo 0) {
                    if (i > 1) array[i] = array[i - 2]
                }
                array[0] = lastChar
                val string = String(array).replace(",", "")
                XLog.i("----->time:$time repeat:$repeat date:$string")
                // Adding rejects a rule with the same days and time. Editing replaces the rule at
                // position and keeps its accessEn.
                if (position == -1) {
                    // 添加
                    if (!parentInfo.allowDateList.isNullOrEmpty()) {
                        for (info in parentInfo.allowDateList) {
                            // 如果前面已经存在相同时间段，则不添加
                            if (info.accessDate == string && info.accessTime == time) {
                                TToast.showToastWarning(getString(RR.string.tw_parent_control_time_exist))
                                return@showRulePickerDialog
                            }
                        }
                    }
                    // New rules go at the front of a fresh list.
                    parentInfo.allowDateList =
                        mutableListOf(ParentDateInfo(string, time, 1)).apply { addAll(parentInfo.allowDateList) }
                } else {
                    // 修改
                    parentInfo.allowDateList[position] =
                        ParentDateInfo(string, time, parentInfo.allowDateList[position].accessEn)
                }
                // Rebinds the list after either an add or an edit.
                mBinding.rvOnlineTimeList.models = parentInfo.allowDateList
            }).show()
    }

    private fun saveData() {
        // Sends the whole profile as a one-element list with the action "set".
        mViewModel.setParentControl(ParentControlSet(ParentSetData("set", mutableListOf(parentInfo))),
            {
                TToast.showToastSuccess(RR.string.common_save_success)
                XLog.i("setParentControlSuccess!!!")
                // On success the activity closes through timeFlow with 1500 on lifecycleScope.
                timeFlow(lifecycleScope, 1500) {
                    finish()
                }
            }, {
                TToast.showToastWarning(getString(RR.string.common_save_failed))
            })
    }

    /**
     * Reads the day string Sunday-first after removing commas. Example: "0100010" gives
     * Monday、Friday names; seven '1's give the everyday text instead.
     */
    fun getWeekRange(rule: String): String {
        var weekRange = ""
        val charArray = rule.replace(",", "").toCharArray()
        var count = 0
        charArray.forEach {
            if (it == '1') count++
        }
        if (count >= 7) return getString(NR.string.common_everyday)

        var week: String
        var index = 0
        for (i in charArray) {
            if (i == '1') {
                week = when (index) {
                    0 -> getString(RR.string.child_time_sun)
                    1 -> getString(RR.string.child_time_mon)
                    2 -> getString(RR.string.child_time_tues)
                    3 -> getString(RR.string.child_time_wed)
                    4 -> getString(RR.string.child_time_thur)
                    5 -> getString(RR.string.child_time_fri)
                    6 -> getString(RR.string.child_time_sat)
                    else -> ""
                }
                // Names are joined with "、" and no separator before the first.
                weekRange += "${if (weekRange.isNotEmpty()) "、" else ""}$week"
            }
            index++
        }
        return weekRange
    }

    override fun viewModelClass(): Class<ParentEditViewModel> =
        ParentEditViewModel::class.java

}
