/*
 * Hosts an in-app browser that runs an account-linking authorization page and returns its outcome
 * to the screen that launched it. The launching intent supplies the start address and the title,
 * then the web view is configured and loaded, and a URL-interception hook checks each navigation.
 * When a redirect back to the account cloud arrives, the error values, or the code, scope and
 * state values, are copied from its query into a result intent, and the activity finishes. A
 * progress callback drives the loading bar, and teardown empties and destroys the web view.
 */
package com.obrelor.home.otherplatform

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.http.SslError
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.obrelor.base.base.BaseActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.home.databinding.ActivityWebViewBinding

class AlexaWebActivity : BaseActivity<ActivityWebViewBinding>() {
    /**
     * Set from the "url" extra, and stays empty when the intent has no extras or no such key.
     */
    private var url: String = ""
    private var title: String = ""

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun initValues(savedInstanceState: Bundle?) {
        val extras = intent.extras
        if (extras != null) {
            url = extras.getString("url", "")
            title = extras.getString("title", "")
        }
        mBinding.pageTitle.textTitle.text = title
        // Settings are applied before load() so JavaScript and DOM storage are already on for the
        // first page of the authorization flow.
        initSetting()
        load()
        setPageViewAction()
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun initSetting() {
        val settings = mBinding.webView.settings
        settings.javaScriptEnabled = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.setSupportZoom(true)
        settings.domStorageEnabled = true
        settings.loadsImagesAutomatically = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.defaultTextEncodingName = "utf-8"
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun load() {
        mBinding.webView.loadUrl(url)
        mBinding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Progress runs from 0 to 100. At 100 the bar is hidden, and any lower value shows
                // the bar and mirrors the number, so 40 sets the bar to 40.
                if (newProgress >= 100) {
                    mBinding.pbLoading.visibility = View.GONE
                } else {
                    mBinding.pbLoading.visibility = View.VISIBLE
                    mBinding.pbLoading.progress = newProgress
                }
            }
        }
        mBinding.webView.webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Inform the user about the certificate error; the load is not continued
                val builder = AlertDialog.Builder(this@AlexaWebActivity)
                builder.setMessage("error ssl")
                builder.setPositiveButton(
                    "continue"
                ) { dialog, which ->
                    handler!!.cancel()
                }
                builder.setNegativeButton(
                    "cancel"
                ) { dialog, which ->
                    handler!!.cancel()
                }
                val av = builder.create()
                av.show()
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?,
            ): Boolean {
                // Only the host is logged; the redirect URL carries the authorization code
                Log.i("AlexaWebActivity WebUrl", request?.url?.host.toString())
                // Redirects back to the account cloud (other than captcha and the authorize page) end the flow
                if (request?.url.toString().contains("oauth.cloud.example") &&
                    !request?.url.toString().contains("validateCaptcha") &&
                    !request?.url.toString().contains("response_type=code")
                ) {
                    var link: String = request?.url.toString()
                    var regPramName: String
                    var regPramValue: String?
                    val intent = Intent()
                    // Both outcomes return RESULT_OK, so the caller tells failure from success by
                    // which extras are present: alexa_error and alexa_error_description, or
                    // alexa_code, alexa_scope and alexa_state. Any value whose key is missing from
                    // the URL is stored as null.
                    if (link.contains("error_description=") && link.contains("error=")) {
                        regPramName = "error_description="
                        regPramValue = getUrlParam(link, regPramName)
                        intent.putExtra("alexa_error", getUrlParam(link, "error="))
                        intent.putExtra("alexa_error_description", regPramValue)
                        setResult(Activity.RESULT_OK, intent)
                    } else {
                        regPramName = "code="
                        var code = getUrlParam(link, regPramName)
                        regPramName = "scope="
                        var scope = getUrlParam(link, regPramName)
                        regPramName = "state="
                        var state = getUrlParam(link, regPramName)
                        intent.putExtra("alexa_code", code)
                        intent.putExtra("alexa_scope", scope)
                        intent.putExtra("alexa_state", state)
                        setResult(Activity.RESULT_OK, intent)
                    }
                    // Returning true keeps the web view from loading the redirect itself, and
                    // finishing delivers the result set above to the caller.
                    finish()
                    return true
                }
                // Every other navigation, including the authorize page and captcha checks, loads
                // in the web view as usual.
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    // Returns the text after the first occurrence of paramName up to the next '&', or null if absent
    private fun getUrlParam(url: String, paramName: String): String? {
        if (!url.contains(paramName)) {
            return null
        }
        // For "...?code=ab12&scope=x" and "code=", start points just past "code=" and end points
        // at the following '&', which gives "ab12". A last parameter with no trailing '&' returns
        // the rest of the string.
        val start = url.indexOf(paramName) + paramName.length
        val end = url.indexOf("&", start)
        if (end < 0) {
            return url.substring(start)
        }
        return url.substring(start, end)
    }

    private fun setPageViewAction() {
        // Leaving through the back button calls no setResult here, so the caller receives no
        // authorization extras.
        setOnClick(mBinding.pageTitle.btnBack) {
            when (it.id) {
                com.obrelor.base.R.id.btn_back -> {
                    onBackPressed()
                }
            }
        }
    }

    override fun onDestroy() {
        // Blank content replaces the authorization page and the history is cleared before
        // destroy() releases the view. super.onDestroy() runs last, after the view is gone.
        mBinding.webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        mBinding.webView.clearHistory()
        mBinding.webView.destroy()
        super.onDestroy()
    }
}
