/*
 * Logs an account in with a password, with a verification code or through a third-party platform,
 * and fetches or checks the codes on the way. Every cloud login first resolves the domain for the
 * selected country through getDomainByCountryCode; if that fails, the flow stops silently.
 * mRandCode and hasPassword carry state between calls: getVerifyCode fills the rand code that
 * doCheckCode and doCodeLogin send back, and doAccountCheck sets hasPassword, which doCodeLogin
 * reads. Results reach the screen through one-shot SingleLiveEvents, and failures mostly show a
 * tip for the response code.
 */
package com.obrelor.login.login

import androidx.lifecycle.LiveData
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import com.blankj.utilcode.util.StringUtils
import com.obrelor.base.base.BaseApplication
import com.obrelor.base.base.BaseResponse
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.AccountCheck
import com.obrelor.base.bean.router.AccountCheckResp
import com.obrelor.base.bean.router.CodeCheck
import com.obrelor.base.bean.router.CodeGet
import com.obrelor.base.bean.router.LoginAccount
import com.obrelor.base.bean.router.LoginCode
import com.obrelor.base.bean.router.LoginResp
import com.obrelor.base.bean.router.LoginThird
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.utils.BusinessUtil
import com.obrelor.base.utils.CountryCodeUtil
import com.obrelor.base.utils.EncryptUtil
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.RegexUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.login.register.getDomainByCountryCode
import com.obrelor.resource.R
import java.util.HashMap

/**
 * Logging in: with account and password (after the account's region and password kind are checked), with
 * a verification code, or with a third-party account.
 */
class TendaLoginViewModel : BaseViewModel() {

    /**
     * Set by a successful getVerifyCode and read by doCheckCode and doCodeLogin. It stays empty
     * until a code has been fetched, and becomes empty if the response lacks it.
     */
    var mRandCode = ""
    /**
     * Filled from the same verify-code response as mRandCode, or set to an empty string when that
     * response lacks it.
     */
    var mVerifyCode = ""

    /** Whether the account checked last has a password; a code login of one without asks for one. */
    private var hasPassword = true

    /**
     * Posts true for code 0 and false for 100421; any other code shows a tip and posts nothing.
     */
    private val _checkAccountExist = SingleLiveEvent<Boolean>()
    val mCheckAccountExist: LiveData<Boolean> = _checkAccountExist

    /**
     * Posts false both when judgeNet() stops the request and on an error code; posts true only
     * when the code was sent.
     */
    private val _codeStatus = SingleLiveEvent<Boolean>()
    val mCodeStatus: LiveData<Boolean> = _codeStatus

    /**
     * Only true is ever posted; a failed check shows a tip instead.
     */
    private val _checkStatus = SingleLiveEvent<Boolean>()
    val mCheckStatus: LiveData<Boolean> = _checkStatus

    /**
     * Posted true by the code, password and third-party logins on success; a failure posts nothing
     * here.
     */
    private val _loginStatus = SingleLiveEvent<Boolean>()
    val mLoginStatus: LiveData<Boolean> = _loginStatus

    /**
     * Posted right after a successful code login when the last account check found no
     * encrypt_mode.
     */
    private val _mergeResetPwd = SingleLiveEvent<Boolean>()
    val mMergeResetPwd: LiveData<Boolean> = _mergeResetPwd

    /**
     * True when the third-party login answers 100421, meaning the identity must first be linked to
     * a phone or e-mail.
     */
    private val _isBindAccount = SingleLiveEvent<Boolean>()
    val mIsBindAccount: LiveData<Boolean> = _isBindAccount

    /**
     * Built in the platform listener of getThirdPartInfo from the SDK profile together with the
     * caller's region and phone code.
     */
    private val _thirdPartInfo = SingleLiveEvent<LoginThird>()
    val mThirdPartInfo: LiveData<LoginThird> = _thirdPartInfo

    /** The account has no region yet: the user confirms the selected one. */
    private val _setNoCountryCode = SingleLiveEvent<Boolean>()
    /**
     * Posted only by a password login that has not been confirmed, when the account's stored
     * country_code is blank.
     */
    val mSetNoCountryCode: LiveData<Boolean> = _setNoCountryCode

    /**
     * An account that RegexUtil.isOnlyNumber accepts goes in the first field and anything else in
     * the second. This is the same split the file uses for phone and e-mail.
     */
    private fun accountCheckBody(account: String) =
        if (RegexUtil.isOnlyNumber(account)) AccountCheck(account, null) else AccountCheck(null, account)

    /**
     * 检查账号是否存在
     */
    fun doAccountCheck(account: String, countryCode: String) {
        if (judgeNet()) return
        showLoadDialog()
        launch {
            // An unresolved domain ends the check with the dialog hidden and an empty BaseResponse
            // as the block's value, and nothing is posted.
            if (!getDomainByCountryCode(account, countryCode, null)) {
                hideLoadDialog()
                return@launch BaseResponse<AccountCheckResp>()
            }
            val response = RouterRepository.instant.doCheckAccount(accountCheckBody(account))
            when (response.code) {
                0 -> {
                    // An empty or missing encrypt_mode means the account has no password yet. For
                    // example, "ENCRYPT_PHONE" gives true and null gives false.
                    hasPassword = !response.data?.encrypt_mode.isNullOrEmpty()
                    _checkAccountExist.postValue(true)
                }
                100421 -> _checkAccountExist.postValue(false)
                else -> showToastTip(response.code)
            }
            hideLoadDialog()
            response
        }
    }

    /**
     * 获取验证码: a login code for an account that exists, a register code for a new one
     */
    fun getVerifyCode(account: String, phoneCode: String, isAccountExist: Boolean) {
        // The false status is posted before returning, so the screen hears about this failure as
        // it would about a failed request.
        if (judgeNet()) {
            _codeStatus.postValue(false)
            return
        }
        showLoadDialog()
        // An existing account gets an empty type and a new one gets "REGISTER"; the type is also
        // part of the signed string.
        val type = if (isAccountExist) "" else "REGISTER"
        // The sign is the MD5 of account, then type, then the salt read from the system property
        // app.cloud.signSalt, in that order; changing the order changes the sign.
        val sign = EncryptUtil.md5Encrypt(account + type + System.getProperty("app.cloud.signSalt", "YOUR_APP_SECRET"))
        val codeGet = if (RegexUtil.isOnlyNumber(account)) {
            CodeGet(type, sign, phoneCode = phoneCode, phone = account)
        } else {
            CodeGet(type, sign, phoneCode = phoneCode, email = account)
        }
        launch {
            val response = RouterRepository.instant.getVerifyCode(codeGet)
            if (response.code == 0) {
                // Missing fields become empty strings, so a later check or code login would send
                // an empty rand code.
                mRandCode = response.data?.rand_code ?: ""
                mVerifyCode = response.data?.verify_code ?: ""
                _codeStatus.postValue(true)
            } else {
                showToastTip(response.code)
                _codeStatus.postValue(false)
            }
            hideLoadDialog()
            response
        }
    }

    /**
     * 校验注册验证码 (a new account: then its password is set)
     */
    fun doCheckCode(account: String, code: String, countryCode: String) {
        if (judgeNet()) return
        showLoadDialog()
        val checkCode = if (RegexUtil.isOnlyNumber(account)) {
            // Both branches check the code as "REGISTER", so this call only verifies a new
            // account's code; countryCode is not sent.
            CodeCheck(code, mRandCode, "REGISTER", phone = account)
        } else {
            CodeCheck(code, mRandCode, "REGISTER", email = account)
        }
        launch {
            val response = RouterRepository.instant.doCheckCode(checkCode)
            if (response.code == 0) {
                _checkStatus.postValue(true)
            } else {
                showToastTip(response.code)
            }
            hideLoadDialog()
            response
        }
    }

    /**
     * 验证码登录
     */
    fun doCodeLogin(account: String, verifyCode: String, countryCode: String, phoneCode: String) {
        if (judgeNet()) return
        showLoadDialog()
        val isPhone = RegexUtil.isOnlyNumber(account)
        // The body is built before launch, so it holds the mRandCode current at the time of the
        // call, not at the time of sending.
        val body = LoginCode(
            verify_code = verifyCode, rand_code = mRandCode, device_id = SPUtil.get().deviceId,
            push_token = SPUtil.get().pushToken ?: "", time_zone = PhoneUtil.getTimezone(),
            lang_code = PhoneUtil.getLanguage(), country_code = countryCode, phone_code = phoneCode,
            phone = if (isPhone) account else null, email = if (isPhone) null else account
        )
        launch {
            if (!getDomainByCountryCode(account, countryCode, null)) {
                hideLoadDialog()
                return@launch BaseResponse<LoginResp>()
            }
            val response = RouterRepository.instant.doCodeLogin(body)
            if (response.code == 0) {
                // The login is stored before loginStatus is posted, so an observer of that event
                // already finds the tokens and uid in SPUtil.
                saveLogin(response.data!!, account, countryCode, phoneCode)
                _loginStatus.postValue(true)
                // hasPassword starts as true, so without a prior doAccountCheck no password prompt
                // follows.
                if (!hasPassword) {
                    // logged in; the login screen then offers to set a password
                    _mergeResetPwd.postValue(true)
                }
            } else {
                showToastTip(response.code)
            }
            hideLoadDialog()
            response
        }
    }

    /**
     * 账号密码登录: the account's region and password kind come first. An account without a region asks
     * the user to confirm the selected one; one registered in another region is told so.
     */
    fun doAccountLogin(account: String, passwd: String, countryCode: String, phoneCode: String) {
        // Runs unconfirmed: the stored region must exist and match the selected one.
        passwordLogin(account, passwd, countryCode, phoneCode, false)
    }

    /**
     * 确认国家码后登录: the account takes the confirmed region and logs in.
     */
    fun doConfirmCountryCode(account: String, passwd: String, countryCode: String, phoneCode: String) {
        // Runs confirmed: both region checks are skipped, and the request goes to
        // doConfirmCountryCode.
        passwordLogin(account, passwd, countryCode, phoneCode, true)
    }

    private fun passwordLogin(account: String, passwd: String, countryCode: String, phoneCode: String, confirm: Boolean) {
        if (judgeNet()) return
        showLoadDialog()
        launch {
            if (!getDomainByCountryCode(account, countryCode, null)) {
                hideLoadDialog()
                return@launch BaseResponse<LoginResp>()
            }
            // The account is checked again here even if doAccountCheck already ran, because the
            // login needs the fresh encrypt_mode, phone, email and country_code.
            val responseCheck = RouterRepository.instant.doCheckAccount(accountCheckBody(account))
            if (responseCheck.code != 0) {
                // 100421 means the account is not registered; the warning names a phone or an
                // e-mail depending on the account's form.
                if (responseCheck.code == 100421) {
                    TToast.showToastWarning(
                        if (RegexUtil.isOnlyNumber(account)) R.string.warning_account_phone_unregister
                        else R.string.warning_account_email_unregister
                    )
                } else {
                    showToastTip(responseCheck.code)
                }
                hideLoadDialog()
                return@launch BaseResponse<LoginResp>()
            }
            val accountResult = responseCheck.data
            val encryptMode = accountResult?.encrypt_mode
            if (encryptMode.isNullOrEmpty()) {
                // the account was made by a code login and has no password yet
                showToastTip(errorCode = 8001)
                hideLoadDialog()
                return@launch BaseResponse<LoginResp>()
            }
            // A blank stored region stops the login and asks the screen to confirm the selected
            // one.
            if (!confirm && StringUtils.isTrimEmpty(accountResult.country_code)) {
                hideLoadDialog()
                _setNoCountryCode.postValue(true)
                return@launch BaseResponse<LoginResp>()
            }
            // With stored region A and selected region B, the template's "%@" becomes "phone" or
            // "e-mail". The two format arguments then give A's description and B's description,
            // each wrapped in 【】, in that order.
            if (!confirm && accountResult.country_code != countryCode) {
                val label = BaseApplication.get().getString(
                    if (RegexUtil.isOnlyNumber(account)) R.string.account_phone_title else R.string.account_email_title
                )
                TToast.showToastWarning(String.format(
                    BaseApplication.get().getString(R.string.account_login_country_code_not_match).replace("%@", label),
                    "【${BusinessUtil.getCountryCodeDesc(CountryCodeUtil.getCountryCodeByLanguage(accountResult.country_code))}】",
                    "【${BusinessUtil.getCountryCodeDesc(CountryCodeUtil.getCountryCodeByLanguage(countryCode))}】"
                ))
                hideLoadDialog()
                return@launch BaseResponse<LoginResp>()
            }
            // The password is encrypted with the identifier named by encrypt_mode, taken from the
            // check response and not from the typed account: the phone for "ENCRYPT_PHONE" and the
            // e-mail otherwise.
            val pwd = Utils.encryptAccountPassword(
                if (encryptMode == "ENCRYPT_PHONE") accountResult.phone!! else accountResult.email!!, passwd
            )
            val body = LoginAccount(
                password = pwd, device_id = SPUtil.get().deviceId, push_token = SPUtil.get().pushToken ?: "",
                time_zone = PhoneUtil.getTimezone(), lang_code = PhoneUtil.getLanguage(),
                country_code = countryCode, phone_code = phoneCode
            )
            if (RegexUtil.isOnlyNumber(account)) {
                body.phone = account
            } else {
                body.email = account
            }
            // The mode from the check is sent along, so the server can tell which identifier the
            // password was encrypted with.
            body.encrypt_mode = encryptMode
            val response = if (confirm) RouterRepository.instant.doConfirmCountryCode(body)
            else RouterRepository.instant.doLoginAccount(body)
            if (response.code == 0) {
                // The encrypted and the typed password are both saved, and only after a successful
                // login.
                SPUtil.get().saveAccountPassword(pwd)
                SPUtil.get().savePwd(passwd)
                saveLogin(response.data!!, account, countryCode, phoneCode)
                _loginStatus.postValue(true)
            } else {
                showToastTip(response.code)
            }
            hideLoadDialog()
            response
        }
    }

    /**
     * Marks the login as not third-party, records the account in the history and as current, and
     * stores the region, tokens and uid. The login status is set last, after everything else is
     * stored.
     */
    private fun saveLogin(login: LoginResp, account: String, countryCode: String, phoneCode: String) {
        Utils.setUid(login.uid)
        SPUtil.get().apply {
            saveThirdLogin(false)
            addHistoryAccount(account)
            saveLoginAccount(account)
            saveLoginCountryCode(countryCode)
            saveLoginPhoneCode(phoneCode)
            saveAccessToken(login.access_token)
            saveCloudToken(login.cloud_token)
            saveAccountId(login.uid)
            saveLoginStatus(true)
        }
    }

    /**
     * 获取第三方账号信息 from the platform's SDK; the profile then logs in (mThirdPartInfo).
     */
    fun getThirdPartInfo(platformName: String, type: String, countryCode: String, phoneCode: String) {
        val platform = ShareSDK.getPlatform(platformName)
        // Any stored authorization for the platform is removed first, so each call asks the
        // platform anew.
        platform.removeAccount(true)
        platform.SSOSetting(false)
        platform.platformActionListener = object : PlatformActionListener {
            // The SDK's stored user id is passed as both of the first two fields. postValue can be
            // called from whatever thread the SDK calls back on.
            override fun onComplete(platform: Platform, action: Int, res: HashMap<String, Any>?) {
                val db = platform.db
                _thirdPartInfo.postValue(
                    LoginThird(
                        db.userId, db.userId, type, SPUtil.get().deviceId, SPUtil.get().pushToken ?: "",
                        PhoneUtil.getLanguage(), PhoneUtil.getTimezone(), db.userName, db.userIcon,
                        country_code = countryCode, phone_code = phoneCode
                    )
                )
            }

            // An error and a cancel show the same warning and post nothing, so the screen gets no
            // login event.
            override fun onError(platform: Platform, action: Int, throwable: Throwable?) {
                TToast.showToastWarning(R.string.third_plat_form_grant_failed)
            }

            override fun onCancel(platform: Platform, action: Int) {
                TToast.showToastWarning(R.string.third_plat_form_grant_failed)
            }
        }
        // Starts authorization and the profile fetch; the listener must be set before this line,
        // because the results arrive only through it.
        platform.showUser(null)
    }

    /**
     * 第三方登录: an identity the cloud knows logs in; an unknown one (100421) links a phone or e-mail first.
     */
    fun doThirdLogin(thirdBody: LoginThird) {
        if (judgeNet()) return
        showLoadDialog()
        launch {
            // A third-party login has no account, so the domain is looked up by the platform
            // identity and the country.
            if (!getDomainByCountryCode(null, thirdBody.country_code, thirdBody.third_ident)) {
                hideLoadDialog()
                return@launch BaseResponse<LoginResp>()
            }
            val response = RouterRepository.instant.doThirdLogin(thirdBody)
            when (response.code) {
                0 -> {
                    val login = response.data!!
                    Utils.setUid(login.uid)
                    SPUtil.get().apply {
                        // Unlike saveLogin, the stored "account" value is removed and no account
                        // history, country or phone code is saved; instead the nickname, avatar
                        // and platform type are stored.
                        removeKey("account")
                        saveThirdLogin(true)
                        saveThirdNick(thirdBody.name ?: "")
                        saveThirdIcon(thirdBody.avatar ?: "")
                        saveAccessToken(login.access_token)
                        saveCloudToken(login.cloud_token)
                        saveAccountId(login.uid)
                        saveLoginStatus(true)
                        saveThirdType(thirdBody.third_type)
                    }
                    _loginStatus.postValue(true)
                }
                // An unknown identity does not log in; the screen is told to link an account
                // first.
                100421 -> _isBindAccount.postValue(true)
                else -> showToastTip(response.code)
            }
            hideLoadDialog()
            response
        }
    }
}
