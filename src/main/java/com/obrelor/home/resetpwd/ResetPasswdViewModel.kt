/*
 * Runs the password-reset requests: fetching a "FORGET" verification code, checking it, verifying
 * the current password, and setting or changing the login password through RouterRepository. Each
 * request runs inside launch. On result code 0 it posts to a SingleLiveEvent exposed read-only as
 * LiveData; on any other code it shows a toast and posts nothing. getVerifyCode stores the rand
 * and verify codes that doCheckCode later reads, so it has to complete first. Both password writes
 * report through mLoginStatus, and the second flag tells them apart.
 */
package com.obrelor.home.resetpwd

import android.text.TextUtils
import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.ChangePassword
import com.obrelor.base.bean.router.CodeCheck
import com.obrelor.base.bean.router.CodeGet
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.utils.EncryptUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.resource.R
import kotlin.Pair

class ResetPasswdViewModel : BaseViewModel() {
    /**
     * Filled by getVerifyCode; left empty before that call or when the response lacks the field.
     */
    private var mRandCode = ""
    private var mVerifyCode = ""
    private val _codeStatus = SingleLiveEvent<Boolean>()
    val mCodeStatus: LiveData<Boolean> = _codeStatus
    private val _checkStatus = SingleLiveEvent<Boolean>()
    val mCheckStatus: LiveData<Boolean> = _checkStatus
    /**
     * First flag is success; the second is true for a first-time set and false for a change.
     */
    private val _loginStatus = SingleLiveEvent<Pair<Boolean, Boolean>>()
    val mLoginStatus: LiveData<Pair<Boolean, Boolean>> = _loginStatus
    private val _pwdStatus = SingleLiveEvent<Boolean>()
    val mPwdStatus: LiveData<Boolean> = _pwdStatus

    fun getVerifyCode(isPhoneInput: Boolean, account: String, phoneCode: String) {
        showLoadDialog()
        // The request signature is the MD5 of the account, the literal "FORGET", and a salt read
        // from a system property with a built-in fallback.
        val req = EncryptUtil.md5Encrypt(account + "FORGET" + System.getProperty("app.cloud.signSalt", "YOUR_SIGN_SALT"))
        // The account goes in the fifth position for a phone and the sixth for an email, with the
        // other one null.
        val codeGet = if (isPhoneInput) CodeGet("FORGET", req, phoneCode, 0L, account, null) else CodeGet(
            "FORGET", req, phoneCode, 0L, null, account)
        launch {
            val result = RouterRepository.instant.getVerifyCode(codeGet)
            // On failure the previously stored codes are kept unchanged.
            if (result.code == 0) {
                mRandCode = result.data?.rand_code ?: ""
                mVerifyCode = result.data?.verify_code ?: ""
                _codeStatus.postValue(true)
            } else {
                showToastTip(result.code)
            }
            result
        }
    }

    fun doCheckCode(isPhoneInput: Boolean, account: String, verifyCode: String) {
        // The local check applies only when no rand code is stored. For example, with both stored
        // values empty and "1234" entered, it shows an error and sends no request.
        if (mRandCode.isBlank() && !TextUtils.equals(mVerifyCode, verifyCode)) {
            TToast.showToastError(R.string.error_code_checked)
            return
        }
        showLoadDialog()
        // The user's code is sent together with the stored rand code, filling the account slots
        // the same way as getVerifyCode.
        val codeCheck = if (isPhoneInput) CodeCheck(verifyCode, mRandCode, "FORGET", account, null) else CodeCheck(
            verifyCode, mRandCode, "FORGET", null, account)
        launch {
            val result = RouterRepository.instant.doCheckCode(codeCheck)
            if (result.code == 0) {
                _checkStatus.postValue(true)
            } else {
                showToastTip(result.code)
            }
            result
        }
    }

    fun doVerifyPwd(pwd: String) {
        showLoadDialog()
        launch {
            // The password is passed exactly as received, with no encryption in this method.
            val result = RouterRepository.instant.doVerifyPwd(pwd)
            if (result.code == 0) {
                _pwdStatus.postValue(true)
            } else {
                showToastTip(result.code)
            }
            result
        }
    }

    /**
     * 免密码  设置登录密码
     *
     */
    fun setFirstPasswd(passwd: String, account: String, isPhone: Boolean) {

        // The encrypted value is derived from both the account and the password, and encrypt_mode
        // tells the server which account type was used.
        val encryptPassword = Utils.encryptAccountPassword(account, passwd)
        val params = HashMap<String, Any>()
        val encryptMode = if (isPhone) "ENCRYPT_PHONE" else "ENCRYPT_EMAIL"
        params["password"] = encryptPassword
        params["encrypt_mode"] = encryptMode

        launch {
            val result = RouterRepository.instant.setFirstPwd(params)
            if (result.code == 0) {
                // The true second flag marks this as a first-time set.
                _loginStatus.postValue(Pair(true, true))
            } else {
                showToastTip(result.code)
            }
            result
        }
    }

    /**
     * 修改登录密码
     *
     */
    fun changePasswd(newPwd: String, account: String, isPhone: Boolean) {
        val encryptPassword = Utils.encryptAccountPassword(account, newPwd)
        // The old value comes from the stored account password, and the new encrypted password
        // fills both the second and third positions.
        val changePassword =
            ChangePassword(SPUtil.get().accountPassword, encryptPassword, encryptPassword,
                if (isPhone) "ENCRYPT_PHONE" else "ENCRYPT_EMAIL")
        showLoadDialog()
        launch {
            val result = RouterRepository.instant.changePasswd(changePassword)
            if (result.code == 0) {
                // The false second flag marks this as a change, not a first-time set.
                _loginStatus.postValue(Pair(true, false))
            } else {
                showToastTip(result.code)
            }
            result
        }
    }
}
