/*
 * Shows one group of messages, chosen by the msg_type extra, in a list that supports swipe or
 * long-press deletion and a multi-select delete mode. initValues picks the title, requests the
 * group from the view model, binds each MsgGroupList row, and then wires the page controls and the
 * view model observers. mMessageList is the single list the adapter shows. Loads replace its
 * contents, and each model's isCheck flag marks a row both for bulk delete and for removal once a
 * delete succeeds. mIsMutableDel switches rows between swipe mode and checkbox mode, while
 * mIsChoiceALl records whether every row is checked so the select-all control knows which way to
 * toggle.
 */
package com.obrelor.home.message

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.elvishew.xlog.XLog
import com.google.gson.Gson
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.gone
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.MonthlyReportReq
import com.obrelor.base.bean.router.MsgContentExt
import com.obrelor.base.bean.router.MsgGroupList
import com.obrelor.base.utils.StrUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.PopupArrow
import com.obrelor.base.widget.TToast
import com.obrelor.base.widget.swipereveallayout.SwipeRevealLayout
import com.obrelor.base.widget.swipereveallayout.ViewBinderHelper
import com.obrelor.home.databinding.ActivityMessageListBinding
import com.obrelor.home.databinding.ItemMessageLayoutBinding
import com.obrelor.resource.R

@Route(path = "/home/module/message_list")
class MessageListActivity : BaseVMActivity<ActivityMessageListBinding, MessageListViewModel>() {

    /**
     * Backing list for the adapter; the same instance is reassigned to models after each change so
     * rows rebind from it.
     */
    private val mMessageList: ArrayList<MsgGroupList> by lazy { ArrayList() }
    /**
     * Read once on first use, so "today" and "yesterday" stay fixed for the life of the activity.
     */
    private val mTodayTime: Long by lazy { System.currentTimeMillis() }
    /**
     * The pattern ends with a space so it matches the date prefix of the "yyyy-MM-dd HH:mm" text
     * built in setTimeStyle.
     */
    private val mTodayStr: String by lazy { StrUtil.parseSystemTime(mTodayTime, "yyyy-MM-dd ") }
    /**
     * One DAY earlier than mTodayTime, giving the date prefix that setTimeStyle replaces with the
     * localized yesterday label.
     */
    private val mYesterdayStr: String by lazy { StrUtil.parseSystemTime(mTodayTime - DAY, "yyyy-MM-dd ") }
    private val mGson: Gson by lazy { Gson() }

    /**
     * 1, 2 and 3 choose the title; 3 also turns on the monthly report row layout and the
     * tap-to-open detail page.
     */
    private var mGroupId: Long = 0L
    /**
     * True only while every row in mMessageList is checked; setAllChoice inverts it to decide
     * whether to select or clear all rows.
     */
    private var mIsChoiceALl = false
    /**
     * Multi-delete mode flag: shows the checkboxes and bottom bar and locks row swiping.
     */
    private var mIsMutableDel = false
    /**
     * Keeps swipe state per row, keyed by the row position as a string.
     */
    private val binderHelper = ViewBinderHelper()

    override fun viewModelClass(): Class<MessageListViewModel> = MessageListViewModel::class.java

    override fun initValues(savedInstanceState: Bundle?) {
        intent.getIntExtra("unread", 0)
        mGroupId = intent.getLongExtra("msg_type", 1L)
        // Any id other than 2 or 3 falls back to the system message title.
        val title = when (mGroupId) {
            1L -> {
                R.string.message_center_type_system
            }
            2L -> {
                R.string.message_center_type_device_connect
            }
            3L -> {
                R.string.manage_function_month_report
            }
            else -> {
                R.string.message_center_type_system
            }
        }
        mViewModel.getMsgListByGroup(mGroupId)
        mBinding.pageTitle.textTitle.text = getString(title)
        mBinding.pageTitle.titleMenu.setImageResource(R.mipmap.ic_menu_delete)
        mBinding.layoutState.setErrorLayout(com.obrelor.base.R.layout.layout_error)
        mBinding.layoutState.setEmptyLayout(com.obrelor.base.R.layout.layout_empty)
        mBinding.listMessage.linear().setup {
            addType<MsgGroupList> { com.obrelor.home.R.layout.item_message_layout }
            onBind {
                val model = getModel<MsgGroupList>()
                // Rows are recycled, so every view touched below is set on each bind, including
                // the gone/visible and enabled states.
                val binding = ItemMessageLayoutBinding.bind(itemView)
                binding.layoutMessage.setOnClickListener {
                    // Only monthly report messages open a detail page
                    if (mGroupId == 3L) {
                        val toBundle = Bundle()
                        toBundle.putString("monthly_report", model.content_ext)
                        toNextActivity(MonthlyReportActivity::class.java, toBundle)
                    }
                }
                var msgContent: MsgContentExt? = null
                // The content_ext of a monthly report is JSON holding the device sn and the month
                // shown on the row.
                if (mGroupId == 3L) {
                    val monthlyReq =
                        Gson().fromJson(model.content_ext, MonthlyReportReq::class.java)
                    binding.ivMonthReport.visible()
                    binding.tvMonthReport.visible()
                    binding.tvMonthReport.text = getString(R.string.manage_function_month_report)
                    binding.tvMonthReportMonth.visible()
                    binding.tvMonthReportDevice.visible()
                    binding.textMsgTitle.gone()
                    val monthReportDevice = Utils.getDevice(monthlyReq.sn)
                    // Falls back to "--" when no device matches the report's sn.
                    binding.tvMonthReportDevice.text = monthReportDevice?.product ?: "--"
                    binding.tvMonthReportMonth.text = monthlyReq.month
                }
                // create_time is multiplied by 1000, so it is taken to be in seconds while
                // setTimeStyle works in milliseconds.
                binding.textMsgTime.text = setTimeStyle(model.create_time * 1000L)
                binding.textMsgTitle.text = model.title
                binding.textMsgContent.text = model.content
                // Only device share invites (type 113) parse content_ext and show accept or reject
                // buttons; every other type hides both buttons.
                if (model.msg_type == MSG_INVITE_TYPE) {
                    // Backslashes are stripped from the stored string before Gson parses it.
                    val msgExt = model.content_ext.replace("\\", "")
                    val itemMsg = mGson.fromJson(msgExt, MsgContentExt::class.java)
                    msgContent = itemMsg
                    changeMessageItem(binding, itemMsg)
                } else {
                    binding.btnReject.gone()
                    binding.btnAccept.gone()
                }
                // Both buttons call acceptShare with the parsed invite, passing 1 for reject and 2
                // for accept; they do nothing when the row is not an invite.
                binding.btnReject.setOnClickListener {
                    msgContent?.let {
                        mViewModel.acceptShare(it, 1)
                    }
                }
                binding.btnAccept.setOnClickListener {
                    msgContent?.let {
                        mViewModel.acceptShare(it, 2)
                    }
                }
                // Marking the row checked lets removeDeletedMsg drop it once mDeleteMsg reports
                // success.
                binding.ivDelete.setOnClickListener {
                    mViewModel.deleteMessage(arrayOf(model.id))
                    model.isCheck = true
                    binding.layoutSwipe.close(true)
                }
                binding.boxCheck.visible(mIsMutableDel)
                binding.boxCheck.setImageResource(if (model.isCheck) R.mipmap.ic_box_selected else R.mipmap.ic_box_unselect)
                binding.boxCheck.setOnClickListener {
                    model.isCheck = !model.isCheck
                    binding.boxCheck.setImageResource(if (model.isCheck) R.mipmap.ic_box_selected else R.mipmap.ic_box_unselect)

                    // Recounts across the whole list after each toggle. For example, with 3 rows
                    // and 3 checked, delete is enabled and select-all turns on; unchecking one
                    // sets the count to 2, which turns select-all off again.
                    val choiceNumber = calculateChoiceNumber()
                    setTvDeleteEnable(choiceNumber != 0)
                    if (choiceNumber == mMessageList.size) {
                        mIsChoiceALl = true
                        setAllChoiceBg(true)
                    } else {
                        mIsChoiceALl = false
                        setAllChoiceBg(false)
                    }
                }
                // Must run on every bind so the helper restores this position's open or closed
                // swipe state on the recycled layout.
                binderHelper.bind(binding.layoutSwipe, modelPosition.toString())

                // In multi-delete mode, swiping is locked so that rows are handled through the
                // checkbox alone.
                if (mIsMutableDel) {
                    binderHelper.lockSwipe(modelPosition.toString())
                } else {
                    binderHelper.unlockSwipe(modelPosition.toString())
                }

                binding.layoutSwipe.setSwipeListener(object : SwipeRevealLayout.SwipeListener {

                    override fun onLongPress(view: SwipeRevealLayout) {
                        if (!mIsMutableDel) {
                            // The long-press popup only appears outside multi-delete mode.
                            showBubbleView(view, modelPosition)
                        }
                    }

                    override fun onClosed(view: SwipeRevealLayout) {}
                    override fun onOpened(view: SwipeRevealLayout) {}
                    override fun onSlide(view: SwipeRevealLayout, slideOffset: Float) {}
                })
            }
        }.models = mMessageList
        setPageViewAction()
        setDataObserve()
    }

    private fun changeMessageItem(binding: ItemMessageLayoutBinding, content: MsgContentExt) {
        // Picks button labels and states from the invite's result. An undecided invite gets both
        // buttons enabled. A decided invite shows only one disabled button as a status label, and
        // an unknown result hides both buttons.
        when (content.result) {
            MSG_DEFAULT -> {
                binding.btnAccept.text = getString(R.string.account_share_accept)
                binding.btnReject.text = getString(R.string.account_share_reject)
                binding.btnAccept.isEnabled = true
                binding.btnReject.isEnabled = true
                binding.btnAccept.visible()
                binding.btnReject.visible()
            }
            MSG_ACCEPT -> {
                binding.btnAccept.text = getString(R.string.account_share_already_accept)
                binding.btnAccept.isEnabled = false
                binding.btnReject.isEnabled = false
                binding.btnAccept.visible()
                binding.btnReject.gone()
            }
            MSG_REJECT -> {
                binding.btnAccept.gone()
                binding.btnReject.visible()
                binding.btnReject.isEnabled = false
                binding.btnReject.text = getString(R.string.account_share_already_reject)
            }
            MSG_TIMEOUT -> {
                binding.btnAccept.gone()
                binding.btnReject.visible()
                binding.btnReject.isEnabled = false
                binding.btnReject.text = getString(R.string.account_share_already_time_out)
            }
            MSG_INVALID -> {
                binding.btnAccept.gone()
                binding.btnReject.visible()
                binding.btnReject.isEnabled = false
                binding.btnReject.text = getString(R.string.account_share_already_invalid)
            }
            else -> {
                binding.btnReject.gone()
                binding.btnAccept.gone()
            }
        }
    }

    /**
     * Counts the checked rows in mMessageList; it returns 0 for an empty list.
     */
    private fun calculateChoiceNumber(): Int {
        var number = 0
        for (item in mMessageList) {
            if (item.isCheck) {
                number++
            }
        }
        return number
    }

    /**
     * Builds the label from the full date-time text. For example, with today as 2024-05-10 and a
     * time of 2024-05-10 09:30 more than a minute old, it returns "09:30". A time on 2024-05-09 at
     * 09:30 becomes the yesterday label followed by 09:30, and older dates stay in full.
     */
    private fun setTimeStyle(createTime: Long): String {
        var createStr = StrUtil.parseSystemTime(createTime, "yyyy-MM-dd HH:mm")
        if (createStr.contains(mTodayStr)) {
            // 计算时间差
            createStr = if (mTodayTime - createTime <= MINUTE) {
                getString(R.string.common_just_now)
            } else createStr.replace(mTodayStr, "")
        } else if (createStr.contains(mYesterdayStr)) {
            createStr = createStr.replace(mYesterdayStr, getString(R.string.common_yesterday))
        }
        return createStr
    }

    private fun setDataObserve() {
        mViewModel.apply {
            // Any accept or reject result reloads the whole group so the button states come from
            // fresh data.
            mAcceptReject.observe(this@MessageListActivity) {
                // 重新加载消息数据
                getMsgListByGroup(mGroupId)
            }
            mDeleteMsg.observe(this@MessageListActivity) { isDelete ->
                if (isDelete) {
                    // Removes every checked row. This covers the bulk delete, a swipe delete and a
                    // long-press delete, since all three set isCheck.
                    removeDeletedMsg()
                    // When the last row is gone, multi-delete mode's controls are hidden and
                    // reset, and the empty layout is shown.
                    if (mMessageList.isEmpty()) {
                        mBinding.layoutState.showEmpty()
                        setTvDeleteEnable(false)
                        setAllChoiceBg(false)
                        mBinding.groupBottom.gone()
                        mBinding.pageTitle.titleMenu.setImageResource(R.mipmap.ic_menu_delete)
                    }
                    mBinding.listMessage.models = mMessageList
                    TToast.showToastSuccess(R.string.message_delete_success)
                }
                // Recomputed after every delete result; an empty list never counts as all chosen.
                mIsChoiceALl = mMessageList.isNotEmpty() && calculateChoiceNumber() == mMessageList.size
            }
            mNetStatus.observe(this@MessageListActivity) {
                if (!it) {
                    mBinding.layoutState.showEmpty()
                    TToast.showToastWarning(R.string.common_network_disable)
                }
            }
            mMsgList.observe(this@MessageListActivity) { dataList ->
                if (dataList.isNullOrEmpty()) {
                    mBinding.layoutState.showEmpty()
                } else {
                    XLog.d("数据条数 ${mMessageList.size}")
                    // Clears and refills the same list instance, so the adapter and the selection
                    // code keep sharing one list.
                    mMessageList.clear()
                    mMessageList.addAll(dataList)
                    mBinding.listMessage.models = mMessageList
                }
            }
        }
    }

    private fun removeDeletedMsg() {
        // removeIf needs API 24; older devices first collect the checked rows and then remove
        // them, because removing items while iterating the list would throw
        // ConcurrentModificationException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mMessageList.removeIf { it.isCheck }
        } else {
            val temp = ArrayList<MsgGroupList>()
            for (item in mMessageList) {
                if (item.isCheck) {
                    temp.add(item)
                }
            }
            for (item in temp) {
                mMessageList.remove(item)
            }
        }
    }

    private fun setPageViewAction() {
        mBinding.apply {
            // Each touch listener acts on ACTION_DOWN and returns true, consuming the whole
            // gesture, so the toggle runs once per press.
            ivAllChoice.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    setAllChoice()
                }
                true
            }
            tvAllChoice.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    setAllChoice()
                }
                true
            }
            pageTitle.titleMenu.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // Entering or leaving multi-delete mode clears every check, and the models
                    // reassignment below rebinds rows so checkboxes and swipe locks follow the new
                    // mode.
                    mIsMutableDel = !mIsMutableDel
                    pageTitle.titleMenu.setImageResource(if (mIsMutableDel) R.mipmap.ic_menu_close else R.mipmap.ic_menu_delete)
                    groupBottom.visible(mIsMutableDel)

                    for (item in mMessageList) {
                        item.isCheck = false
                    }
                    listMessage.models = mMessageList
                }
                true
            }
            setOnClick(pageTitle.btnBack, tvDelete) {
                when (it) {
                    tvDelete -> {
                        // Sends the ids of all checked rows in one request. The rows stay checked
                        // so that a successful delete removes them locally.
                        val selectedList = ArrayList<String>()
                        for (item in mMessageList) {
                            if (item.isCheck) {
                                selectedList.add(item.id)
                            }
                        }
                        mViewModel.deleteMessage(selectedList.toTypedArray())
                        selectedList.clear()
                    }
                    pageTitle.btnBack -> {
                        onBackPressed()
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Sets every row to the opposite of the current all-chosen state. For example, with 3 rows and
     * the flag false, all 3 become checked, delete is enabled and the flag turns true; a second
     * press clears them all.
     */
    private fun setAllChoice() {
        XLog.d("是否全选 $mIsChoiceALl")
        for (item in mMessageList) {
            item.isCheck = !mIsChoiceALl
        }
        mBinding.listMessage.models = mMessageList
        setTvDeleteEnable(calculateChoiceNumber() != 0)
        setAllChoiceBg(!mIsChoiceALl)
        mIsChoiceALl = !mIsChoiceALl
    }

    private fun setTvDeleteEnable(isEnable: Boolean) {
        mBinding.tvDelete.isEnabled = isEnable
    }

    private fun setAllChoiceBg(isChoice: Boolean) {
        mBinding.ivAllChoice.setImageResource(if (isChoice) R.mipmap.ic_box_selected else R.mipmap.ic_box_unselect)
    }

    /**
     * The position is captured at bind time and read from mMessageList when the bubble is clicked.
     */
    private fun showBubbleView(view: View, position: Int) {
        PopupArrow(this)
            .setClickListener(object : PopupArrow.BubbleClickListener {
                override fun onBubbleClick(v: View) {
                    val item = mMessageList[position]
                    val deleteItem = arrayOf(item.id)
                    mViewModel.deleteMessage(deleteItem)
                    // Flags the row so removeDeletedMsg removes it when the delete succeeds.
                    item.isCheck = true
                }
            })
            .showPopupWindow(view)
    }

    companion object {
        /**
         * One minute in milliseconds, the window for the "just now" label.
         */
        const val MINUTE = 60 * 1000L
        /**
         * One day in milliseconds, used to derive yesterday's date.
         */
        const val DAY = 24 * 60 * 60 * 1000L

        /**
         * Result codes compared against MsgContentExt.result in changeMessageItem.
         */
        const val MSG_DEFAULT = 0 // 未响应
        const val MSG_ACCEPT = 1 // 已接受
        const val MSG_REJECT = 2 // 已拒绝
        const val MSG_TIMEOUT = 3 // 已过期
        const val MSG_INVALID = 4 // 已失效
        /**
         * Compared against MsgGroupList.msg_type to decide whether a row shows invite buttons.
         */
        const val MSG_INVITE_TYPE = 113L // 设备分享类型
    }
}
