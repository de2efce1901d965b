/*
 * Reloads the account's Alexa binding each time the view model's onResume runs and posts it to
 * mBindInfo, or posts null when the response code is not 0.
 */
package com.obrelor.home.otherplatform

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.AlexaBindInfo
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.utils.SPUtil

class OtherPlatformViewModel: BaseViewModel() {
    private val _bindInfo: SingleLiveEvent<AlexaBindInfo> = SingleLiveEvent()
    val mBindInfo: LiveData<AlexaBindInfo> = _bindInfo

    override fun onResume() {
        super.onResume()
        getBindAlexaPermission()
    }

    private fun getBindAlexaPermission() {
        // When judgeNet returns true, the method returns before the load dialog is shown.
        if (judgeNet()) return
        showLoadDialog()
        val uuid = SPUtil.get().accountId
        launch(false, null) {
            RouterRepository.instant.getBindAlexaPermission(uuid).also {
                // Null here means no binding, and the activity shows it as empty unless a row is
                // already displayed.
                _bindInfo.postValue(if (it.code == 0) it.data else null)
                hideLoadDialog()
            }
        }
    }

}
