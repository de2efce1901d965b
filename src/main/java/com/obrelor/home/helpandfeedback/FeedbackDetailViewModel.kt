package com.obrelor.home.helpandfeedback

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.HelpDetail
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.utils.ErrorHandle
import com.obrelor.base.utils.NetworkUtil
import com.obrelor.base.utils.SPUtil

/**
 * One help article; reading it is counted by the cloud.
 */
class FeedbackDetailViewModel : BaseViewModel() {
    private val _helpDetail = SingleLiveEvent<HelpDetail>()
    val mHelpDetail: LiveData<HelpDetail> = _helpDetail

    init {
        refresh()
    }

    /** Posts whether the phone is online; the screen loads the article when it is. */
    fun refresh() {
        _netStatus.value = NetworkUtil.isNetWorkIsConnected()
    }

    fun getHelpDetail(id: Long) {
        launch(true) {
            val response = RouterRepository.instant.getHelpDetail(id, SPUtil.get().language ?: "zh")
            if (response.code == 0) {
                response.data?.let { _helpDetail.postValue(it) }
            } else {
                ErrorHandle.handleErrorCode(response.code)
            }
        }
    }

    fun scanMsg(id: Long) {
        launch { RouterRepository.instant.scanMsg(id) }
    }
}
