/*
 * Shows an online customer-service page in a web view, but only after a reachability check
 * succeeds. judgeNetAvailable shows the loading dialog and asks RouterRepository for a domain.
 * showPageByNet then shows either the error panel or the web view, fetching the page URL from
 * CommonUtils.initCloudUrl. The shared isNetAvailable flag connects these steps, and the refresh
 * button restarts them.
 */
package com.obrelor.home.web

import android.os.Bundle
import android.webkit.WebSettings
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.obrelor.base.http.repository.RouterRepository
import com.sdk.xmwebviewsdk.interf.HttpResponseCallBack
import com.sdk.xmwebviewsdk.ui.XMWebViewActivity
import com.sdk.xmwebviewsdk.utils.CommonUtils
import com.obrelor.base.base.BaseApplication
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.DoMainReq
import com.obrelor.home.databinding.ActivityOnlineBinding
import com.obrelor.resource.R
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX
import kotlinx.coroutines.launch

class OnlineActivity : XMWebViewActivity() {

    /**
     * Set from the domain result and cleared by the cloud-URL failure callback; showPageByNet
     * reads it to pick the error panel or the web view.
     */
    internal var isNetAvailable = false
    private lateinit var viewBinding: ActivityOnlineBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityOnlineBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        setBarColor()
        setPageViewAction()
    }

    private fun setBarColor() {
        UltimateBarX.statusBarOnly(this).fitWindow(true).color(resources.getColor(R.color.gray_f2f5f7))
            .light(true).apply()
    }

    /**
     * 设置Title
     */
    private fun setPageViewAction() {
        judgeNetAvailable()
        viewBinding.apply {
            pageTitle.textTitle.text = getString(R.string.mine_online_customer_service)
            llNetError.llNetworkError.setBackgroundColor(ContextCompat.getColor(this@OnlineActivity, R.color.white))
            setOnClick(pageTitle.btnBack, llNetError.tvRefresh) {
                if (it == pageTitle.btnBack) {
                    onBackPressed()
                } else if (it == llNetError.tvRefresh) {
                    // The error panel is hidden before re-checking, so it only comes back if the
                    // new check also fails.
                    visible(llNetError.llNetworkError, false)
                    judgeNetAvailable()
                }
            }
        }
    }

    internal fun judgeNetAvailable() {
        BaseApplication.get().mLoadingDialog?.showLoading()
        val req = DoMainReq(true, null, null, null)
        lifecycleScope.launch {
            // Only code 0 counts as reachable, so code 0 loads the page and code 1 shows the error
            // panel; lifecycleScope runs this on the main thread and cancels it when the activity
            // is destroyed.
            isNetAvailable = RouterRepository.instant.getDomainByCountryCode(req).code == 0
            showPageByNet()
        }
    }

    internal fun showPageByNet() {
        viewBinding.apply {
            visible(llNetError.llNetworkError, !isNetAvailable)
            if (isNetAvailable) {
                setXmWebView(onlineWebView)
                onlineWebView?.settings?.mixedContentMode =  WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                CommonUtils.initCloudUrl(0, "YOUR_APP_ID", "YOUR_APP_SECRET", null,
                    object : HttpResponseCallBack<String?> {
                        override fun onSuccess(response: String?) {
                            LogUtils.e(response)
                            // The dialog and web view are touched through runOnUiThread, whatever
                            // thread the SDK calls back on.
                            runOnUiThread {
                                BaseApplication.get().mLoadingDialog?.hideDialog()
                                // A null response hides the dialog but loads nothing.
                                response?.let { onlineWebView?.loadUrl(it) }
                            }
                        }

                        override fun onFailUre(e: String?) {
                            BaseApplication.get().mLoadingDialog?.hideDialog()
                            // Clearing the flag and calling showPageByNet again takes the else
                            // branch, which shows the error panel so the user can retry with
                            // refresh.
                            isNetAvailable = false
                            showPageByNet()
                        }
                    }
                )

            } else {
                BaseApplication.get().mLoadingDialog?.hideDialog()
            }
        }
    }
}
