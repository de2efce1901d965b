/*
 * Links the user's account with Alexa in either direction, choosing the direction from the
 * launching intent. A redirect Uri is read from intent.data, or from BusinessUtil.alexaData when
 * the user first had to log in, with an SPUtil flag recording that detour. A Uri with no
 * client_id, redirect_uri or response_type counts as a returned authorization code and is
 * uploaded. Any other Uri turns the page into a consent page, whose agree and refuse buttons send
 * the stored AppAuthorizeAlexa to the view model. View-model LiveData then drive navigation, and
 * the web-login result returns through onActivityResult under ALEXA_BIND_WEB.
 */
package com.obrelor.home.otherplatform

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.StringUtils
import com.elvishew.xlog.XLog
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.gone
import com.obrelor.base.base.jumpUrl
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.AppAuthorizeAlexa
import com.obrelor.base.utils.BusinessUtil
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.home.databinding.ActivityAssociatedAccountBinding
import com.obrelor.resource.R as RR
import com.obrelor.router.network.R

class AssociatedAccountActivity : BaseVMActivity<ActivityAssociatedAccountBinding, AssociatedAccountViewModel>() {

    override fun viewModelClass(): Class<AssociatedAccountViewModel> {
        return AssociatedAccountViewModel::class.java
    }

    companion object {
        /**
         * Request code for AlexaWebActivity; onActivityResult only handles results carrying this
         * code.
         */
        private const val ALEXA_BIND_WEB = 1
    }

    /**
     * Set only in the consent branch of initValues; while it is null the agree and refuse buttons
     * do nothing.
     */
    private var mAppAuthorizeAlexa: AppAuthorizeAlexa? = null

    override fun initValues(savedInstanceState: Bundle?) {

        // Only warns; the page still loads, and the agree button repeats this check to block the
        // grant.
        if (SPUtil.get().isLogin && PhoneUtil.isInlandByCountryCode(SPUtil.get().loginCountryCode)) {
            TToast.showToastWarning(getString(RR.string.third_plat_form_alexa_not_support))
        }

        with(mBinding){
            pageTitle.textTitle.text = getString(RR.string.third_plat_form_bind_title)
            pageTitle.titleMenu.text = getString(RR.string.third_plat_form_alexa_guild)
            // A missing "bind" extra reads as 0, so only an explicit 16 takes the first branch,
            // which clears the Alexa-enter flag and parses no Uri.
            when (intent.getIntExtra("bind", 0)) {
                16 -> {
                    SPUtil.get().saveIsAlexaEnter(false)
                    setShowPage(
                        getString(RR.string.third_plat_form_bind_title),
                        getString(RR.string.third_plat_form_alexa_guild),
                        true
                    )
                }

                else -> {
                    // Before leaving for login, the flag is set and the Uri is parked in
                    // BusinessUtil.alexaData, so the next launch after login reads it from there
                    // instead of intent.data.
                    if (!SPUtil.get().isLogin) { // 未登陆跳转到登陆界面
                        SPUtil.get().saveIsAlexaEnter(true)
                        BusinessUtil.alexaData = intent.data
                        ARouter.getInstance().build("/login/module/main").navigation()
                        finish()
                    } else {
                        // The flag picks the Uri source and is cleared just below, so a later
                        // launch falls back to its own intent.data.
                        val data: Uri? = if (SPUtil.get().getIsAlexaEnter()) {
                            BusinessUtil.alexaData
                        } else {
                            intent.data
                        }
                        SPUtil.get().saveIsAlexaEnter(false)
                        // With a null Uri nothing is parsed, and the titles set above stay in
                        // place.
                        if (data != null) {
                            // 解析链接参数
                            val error: String = data.getQueryParameter("error") ?: ""
                            val errorDescription: String = data.getQueryParameter("error_description") ?: ""
                            val code: String = data.getQueryParameter("code") ?: ""
                            val clientId: String? = data.getQueryParameter("client_id")
                            val redirectUri: String? = data.getQueryParameter("redirect_uri")
                            val scope = data.getQueryParameter("scope") ?: ""
                            val responseType: String? = data.getQueryParameter("response_type")
                            val state = data.getQueryParameter("state") ?: ""
                            // Logs the Uri with its query stripped and writes the code only as ***
                            // or empty, so the raw code never appears in the log.
                            XLog.d("data =====  ${data.buildUpon().clearQuery().build()}")
                            XLog.d("code = ${if (code.isEmpty()) "" else "***"}")
                            XLog.d("scope = $scope")
                            XLog.d("state = $state")
                            XLog.d("clientId = $clientId")
                            XLog.d("redirectUri = $redirectUri")
                            XLog.d("responseType = $responseType")

                            // Failure needs both fields; for example, error=access_denied with no
                            // error_description falls through to the tests below.
                            if (error.isNotEmpty() && errorDescription.isNotEmpty()) {
                                TToast.showToastError(RR.string.third_plat_form_grant_failed)
                            } else if ((clientId.isNullOrEmpty() && redirectUri.isNullOrEmpty() && responseType.isNullOrEmpty())) {
                                setShowPage(
                                    getString(RR.string.third_plat_form_bind_title),
                                    getString(RR.string.third_plat_form_alexa_guild),
                                    true
                                )
                                mViewModel.uploadAlexaCode(code, state, scope)
                            } else {
                                // Otherwise the Uri is a grant request: the consent layout is
                                // shown with empty menu text, and null parameters are stored as
                                // "".
                                setShowPage(
                                    getString(RR.string.third_plat_form_alexa_grant_title),
                                    "",
                                    false
                                )
                                mAppAuthorizeAlexa = AppAuthorizeAlexa(
                                    clientId ?: "", redirectUri ?: "", scope, responseType ?: "", state
                                )
                            }
                        }
                    }
                }
            }
        }
        // Runs on every path, including the login branch that has already called finish().
        setPageViewAction()
        setDataObserve()
    }

    /**
     * 设置主页相关内容
     */
    private fun setShowPage(title: String, menu: String, isVisibleAppToAlexa: Boolean) {
        mBinding.apply {
            pageTitle.textTitle.text = title
            pageTitle.titleMenu.text = menu
            if (isVisibleAppToAlexa) {
                groupAppAlexa.visible()
                groupAlexaApp.gone()
            } else {
                groupAppAlexa.gone()
                groupAlexaApp.visible()
            }
        }
    }

    private fun setDataObserve() {
        with(mViewModel){
            mBindInfo.observe(this@AssociatedAccountActivity) {
                it?.is_linking
            }
            mAlexaAppInfo.observe(this@AssociatedAccountActivity) {
                // Installation is checked afresh each time new app info arrives.
                val isAmazonInstalled = Utils.checkPackage("com.amazon.dee.app")
                XLog.d("是否安装 $isAmazonInstalled")
                if (isAmazonInstalled) {
                    // A blank alexa_app_url does nothing at all; it does not fall back to lwa_url.
                    if (!StringUtils.isTrimEmpty(it.alexa_app_url)) {
                        var alexaAppUrl = it.alexa_app_url
                        XLog.d("1替换前 === ${it.alexa_app_url}")
                        XLog.d("1替换后 === $alexaAppUrl")
                        val uri = Uri.parse(alexaAppUrl)
                        val intent = android.content.Intent(Intent.ACTION_VIEW, uri)
                        // The explicit component sends the Uri straight to that activity of the
                        // installed app; the screen then finishes.
                        val cn = ComponentName(
                            "com.amazon.dee.app",
                            "com.amazon.dee.app.ui.main.MainActivity"
                        )
                        intent.component = cn
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        finish()
                    }
                } else { // 未安装亚马逊app时，利用webview载入lwa授权地址
                    // Without the app, lwa_url opens in AlexaWebActivity, and its result comes
                    // back to onActivityResult.
                    if (!StringUtils.isTrimEmpty(it.lwa_url)) {
                        val intent = Intent(this@AssociatedAccountActivity, AlexaWebActivity::class.java)
                        intent.putExtra("url", it.lwa_url)
                        intent.putExtra("title", "Alexa")
                        startActivityForResult(intent, ALEXA_BIND_WEB)
                    }
                }
            }

            // true shows a success toast and moves to OtherPlatformActivity; false reports a
            // failed grant.
            mAppLinkAlex.observe(this@AssociatedAccountActivity) {
                if (it) {
                    TToast.showToastSuccess(R.string.mesh_setting_share_accounts_add_success)
                    toNextActivity(OtherPlatformActivity::class.java)
                } else {
                    TToast.showToastError(RR.string.third_plat_form_grant_failed)
                }

            }

            // Finishes whether or not the app is installed; the URL is opened only when it is
            // installed.
            mAlexaAppUrl.observe(this@AssociatedAccountActivity) {
                if (Utils.checkPackage("com.amazon.dee.app")) {
                    jumpUrl(this@AssociatedAccountActivity, it)
                }
                finish()
            }
        }

    }

    private fun setPageViewAction() {
        mBinding.apply {
            // One listener serves all five views, and the branches below tell them apart by
            // identity.
            setOnClick(
                pageTitle.btnBack,
                pageTitle.titleMenu,
                tvLoginOtherPlatform,
                tvAgree,
                tvRefuse
            ) {
                when (it) {
                    pageTitle.btnBack -> {
                        onBackPressed()
                    }

                    pageTitle.titleMenu -> {
                        toNextActivity(LinkGuildActivity::class.java)
                    }

                    tvLoginOtherPlatform -> {
                        // Only starts the view-model call; this screen reacts when the observed
                        // LiveData emit.
                        mViewModel.getAlexaAppUrl()
                    }

                    // The region check guards only agreeing, so a refusal is still sent from such
                    // accounts.
                    tvAgree -> {
                        if (SPUtil.get().isLogin && PhoneUtil.isInlandByCountryCode(SPUtil.get().loginCountryCode)){
                            TToast.showToastWarning(getString(RR.string.third_plat_form_alexa_not_support))
                            return@setOnClick
                        }
                        // The same stored object is reused on every click, and is_auth is
                        // overwritten to mark grant (true) or refuse (false).
                        mAppAuthorizeAlexa?.let {
                            it.is_auth = true
                            mViewModel.getAppCode(it)
                        }
                    }

                    tvRefuse -> {
                        mAppAuthorizeAlexa?.let {
                            it.is_auth = false
                            mViewModel.getAppCode(it)
                        }
                    }
                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == ALEXA_BIND_WEB) {
            // A logged-out user is sent to login, and this result is dropped because nothing
            // stashes it.
            if (!SPUtil.get().isLogin) { // 未登陆跳转到登陆界面
                ARouter.getInstance().build("/login/module/main").navigation()
                finish()
                return
            }
            //deal with the result
            val error = data?.getStringExtra("alexa_error")
            val errorDescription = data?.getStringExtra("alexa_error_description")
            // Same rule as the Uri path: failure needs both error fields non-blank.
            if (!StringUtils.isTrimEmpty(error) && !StringUtils.isTrimEmpty(errorDescription)) {
                TToast.showToastError(RR.string.third_plat_form_grant_failed)
            } else {
                val code = data?.getStringExtra("alexa_code")
                val scope = data?.getStringExtra("alexa_scope")
                val state = data?.getStringExtra("alexa_state")
                // isTrimEmpty treats null as empty, so passing this check means code and state are
                // non-null for the !! below.
                if (!StringUtils.isTrimEmpty(code) && !StringUtils.isTrimEmpty(scope) && !StringUtils.isTrimEmpty(
                        state
                    )
                ) {
                    setShowPage(
                        getString(RR.string.third_plat_form_bind_title),
                        getString(RR.string.third_plat_form_alexa_guild),
                        true
                    )
                    mViewModel.uploadAlexaCode(code!!,state!!,"")
                } else {
                    TToast.showToastError(RR.string.third_plat_form_grant_failed)
                }
            }
        }
    }
}
