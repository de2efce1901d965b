/*
 * Downloads an APK through the system DownloadManager, polls its status, reports progress to a
 * listener, and opens the package installer once the file arrives. An activity must call init
 * first so the two result launchers exist; downLoad then enqueues the request and runs the first
 * status check. While the download is pending or running, checkDownloadStatus schedules its next
 * check through delayCheckStatus. downloadId, runningTask, currentUri and the launchers live on
 * the single shared instance. On Android O and later without install permission, installLauncher
 * requests REQUEST_INSTALL_PACKAGES; if that is denied, activityLauncher opens settings and its
 * callback installs from the path stored in SPUtil.
 */
package com.obrelor.base.utils

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.StringUtils
import com.elvishew.xlog.XLog
import com.obrelor.base.base.BaseApplication
import com.obrelor.base.base.timeFlow
import java.io.File
import java.net.URI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * The private constructor means the only instance comes from get().
 */
class APPDownloader private constructor() {
    companion object {
        private var downloader: APPDownloader? = null

        /**
         * Creates the instance lazily; this has no locking of its own, so it is reached only
         * through the synchronized get().
         */
        private fun getDownloader(): APPDownloader {
            if (downloader == null) {
                downloader = APPDownloader()
            }
            return downloader!!
        }

        @Synchronized
        fun get(): APPDownloader {
            return getDownloader()
        }

        private var force = false

        fun isForce() = force

        fun setForce(isForce: Boolean) {
            force = isForce
        }
    }

    private val LOADING_TEXT = "正在下载"
    private val APK_MIME_TYPE = "application/vnd.android.package-archive"
    /**
     * Maps each download URL to its DownloadManager id; entries are removed on success, on cancel
     * and after failure or pause.
     */
    private val runningTask = mutableMapOf<String, Long>()
    /**
     * Id of the latest enqueued download; each downLoad overwrites it, so only the newest download
     * is polled or cancelled.
     */
    private var downloadId: Long = 0
    private var downloadManager: DownloadManager? = null
    /**
     * Content URI of the finished APK; it is cleared when a new download starts and set only after
     * a successful download.
     */
    private var currentUri: Uri? = null
    /**
     * Callbacks are invoked from checkDownloadStatus; onDownProgress gets a percentage from 0 to
     * 100.
     */
    interface IDownloadListener {
        fun onPrepare()
        fun onDownFailed()
        fun onDownFinish()
        fun onDownProgress(pro: Int)
    }

    private var mProListener: IDownloadListener? = null

    private var activityLauncher: ActivityResultLauncher<Intent>? = null

    fun init(activity: AppCompatActivity) {
        // Registers once per activity lifetime, and only on O or later, because
        // canRequestPackageInstalls exists from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && activityLauncher == null) {
            // the launchers die with the activity that registered them; the next init registers anew
            activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    activityLauncher = null
                    installLauncher = null
                }
            })
            // Runs when the user returns from the unknown-sources settings screen; it re-checks
            // the permission and installs from the persisted path rather than currentUri.
            activityLauncher = activity.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) {
                // 是否有安装位置来源的权限
                val haveInstallPermission = activity.packageManager.canRequestPackageInstalls()
                if (haveInstallPermission) {
                    // 开始安装
                    if (!StringUtils.isTrimEmpty(SPUtil.get().downloadApkFilePath)) {
                        goInstallAct(activity, Uri.parse(SPUtil.get().downloadApkFilePath))
                    }
                } else {
                    XLog.d("文件已下载,未授予未知来源应用安装权限")
                }
            }
        }
        // installLauncher is registered inside a coroutine that runs once the lifecycle has
        // reached CREATED.
        activity.lifecycleScope.launchWhenCreated {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && installLauncher == null) {
                installLauncher =
                    activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { result ->
                        if (result) {
                            // Permission granted, so install the last finished APK; goInstallAct
                            // ignores a null URI.
                            goInstallAct(activity, currentUri)
                        } else {
                            // 前往设置界面打开应用的安装位置来源权限
                            val intent = Intent()
                            intent.data = Uri.parse("package:${activity.packageName}")
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                intent.action =
                                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES
                            } else {
                                intent.action = Settings.ACTION_SECURITY_SETTINGS
                            }
                            // Permission refused, so send the user to the app's install-sources
                            // setting; the result comes back to the activityLauncher callback.
                            activityLauncher?.launch(intent)
                        }
                    }
            }
        }
    }

    private var installLauncher: ActivityResultLauncher<String>? = null

    fun setDownloadListener(listener: IDownloadListener): APPDownloader {
        mProListener = listener
        return this
    }

    /**
     * 启动下载
     */
    fun downLoad(context: Context, url: String, mimeType: String = APK_MIME_TYPE) {
        // Every download uses the same name and location, so any earlier copy is deleted first and
        // only one APK file is kept.
        val apkFileName = "TendaWiFi.apk"
        // Uses the external cache dir, or the internal files dir when the external dir is null.
        val path =
            "${BaseApplication.get().externalCacheDir ?: BaseApplication.get().filesDir}"
        val apkFile = File(path, apkFileName)
        if (apkFile.exists() && apkFile.isFile) {
            apkFile.delete()
        }
        // Cleared so that a permission callback cannot install the APK from a previous download.
        currentUri = null
        if (downloadManager == null) {
            downloadManager =
                context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        }
        val request = DownloadManager.Request(Uri.parse(url))
            .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
            .setAllowedOverRoaming(true)
            .setMimeType(mimeType)
            .setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE
            ) //设置状态栏是否可见
            .setTitle("Tenda WiFi")
            .setDescription(LOADING_TEXT)
        request.setDestinationUri(Uri.fromFile(apkFile))

        // enqueue returns the new id; polling starts only when the id is non-zero.
        downloadId = downloadManager!!.enqueue(request)
        runningTask[url] = downloadId
        if (downloadId != 0L) {
            checkDownloadStatus(context)
        }
    }

    /**
     * NEW_TASK lets a non-activity context start the installer, and the grant flag lets the
     * installer read the content URI.
     */
    fun goInstallAct(context: Context, uri: Uri?) {
        if (uri == null) return
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.setDataAndType(uri, APK_MIME_TYPE)
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        context.startActivity(intent)
    }

    //取消下载
    fun cancelDownload() {
        // Removes only the map entries whose id equals the current downloadId, and removes that id
        // from DownloadManager.
        var iterator = runningTask.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (downloadId == entry.value) {
                iterator.remove()
                downloadManager?.remove(downloadId)
            }
        }
    }

    /**
     * Hands the next checkDownloadStatus call to timeFlow with a new IO scope and the value 1000;
     * polling goes on only through this call.
     */
    private fun delayCheckStatus(context: Context) {
        timeFlow(CoroutineScope(Dispatchers.IO + Job()), 1000) {
            checkDownloadStatus(context)
        }
    }

    /**
     * Reads one status row for downloadId and handles it; PENDING and RUNNING schedule another
     * check, and the other statuses end the loop.
     */
    private fun checkDownloadStatus(context: Context?) {
        val query = DownloadManager.Query()
        query.setFilterById(downloadId)
        val cursor = downloadManager?.query(query)
        // If there is no row, for example after the download was removed, the cursor is closed and
        // polling stops.
        if (cursor == null || !cursor.moveToFirst()) {
            cursor?.close()
            return
        }
        val columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
        if (columnIndex < 0 || context == null) return
        val status = cursor.getInt(columnIndex)
        when (status) {
            // A paused download is treated as a failure: it is cancelled, and the listener is told
            // it failed.
            DownloadManager.STATUS_PAUSED -> {
                XLog.d("下载暂停")
                Utils.setAPPDownload(false)
                cancelDownload()
                cursor.close()
                mProListener?.onDownFailed()
            }
            // Still queued, so the listener is told to prepare and the status is checked again.
            DownloadManager.STATUS_PENDING -> {
                XLog.d("下载延迟")
                Utils.setAPPDownload(true)
                cursor.close()
                mProListener?.onPrepare()
                delayCheckStatus(context)
            }
            DownloadManager.STATUS_RUNNING -> {
                val bytesDownloaded =
                    cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))

                val bytesTotal =
                    cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                // Multiplying before dividing keeps integer precision: 2,500,000 of 10,000,000
                // bytes gives 250,000,000 / 10,000,000 = 25. An unknown total such as -1 gives 0.
                val pro =
                    if (bytesTotal > 0) (((bytesDownloaded * 100) / bytesTotal)).toInt() else 0
                cursor.close()
                mProListener?.onDownProgress(pro)
                XLog.d("下载进度 bytesDownloaded = $bytesDownloaded 总文件大小：bytesTotal = $bytesTotal")
                XLog.d(">>>下载进度 pro = $pro")
                delayCheckStatus(context)
            }
            DownloadManager.STATUS_SUCCESSFUL -> {
                Utils.setAPPDownload(false)
                mProListener?.let {
                    it.onDownProgress(100)
                    it.onDownFinish()
                }
                //下载完成安装APK
                val mimeTypeForDownloadedFile =
                    downloadManager?.getMimeTypeForDownloadedFile(downloadId)
                // The download is done, so it is dropped from runningTask without being removed
                // from DownloadManager, which keeps the file.
                val iterator = runningTask.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    if (downloadId == entry.value) {
                        iterator.remove()
                    }
                }
                // From N onward the local URI column holds a file URI string, which URI.create
                // parses on the next lines; older versions read a plain file path.
                val status =
                    cursor.getColumnIndex(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) DownloadManager.COLUMN_LOCAL_URI else DownloadManager.COLUMN_LOCAL_FILENAME)
                val savePath: String? = if (status >= 0) cursor.getString(status) else null
                // The installer opens only if DownloadManager reports the APK MIME type and a save
                // path was read.
                if (mimeTypeForDownloadedFile == APK_MIME_TYPE && savePath != null) {
                    val apkSaveFile = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) File(URI.create(savePath)) else File(savePath)
                    if (!apkSaveFile.exists()) {
                        cursor.close()
                        return
                    }
                    //下载完成，前往安装APK
                    //首先判断是否具有安装权限，获取未知来源应用程序的安装权限
                    currentUri = FileProvider.getUriForFile(
                        context,
                        "com.jensenscandinavia.wifi.app.provider",
                        apkSaveFile
                    )
                    // The URI is persisted so that the settings-screen callback in init can
                    // install after the permission is granted.
                    SPUtil.get().saveDownloadApkFilePath("${currentUri}")
                    // From O onward, installing needs the unknown-sources permission; if it is
                    // missing, the permission is requested, and the launcher's callback either
                    // installs or opens settings.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val haveInstallPermission = context.packageManager.canRequestPackageInstalls()
                        if (haveInstallPermission) {
                            goInstallAct(context, currentUri)
                        } else {
                            //安装应用需要打开未知来源权限，请去设置中开启权限
                            installLauncher?.launch(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                        }
                    } else {
                        goInstallAct(context, currentUri)
                    }
                    //文件已保存到返回的savePath
                }
                cursor.close()
                XLog.d("下载完成,文件 uri = $savePath 文件类型 = $mimeTypeForDownloadedFile")

            }
            // A failed download notifies the listener and then cancels, removing the id from
            // runningTask and DownloadManager.
            DownloadManager.STATUS_FAILED -> {
                XLog.d("下载失败")
                Utils.setAPPDownload(false)
                cursor.close()
                mProListener?.onDownFailed()
                cancelDownload()
            }
        }
    }
}
