/*
 * Sends the unlink request for the stored account and posts true to mAppUnLinkAlex when the
 * response code is 0, false otherwise.
 */
package com.obrelor.home.otherplatform

import androidx.lifecycle.MutableLiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.utils.SPUtil

class UnbindingAlexaViewModel : BaseViewModel() {

    private val _appUnLinkAlex :SingleLiveEvent<Boolean> = SingleLiveEvent()
    val mAppUnLinkAlex: MutableLiveData<Boolean> = _appUnLinkAlex



    fun unLinkAlexa() {
        // When judgeNet returns true, no request is sent and nothing is posted.
        if (judgeNet()) return
        showLoadDialog()
        val userId = SPUtil.get().accountId
        val params = HashMap<String, String?>()
        // The account id is sent under the key "uuid"; the map allows a null value.
        params["uuid"] = userId
        launch(false, null) {
            RouterRepository.instant.unlinkAlexa(params).also {
                _appUnLinkAlex.postValue(it.code == 0)
                hideLoadDialog()
            }
        }

    }

}
