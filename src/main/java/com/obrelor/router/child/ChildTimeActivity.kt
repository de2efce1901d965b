/*
 * Shows and edits the internet time rules of one child device, picked out by IP address, inside
 * the router's parental control list. The rule arrives serialized in the intent and is drawn at
 * once, but edits are ignored until the view model's mChildInfo delivers the full rule list and
 * the matching entry sets mIndex. Every edit writes mTimeRules back into mChildRule.timeset, puts
 * mChildRule into mRuleList at mIndex and sends the whole list through setChildControl. Edits are
 * a rule switch, a deletion, an add or change from the picker dialog, or a noon or sleep mode
 * switch. mRuleSet then reports success with a toast chosen by mOperateAction, and each new
 * mChildInfo redraws the page through showTimeRule.
 */
package com.obrelor.router.child

import android.os.Bundle
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.ChildOnlineInfo
import com.obrelor.base.bean.router.mqtt.ChildRule
import com.obrelor.base.bean.router.mqtt.ChildTime
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.widget.TToast
import com.obrelor.router.R
import com.obrelor.router.databinding.ActivityChildTimeBinding
import com.obrelor.router.databinding.ItemChildTimeBinding
import com.obrelor.resource.R as RR

class ChildTimeActivity : BaseVMActivity<ActivityChildTimeBinding, ChildPageViewModel>() {

    lateinit var mChildRule: ChildRule
    /**
     * Taken from mChildRule.timeset.custom_time in showTimeRule; each edit changes this list and
     * then assigns it back to the time set before sending.
     */
    lateinit var mTimeRules: MutableList<ChildTime>

    /**
     * The add button refuses a new rule once the list holds this many, and the warning toast shows
     * the limit.
     */
    private val TIME_RULE_MAX = 10
    private var OPTION_SAVED = 0
    private val OPTION_DELETE = 1

    // 中午和夜晚的上网保护模式
    private var noonMode = false
    private var sleepMode = false

    /**
     * Set to OPTION_SAVED or OPTION_DELETE just before a save or delete request so the mRuleSet
     * observer picks the matching toast; -1 means no toast, which is what the switch toggles leave
     * it at.
     */
    private var mOperateAction = -1
    private var ipaddr = ""

    /**
     * Position of this child's rule in mRuleList, found by matching ipaddr. It is -1 until
     * mChildInfo delivers a list containing it, and every edit returns early while it is negative.
     */
    var mIndex = -1
    /**
     * Row whose delete mask is shown after a long press; -1 hides every mask.
     */
    var mRemovePosition = -1

    // 装载所有的访问控制规则，如果改变一个，就重新设置总规则
    var mRuleList = mutableListOf<ChildRule>()

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text = getString(RR.string.child_time_list)
        mBinding.btnTimeAdd.text = "+ " + getString(RR.string.child_time_list_add)

        // The page needs a ChildRule serialized under "child_rule", because showTimeRule below
        // reads mChildRule right away.
        intent.extras?.let {
            mChildRule = it.getSerializable("child_rule") as ChildRule
            ipaddr = mChildRule.ip
        }

        mBinding.listTime.linear().setup {
            addType<ChildTime>(R.layout.item_child_time)

            // Flips one rule's enable flag on the model, stores it back at the same position and
            // sends the full list; mOperateAction is not set, so no toast follows.
            onClick(R.id.image_status) {
                if (mIndex < 0) return@onClick
                val enable = !getModel<ChildTime>().enable
                mTimeRules[modelPosition] =
                    getModel<ChildTime>().apply { this.enable = enable }
                val timeSet = mChildRule.timeset
                timeSet.custom_time = mTimeRules
                mChildRule.timeset = timeSet
                mRuleList[mIndex] = mChildRule
                mViewModel.setChildControl(ChildOnlineInfo(1, mRuleList))
            }

            onClick(R.id.layout_time_rule) {
                parseRule(
                    modelPosition,
                    getModel<ChildTime>().starttime,
                    getModel<ChildTime>().endtime,
                    getModel<ChildTime>().weekday
                )
            }

            // Tapping the mask hides it; all rows are rebound because any one of them could be
            // showing it.
            onClick(R.id.layout_mask) {
                mRemovePosition = -1
                notifyItemRangeChanged(0, modelCount)
            }

            onClick(R.id.image_delete) {
                showTimeDeleteDialog(modelPosition)
            }

            // A long press shows the delete mask on this row only; rebinding all rows clears a
            // mask shown on another row.
            onLongClick(R.id.layout_time_rule) {
                mRemovePosition = modelPosition
                notifyItemRangeChanged(0, modelCount)
            }

            onBind {
                ItemChildTimeBinding.bind(itemView).apply {
                    imageStatus.setImageResource(
                        if (getModel<ChildTime>().enable)
                            RR.mipmap.ic_switch_on
                        else
                            RR.mipmap.ic_switch_off
                    )
                    textTimeRange.text =
                        getModel<ChildTime>().starttime + "-" + getModel<ChildTime>().endtime
                    textWeek.text = getWeekRange(getModel<ChildTime>().weekday)
                    layoutMask.visible(mRemovePosition == modelPosition)
                }
            }
        }

        // Draws the rule from the intent first; the observers are attached afterwards, so the list
        // from mChildInfo replaces it when it arrives.
        showTimeRule()
        setPageViewAction()
        setDataObserve()
    }

    private fun showTimeRule() {
        mTimeRules = mChildRule.timeset.custom_time
        // type packs both modes: 0 none, 1 noon only, 2 sleep only, 3 both.
        noonMode =
            (mChildRule.timeset.type == 1) or (mChildRule.timeset.type == 3)
        sleepMode =
            (mChildRule.timeset.type == 2) or (mChildRule.timeset.type == 3)

        mBinding.imageNoonChoice.setImageResource(
            if (noonMode)
                RR.mipmap.ic_switch_on
            else
                RR.mipmap.ic_switch_off
        )
        mBinding.imageSleepChoice.setImageResource(
            if (sleepMode)
                RR.mipmap.ic_switch_on
            else
                RR.mipmap.ic_switch_off
        )

        // The list is hidden when the child has no custom time rules.
        mBinding.listTime.visible(mTimeRules.isNotEmpty())
        mBinding.listTime.setModels(mTimeRules)
    }

    private fun setPageViewAction() {
        setOnClick(
            mBinding.pageTitle.btnBack,
            mBinding.btnTimeAdd,
            mBinding.imageNoonChoice,
            mBinding.imageSleepChoice
        ) {
            when (it.id) {

                com.obrelor.base.R.id.btn_back -> onBackPressed()

                R.id.btn_time_add -> {
                    if (mTimeRules.size >= TIME_RULE_MAX) {
                        TToast.showToastWarning(
                            getString(
                                RR.string.child_time_max_count,
                                TIME_RULE_MAX
                            )
                        )
                        return@setOnClick
                    }
                    showTimeChoiceDialog()
                }

                R.id.image_noon_choice -> {
                    if (mIndex < 0) return@setOnClick
                    // Flips noon mode and encodes type again from both flags; for example, noon on
                    // with sleep on gives 3, and noon off with sleep on gives 2.
                    noonMode = !noonMode
                    val timeSet = mChildRule.timeset
                    timeSet.type = if (noonMode and sleepMode)
                        3
                    else {
                        if (noonMode)
                            1
                        else
                            if (sleepMode) 2 else 0
                    }
                    mChildRule.timeset = timeSet
                    mRuleList[mIndex] = mChildRule
                    mViewModel.setChildControl(ChildOnlineInfo(1, mRuleList))
                }

                R.id.image_sleep_choice -> {
                    if (mIndex < 0) return@setOnClick
                    // Same encoding as the noon switch, with the sleep flag flipped instead.
                    sleepMode = !sleepMode
                    val timeSet = mChildRule.timeset
                    timeSet.type = if (noonMode and sleepMode)
                        3
                    else {
                        if (noonMode)
                            1
                        else
                            if (sleepMode) 2 else 0
                    }
                    mChildRule.timeset = timeSet
                    mRuleList[mIndex] = mChildRule
                    mViewModel.setChildControl(ChildOnlineInfo(1, mRuleList))
                }
            }
        }
    }

    private fun setDataObserve() {
        mViewModel.mRuleSet.observe(this) {
            // Only a true result shows a toast and resets mOperateAction to -1.
            if (it) {
                when (mOperateAction) {
                    OPTION_SAVED -> {
                        TToast.showToastSuccess(RR.string.common_save_success)
                    }
                    OPTION_DELETE -> {
                        TToast.showToastSuccess(RR.string.child_time_delete_success)
                    }
                }
                mOperateAction = -1
            }
        }
        mViewModel.mChildInfo.observe(this) {
            it?.let {
                mRuleList = it.child_list
                mIndex = -1
                // Looks up this child by the IP taken from the intent. If none matches, mIndex
                // stays -1 and mChildRule keeps its previous value, so later edits are ignored.
                for (i in 0 until mRuleList.size) {
                    if (mRuleList[i].ip == ipaddr) {
                        mIndex = i
                        mChildRule = mRuleList[i]
                        break
                    }
                }
                showTimeRule()
            }
        }
    }

    /**
     * 删除上网时间规则
     */
    internal fun showTimeDeleteDialog(position: Int) {
        // On confirm, removes the rule at position, clears the delete mask and sends the updated
        // list; OPTION_DELETE makes the success toast read as a deletion.
        DialogUtil.buildNormalDialog(
            title = getString(RR.string.child_time_delete),
            content = getString(RR.string.child_time_delete_tip),
            cancelStr = getString(RR.string.common_cancel),
            confirmStr = getString(RR.string.common_delete),
            confirmClick = {
                if (mIndex < 0) return@buildNormalDialog
                mOperateAction = OPTION_DELETE
                mRemovePosition = -1
                mTimeRules.removeAt(position)
                val timeSet = mChildRule.timeset
                timeSet.custom_time = mTimeRules
                mChildRule.timeset = timeSet
                mRuleList[mIndex] = mChildRule
                mViewModel.setChildControl(ChildOnlineInfo(1, mRuleList))
            }).show()
    }

    /**
     * 选择上网规则的时间段和星期
     */
    private fun showTimeChoiceDialog(
        position: Int = -1,
        timeChoice: List<Int> = mutableListOf(22, 0, 6, 0),
        weekChoice: MutableList<Int> = mutableListOf(1, 1, 1, 1, 1, 0, 0)
    ) {
        // Labels run Monday to Sunday, matching the seven flags of weekChoice. The defaults open
        // the picker at 22:00 to 06:00 on weekdays, and position -1 means a new rule.
        val weekList: MutableList<String> = mutableListOf(
            getString(RR.string.child_time_mon),
            getString(RR.string.child_time_tues),
            getString(RR.string.child_time_wed),
            getString(RR.string.child_time_thur),
            getString(RR.string.child_time_fri),
            getString(RR.string.child_time_sat),
            getString(RR.string.child_time_sun)
        )
        // The picker returns the time as start-end and the weekday flags comma separated; the
        // commas are stripped before parseTimeChoice reads one flag per character.
        DialogUtil.showRulePickerDialog(
            title = getString(RR.string.child_time_list),
            timeChoice = timeChoice,
            choiceList = weekChoice,
            weeks = weekList,
            confirmClick = { newTime, newWeek ->
                parseTimeChoice(position, newTime, newWeek.replace(",", ""))
            }).show()
    }

    private fun parseTimeChoice(position: Int, time: String, week: String) {
        if (mIndex < 0) return
        // times[0] becomes the start and times[1] the end.
        val times = time.split("-")
        val weekDays = StringBuffer()
        // Turns the flag string into 1-based day numbers joined by #; for example, "1100010" gives
        // "1#2#6#", and the trailing # is cut below to leave "1#2#6".
        week.toCharArray().forEachIndexed { index, c ->
            if (c.digitToInt() == 1) {
                weekDays.append(index + 1).append("#")
            }
        }
        // A position of 0 or more edits that rule in place, while -1 from the add button appends a
        // new rule that starts enabled.
        if (position >= 0) {
            mTimeRules[position].starttime = times[0]
            mTimeRules[position].endtime = times[1]
            mTimeRules[position].weekday =
                weekDays.substring(0, weekDays.length - 1) // 删除最后一个#
        } else {
            val newRule = ChildTime(
                true,
                times[0],
                times[1],
                weekDays.substring(0, weekDays.length - 1)
            )
            mTimeRules.add(newRule)
        }
        // A true mRuleSet result after this request shows the save toast.
        mOperateAction = OPTION_SAVED
        val timeSet = mChildRule.timeset
        timeSet.custom_time = mTimeRules
        mChildRule.timeset = timeSet
        mRuleList[mIndex] = mChildRule
        mViewModel.setChildControl(ChildOnlineInfo(1, mRuleList))
    }

    /**
     * 把上网规则中的所有的字符串文本都转化成Int，然后在dialog中显示
     */
    internal fun parseRule(position: Int, start: String, end: String, repeat: String) {
        // Builds start hour, start minute, end hour, end minute, the order showTimeChoiceDialog
        // expects; for example, "22:00" and "06:30" give [22, 0, 6, 30].
        val hourMinutes = mutableListOf<Int>()
        start.split(":").let {
            hourMinutes.add(it[0].toInt())
            hourMinutes.add(it[1].toInt())
        }
        end.split(":").let {
            hourMinutes.add(it[0].toInt())
            hourMinutes.add(it[1].toInt())
        }

        // Each day number n from 1 to 7 sets the flag at index n-1; for example, "6#7" gives [0,
        // 0, 0, 0, 0, 1, 1].
        val weekDays = mutableListOf(0, 0, 0, 0, 0, 0, 0)
        repeat.split("#").forEach {
            weekDays[it.toInt() - 1] = 1
        }

        // Passing the row position makes the picker's confirm edit this rule instead of adding
        // one.
        showTimeChoiceDialog(position, hourMinutes, weekDays)
    }

    /**
     * 阿拉伯数字转为星期名称
     */
    internal fun getWeekRange(rule: String): String {
        val buffer = StringBuffer()
        // Days 1 to 6 map to Monday to Saturday, and any other item is shown as Sunday.
        rule.split("#").forEach {
            buffer.append(
                when (it) {
                    "1" -> getString(RR.string.child_time_mon)
                    "2" -> getString(RR.string.child_time_tues)
                    "3" -> getString(RR.string.child_time_wed)
                    "4" -> getString(RR.string.child_time_thur)
                    "5" -> getString(RR.string.child_time_fri)
                    "6" -> getString(RR.string.child_time_sat)
                    else -> getString(RR.string.child_time_sun)
                }
            ).append("、")
        }
        // Drops the trailing separator, so "1#3" ends up as the Monday and Wednesday labels joined
        // by a single 、.
        return buffer.substring(0, buffer.length - 1)
    }

    override fun viewModelClass(): Class<ChildPageViewModel> = ChildPageViewModel::class.java
}
