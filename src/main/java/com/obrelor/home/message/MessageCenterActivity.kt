/*
 * Lists the viewmodel's message groups with BRV, picking each row's icon and title by group_id and
 * showing its unread count. The title menu asks the viewmodel to mark everything read. On success
 * a toast shows and the list is fetched again, and the mMessageList observer turns the result into
 * either the empty state or the rows.
 */
package com.obrelor.home.message

import android.os.Bundle
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.bean.router.Message
import com.obrelor.base.widget.TToast
import com.obrelor.home.R
import com.obrelor.home.databinding.ActivityMessageCenterBinding
import com.obrelor.home.databinding.ItemOtherPlatformBinding
import com.obrelor.resource.R as RR

/**
 * The message centre: one row per message group (system and share messages, device connections,
 * monthly reports) with its unread count; a row opens the group's messages.
 */
class MessageCenterActivity : BaseVMActivity<ActivityMessageCenterBinding, MessageCenterViewModel>() {

    override fun viewModelClass(): Class<MessageCenterViewModel> = MessageCenterViewModel::class.java

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.setText(RR.string.message_center_title)
        mBinding.pageTitle.titleMenu.setText(RR.string.message_center_mark_all_read)
        mBinding.layoutState.setEmptyLayout(com.obrelor.base.R.layout.layout_empty)
        mBinding.listMessage.linear().setup {
            addType<Message>(R.layout.item_other_platform)
            onBind {
                val group = getModel<Message>()
                val binding = ItemOtherPlatformBinding.bind(itemView)
                binding.imageIcon.setImageResource(
                    when (group.group_id) {
                        2L -> RR.mipmap.ic_msg_device
                        3L -> RR.mipmap.ic_msg_report
                        else -> RR.mipmap.ic_msg_system
                    }
                )
                binding.textNick.setText(
                    when (group.group_id) {
                        2L -> RR.string.message_center_type_device_connect
                        3L -> RR.string.manage_function_month_report
                        else -> RR.string.message_center_type_system
                    }
                )
                // A count of zero or less shows nothing rather than 0.
                binding.textNum.text = if (group.unread > 0) group.unread.toString() else ""
                itemView.setOnClickListener {
                    // The list screen receives the group's id as msg_type, together with its
                    // unread count.
                    toNextActivity(MessageListActivity::class.java, Bundle().apply {
                        putInt("unread", group.unread)
                        putLong("msg_type", group.group_id)
                    })
                }
            }
        }
        mBinding.pageTitle.btnBack.setOnClickListener { onBackPressed() }
        mBinding.pageTitle.titleMenu.setOnClickListener { mViewModel.markAllRead() }
        mViewModel.mMessageList.observe(this) { groups ->
            if (groups.isNullOrEmpty()) {
                mBinding.layoutState.showEmpty()
            } else {
                mBinding.layoutState.showContent()
                mBinding.listMessage.models = groups
            }
        }
        mViewModel.mMarkAllRead.observe(this) { done ->
            if (done) {
                TToast.showToastSuccess(RR.string.common_set_success)
                mViewModel.getMessageList()
            }
        }
    }
}
