package com.obrelor.login

import android.os.Bundle
import android.webkit.WebViewClient
import com.obrelor.base.base.BaseActivity
import com.obrelor.home.databinding.ActivityWebViewBinding

/**
 * Shows a web page (the privacy policy or the user agreement) under a title: extras "title" and "url".
 */
class WebActivity : BaseActivity<ActivityWebViewBinding>() {

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text = intent.getStringExtra("title") ?: ""
        mBinding.pageTitle.btnBack.setOnClickListener { finish() }
        mBinding.webView.apply {
            settings.javaScriptEnabled = true
            webViewClient = WebViewClient()
            loadUrl(intent.getStringExtra("url") ?: "")
        }
    }
}
