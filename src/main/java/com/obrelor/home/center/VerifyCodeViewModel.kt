/*
 * Runs the account-cancellation verification flow. getVerifyCode signs the account with a salted
 * MD5 digest, asks the server for a code by phone or email, and stores the returned rand and
 * verify codes. doCheckCodeCancelAccount then sends the user's code together with the stored rand
 * code. On success it chains to doCloseAccount, which posts true on mCloseStatus. Results reach
 * the UI as one-shot LiveData events, so getVerifyCode must finish before a check can use
 * mRandCode or mVerifyCode.
 */
package com.obrelor.home.center

import android.text.TextUtils
import androidx.lifecycle.LiveData
import com.blankj.utilcode.util.StringUtils
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.AccountClose
import com.obrelor.base.bean.router.CodeCheck
import com.obrelor.base.bean.router.CodeGet
import com.obrelor.base.bean.router.DoMainReq
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.utils.BusinessUtil
import com.obrelor.base.utils.EncryptUtil
import com.obrelor.base.utils.ErrorHandle
import com.obrelor.base.utils.RegexUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.widget.TToast
import com.obrelor.resource.R

class VerifyCodeViewModel : BaseViewModel() {

    private var isPhoneInput : Boolean = false
    /**
     * Filled by a successful getVerifyCode and read by doCheckCodeCancelAccount; both stay empty
     * until then.
     */
    var mRandCode: String = ""
    var mVerifyCode: String = ""

    /**
     * Posts true once each time a code request succeeds; failures post nothing and are reported
     * through ErrorHandle instead.
     */
    private val _codeStatus = SingleLiveEvent<Boolean>()
    val mCodeStatus: LiveData<Boolean> = _codeStatus

    private val _checkStatus = SingleLiveEvent<Boolean>()
    val mCheckStatus: LiveData<Boolean> = _checkStatus

    /**
     * Posts true only after both the code check and the close request return code 0.
     */
    private val _closeStatus = SingleLiveEvent<Boolean>()
    val mCloseStatus: LiveData<Boolean> = _closeStatus

    private val _bindStatus = SingleLiveEvent<Boolean>()
    val mBindStatus: LiveData<Boolean> = _bindStatus


    private suspend fun getDomainByCountryCode(account: String?, countryCode: String?, thirdIdent: String?): Boolean {
        val mRemote = RouterRepository.instant.getDomainByCountryCode(
            if (!StringUtils.isTrimEmpty(thirdIdent)) DoMainReq(false, null, countryCode, thirdIdent) else if (!RegexUtil.isOnlyNumber(account!!)) DoMainReq(false, account, countryCode, thirdIdent) else DoMainReq(
                false, null, countryCode, thirdIdent, account
            )
        )
        if (0 == mRemote.code) {
            val mDomain = (mRemote.data as Map<*, *>?)?.get("domain") as String?
            val mPort = (mRemote.data as Map<*, *>?)?.get("port") as String?
            if (!StringUtils.isTrimEmpty(mDomain)) {
                SPUtil.get().saveBusinessUrl(BusinessUtil.buildRequestUrl(mDomain!!, mPort))
                return true
            } else {
                TToast.showToastWarning(R.string.account_login_domain_error)
                return false
            }
        } else {
            ErrorHandle.handleErrorCode(mRemote.code)
            return false
        }
    }

    /**
     * 获取验证码
     * @param entryType  操作类别 cancel_account 注销用户
     * @param account 手机号 OR 邮箱
     * @param phoneCode 国家码
     */
    fun getVerifyCode(entryType: String, account: String, phoneCode: String) {
        showLoadDialog()
        // Only "cancel_account" maps to the "CANCEL" type; any other entryType gives an empty
        // type, so the signed string becomes account plus salt.
        val encodeType = if (entryType == "cancel_account") "CANCEL" else ""
        val encodeStr = account + encodeType + System.getProperty("app.cloud.signSalt", "SIGN_SALT_PLACEHOLDER")

        val encodeAccount: String = EncryptUtil.md5Encrypt(encodeStr)

        val codeGet = if (RegexUtil.isOnlyNumber(account)) {
            isPhoneInput = true
            CodeGet(encodeType, encodeAccount, phoneCode, phone = account)
        } else {
            isPhoneInput = false
            CodeGet(encodeType, encodeAccount, phoneCode, email = account)
        }
        launch {
            val mRemote = RouterRepository.instant.getVerifyCode(codeGet)
            // Code 0 means success; every other code goes to ErrorHandle and leaves the stored
            // codes unchanged.
            if (0 == mRemote.code)   {
                _codeStatus.postValue(true)
                mRandCode = mRemote.data?.rand_code!!
                mVerifyCode = mRemote.data?.verify_code!!
            } else {
                ErrorHandle.handleErrorCode(mRemote.code)
            }
            // Runs on both branches so the loading dialog shown above is always dismissed.
            hideLoadDialog()
            mRemote
        }
    }

    fun doCheckCodeCancelAccount(isPhoneInput: Boolean, mAccount: String, verifyCode: String) {
        // The local comparison runs only when the server returned no rand code; a mismatch shows
        // an error and no request is sent.
        if (mRandCode.isBlank()) if (!TextUtils.equals(mVerifyCode, verifyCode)) {
            TToast.showToastError(R.string.error_code_checked)
            return
        }
        // The type is fixed to "CANCEL" to match the type signed in getVerifyCode; the phone
        // number is positional, while the email uses the named parameter.
        val account = if (isPhoneInput) CodeCheck(verifyCode, mRandCode, "CANCEL", mAccount) else CodeCheck(verifyCode, mRandCode, "CANCEL", email = mAccount)
        launch {
            val mRemote = RouterRepository.instant.doCheckCode(account)
            // On success the close request starts in its own coroutine rather than being awaited
            // here.
            if (mRemote.code == 0)  {
                doCloseAccount()
            } else {
                showToastTip(mRemote.code)
                hideLoadDialog()
            }
            mRemote
        }
    }

    private fun doCloseAccount() {
        // The close request carries only the device id saved in SPUtil, not the account.
        val close = AccountClose(SPUtil.get().deviceId)
        launch {
            val mRemote = RouterRepository.instant.closeAccount(close)
            if (mRemote.code == 0)  {
                _closeStatus.postValue(true)
            } else {
                showToastTip(mRemote.code)
            }
            mRemote
        }
    }
}
