/*
 * Runs the register, forgot-password, third-party login, account-check and first-password flows
 * for an account screen. Each request goes through RouterRepository inside launch, and each
 * outcome is reported on a one-shot SingleLiveEvent stream. getVerifyCode must run before
 * doCheckCode, because it stores the returned codes and the BIND/FORGET/REGISTER mode that
 * doCheckCode reuses. getVerifyCode, doThirdLogin and doAccountCheck first call the top-level
 * getDomainByCountryCode, which caches a business URL in SPUtil and stops the flow when it returns
 * false. Phone versus email is decided throughout by whether RegexUtil.isOnlyNumber accepts the
 * account.
 */
package com.obrelor.login.register

import android.text.TextUtils
import androidx.lifecycle.LiveData
import com.blankj.utilcode.util.StringUtils
import com.elvishew.xlog.XLog
import com.obrelor.base.base.BaseApplication
import com.obrelor.base.base.BaseResponse
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.AccountCheck
import com.obrelor.base.bean.router.AccountCheckResp
import com.obrelor.base.bean.router.CodeCheck
import com.obrelor.base.bean.router.CodeGet
import com.obrelor.base.bean.router.CodeResp
import com.obrelor.base.bean.router.DoMainReq
import com.obrelor.base.bean.router.LoginAccount
import com.obrelor.base.bean.router.LoginResp
import com.obrelor.base.bean.router.LoginThird
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.utils.BusinessUtil
import com.obrelor.base.utils.CountryCodeBean
import com.obrelor.base.utils.CountryCodeUtil
import com.obrelor.base.utils.EncryptUtil
import com.obrelor.base.utils.ErrorHandle
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.RegexUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.resource.R
import java.util.HashMap

class RegisterOrForgetViewModel : BaseViewModel() {

    /**
     * Stays empty until a successful getVerifyCode stores the server's rand code. While it is
     * blank, doCheckCode compares the typed code locally against mVerifyCode.
     */
    private var mRandCode = ""
    private var mVerifyCode = ""
    /**
     * Copied from getVerifyCode's arguments and read back in doCheckCode, so the code is checked
     * under the same type it was requested with.
     */
    private var isBindAccount = false
    private var isForget = false

    /**
     * Posts false for code 100421 and true when the account's region matches the selected one or
     * none is returned. On a region mismatch only a toast appears and nothing is posted.
     */
    private val _checkAccountExist = SingleLiveEvent<Boolean>()
    val mCheckAccountExist: LiveData<Boolean> = _checkAccountExist

    /**
     * Only ever posted true, by successful register, third-party login, password reset and
     * setFirstPasswd; failures show toasts instead.
     */
    private val _loginStatus = SingleLiveEvent<Boolean>()
    val mLoginStatus: LiveData<Boolean> = _loginStatus

    /**
     * Posts true once a code has been issued. It posts false on every getVerifyCode failure and
     * also on doCheckCode's early exits.
     */
    private val _codeStatus = SingleLiveEvent<Boolean>()
    val mCodeStatus: LiveData<Boolean> = _codeStatus

    /**
     * Posted only true, when the server accepts the code in doCheckCode; a server rejection shows
     * a toast and posts nothing here.
     */
    private val _checkStatus = SingleLiveEvent<Boolean>()
    val mCheckStatus: LiveData<Boolean> = _checkStatus

    /**
     * 验证验证码
     */
    fun doCheckCode(account: String, verifyCode: String) {
        // A true result from judgeNet ends the call before the loading dialog opens and reports
        // false.
        if (judgeNet()) {
            _codeStatus.postValue(false)
            return
        }
        showLoadDialog()
        // The local check applies only while no rand code is held. For example, with mRandCode ""
        // and mVerifyCode "1234", typing "1235" shows an error without any request. Once mRandCode
        // is non-blank, the server alone decides.
        if (mRandCode.isBlank() && !TextUtils.equals(mVerifyCode, verifyCode)) {
            TToast.showToastError(R.string.error_code_checked)
            hideLoadDialog()
            _codeStatus.postValue(false)
            return
        }
        val isPhone = RegexUtil.isOnlyNumber(account)
        // BIND takes precedence over FORGET; with both flags false the type is REGISTER.
        val type =
            if (isBindAccount) "BIND" else if (isForget) "FORGET" else "REGISTER"
        // The same verifyCode, rand code and type are sent either way; only the named phone or
        // email argument differs.
        val checkCode = if (isPhone) {
            CodeCheck(
                verifyCode, mRandCode, type, phone = account
            )
        } else {
            CodeCheck(
                verifyCode, mRandCode, type, email = account
            )
        }
        launch {
            RouterRepository.instant.doCheckCode(checkCode).also {
                // hideLoadDialog runs after either branch, so the dialog closes on success and on
                // failure.
                if (it.code == 0) _checkStatus.postValue(true) else showToastTip(it.code)
                hideLoadDialog()
            }
        }
    }

    /**
     * 获取验证码
     */
    fun getVerifyCode(
        isBindAccount: Boolean,
        isForget: Boolean,
        account: String,
        phoneCode: String,
        countryCode: String,
    ) {
        if (judgeNet()) {
            _codeStatus.postValue(false)
            return
        }
        showLoadDialog()
        // The qualified this is needed because the parameters shadow the fields of the same names.
        this@RegisterOrForgetViewModel.isBindAccount = isBindAccount
        this@RegisterOrForgetViewModel.isForget = isForget
        val isPhoneInput = RegexUtil.isOnlyNumber(account)
        val type = if (isBindAccount) "BIND" else if (isForget) "FORGET"
        else "REGISTER"
        // The request signature is the MD5 of account, then type, then the salt read from the
        // app.cloud.signSalt system property or its default. It must use the same type string that
        // goes into CodeGet.
        val signStr = EncryptUtil.md5Encrypt(account + type + System.getProperty("app.cloud.signSalt", "YOUR_APP_SECRET"))
        val codeGet = if (isPhoneInput) {
            CodeGet(type, signStr, phoneCode = phoneCode, phone = account)
        } else {
            CodeGet(type, signStr, phoneCode = phoneCode, email = account)
        }
        launch {
            //先获取路由器对应的域名
            val getDomainSuccess = getDomainByCountryCode(account, countryCode, null)
            // A failed domain lookup ends the flow with an empty BaseResponse so the launch block
            // keeps one result type; the code request is never sent.
            if (!getDomainSuccess) {
                hideLoadDialog()
                _codeStatus.postValue(false)
                return@launch BaseResponse<CodeResp>()
            }
            val response = RouterRepository.instant.getVerifyCode(codeGet)
            if (response.code != 0) {
                // 100421 and 100428 pick the phone or email variant of their warning by
                // isPhoneInput, and any other nonzero code goes to showToastTip. Every failure
                // path posts false.
                when (response.code) {
                    100421 -> {
                        TToast.showToastWarning(if (isPhoneInput) R.string.warning_account_phone_unregister else R.string.warning_account_email_unregister)
                        _codeStatus.postValue(false)
                    }
                    100428 -> {
                        TToast.showToastWarning(if (isPhoneInput) R.string.warning_phone_already_register else R.string.warning_email_already_register)
                        _codeStatus.postValue(false)
                    }
                    else -> {
                        showToastTip(errorCode = response.code)
                        _codeStatus.postValue(false)
                    }
                }
            } else {
                _codeStatus.postValue(true)
                // The codes from a successful response are kept for doCheckCode.
                mRandCode = response.data?.rand_code!!
                mVerifyCode = response.data?.verify_code!!
            }
            hideLoadDialog()
            response
        }
    }

    /**
     * 注册
     */
    fun doRegisterAccount(
        account: String,
        passwd: String,
        countryCode: String,
        phoneCode: String,
        operation: String
    ) {
        // This network exit posts nothing, unlike the code flows, which post false.
        if (judgeNet()) return
        showLoadDialog()
        val routerId = SPUtil.get().deviceId
        val langCode = PhoneUtil.getLanguage()
        val timeZone = PhoneUtil.getTimezone()
        // The server receives the password encrypted with the account as input. The raw passwd is
        // stored separately through savePwd on success.
        val pwd = Utils.encryptAccountPassword(account, passwd)
        val loginAccountBody = LoginAccount(
            password = pwd, device_id = routerId, push_token = SPUtil.get().pushToken ?: "",
            time_zone = timeZone, lang_code = langCode, country_code = countryCode,
            phone_code = phoneCode, operation = operation
        )
        // encrypt_mode is set to ENCRYPT_PHONE or ENCRYPT_EMAIL together with the matching phone
        // or email field.
        if (RegexUtil.isOnlyNumber(account)) {
            //当前输入为手机号
            loginAccountBody.phone = account
            loginAccountBody.encrypt_mode = "ENCRYPT_PHONE"
        } else {
            //当前输入为邮箱号
            loginAccountBody.email = account
            loginAccountBody.encrypt_mode = "ENCRYPT_EMAIL"
        }
        launch {
            RouterRepository.instant.doRegisterAccount(loginAccountBody).also {
                if (it.code == 0) {
                    // Uid and every SPUtil value are written before _loginStatus is posted, so an
                    // observer reacting to it finds the tokens and login flag already stored.
                    Utils.setUid(it.data!!.uid)
                    SPUtil.get().apply {
                        saveAccountPassword(pwd)
                        savePwd(passwd)
                        addHistoryAccount(account)
                        saveLoginAccount(account)
                        saveAccessToken(it.data!!.access_token)
                        saveCloudToken(it.data!!.cloud_token)
                        saveAccountId(it.data!!.uid)
                        saveLoginStatus(true)
                    }
                    _loginStatus.postValue(true)
                } else showToastTip(it.code)
                hideLoadDialog()
            }
        }
    }

    /**
     * 第三方登录获取Uid token 再登录
     */
    fun doThirdLogin(thirdBody: LoginThird) {
        showLoadDialog()
        launch {
            // Passing third_ident with a null account makes getDomainByCountryCode take its
            // third-party branch, so no account is needed here.
            val getDomainSuccess =
                getDomainByCountryCode(null, thirdBody.country_code, thirdBody.third_ident)
            if (!getDomainSuccess) {
                hideLoadDialog()
                return@launch BaseResponse<LoginResp>()
            }
            val responseLogin =
                RouterRepository.instant.doThirdLogin(thirdBody)
            if (responseLogin.code == 0) {
                //登录成功 获取登录返回Uid
                val uid = responseLogin.data?.uid!!
                Utils.setUid(uid)
                //有token代表登录成功
                val spUtils = SPUtil.get()
                // Removes the stored "account" key and then records third-party state. Name,
                // avatar, access_token and uid are required through !!, while cloud_token falls
                // back to empty.
                spUtils.removeKey("account")
                spUtils.saveThirdLogin(true)
                spUtils.saveThirdNick(thirdBody.name!!)
                spUtils.saveThirdIcon(thirdBody.avatar!!)
                spUtils.saveAccessToken(responseLogin.data?.access_token!!)
                spUtils.saveCloudToken(responseLogin.data?.cloud_token ?: "")
                spUtils.saveAccountId(responseLogin.data?.uid!!)
                spUtils.saveLoginStatus(true)
                spUtils.saveThirdType(thirdBody.third_type)
                _loginStatus.postValue(true)
            } else if (responseLogin.code == 100454) {
                val name =
                    if (thirdBody.encrypt_mode == "ENCRYPT_PHONE") BaseApplication.get()
                        .getString(
                            R.string.account_phone_title
                        ) else BaseApplication.get().getString(R.string.account_email_title)
                val warningTip = BaseApplication.get()
                    .getString(R.string.personal_third_bind_already_title, name)
                TToast.showToastWarning(warningTip)
                hideLoadDialog()
            } else {
                showToastTip(responseLogin.code)
                hideLoadDialog()
            }
            responseLogin
        }
    }

    /**
     * 忘记密码
     */
    fun doForgetPwd(account: String, passwd: String, countryCode: String, phoneCode: String) {
        if (judgeNet()) return
        showLoadDialog()
        val routerId = SPUtil.get().deviceId
        val langCode = PhoneUtil.getLanguage()
        val timeZone = PhoneUtil.getTimezone()
        // Stays empty unless the account check returns an encrypt_mode. While empty, the reset
        // request is never sent.
        var formatPwd = ""
        val loginAccountBody = LoginAccount(
            password = formatPwd, device_id = routerId,
            push_token = SPUtil.get().pushToken
                ?: "", time_zone = timeZone, lang_code = langCode,
            country_code = countryCode, phone_code = phoneCode
        )
        var isPhoneInput = false
        // The same phone-or-email decision fills both the reset body and the AccountCheck, whose
        // first argument takes a phone and second an email.
        val accountCheckBody = if (RegexUtil.isOnlyNumber(account)) {
            isPhoneInput = true
            //当前输入为手机号
            loginAccountBody.phone = account
            loginAccountBody.encrypt_mode = "ENCRYPT_PHONE"
            AccountCheck(account, null)
        } else {
            //当前输入为邮箱号
            loginAccountBody.email = account
            loginAccountBody.encrypt_mode = "ENCRYPT_EMAIL"
            AccountCheck(null, account)
        }
        launch {
            //先请求唯一标识用于加密
            val responseCheck =
                RouterRepository.instant.doCheckAccount(accountCheckBody)
            if (responseCheck.code != 0) {
                when (responseCheck.code) {
                    // 100421 shows the phone or email variant of the unregister warning, chosen by
                    // isPhoneInput.
                    100421 -> {
                        TToast.showToastWarning(if (isPhoneInput) R.string.warning_account_phone_unregister else R.string.warning_account_email_unregister)
                        hideLoadDialog()
                    }
                    else -> {
                        showToastTip(errorCode = responseCheck.code)
                        hideLoadDialog()
                    }
                }
            } else {
                val accountResult = responseCheck.data
                val encryptMode = accountResult?.encrypt_mode
                if (!encryptMode.isNullOrEmpty()){
                    // The password is encrypted with the phone or email the server returned,
                    // picked by the server's encrypt_mode, not with the typed account. Any mode
                    // other than ENCRYPT_PHONE takes the email branch.
                    formatPwd = if (TextUtils.equals(encryptMode, "ENCRYPT_PHONE")) Utils.encryptAccountPassword(
                        accountResult?.phone!!,
                        passwd
                    ) else Utils.encryptAccountPassword(accountResult?.email!!, passwd)
                }else {
                    // A success without encrypt_mode is reported through code 8001 and leaves
                    // formatPwd empty, which skips the reset below.
                    showToastTip(errorCode = 8001)
                    hideLoadDialog()
                }
            }
            // Only "***" or an empty string is logged, never the encrypted password itself.
            XLog.d("加密密码 ====${if (formatPwd.isBlank()) "" else "***"} ")
            //开始请求忘记密码
            if (!formatPwd.isBlank()) {
                // The password is assigned here because the body was built before the encrypted
                // value was known.
                loginAccountBody.password = formatPwd
                val responseLogin =
                    RouterRepository.instant.doForgetPwd(loginAccountBody)
                if (responseLogin.code == 0) {
                    //登录成功 获取登录返回Uid
                    val uid = responseLogin.data?.uid!!
                    Utils.setUid(uid)
                    //有token代表登录成功
                    val spUtils = SPUtil.get()
                    spUtils.saveAccountPassword(formatPwd)
                    spUtils.addHistoryAccount(account)
                    spUtils.saveLoginAccount(account)
                    spUtils.savePwd(passwd)
                    spUtils.saveAccessToken(responseLogin.data?.access_token!!)
                    spUtils.saveCloudToken(responseLogin.data?.cloud_token!!)
                    spUtils.saveAccountId(responseLogin.data?.uid!!)
                    spUtils.saveLoginStatus(true)
                    _loginStatus.postValue(true)
                } else {
                    //重置密码失败
                    showToastTip(responseLogin.code)
                }
                // Closes the dialog after the reset either succeeds or fails; the skipped-reset
                // path already closed it in the branches above.
                hideLoadDialog()
                responseLogin
            } else {
                // The empty response keeps the launch block's result defined when no reset was
                // attempted.
                BaseResponse<Any>()
            }
        }
    }

    /**
     * 检查账号是否存在
     */
    fun doAccountCheck(account: String, countryCodeBean: CountryCodeBean) {
        // Opens the dialog without a judgeNet check; every path below closes it.
        showLoadDialog()
        val accountCheckBody = if (RegexUtil.isOnlyNumber(account)) {
            //当前输入为手机号
            AccountCheck(account, null)
        } else {
            //当前输入为邮箱号
            AccountCheck(null, account)
        }
        launch {
            //先获取路由器对应的域名
            val getDomainSuccess = getDomainByCountryCode(account, countryCodeBean.countryCode, null)
            if (!getDomainSuccess) {
                hideLoadDialog()
                return@launch BaseResponse<AccountCheckResp>()
            }
            val responseCheck =
                RouterRepository.instant.doCheckAccount(accountCheckBody)
            if (responseCheck.code != 0) {
                when (responseCheck.code) {
                    100421 -> {
                        _checkAccountExist.postValue(false)
                        hideLoadDialog()
                    }
                    else -> {
                        showToastTip(errorCode = responseCheck.code)
                        hideLoadDialog()
                    }
                }
            } else {
                val mResult = responseCheck.data
                // A blank server country_code counts as a match. Otherwise the codes must be
                // exactly equal for true to be posted.
                if (!StringUtils.isTrimEmpty(mResult?.country_code)) {
                    if (mResult?.country_code != countryCodeBean.countryCode) {
                        // Looks up the account's region so both regions can be described; !! below
                        // means a code unknown to CountryCodeUtil throws.
                        val accountCodeBean =
                            CountryCodeUtil.getCountryCodeByLanguage(mResult?.country_code)
                        //账号地区不匹配 弹出弹窗提醒用户
                        val label = if (RegexUtil.isOnlyNumber(account)) BaseApplication.get()
                            .getString(R.string.account_phone_title) else BaseApplication.get()
                            .getString(R.string.account_email_title)
                        var desc =
                            BaseApplication.get().getString(R.string.account_login_country_code_not_match)
                        // Every %@ is first replaced with the phone or email title. String.format
                        // then fills the format specifiers in order, with the account's region
                        // first and the selected region second, each wrapped in 【】.
                        desc = desc.replace("%@", label)
                        desc = String.format(
                            desc,
                            "【${BusinessUtil.getCountryCodeDesc(accountCodeBean!!)}】",
                            "【${BusinessUtil.getCountryCodeDesc(countryCodeBean)}】"
                        )
                        TToast.showToastWarning(desc)
                    } else {
                        _checkAccountExist.postValue(true)
                    }
                } else {
                    //若无返回地区信息 直接进
                    _checkAccountExist.postValue(true)
                }
                hideLoadDialog()
            }
            responseCheck
        }
    }

    /**
     * Opens no dialog and does no network check. The caller's isPhone alone picks encrypt_mode,
     * and the password is encrypted with the account before being sent in a map with that mode.
     */
    fun setFirstPasswd(passwd: String, account: String, isPhone: Boolean,) {
        val pwd = Utils.encryptAccountPassword(account, passwd)
        val params: HashMap<String, Any> = HashMap()
        val encryMode = if (isPhone) "ENCRYPT_PHONE" else "ENCRYPT_EMAIL"
        params["password"] = pwd
        params["encrypt_mode"] = encryMode
        launch {
            val responseSetPwd = RouterRepository.instant.setFirstPwd(params)
            if (responseSetPwd.code == 0) {
              _loginStatus.postValue(true)
            } else {
                showToastTip(errorCode = responseSetPwd.code)
            }
            responseSetPwd
        }
    }

}

/**
 * 获取对应域名 (registration and the login screens)
 */
internal suspend fun getDomainByCountryCode(
    account: String?,
    countryCode: String?,
    thirdIdent: String?
): Boolean {
    // A non-blank thirdIdent builds the request from countryCode and thirdIdent only. Otherwise
    // account must be non-null: a numeric account goes in the fifth constructor argument, and any
    // other account in the second.
    val bodyDomain = if (!StringUtils.isTrimEmpty(thirdIdent)) {
        DoMainReq(false, null, countryCode, thirdIdent)
    } else {
        if (RegexUtil.isOnlyNumber(account!!)) DoMainReq(
            false,
            null,
            countryCode,
            thirdIdent,
            account
        ) else DoMainReq(
            false,
            account,
            countryCode,
            thirdIdent
        )
    }
    val responseDomain =
        RouterRepository.instant.getDomainByCountryCode(bodyDomain)
    // Success also needs a non-blank domain. The port, which may be null, is passed as-is to
    // buildRequestUrl, and the built URL is cached through saveBusinessUrl.
    if (responseDomain.code == 0) {
        val result = responseDomain.data
        val requestUrl =
            result?.get("domain") //用于用户登录后，使用该请求地址
        val port = result?.get("port")
        return if (StringUtils.isTrimEmpty(requestUrl)) {
            TToast.showToastWarning(R.string.account_login_domain_error)
            false
        } else {
            //缓存请求地址
            SPUtil.get().saveBusinessUrl(BusinessUtil.buildRequestUrl(requestUrl!!, port))
            true
        }
    } else {
        // A nonzero code goes to ErrorHandle and then falls through to return false.
        ErrorHandle.handleErrorCode(responseDomain.code)
    }
    return false
}
