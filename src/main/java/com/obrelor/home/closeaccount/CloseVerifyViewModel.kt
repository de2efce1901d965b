package com.obrelor.home.closeaccount

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.AccountClose
import com.obrelor.base.bean.router.CodeGet
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.utils.EncryptUtil
import com.obrelor.base.utils.SPUtil

/**
 * Verifying the account before it is closed: a CANCEL code is sent to the phone or e-mail (checked on the code
 * page), or the password is verified and the account closed at once.
 */
class CloseVerifyViewModel : BaseViewModel() {

    var mRandCode: String = ""
    var mVerifyCode: String = ""

    private val _codeStatus = SingleLiveEvent<Boolean>()
    val mCodeStatus: LiveData<Boolean> = _codeStatus

    private val _closeStatus = SingleLiveEvent<Boolean>()
    val mCloseStatus: LiveData<Boolean> = _closeStatus

    fun getVerifyCode(isPhone: Boolean, account: String, phoneCode: String) {
        if (judgeNet()) return
        val sign = EncryptUtil.md5Encrypt(account + "CANCEL" + System.getProperty("app.cloud.signSalt", "SIGN_SALT_PLACEHOLDER"))
        val request = if (isPhone) CodeGet("CANCEL", sign, phoneCode, phone = account)
        else CodeGet("CANCEL", sign, phoneCode, email = account)
        launch(true) {
            val result = RouterRepository.instant.getVerifyCode(request)
            if (result.code == 0) {
                mRandCode = result.data?.rand_code ?: ""
                mVerifyCode = result.data?.verify_code ?: ""
                _codeStatus.postValue(true)
            } else {
                showToastTip(result.code)
            }
        }
    }

    /** [pwd] is the account password as the app sends it (Utils.encryptAccountPassword). */
    fun doVerifyPwd(pwd: String) {
        launch(true) {
            val result = RouterRepository.instant.doVerifyPwd(pwd)
            val close = if (result.code == 0) RouterRepository.instant.closeAccount(AccountClose(SPUtil.get().deviceId)) else result
            if (close.code == 0) {
                _closeStatus.postValue(true)
            } else {
                showToastTip(close.code)
            }
        }
    }
}
