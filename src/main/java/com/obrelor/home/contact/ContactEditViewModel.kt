/*
 * A view model for binding a phone number or email to the current account, with results published
 * through the LiveData pairs. doCheckBind asks the server whether the account is already bound
 * and, if it is not, calls getVerifyCode to request a BIND code, which stores the returned
 * rand_code and verify_code. doCheckCode then checks the entered code against those stored values
 * and, when isBind is true, calls doBindAccount, which saves the bound email and phone in SPUtil.
 * The loading dialog opened by doCheckBind or getVerifyCode is hidden when each chain ends.
 */
package com.obrelor.home.contact

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.StringUtils
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.AccountBind
import com.obrelor.base.bean.router.CodeCheck
import com.obrelor.base.bean.router.CodeGet
import com.obrelor.base.bean.router.DoMainReq
import com.obrelor.base.bean.router.UserInfo
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.utils.BusinessUtil
import com.obrelor.base.utils.EncryptUtil
import com.obrelor.base.utils.ErrorHandle
import com.obrelor.base.utils.RegexUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.resource.R

class ContactEditViewModel : BaseViewModel() {

    /**
     * 验证码是否请求成功
     */
    internal val _codeStatus = MutableLiveData<Boolean>()
    val mCodeStatus: LiveData<Boolean>
        get() = _codeStatus

    /**
     * 获取绑定验证码是否请求成功
     */
    internal val _bindCodeStatus = MutableLiveData<Boolean>()
    /**
     * Set instead of mCodeStatus when getVerifyCode gets a type other than 0, as doCheckBind does
     * with type 1.
     */
    val mBindCodeStatus: LiveData<Boolean>
        get() = _bindCodeStatus

    /**
     * 验证码是否校验成功
     */
    internal val _checkStatus = SingleLiveEvent<Boolean>()
    val mCheckStatus: LiveData<Boolean>
        get() = _checkStatus

    /**
     * 检测账号是否绑定
     */
    internal val _checkBind = SingleLiveEvent<Boolean>()
    /**
     * The values are inverted from what the name suggests: false is posted when the account is
     * already bound, and true when the check request fails. Nothing is posted when the account is
     * unbound, because the chain goes on to request a code.
     */
    val mCheckBind: LiveData<Boolean>
        get() = _checkBind

    /**
     * 绑定账号
     */
    internal val _bindStatus = SingleLiveEvent<Boolean>()
    val mBindStatus: LiveData<Boolean>
        get() = _bindStatus

    /**
     * 密码校验
     */
    internal val _pwdStatus = SingleLiveEvent<Boolean>()
    val mPwdStatus: LiveData<Boolean>
        get() = _pwdStatus


    /** 服务端返回随机码  */
    var mRandCode: String = ""

    //设备验证码
    var mVerifyCode = ""



    /**
     * 获取绑定验证码
     */
    fun getVerifyCode(type: Int, isPhoneInput: Boolean, mAccount : String, phoneCode: String) {
        if (judgeNet())
            return

        showLoadDialog()
        // The sign is the MD5 of the account, the literal BIND and the salt from the
        // app.cloud.signSalt system property, so it is fixed for a given account and salt.
        val md5Code = EncryptUtil.md5Encrypt(mAccount.plus("BIND").plus(System.getProperty("app.cloud.signSalt", "YOUR_SIGN_SALT")))
        val request = if (isPhoneInput)
            CodeGet("BIND", md5Code, phoneCode, phone = mAccount)
        else
            CodeGet("BIND", md5Code, phoneCode, mail = mAccount)

        launch {
            RouterRepository.instant.getVerifyCode(request).also {
                if (it.code == 0) {
                    // Both values fall back to an empty string when data is null, and doCheckCode
                    // reads them later.
                    mRandCode = it.data?.rand_code ?: ""
                    mVerifyCode = it.data?.verify_code ?: ""
                    (if (type == 0) _codeStatus else _bindCodeStatus).postValue(true)
                } else showToastTip(it.code)
                // Runs on success and on failure, so the dialog never stays open after the
                // response.
                hideLoadDialog()
            }
        }
    }

    /**
     * 验证码校验请求
     *
     * @param isBind 是否绑定账号
     */
    fun doCheckCode(isPhoneInput: Boolean, mAccount: String, verifyCode: String, isBind: Boolean, countryCode:String?=null, phoneCode:String?=null) {
        // The code is compared locally only when no rand code was returned. For example, with
        // mRandCode "" and mVerifyCode "1234", an input of "1235" shows an error and sends
        // nothing. When mRandCode is non-blank, the check always goes to the server.
        if (mRandCode.isBlank() && !TextUtils.equals(mVerifyCode, verifyCode)) {
            TToast.showToastError(R.string.error_code_checked)
            return
        }

        val checkReq = if (isPhoneInput)
            CodeCheck(verifyCode, mRandCode, "BIND", mAccount)
        else
            CodeCheck(verifyCode, mRandCode, "BIND", mail = mAccount)

        launch {
            val result = RouterRepository.instant.doCheckCode(checkReq)
            if (result.code == 0) {
                // Posted before binding starts, so the UI learns that the code passed even if the
                // bind request later fails.
                _checkStatus.postValue(true)
                if (isBind) {
                    // The password and encrypt mode are sent only when the stored mode matches
                    // what is being bound: ENCRYPT_PHONE for a phone, ENCRYPT_EMAIL for an email.
                    // Otherwise both are null.
                    val mEncryptMode = SPUtil.get().encryptMode
                    val psw =  Utils.encryptAccountPassword(mAccount, SPUtil.get().pwd)
                    val accountBind = if (isPhoneInput)
                    {
                        val email = if (TextUtils.equals(mEncryptMode, "ENCRYPT_PHONE"))
                            AccountBind(mAccount, null, psw, mEncryptMode,countryCode,phoneCode)
                        else
                            AccountBind(mAccount, null,null,null,countryCode,phoneCode)
                        email
                    }

                    else{
                        val phone = if (TextUtils.equals(mEncryptMode, "ENCRYPT_EMAIL"))
                            AccountBind(null, mAccount, psw, mEncryptMode,countryCode,phoneCode)
                        else
                            AccountBind(null, mAccount,null,null,countryCode,phoneCode)
                        phone
                    }
                    // doBindAccount hides the dialog when it finishes, which is why only the
                    // non-bind branch hides it here.
                    doBindAccount(accountBind)
                } else {
                    hideLoadDialog()
                }

            } else {
                showToastTip(result.code)
                hideLoadDialog()
            }
        }
    }
    /**
     * Posts true only on success and shows no loading dialog.
     */
    fun doVerifyPwd( pwd: String) {
       launch {
           val result = RouterRepository.instant.doVerifyPwd(pwd)
           if (result.code == 0) {
               _pwdStatus.postValue(true)
           }else{
               showToastTip(result.code)
           }
       }
    }

    /**
     * 获取地区对应的domain
     */
    private suspend fun getDomainByCountryCode(account: String, countryCode:String?): Boolean {
        // An account that is not only digits goes into the second argument; an all-digit account
        // goes into the fifth.
        val domainRequest = if (!RegexUtil.isOnlyNumber(account)){
            DoMainReq(false, account, countryCode, null)
        } else{
            DoMainReq(false, null, countryCode, null, account)
        }
        val result = RouterRepository.instant.getDomainByCountryCode(domainRequest)
        if (result.code == 0) {
            val domain = (result.data as Map<String, String>?)?.get("domain")
            val port = (result.data as Map<String, String>?)?.get("port")
            // A missing or blank domain shows a warning and returns false without saving anything.
            if (StringUtils.isTrimEmpty(domain)) {
                TToast.showToastWarning(R.string.account_login_domain_error)
                return false
            }

            // Saves the URL built from domain and port, and only then returns true.
            val serverUrl = BusinessUtil.buildRequestUrl(domain!!,port)
            SPUtil.get().saveBusinessUrl(serverUrl)
        } else {
            ErrorHandle.handleErrorCode(result.code)
            return false
        }

        return true
    }

    /**
     * 获取是否已绑定
     */
    fun doCheckBind(isPhoneInput: Boolean, mAccount: String, countryCode: String) {
        if (judgeNet())
            return

        showLoadDialog()

        val bindRequest = if (isPhoneInput)
            UserInfo(mAccount)
        else
            UserInfo(mail = mAccount)

        launch {
            val result = RouterRepository.instant.doCheckBind(bindRequest)
            if (result.code == 0) {
                // A null data counts as unbound.
                if (result.data != null && result.data!!.bind) {
                    _checkBind.postValue(false)
                    hideLoadDialog()
                } else {
                    hideLoadDialog()
                    // The dialog is hidden first because getVerifyCode opens it again. Type 1
                    // routes that result to mBindCodeStatus, using the stored login phone code.
                    getVerifyCode(1, isPhoneInput, mAccount,SPUtil.get().loginPhoneCode)
                }
            } else {
                _checkBind.postValue(true)
                showToastTip(result.code)
                hideLoadDialog()
            }
        }
    }

    /**
     * 绑定账号请求
     */
    private fun doBindAccount(accountBind: AccountBind?) {
        launch {
            val result = RouterRepository.instant.doBindAccount(accountBind)
            if (result.code == 0) {
                val loginAccount = SPUtil.get().loginAccount
                // The login account is replaced only when one is already saved: with the request's
                // email if it contains @, otherwise with its phone.
                if (!loginAccount.isNullOrEmpty()){
                    if (loginAccount.contains("@")){
                        SPUtil.get().saveLoginAccount(accountBind?.email?:"")
                    } else{
                            SPUtil.get().saveLoginAccount(accountBind?.phone?:"")
                    }
                }
                // Both fields are saved every time, and the one missing from the request is saved
                // as an empty string.
                SPUtil.get().saveEmail(accountBind?.email?:"")
                SPUtil.get().savePhone(accountBind?.phone?:"")
                _bindStatus.postValue(true)
            } else {
                showToastTip(result.code)
            }
            hideLoadDialog()
        }
    }

}
