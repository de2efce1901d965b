/*
 * Shows which third-party accounts are linked to the signed-in user and lets the user link or
 * unlink each one. initValues picks the visible providers from the login country code, fills a
 * label-to-type map, then wires clicks and observers. Bind flows end in
 * ThirdBindViewModel.checkThirdBind with a ThirdBind, or in getThirdPartInfo with a platform name.
 * Google and Facebook results arrive through onActivityResult, and WeChat results arrive through a
 * broadcast. Unbinding goes through a confirm dialog that maps the shown label back to a type
 * string, while two LiveData streams redraw the rows or report an account that is already bound.
 */
package com.obrelor.home.third

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.ArrayMap
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.twitter.Twitter
import cn.sharesdk.wechat.friends.Wechat
import com.facebook.CallbackManager
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.gone
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.BindInfoResp
import com.obrelor.base.bean.router.ThirdBind
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.ForeignLoginUtil
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.home.databinding.ActivityThirdBindBinding
import com.obrelor.resource.R
import org.json.JSONObject

class ThirdBindActivity : BaseVMActivity<ActivityThirdBindBinding, ThirdBindViewModel>() {

    /**
     * Set only when the Facebook bind button is tapped. onActivityResult forwards every non-Google
     * RESULT_OK result to it.
     */
    private var mCallManager: CallbackManager? = null
    /**
     * Keyed by the localized provider label, with the type string the view model expects as the
     * value. showUnbindDialog receives only a label and uses this map to recover the type. Two
     * labels that translate to the same text would share one key, and the later put would win.
     */
    private val mThirdMap = ArrayMap<String, String>()

    override fun viewModelClass() = ThirdBindViewModel::class.java

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.apply {
            pageTitle.textTitle.setText(R.string.personal_center_third_part)
            // Inland users see WeChat, QQ and Weibo, and everyone else sees Google and Facebook.
            // The Twitter row is not toggled here and keeps its layout visibility.
            val isChina = PhoneUtil.isInlandByCountryCode(SPUtil.get().loginCountryCode)
            layoutWechat.visible(isChina)
            layoutQq.visible(isChina)
            layoutWeibo.visible(isChina)
            layoutGoogle.visible(!isChina)
            layoutFacebook.visible(!isChina)
        }
        // Filled before any click handler is wired, so an unbind confirm can always find its
        // label.
        mThirdMap[getString(R.string.account_login_thirdparty_wechat)] = "WECHAT"
        mThirdMap[getString(R.string.account_login_thirdparty_QQ)] = "QQ"
        mThirdMap[getString(R.string.account_login_thirdparty_weibo)] = "WEIBO"
        mThirdMap[getString(R.string.account_login_thirdparty_google)] = "GOOGLE"
        mThirdMap[getString(R.string.account_login_thirdparty_facebook)] =
            "FACEBOOK"
        mThirdMap[getString(R.string.account_login_thirdparty_twitter)] =
            "TWITTER"
        setPageViewAction()
        setDataObserve()
    }

    /**
     * Only RESULT_OK results are handled, and any other result code is dropped. Request code 9
     * goes to the Google path, and every other code goes to the Facebook callback manager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //谷歌登录回调
        if (requestCode == 9 && resultCode == RESULT_OK) {
            ForeignLoginUtil.onActivityResult(requestCode, data,
                9) { account ->
                run {
                    // The Google account id fills both the first and the last argument, as the
                    // Facebook flow does with the profile id.
                    val bind = ThirdBind(
                        account.id!!,
                        "GOOGLE",
                        account.displayName,
                        account.photoUrl?.toString(),
                        account.id
                    )
                    mViewModel.checkThirdBind(bind)
                }
            }

        } else if (resultCode == RESULT_OK) {
            //Facebook登录回调
            mCallManager!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Receives the WeChat sign-in result as a JSON string stored in an extra whose key equals the
     * action. After any broadcast, matched or not, it unregisters itself, so one registration
     * handles one delivery.
     */
    var mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if ("action.wechat.reg" == action) {
                var passResult = intent.getStringExtra("action.wechat.reg")
                if (!passResult.isNullOrEmpty()) {
                    // The stored WeChat account is removed and SSO is turned off on the platform
                    // before the payload is read.
                    var weChat =
                        ShareSDK.getPlatform(
                            Wechat.NAME
                        )
                    weChat.removeAccount(true)
                    weChat.SSOSetting(false)
                    weChat =
                        ShareSDK.getPlatform(
                            Wechat.NAME
                        )
                    weChat.removeAccount(true)
                    weChat.SSOSetting(false)

                    // For example, the payload {"openid":"a","nickname":"n"} sets openid to a.
                    // getString then throws on the missing unionid, so unionid, nickname and
                    // headimgurl all stay empty.
                    val jsonData = JSONObject(passResult)
                    var openid = ""
                    var unionid = ""
                    var nickname = ""
                    var headimgurl = ""
                    // fields after the first missing one stay empty
                    try {
                        openid = jsonData.getString("openid")
                        unionid = jsonData.getString("unionid")
                        nickname = jsonData.getString("nickname")
                        headimgurl = jsonData.getString("headimgurl")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // unionid is the first argument and openid the last, the reverse of the order
                    // in which the fields are read.
                    val bind = ThirdBind(
                        unionid,
                        "WECHAT",
                        nickname,
                        headimgurl,
                        openid
                    )
                    // Sent even when some fields stayed empty after a parse failure.
                    mViewModel.checkThirdBind(bind)
                }
            }
            unregisterReceiver(this)
        }
    }

    /**
     * Must run after the view model exists and before any bind call can post, so no answer is
     * missed.
     */
    private fun setDataObserve() {
        mViewModel.mCheckBind.observe(this, {
            // Maps the server type back to a localized label. An unknown type falls back to the
            // WeChat label, so the dialog always names a provider.
            val part = when (it.third_type) {
                "WECHAT" -> {
                    getString(R.string.account_login_thirdparty_wechat)
                }
                "QQ" -> {
                    getString(R.string.account_login_thirdparty_QQ)
                }
                "WEIBO" -> {
                    getString(R.string.account_login_thirdparty_weibo)
                }
                "GOOGLE" -> {
                    getString(R.string.account_login_thirdparty_google)
                }
                "FACEBOOK" -> {
                    getString(R.string.account_login_thirdparty_facebook)
                }
                "TWITTER" -> {
                    getString(R.string.account_login_thirdparty_twitter)
                }
                else -> {
                    getString(R.string.account_login_thirdparty_wechat)
                }
            }
            //已绑定过账号
            DialogUtil.buildSingleDialog(
                getString(R.string.personal_third_bind_already_title, part),
                getString(R.string.personal_third_bind_already_content, part),
                getString(R.string.common_ok)
            ).show()
        })
        // Each row reads its own key from the map: a present key shows unbind plus the user name,
        // and an absent key shows bind. A null map resets all six rows to the unbound state.
        mViewModel.mBindStatus.observe(this, { map ->
            mBinding.apply {
                if (map != null) {
                    showOrHideView(
                        btnUnbindWechat, btnBindWechat, map.containsKey("WECHAT"),
                        map["WECHAT"], tvWeChatUserName
                    )
                    showOrHideView(
                        btnUnbindQq, btnBindQq, map.containsKey("QQ"),
                        map["QQ"], tvQqUserName
                    )
                    showOrHideView(
                        btnUnbindWeibo, btnBindWeibo, map.containsKey("WEIBO"),
                        map["WEIBO"], tvWeiboUserName
                    )
                    showOrHideView(
                        btnUnbindGoogle, btnBindGoogle, map.containsKey("GOOGLE"),
                        map["GOOGLE"], tvGoogleUserName
                    )
                    showOrHideView(
                        btnUnbindFacebook, btnBindFacebook,
                        map.containsKey("FACEBOOK"),
                        map["FACEBOOK"], tvFacebookUserName
                    )
                    showOrHideView(
                        btnUnbindTwitter, btnBindTwitter,
                        map.containsKey("TWITTER"),
                        map["TWITTER"], tvTwitterUserName
                    )
                } else {
                    showOrHideView(btnUnbindWechat, btnBindWechat, false, null, tvWeChatUserName)
                    showOrHideView(btnUnbindQq, btnBindQq, false, null, tvQqUserName)
                    showOrHideView(btnUnbindWeibo, btnBindWeibo, false, null, tvWeiboUserName)
                    showOrHideView(btnUnbindGoogle, btnBindGoogle, false, null, tvGoogleUserName)
                    showOrHideView(btnUnbindFacebook, btnBindFacebook, false, null, tvFacebookUserName)
                    showOrHideView(btnUnbindTwitter, btnBindTwitter, false, null, tvTwitterUserName)
                }
            }
        })
    }

    /**
     * Exactly one of the two buttons is visible. When bound, the name view shows third_name only
     * if bindInfoResp is non-null. A bound row with null info leaves the name view as it was. When
     * unbound, the name is always hidden.
     */
    private fun showOrHideView(
        unbindView: AppCompatTextView,
        bindView: AppCompatTextView,
        state: Boolean,
        bindInfoResp: BindInfoResp?,
        userNameView: AppCompatTextView
    ) {
        unbindView.visible(state)
        bindView.visible(!state)
        if (state) {
            bindInfoResp?.let {
                userNameView.visible()
                userNameView.text = it.third_name
            }
        } else {
            userNameView.gone()
        }
    }

    /**
     * Routes all thirteen clicks through one handler. WeChat, QQ and Weibo binds first check that
     * the client package is installed. Google starts a sign-in whose result comes back in
     * onActivityResult, and Facebook stores the callback manager and posts a ThirdBind from the
     * profile. Twitter calls getThirdPartInfo with no install check, and every unbind opens
     * showUnbindDialog with the provider's label.
     */
    private fun setPageViewAction() {
        mBinding.apply {
            setOnClick(
                pageTitle.btnBack, btnBindWechat, btnUnbindWechat, btnBindQq,
                btnUnbindQq, btnBindWeibo, btnUnbindWeibo, btnBindGoogle,
                btnUnbindGoogle, btnBindFacebook, btnUnbindFacebook,
                btnBindTwitter, btnUnbindTwitter) {
                when (it) {
                    pageTitle.btnBack -> onBackPressed()
                    btnBindWechat -> {
                        //微信登录
                        checkAppInstall("com.tencent.mm", R.string.account_login_thirdparty_wechat, Wechat.NAME, "WECHAT")
                    }
                    btnUnbindWechat -> {
                        showUnbindDialog(getString(R.string.account_login_thirdparty_wechat))
                    }
                    btnBindQq -> {
                        //qq登录
                        checkAppInstall("com.tencent.mobileqq", R.string.account_login_thirdparty_QQ,
                            QQ.NAME, "QQ")
                    }
                    btnUnbindQq -> {
                        showUnbindDialog(getString(R.string.account_login_thirdparty_QQ))
                    }
                    btnBindWeibo -> {
                        //weibo登录
                        checkAppInstall("com.sina.weibo", R.string.account_login_thirdparty_weibo,
                            SinaWeibo.NAME, "WEIBO")
                    }
                    btnUnbindWeibo -> {
                        showUnbindDialog(getString(R.string.account_login_thirdparty_weibo))
                    }
                    btnBindGoogle -> {
                        //谷歌登录
                        ForeignLoginUtil.initGoogle(this@ThirdBindActivity, 9)
                    }
                    btnUnbindGoogle -> {
                        showUnbindDialog(getString(R.string.account_login_thirdparty_google))
                    }
                    btnBindFacebook -> {
                        //facebook登录
                        mCallManager = ForeignLoginUtil.initFacebook(this@ThirdBindActivity) { profile ->
                            val bind = ThirdBind(
                                profile.id ?: "",
                                "FACEBOOK",
                                profile.name,
                                profile.getProfilePictureUri(150, 150).toString(),
                                profile.id
                            )
                            mViewModel.checkThirdBind(bind)
                        }
                    }
                    btnUnbindFacebook -> {
                        showUnbindDialog(getString(R.string.account_login_thirdparty_facebook))
                    }
                    btnBindTwitter -> {
                        //twitter登录
                        mViewModel.getThirdPartInfo(Twitter.NAME, "TWITTER")
                    }
                    btnUnbindTwitter -> {
                        showUnbindDialog(getString(R.string.account_login_thirdparty_twitter))
                    }
                }
            }
        }
    }

    /**
     * Does nothing beyond a warning unless the client package is installed. Only the WeChat
     * platform name goes to wxLogin, and any other platform goes to getThirdPartInfo with its name
     * and type string.
     */
    private fun checkAppInstall(
        packName: String, @StringRes nameRes: Int,
        platform: String, type: String
    ) {
        if (Utils.checkPackage(packName)) {
            if (platform.isNotEmpty() && platform == Wechat.NAME) {
                this@ThirdBindActivity.wxLogin()
            } else {
                mViewModel.getThirdPartInfo(platform, type)
            }
        } else {
            val name = getString(nameRes)
            // The second format argument is the provider name only when PhoneUtil.isInland() is
            // true, and an empty string otherwise.
            val warning = getString(
                R.string.warning_third_uninstalled,
                name,
                if (PhoneUtil.isInland()) name else ""
            )
            TToast.showToastWarning(warning)
        }
    }

    private fun showUnbindDialog(part: String) {
        val title = getString(R.string.personal_third_unbind_title)
        // The label fills both placeholders of the content string.
        val content = getString(R.string.personal_third_unbind_content, part, part)
        val cancel = getString(R.string.common_cancel)
        // The confirm button reuses the unbind title text.
        val confirm = getString(R.string.personal_third_unbind_title)
        // On confirm, the label is looked up in mThirdMap. A label with no entry sends no unbind
        // request.
        DialogUtil.buildNormalDialog(title, content, cancel, confirm,
            confirmClick = {
                mThirdMap[part]?.let { type -> mViewModel.doUnbindThird(type) }
            }).show()
    }

    private fun registerBroadcast() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("action.wechat.reg")
        // Listens only for the WeChat result action. RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering to this receiver.
        ContextCompat.registerReceiver(
            this,
            mBroadcastReceiver,
            intentFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    private fun wxLogin() {
    }
}
