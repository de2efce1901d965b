// Stand-in for the online-service web SDK's XMWebViewActivity: the activity a chat page is shown in; the web view
// it is given runs the page's scripts and opens the page's links in place.
package com.sdk.xmwebviewsdk.ui;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class XMWebViewActivity extends AppCompatActivity {
    @SuppressLint("SetJavaScriptEnabled")
    public void setXmWebView(WebView webView) {
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient());
        }
    }
}
