/*
 * Each action returns at once when judgeNet is true. Otherwise it runs a request with the loading
 * flag and posts the outcome as a one-shot event. Loading a group also marks that whole group read
 * on the cloud.
 */
package com.obrelor.home.message

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.AcceptShare
import com.obrelor.base.bean.router.ClearMark
import com.obrelor.base.bean.router.MsgContentExt
import com.obrelor.base.bean.router.MsgGroup
import com.obrelor.base.bean.router.MsgGroupList
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.utils.ErrorHandle
import com.obrelor.base.utils.SPUtil

/**
 * The messages of one group: loading them (which reads them), deleting some and answering share
 * invitations.
 */
class MessageListViewModel : BaseViewModel() {
    private val _msgList = SingleLiveEvent<List<MsgGroupList>?>()
    val mMsgList: LiveData<List<MsgGroupList>?> = _msgList

    private val _deleteMsg = SingleLiveEvent<Boolean>()
    val mDeleteMsg: LiveData<Boolean> = _deleteMsg

    private val _acceptReject = SingleLiveEvent<Boolean>()
    val mAcceptReject: LiveData<Boolean> = _acceptReject

    fun getMsgListByGroup(groupId: Long) {
        if (judgeNet()) return
        launch(true) {
            val response = RouterRepository.instant.getMsgListByGroup(MsgGroup(groupId))
            if (response.code == 0) {
                // The messages are posted before the mark-read call, whose result is ignored, so
                // the list is shown even if marking fails.
                _msgList.postValue(response.data)
                RouterRepository.instant.markAllRead(ClearMark(groupId))
            } else {
                showToastTip(response.code, mutableListOf(5002))
            }
        }
    }

    fun deleteMessage(ids: Array<String>) {
        if (judgeNet()) return
        launch(true) {
            val response = RouterRepository.instant.deleteMessage(mapOf("ids" to ids))
            if (response.code != 0) ErrorHandle.handleErrorCode(response.code)
            // False is posted on failure too, so the screen learns the outcome either way.
            _deleteMsg.postValue(response.code == 0)
        }
    }

    /** [action] 1 rejects the invitation, 2 accepts it. */
    fun acceptShare(content: MsgContentExt, action: Int) {
        if (judgeNet()) return
        // The operation code is the reverse of action: accepting (2) sends 1 and rejecting (1)
        // sends 2. Any other action also sends 2.
        val operation = if (action == 2) 1 else 2
        launch(true) {
            val response = RouterRepository.instant.acceptShare(
                AcceptShare(SPUtil.get().accountId, content.main_uuid, operation, "")
            )
            when (response.code) {
                // Only success is posted; a failure goes to the error handler and the screen gets
                // no event.
                0 -> _acceptReject.postValue(true)
                else -> ErrorHandle.handleErrorCode(response.code)
            }
        }
    }
}
