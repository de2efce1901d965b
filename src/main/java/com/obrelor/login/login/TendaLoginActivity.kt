/*
 * Runs a login screen that hosts an account-and-password fragment and a verification-code fragment
 * in a ViewPager2, and passes their requests to TendaLoginViewModel through public pass-through
 * methods. Every third-party button is gated on isPrivacyAgree. Those that go on build or fetch a
 * LoginThird record from the platform profile, stored device data and the selected country code,
 * then hand it to doThirdLogin. LiveData results from the ViewModel choose the next screen: home
 * on success, or RegisterOrForgetActivity for a password merge or account binding. Google and
 * Facebook answers return through onActivityResult, and the WeChat answer arrives as a broadcast.
 */
package com.obrelor.login.login

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.twitter.Twitter
import cn.sharesdk.wechat.friends.Wechat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.CallbackManager
import com.facebook.login.LoginClient
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.bindFragment
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.LoginThird
import com.obrelor.base.bean.router.PageEntryPwd
import com.obrelor.base.utils.BusinessUtil
import com.obrelor.base.utils.CountryCodeBean
import com.obrelor.base.utils.ForeignLoginUtil
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.login.databinding.ActivityTendaLoginBinding
import com.obrelor.login.register.RegisterOrForgetActivity
import com.obrelor.resource.R
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX
import org.json.JSONObject

/**
 * Registered under this ARouter path so it can be opened by string; the home screen is reached the
 * same way by path further down.
 */
@Route(path = "/login/module/main")
class TendaLoginActivity : BaseVMActivity<ActivityTendaLoginBinding, TendaLoginViewModel>() {


    /**
     * Assigned only when the Facebook button is pressed with privacy agreed; onActivityResult
     * later forwards Facebook results to it, so that button must have run first.
     */
    internal var mCallManager: CallbackManager? = null

    /**
     * Holds the last identity sent to doThirdLogin, so the unbound-account observer can stamp the
     * current country and phone codes onto it and pass it to the binding screen.
     */
    private var thirdLogin: LoginThird? = null

    private lateinit var mPageTitles: ArrayList<String>
    private lateinit var mChildPages: ArrayList<Fragment>

    /**
     * Set together with currentLoginMode in onPageSelected; the page index equals
     * TYPE_LOGIN_ACCOUNT (0) or TYPE_LOGIN_CODE (1) because the pages are listed in that order.
     */
    private var mPosition: Int = 0

    var mAccount: String = ""
    private var currentLoginMode = TYPE_LOGIN_ACCOUNT
    /**
     * getCurrentFragmentCountryCode returns this for every request and third-party record;
     * initValues applies it to the third-party rows once, and a later change only updates them if
     * switchThirdLoginByCountryCode is called.
     */
    var selectCountryCode: CountryCodeBean = BusinessUtil.getDefaultCountryCode()

    /**
     * Read through getPrivacy before each of the six third-party buttons; while false, those
     * buttons only show the unchecked-privacy toast.
     */
    var isPrivacyAgree = false

    override fun setBarColor() {
        // 设置状态栏
        UltimateBarX.statusBarOnly(this)
            .fitWindow(false)
            .light(true)
            .apply()
    }

    override fun initValues(savedInstanceState: Bundle?) {
        // Titles follow the same order as mChildPages, so index 0 is account login and index 1 is
        // code login.
        mPageTitles = arrayListOf(
            getString(com.obrelor.resource.R.string.account_login_title),
            getString(com.obrelor.resource.R.string.account_login_verify_code)
        )
        mChildPages = arrayListOf(
            AccountLoginFragment(),
            VerifyCodeLoginFragment()
        )

        mBinding.pageLoginType.bindFragment(supportFragmentManager, lifecycle, mChildPages)
        // Swiping is turned off, so the page changes only when tvLoginSwitch sets currentItem.
        mBinding.pageLoginType.setUserInputEnabled(false)

        // Picks the domestic or foreign third-party row for the default country before any user
        // input.
        switchThirdLoginByCountryCode(selectCountryCode)

        setPageViewAction()
        setDataObserve()
    }

    private fun setDataObserve() {

        // On a merge-password signal, opens the register/forget screen in merge_pwd mode. Within
        // this class only doCodeLogin assigns mAccount, so the bean carries the last code-login
        // account.
        mViewModel.mMergeResetPwd.observe(this, Observer {
            val bundle = Bundle()
            bundle.putString(
                "pwd_entry_type", "merge_pwd"
            )
            val pageEntryPwd = PageEntryPwd(mAccount, getCurrentFragmentCountryCode())
            bundle.putSerializable("pwd_entry_bean", pageEntryPwd)
            toNextActivity(RegisterOrForgetActivity::class.java, bundle)
        })

        // Successful login goes home and finishes, so Back does not return to the login screen.
        mViewModel.mLoginStatus.observe(this, Observer {
            ARouter.getInstance().build("/home/module/main").navigation()
            finish()
        })
        mViewModel.mIsBindAccount.observe(this, Observer {
            //第三方未绑定账号，跳转到绑定账号页面
            val bundle = Bundle()
            // The codes are copied at the moment the result arrives, so the binding screen gets
            // the country selected now, not the one selected at sign-in; if thirdLogin is null,
            // null is put into the bundle.
            thirdLogin?.let { it.country_code = getCurrentFragmentCountryCode().countryCode }
            thirdLogin?.let { it.phone_code = getCurrentFragmentCountryCode().phoneCode }
            bundle.putString("pwd_entry_type", "third_bind_account")
            bundle.putSerializable("bind_account_third_login", thirdLogin)
            toNextActivity(RegisterOrForgetActivity::class.java, bundle)
        })

        // Receives the profile fetched by getThirdPartInfo (QQ, Weibo, Twitter), stores it for a
        // possible binding step, and logs in with it at once.
        mViewModel.mThirdPartInfo.observe(this, Observer {
            thirdLogin = it
            mViewModel.doThirdLogin(thirdLogin!!)
        })
    }

    fun getViewModel(): TendaLoginViewModel {
        return mViewModel
    }

    fun getCurrentFragmentCountryCode(): CountryCodeBean {
        return selectCountryCode
    }

    /**
     * Public pass-throughs to the ViewModel; their outcomes come back only through the LiveData
     * observed in setDataObserve.
     */
    fun doCheckVerifyCode(account: String, code: String, countryCode: String) {
        mViewModel.doCheckCode(account, code, countryCode)
    }

    fun doAccountCheck(account: String, countryCode: String) {
        mViewModel.doAccountCheck(account, countryCode)
    }

    /**
     * 验证码登录-获取验证码
     */
    fun getVerifyCode(account: String, phoneCode: String, isAccountExist: Boolean) {
        mViewModel.getVerifyCode(account, phoneCode, isAccountExist)
    }

    /**
     * 验证码登录
     * [verifyCode] 验证码
     * [account]   手机号码或者邮箱
     * [countryCode]   国家代码
     * [phoneCode] 区号
     */
    fun doCodeLogin(account: String, verifyCode: String, countryCode: String, phoneCode: String) {
        // Stored before the request so that a merge-password result can prefill the account.
        mAccount = account
        mViewModel.doCodeLogin(account, verifyCode, countryCode, phoneCode)
    }

    /**
     * 账号登录
     * [account] 手机号码或者邮箱
     * [passwd]  密码
     */
    fun doLoginAccount(account: String, passwd: String, countryCode: String, phoneCode: String) {
        mViewModel.doAccountLogin(account, passwd, countryCode, phoneCode)
    }

    fun doConfirmCountryCode(account: String, passwd: String, countryCode: String, phoneCode: String) {
        mViewModel.doConfirmCountryCode(account, passwd, countryCode, phoneCode)
    }


    private fun setPageViewAction() {
        // Only onPageSelected does work here; the other two overrides just call super.
        mBinding.pageLoginType.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mPosition = position
                // Keeps the mode used by tvLoginSwitch in step with the page actually shown,
                // including the change that the switch itself causes.
                currentLoginMode = position
                if (mPosition == 0) {//切换账号登录
                    mBinding.tvAccountLogin.text = getString(R.string.account_login_title)
                    mBinding.tvLoginSwitch.text = getString(R.string.account_login_verify_code)

                } else {//切换验证码登录
                    mBinding.tvAccountLogin.text = getString(R.string.account_login_verify_code)
                    mBinding.tvLoginSwitch.text = getString(R.string.account_login_title)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
            }
        })

        mBinding.apply {
            // A single listener serves every listed view and dispatches on view identity in the
            // when below.
            setOnClick(
                tvLoginSwitch, btnNotLogin, btnWechat,
                btnQq, btnWeb, btnGoogle, btnFace, btnTwitter
            ) {
                when (it) {
                    tvLoginSwitch -> {
                        //切换账号登录和验证码登录
                        val currentPosition = if (currentLoginMode == TYPE_LOGIN_ACCOUNT) {
                            1
                        } else {
                            0
                        }
                        mBinding.pageLoginType.currentItem = currentPosition
                    }

                    btnNotLogin -> {//暂不登录
                        // Skipping login clears the Alexa-entry flag and copies the temporary
                        // business URL into the saved one before going home.
                        SPUtil.get().saveIsAlexaEnter(false)
                        SPUtil.get().saveBusinessUrl(SPUtil.get().tempBusinessUrl)
                        ARouter.getInstance().build("/home/module/main").navigation()
                        finish()
                    }

                    btnWechat -> {//微信登录
                        if (getPrivacy()) {
                            // The last argument is the platform type string that ends up in the
                            // login request; the package name is used only to check that the app
                            // is installed.
                            checkAppInstall(
                                "com.tencent.mm", R.string.account_login_thirdparty_wechat,
                                Wechat.NAME, "WECHAT"
                            )
                        } else {
                            showPrivacyTip("WECHAT")
                        }
                    }

                    btnQq -> {//QQ登录
                        if (getPrivacy()) {
                            checkAppInstall(
                                "com.tencent.mobileqq", R.string.account_login_thirdparty_QQ,
                                QQ.NAME, "QQ"
                            )
                        } else {
                            showPrivacyTip("QQ")
                        }
                    }

                    btnWeb -> {//微博登录
                        if (getPrivacy()) {
                            checkAppInstall(
                                "com.sina.weibo", R.string.account_login_thirdparty_weibo,
                                SinaWeibo.NAME, "WEIBO"
                            )
                        } else {
                            showPrivacyTip("WEIBO")
                        }
                    }

                    btnGoogle -> {//谷歌登录
                        if (getPrivacy()) {
                            // 9 is the request code that onActivityResult checks for the Google
                            // result.
                            ForeignLoginUtil.initGoogle(this@TendaLoginActivity, 9)
                        } else {
                            showPrivacyTip("GOOGLE")
                        }
                    }

                    btnFace -> {//facebook登录
                        if (getPrivacy()) {
                            // The callback receives the Facebook profile; openId and unionId both
                            // take the profile id, and a null profile gives empty ids and null
                            // name and picture.
                            mCallManager = ForeignLoginUtil.initFacebook(this@TendaLoginActivity) { profile ->
                                val pushToken = SPUtil.get().pushToken ?: ""
                                val openId = profile?.id ?: ""
                                val unionId = profile?.id ?: ""
                                val deviceId = SPUtil.get().deviceId
                                val language = PhoneUtil.language
                                val timezone = PhoneUtil.timezone
                                val nickName = profile?.name
                                val headImgUrl = profile?.getProfilePictureUri(150, 150)?.toString()
                                val countryCode = getCurrentFragmentCountryCode().countryCode
                                val phoneCode = getCurrentFragmentCountryCode().phoneCode

                                thirdLogin = LoginThird(
                                    openId, unionId, "FACEBOOK", deviceId, pushToken, language, timezone,
                                    nickName, headImgUrl, country_code = countryCode, phone_code = phoneCode
                                )
                                mViewModel.doThirdLogin(thirdLogin!!)
                            }
                        } else {
                            showPrivacyTip("FACEBOOK")
                        }
                    }

                    btnTwitter -> {//推特登录

                        if (getPrivacy()) {
                            // Twitter skips the install check and asks the ViewModel for the
                            // profile directly; the answer arrives through mThirdPartInfo.
                            mViewModel.getThirdPartInfo(
                                Twitter.NAME,
                                "TWITTER",
                                getCurrentFragmentCountryCode().countryCode,
                                getCurrentFragmentCountryCode().phoneCode
                            )

                        } else {
                            showPrivacyTip("TWITTER")
                        }
                    }
                }
            }
        }
    }

    /**
     * 选中协议后，检查第三方软件安装情况，已安装则请求授权第三方应用
     */
    private fun checkAppInstall(packName: String, nameRes: Int, platform: String, type: String) {
        // When the app is missing, nothing is requested and only a warning toast is shown.
        if (Utils.checkPackage(packName)) {//安装了相应第三方应用
            // WeChat goes through wxLogin, whose answer comes back through mBroadcastReceiver; the
            // other platforms come back through mThirdPartInfo.
            if (platform.isNotEmpty() && platform == Wechat.NAME) {
                wxLogin()
            } else {
                mViewModel.getThirdPartInfo(
                    platform, type, getCurrentFragmentCountryCode().countryCode,
                    getCurrentFragmentCountryCode().phoneCode
                )
            }
        } else {
            val name = getString(nameRes)
            // The app name fills both format arguments in the domestic case, for example QQ and
            // QQ; abroad the second argument is an empty string.
            val warning = getString(
                R.string.warning_third_uninstalled, name, if (PhoneUtil.isInland()) {
                    name
                } else {
                    ""
                }
            )
            TToast.showToastWarning(warning)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Matches the request code given to initGoogle; only RESULT_OK results are passed on for
        // the account profile.
        if (requestCode == 9) {
            if (resultCode == Activity.RESULT_OK) {
                ForeignLoginUtil.onActivityResult(requestCode, data, 9) {
                    val pushToken = SPUtil.get().pushToken ?: ""
                    // Both ids take the Google account id, the same pairing as in the Facebook
                    // path.
                    val openId = it.id!!
                    val unionId = it.id!!
                    val deviceId = SPUtil.get().deviceId
                    val language = PhoneUtil.language
                    val timezone = PhoneUtil.timezone
                    val nickName = it.displayName
                    val headImgUrl = it.photoUrl?.toString()
                    val countryCode = getCurrentFragmentCountryCode().countryCode
                    val phoneCode = getCurrentFragmentCountryCode().phoneCode

                    thirdLogin = LoginThird(
                        openId, unionId, "GOOGLE", deviceId, pushToken, language, timezone,
                        nickName, headImgUrl, country_code = countryCode, phone_code = phoneCode
                    )
                    mViewModel.doThirdLogin(thirdLogin!!)
                }

            } else {
                // A failed result is shown as missing Google services when the check fails, and as
                // a refused grant otherwise.
                if (!ForeignLoginUtil.judgeGoogleServiceAvailable(this)) {//谷歌服务不可用
                    TToast.showToastWarning(R.string.google_service_not_available)
                } else {
                    TToast.showToastWarning(R.string.third_plat_form_grant_failed)
                }
            }

        } else if (requestCode == LoginClient.getLoginRequestCode()) {
            if (resultCode == Activity.RESULT_OK) {
                mCallManager!!.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * The third argument is not read, so every platform shows the same toast.
     */
    fun showPrivacyTip(third: String = "") {
        TToast.showToastWarning(R.string.account_privacy_unchecked_tip)
    }

    internal fun getPrivacy(): Boolean {
        return isPrivacyAgree
    }

    /**
     * 根据国家区号切换国内/国外第三方登录
     */
    fun switchThirdLoginByCountryCode(countryCodeBean: CountryCodeBean) {
        // Exactly one of the two rows is visible: the domestic row when the country code counts as
        // inland, the foreign row otherwise.
        val inland = PhoneUtil.isInlandByCountryCode(countryCodeBean)
        mBinding.layoutChainThird.visible(inland)
        mBinding.layoutForeignThird.visible(!inland)
    }

    /**
     * Handles one WeChat authorization result, passed as a JSON string in the extra named like the
     * action.
     */
    var mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if ("action.wechat.reg" == action) {
                val wxLoginRes = intent.getStringExtra("action.wechat.reg")

                if (!TextUtils.isEmpty(wxLoginRes)) {
                    val deviceId = SPUtil.get().deviceId
                    val language = PhoneUtil.language
                    val timezone = PhoneUtil.timezone
                    val wechat: Platform = ShareSDK.getPlatform(Wechat.NAME)
                    // Clears the account that ShareSDK keeps for WeChat before the new identity
                    // from the JSON is used.
                    wechat.removeAccount(true)
                    wechat.SSOSetting(false)
                    val data = JSONObject(wxLoginRes)
                    var openId = ""
                    var unionId = ""
                    var nickName = ""
                    var headImgUrl = ""//用户头像
                    // One try block covers all four reads, so the first missing key stops the
                    // rest; for example, a missing unionid leaves unionId, nickName and headImgUrl
                    // empty while openId keeps its value.
                    try {
                        openId = data.getString("openid")
                        unionId = data.getString("unionid")
                        nickName = data.getString("nickname")
                        headImgUrl = data.getString("headimgurl")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    val pushToken = SPUtil.get().pushToken ?: ""
                    val countryCode = getCurrentFragmentCountryCode().countryCode
                    val phoneCode = getCurrentFragmentCountryCode().phoneCode

                    // Here unionId is passed first and openId second, the reverse of the Google
                    // and Facebook calls.
                    thirdLogin = LoginThird(
                        unionId, openId, "WECHAT", deviceId, pushToken, language, timezone, nickName,
                        headImgUrl, country_code = countryCode, phone_code = phoneCode
                    )
                    mViewModel.doThirdLogin(thirdLogin!!)
                }
            }
            // Unregisters after any delivery, even one with an empty result or a different action,
            // so each WeChat attempt needs a fresh registration.
            unregisterReceiver(this)
        }
    }

    private fun wxLogin() {
    }

    private fun registerBroadcast() {
        val filter = IntentFilter()
        filter.addAction("action.wechat.reg")
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        ContextCompat.registerReceiver(this, mBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun viewModelClass(): Class<TendaLoginViewModel> {
        return TendaLoginViewModel::class.java
    }

    companion object {
        /**
         * Values equal the ViewPager2 page indices set in initValues, which lets currentLoginMode
         * be assigned straight from the position.
         */
        const val TYPE_LOGIN_ACCOUNT = 0//账号登录
        const val TYPE_LOGIN_CODE = 1//验证码登录
    }
}
