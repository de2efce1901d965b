/*
 * Accepts a share for a given uuid and reports success through a one-shot event. acceptShare shows
 * a loading dialog, builds a signed AcceptShare from the stored account id, and sends it through
 * the repository in a coroutine. The response code then becomes the event, a warning toast or the
 * shared error handler.
 */
package com.obrelor.home.scan

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.AcceptShare
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.utils.EncryptUtil
import com.obrelor.base.utils.ErrorHandle
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.widget.TToast
import com.obrelor.resource.R

class ScanViewModel : BaseViewModel() {

    private val _acceptReject = SingleLiveEvent<Boolean>()
    val mAcceptReject: LiveData<Boolean> = _acceptReject

    fun acceptShare(mainUuid: String) {
        // Returns before the dialog is shown when judgeNet() is true, so nothing is left to hide.
        if (judgeNet()) return
        showLoadDialog()
        val accountId = SPUtil.get().accountId
        // Signature: md5 of the main uuid, the shared salt and the account id
        val accept = AcceptShare(
            accountId, mainUuid, 3, EncryptUtil.md5Encrypt(
                mainUuid + System.getProperty("app.cloud.shareSignSalt", "SHARE_SIGN_SALT_PLACEHOLDER") + accountId
            )
        )
        launch {
            val response = RouterRepository.instant.acceptShare(accept)
            when (response.code) {
                0 -> {
                    _acceptReject.postValue(true)
                }
                101010 -> {
                    TToast.showToastWarning(R.string.account_share_member_already)
                }
                else -> {
                    ErrorHandle.handleErrorCode(response.code)
                }
            }
            // Runs after every handled response code, so the dialog closes on success, warning and
            // error alike.
            hideLoadDialog()
        }
    }
}
