/*
 * Loads the data for the help-and-feedback screen. At construction it checks connectivity and,
 * when online, starts two coroutines: one requests the question categories and one requests the
 * help list. Each posts its result into its own SingleLiveEvent, which the screen observes through
 * a read-only LiveData. Both requests read the stored language setting and show the shared load
 * dialog while they run.
 */
package com.obrelor.home.helpandfeedback

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.HelpAndFeedback
import com.obrelor.base.bean.router.HelpList
import com.obrelor.base.bean.router.HelpReq
import com.obrelor.base.bean.router.QuestionClassify
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.utils.ErrorHandle
import com.obrelor.base.utils.NetworkUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.widget.TToast
import com.obrelor.resource.R

class HelpAndFeedbackViewModel : BaseViewModel() {
    //问题分类列表
    private val _questionClassify = SingleLiveEvent<List<QuestionClassify>>()
    val mQuestionClassify: LiveData<List<QuestionClassify>> = _questionClassify

    //帮助列表
    private val _helpList = SingleLiveEvent<List<HelpList>>()
    val mHelpList: LiveData<List<HelpList>> = _helpList

    init {
        refresh()
    }

    /**
     * When offline, the first call only sets _netStatus to false so observers can show the offline
     * state. A later offline call, while the status is already false, shows a warning toast
     * instead.
     */
    fun refresh() {
        if (NetworkUtil.isNetWorkIsConnected()) {
            _netStatus.value = true
            getQuestionClassifyList()
            getHelpList()
        } else {
            if (_netStatus.value == false) {
                TToast.showToastWarning(R.string.common_network_tips)
            } else {
                _netStatus.value = false
            }
        }
    }

    /**
     * 获取问题分类列表
     */
    private fun getQuestionClassifyList() {
        // Falls back to "zh" when no language is stored; getHelpList uses the same fallback.
        val local = SPUtil.get().language ?: "zh"
        val req = HelpAndFeedback("HELP", local)
        showLoadDialog()
        launch {
            RouterRepository.instant.getQuestions(req).apply {
                // A code of 0 means success; any other code goes to ErrorHandle and nothing is
                // posted.
                if (code == 0) {
                    _questionClassify.postValue(data)
                } else {
                    ErrorHandle.handleErrorCode(code)
                }
                hideLoadDialog()
            }
        }
    }

    /**
     * 获取帮助信息列表
     */
    private fun getHelpList() {
        val local = SPUtil.get().language ?: "zh"
        val req = HelpReq(0L, local, 1, 8, "desc")
        showLoadDialog()
        launch {
            RouterRepository.instant.getHelpList(req).apply {
                if (code == 0) {
                    // If data is null nothing is posted; if only its list is null an empty list is
                    // posted, so observers still receive an update.
                    data?.apply {
                        list?.apply {
                            _helpList.postValue(this)
                        } ?: _helpList.postValue(ArrayList())
                    }
                } else {
                    ErrorHandle.handleErrorCode(code)
                }
                // Runs after either branch, so each showLoadDialog in these requests is paired
                // with one hideLoadDialog.
                hideLoadDialog()
            }
        }
    }
}
