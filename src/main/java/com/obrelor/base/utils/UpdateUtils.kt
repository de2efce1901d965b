/*
 * Handles app self-update: it compares a build number embedded in a remote version string with the
 * local one, queues the new package download through the system DownloadManager, and launches the
 * package installer for a given file. The download goes to a fixed file name in the app's external
 * cache directory, or in filesDir when there is no external cache. All three methods use
 * BaseApplication.get() as their context.
 */
package com.obrelor.base.utils

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.core.content.FileProvider

import com.obrelor.base.base.BaseApplication

import java.io.File

object UpdateUtils {
    /**
     * 判断是否需要更新
     *
     * @param softwareVersion Stirng  1.0.0(1)
     */
    @JvmStatic
    fun judgeNeedUpdate(localVersion: Int, softwareVersion: String): Boolean {
        // Any exception, such as a non-numeric number or ")" appearing before "(", leaves the
        // result false, so a malformed string never triggers an update.
        var isNeedUpdate = false
        try {
            if (softwareVersion.contains("(") && softwareVersion.contains(")")) {
                // Example: "1.0.0(12)" gives "12". An update is reported only when 12 is greater
                // than localVersion; equal numbers mean no update.
                val remoteVersion = softwareVersion.substring(
                    softwareVersion.indexOf("(") + 1,
                    softwareVersion.indexOf(")")
                )
                if (remoteVersion.toInt() > localVersion) {
                    isNeedUpdate = true
                }
            }
        } catch (e: Exception) {
        }

        return isNeedUpdate
    }

    @JvmStatic
    fun downloadNewVersion(appUrl: String) {
        val apkFile = File(
            BaseApplication.get().externalCacheDir ?: BaseApplication.get().filesDir,
            "TendaWiFi.apk"
        )
        // A previous download at the same fixed path is removed before the new one is queued.
        if (apkFile.exists() && apkFile.isFile()) {
            apkFile.delete()
        }

        val downloadManager =
            BaseApplication.get().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val request = DownloadManager.Request(Uri.parse(appUrl))
        // Downloads are allowed over mobile data or Wi-Fi but not while roaming.
        request.setAllowedOverRoaming(false)
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)

        request.setDestinationUri(Uri.fromFile(apkFile))

        // enqueue runs asynchronously and its download id is discarded, so this method returns
        // before the file exists.
        downloadManager.enqueue(request)
    }

    @JvmStatic
    fun installApk(installFile: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        var data: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本大于等于7.0
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            data = FileProvider.getUriForFile(
                BaseApplication.get(), "com.jensenscandinavia.wifi.app.provider", installFile
            )
        } else {
            data = Uri.fromFile(installFile)
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive")
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an Activity.
        BaseApplication.get().startActivity(intent)
    }
}
