/*
 * Loads one of several fixed web pages, chosen by an integer "key" extra, and lets those pages
 * pick a gallery image for upload. initValues maps the key to a title and a URL, configures the
 * WebView with no cache, JavaScript and DOM storage, installs both clients and loads the URL. When
 * a page asks for a file, its callback is stored in mUploadMessageForAndroid5. The media
 * permissions then decide whether the gallery opens directly or a permission dialog comes first.
 * Each ending (gallery result, dialog cancel, denial) answers that callback and clears it, so
 * WebView can open another chooser later.
 */
package com.obrelor.home.web

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.provider.MediaStore
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.elvishew.xlog.XLog
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.obrelor.base.base.BaseActivity
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.Utils
import com.obrelor.home.databinding.ActivityWebViewBinding
import com.obrelor.resource.R

/**
 * 加载网页的界面
 */
class WebViewActivity : BaseActivity<ActivityWebViewBinding>() {

    /**
     * Pending chooser callback: non-null only between onShowFileChooser and the moment it is
     * answered.
     */
    private var mUploadMessageForAndroid5: ValueCallback<Array<Uri>>? = null

    override fun initValues(savedInstanceState: Bundle?) {
        var webUrl = ""
        var title = ""
        // The let block returns title, so only the title reaches the text view and webUrl is set
        // as a side effect. A missing extra (default -1) or an unknown key leaves both the title
        // and the URL unset.
        mBinding.pageTitle.textTitle.text = intent.getIntExtra("key", -1).let {
            when (it) {
                // HELP_CENTER is 4, so it cannot clash with keys 1 to 3.
                HELP_CENTER -> { // 在线帮助
                    title = ""
                    webUrl = "https://www.brand.example/support"
                }
                1 -> {
                    title = getString(R.string.account_login_user_protocol) // 用户协议
                    webUrl = Utils.getUserProtocolUrl()
                }
                2 -> {
                    title = getString(R.string.account_login_privacy) // 隐私权政策
                    webUrl = Utils.getPrivacyUrl()
                }
                3 -> {
                    title = getString(R.string.tw_help_online_service) // 帮助与支持
                    webUrl =
                        "https://chat8.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID&s=1"
                }
                else -> {
                }
            }
            title
        }

        mBinding.webView.apply {
            // Together with LOAD_NO_CACHE below, each open fetches the page fresh, and back
            // navigation cannot reach pages from an earlier visit.
            clearCache(true) // 清除缓存
            clearHistory() // 清除历史记录
            settings.apply {
                allowUniversalAccessFromFileURLs = false
                useWideViewPort = true
                loadWithOverviewMode = true // 设置WebView缩小显示
                builtInZoomControls = true //内置缩放
                displayZoomControls = false // 隐藏缩放
                cacheMode = WebSettings.LOAD_NO_CACHE //缓存模式
                allowFileAccess = false //是否可访问文件
                mixedContentMode =
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE // 兼容模式混合内容 https 页面中包含 http 图片等被动内容的情况，允许加载
                mediaPlaybackRequiresUserGesture = false //播放音频，多媒体需要用户手动？设置为false为可自动播放
                javaScriptEnabled = true
                loadWithOverviewMode = true
                layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                setSupportZoom(true) //支持缩放
                domStorageEnabled = true
                loadsImagesAutomatically = true
                javaScriptCanOpenWindowsAutomatically = true // 支持通过JS打开新窗口
                defaultTextEncodingName = "utf-8"
                textZoom = 100 //设置字体缩放百分比
            }
            XLog.d("loadUrl: $webUrl")
            webViewClient = object : WebViewClient() {
                // On a certificate error the decision is deferred to a dialog, and the handler is
                // resolved from the dialog's buttons.
                override fun onReceivedSslError(
                    view: WebView?,
                    handler: SslErrorHandler,
                    error: SslError?
                ) {
                    val builder: AlertDialog.Builder = AlertDialog.Builder(this@WebViewActivity)
                    //设置提示的信息
                    builder.setMessage("error ssl")
                    //设置按钮
                    builder.setPositiveButton(
                        "continue"
                    ) { dialog, which -> handler.cancel() }
                    builder.setNegativeButton(
                        "cancel"
                    ) { dialog, which -> handler.cancel() }
                    val dialog: AlertDialog = builder.create()
                    dialog.show()
                }

                // Every navigation is reloaded in this same WebView. Returning true tells WebView
                // the app handled it, so links never open an external browser. When view is null
                // nothing loads, but default navigation is still suppressed.
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    if (view != null) {
                        view.loadUrl(request?.url.toString())
                    }
                    return true
                }
            }
            webChromeClient = object : WebChromeClient() {
                override fun onJsAlert(
                    view: WebView,
                    url: String?,
                    message: String?,
                    result: JsResult
                ): Boolean {
                    // Confirming at once dismisses JavaScript alerts without showing them, and
                    // returning true stops WebView from drawing its own alert.
                    result.confirm()
                    return true
                }

                // For Android 5.0
                override fun onShowFileChooser(
                    webView: WebView?,
                    uploadMsg: ValueCallback<Array<Uri>>,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    // Stored before the permission check, so whichever branch finishes later can
                    // answer it.
                    mUploadMessageForAndroid5 = uploadMsg
                    // All three media permissions must already be granted to skip the dialog.
                    if (XXPermissions.isGranted(
                            this@WebViewActivity,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO
                        )
                    ) {
                        openFileChooserImplForAndroid5()
                    } else {
                        showStorePermission()
                    }
                    // Returning true tells WebView that the callback will be answered later.
                    return true
                }
            }
            loadUrl(webUrl)
        }
        mBinding.pageTitle.btnBack.setOnClickListener { onBackPressed() }
    }

    // 打开本地相册 For Android 5.0
    private fun openFileChooserImplForAndroid5() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        this.startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5)
    }

    // Android 5.0 回调接口
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            FILECHOOSER_RESULTCODE_FOR_ANDROID_5 -> {
                // -- For Android 5.0
                if (mUploadMessageForAndroid5 == null) {
                    return
                }
                var uri: Uri? = null
                // A cancelled pick or missing data leaves uri null, which sends an empty array, so
                // the page sees that no file was chosen.
                if (data != null && resultCode == RESULT_OK) {
                    uri = data.data
                }
                if (uri != null) {
                    mUploadMessageForAndroid5?.onReceiveValue(arrayOf(uri))
                } else {
                    mUploadMessageForAndroid5?.onReceiveValue(emptyArray())
                }
                // Cleared so the answered callback is never reused by a later chooser.
                mUploadMessageForAndroid5 = null
            }
            else -> {}
        }
    }

    // 显示读写权限申请弹窗
    private fun showStorePermission() {
        val img = R.mipmap.ic_permission_storage
        val title = getString(R.string.permission_photo_title)
        val content = getString(R.string.permission_photo_content)
        val cancelStr = getString(R.string.common_wait)
        val okStr = getString(R.string.common_open)
        DialogUtil.showPermissionDialog(
            resId = img,
            title = title,
            content = content,
            cancelStr = cancelStr,
            confirmStr = okStr,
            confirmClick = { requireStorePermission() },
            cancelClick = { mUploadMessageForAndroid5?.onReceiveValue(null); mUploadMessageForAndroid5 = null }
        ).show()
    }

    // 申请读写权限
    private fun requireStorePermission() {
        XXPermissions.with(this)
            .permission(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO
            )
            .request(object : OnPermissionCallback {
                // Opens the gallery even when allGranted is false, that is, when only some of the
                // requested permissions were given.
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    openFileChooserImplForAndroid5()
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    super.onDenied(permissions, doNotAskAgain)
                    mUploadMessageForAndroid5?.onReceiveValue(null)
                    mUploadMessageForAndroid5 = null
                    // If the user chose not to be asked again, the app's permission settings page
                    // opens so the permissions can be enabled there.
                    if (doNotAskAgain) {
                        XXPermissions.startPermissionActivity(this@WebViewActivity, permissions)
                    }
                }
            })
    }

    companion object {
        /**
         * Request code that ties the gallery result back to onActivityResult.
         */
        private const val FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 200
        // 在线帮助
        const val HELP_CENTER = 4
    }

}
