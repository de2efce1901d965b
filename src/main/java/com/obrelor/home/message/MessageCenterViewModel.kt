/*
 * Drives the home message screen: at creation it sends the stored language (or "zh" if none is
 * stored) to the router and, only on success, loads the message list, which is reloaded on every
 * resume too. A mark-all-read request reports its outcome as a Boolean. Results flow from
 * RouterRepository into the two observable fields, and a loading dialog shown before a request is
 * hidden when its coroutine finishes.
 */
package com.obrelor.home.message

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.ClearMark
import com.obrelor.base.bean.router.Language
import com.obrelor.base.bean.router.Message
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.utils.ErrorHandle
import com.obrelor.base.utils.SPUtil

/**
 *类描述 首页——消息
 **/
class MessageCenterViewModel : BaseViewModel() {
    private val _messageList = SingleLiveEvent<List<Message>>()
    val mMessageList: LiveData<List<Message>> = _messageList//消息列表

    private val _markAllRead = SingleLiveEvent<Boolean>()
    val mMarkAllRead: LiveData<Boolean> = _markAllRead //一键标记已读

    init {
        switchLanguage()
    }

    override fun onResume() {
        super.onResume()
        getMessageList()
    }

    /**
     * 切换语言
     */
    private fun switchLanguage() {
        // The dialog opened here stays up until getMessageList hides it on success, or until the
        // error branch below hides it.
        showLoadDialog()
        val data = Language(SPUtil.get().language ?: "zh")
        launch {
            val response = RouterRepository.instant.switchLanguage(data)
            when (response.code) {
                0 ->
                    getMessageList()
                else -> {
                    hideLoadDialog()
                    showToastTip(response.code, mutableListOf(5002))
                }
            }
        }
    }

    /**
     * 获取消息列表
     */
    fun getMessageList() {
        launch {
            val response = RouterRepository.instant.getMessageList()
            when (response.code) {
                0 ->
                    _messageList.postValue(response.data)
                else -> showToastTip(response.code, mutableListOf(5002))
            }
            // Runs on success and failure alike; when called from onResume no dialog was shown
            // first, yet the hide still runs.
            hideLoadDialog()
        }
    }

    /**
     *一键标记已读
     */
    fun markAllRead() {
        // A true result from judgeNet ends the call before any dialog or request.
        if (judgeNet()) {
            return
        }
        showLoadDialog()
        launch {
            val response = RouterRepository.instant.markAllRead(ClearMark())
            when (response.code) {
                0 -> {
                    _markAllRead.postValue(true)
                }
                else -> {
                    // Observers get false here, so a failed request is told apart from one that
                    // was never sent, which posts nothing.
                    _markAllRead.postValue(false)
                    ErrorHandle.handleErrorCode(response.code)
                }
            }
            hideLoadDialog()
        }
    }
}
