/*
 * Records uncaught exceptions as text reports. After init installs it as the default handler, each
 * crash writes the app version, device model and SDK level, followed by the stack trace, into the
 * app's external "crash" directory. It then hands the exception on to the handler that was
 * installed before. getAllLog reads those reports back, and the single instance is created lazily
 * and reached through get().
 */
package com.obrelor.base.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.HashMap

/**
 * 描述：全局异常捕获
 *
 */
class CrashManager private constructor() : Thread.UncaughtExceptionHandler {

    /**
     * This is the handler captured at init time; forwarding to it keeps the platform's normal
     * crash handling after the report is written.
     */
    private var mDefaultHandler: Thread.UncaughtExceptionHandler? = null
    private val TAG = "CrashManager"

    companion object {
        /**
         * The custom getter creates the instance on first read, so the !! in get() does not fail.
         */
        private var instance: CrashManager? = null
            private get() {
                if (field == null) {
                    field = CrashManager()
                }
                return field
            }

        /**
         * Synchronized on the companion, so concurrent first calls create only one instance.
         */
        @Synchronized
        fun get(): CrashManager {
            return instance!!
        }
    }

    /**
     * Must run before crashes can be recorded; the current default handler is read before it is
     * replaced, so the order of these two lines matters.
     */
    fun init() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    /** The crash reports saved so far, oldest first. */
    fun getAllLog(): List<String> {
        // Returns an empty list when external storage is unavailable or the directory cannot be
        // listed; names follow Crash_yyyy_MM_dd_HH_mm, so sorting by name sorts by time.
        val dir = Utils.getApp().getExternalFilesDir("crash") ?: return emptyList()
        return dir.listFiles()?.sortedBy { it.name }?.map { it.readText() } ?: emptyList()
    }

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        // The report is written synchronously on the crashing thread before delegating; an empty
        // fileName means storage was not mounted, while a failed write still logs the intended
        // path.
        val fileName = saveCatchInfo2File(ex)
        Log.e(TAG, "fileName --> $fileName")
        if (mDefaultHandler != null) {
            mDefaultHandler?.uncaughtException(thread, ex)
        }
    }

    private fun saveCatchInfo2File(ex: Throwable): String {
        val sb = StringBuffer()
        val infos = obtainSimpleInfo(Utils.getApp())
        for ((key, value) in infos) {
            sb.append("$key = $value\n")
        }
        sb.append(obtainExceptionInfo(ex))
        // 保存文件
        var fileName = ""
        // Writes only when external storage is mounted; otherwise the report is built and then
        // dropped.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val file = File(Utils.getApp().getExternalFilesDir("crash")?.absolutePath.toString())
            if (!file.exists()) {
                file.mkdir()
            }
            try {
                // The timestamp has minute precision, so two crashes in the same minute produce
                // the same name and the second write replaces the first file.
                fileName = file.toString() + File.separator + "Crash_" + getAssignTime("yyyy_MM_dd_HH_mm") + ".txt"
                val fos = FileOutputStream(fileName)
                fos.write(sb.toString().toByteArray())
                fos.flush()
                fos.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return fileName
    }

    /**
     * 获取基础信息
     * @param context
     * @return
     */
    private fun obtainSimpleInfo(context: Context): HashMap<String, String> {
        val map = HashMap<String, String>()
        val manager = context.packageManager
        var info: PackageInfo? = null
        try {
            info = manager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        map["versionName"] = info?.versionName ?: ""
        // When PackageInfo is missing, the ?. call yields null and toString() turns it into the
        // text "null".
        map["versionCode"] = info?.versionCode.toString() + ""
        map["MODEL"] = "${Build.MODEL}"
        map["SDK_INT"] = "${Build.VERSION.SDK_INT}"
        return map
    }

    /**
     * 错误信息
     * @param ex
     * @return
     */
    private fun obtainExceptionInfo(ex: Throwable): String {
        val stringWriter = StringWriter()
        val printWriter = PrintWriter(stringWriter)
        // Printing into a StringWriter captures the full trace, including causes, as text.
        ex.printStackTrace(printWriter)
        printWriter.close()
        return stringWriter.toString()
    }

    /**
     * 手机所有属性
     */
    private fun getMobileInfo(): String {
        val sb = StringBuffer()
        try {
            //利用反射获取Build的所有属性
            val fields = Build::class.java.declaredFields
            for (field in fields) {
                field.isAccessible = true
                sb.append(field.name + "=" + field[null].toString())
                sb.append("\n")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return sb.toString()
    }

    /**
     * 递归遍历文件夹下的文件
     * @param dir
     * @return
     */
    private fun deleteDir(dir: File): Boolean {
        if (dir.isDirectory) {
            val children = dir.list()
            for (i in children.indices) {
                val success = deleteDir(File(dir, children[i]))
                if (!success) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * 按给定格式返回当前时间
     * @param type 日期格式
     * @return
     */
    private fun getAssignTime(type: String): String {
        // Formats with the device's default locale and time zone.
        val dateFormat = SimpleDateFormat(type)
        return dateFormat.format(System.currentTimeMillis())
    }
}
