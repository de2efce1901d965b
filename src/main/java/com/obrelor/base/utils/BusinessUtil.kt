/*
 * Shared static helpers that turn stored settings, telephony data and device records into values
 * the app shows or connects with. Several read through SPUtil first and fall back to system or
 * fixed values, such as the default country code, the inland check and the common-model cache. The
 * device-name helpers return the first non-blank field in a fixed priority order. Two helpers read
 * this process's own /proc entries to report its open-file limit and its count of open
 * descriptors.
 */
package com.obrelor.base.utils

import android.content.Context
import android.net.Uri
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.blankj.utilcode.util.LanguageUtils
import com.blankj.utilcode.util.StringUtils
import com.obrelor.base.base.BaseApplication
import com.obrelor.base.bean.router.RouterTypeSupport
import com.obrelor.base.bean.router.TendaDevice
import com.obrelor.resource.R
import com.obrelor.router.network.net.data.RouterData
import com.obrelor.router.network.net.util.Utils
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.Locale

object BusinessUtil {
    var alexaData: Uri? = null

    /**
     * Cache that starts empty and is filled by getDeviceCommonModels from SPUtil; assigning it
     * directly skips that load.
     */
    var commonModels = RouterTypeSupport()

    @JvmStatic
    fun getCountryCodeDesc(countryCodeBean: CountryCodeBean): String {
        // Joins name and phone code with one space, so name "X" and phoneCode "1" give "X 1".
        return countryCodeBean.name + " " + countryCodeBean.phoneCode
    }

    @JvmStatic
    fun getCountryCodeDesc(countryCode: String): String {
        val bean: CountryCodeBean =
            CountryCodeUtil.getCountryCodeByLanguage(countryCode)
        return getCountryCodeDesc(bean)
    }

    @JvmStatic
    fun buildRequestUrl(domain: String, port: String?): String {
        return if (StringUtils.isTrimEmpty(port)) {
            "https://$domain"
        } else "https://$domain:$port"
    }

    @JvmStatic
    fun getDefaultCountryCode(): CountryCodeBean {
        // A saved login country code wins over the telephony value and is uppercased before the
        // lookup.
        if (!StringUtils.isTrimEmpty(SPUtil.get().loginCountryCode)) {
            return CountryCodeUtil.getCountryCodeByLanguage(
                SPUtil.get().loginCountryCode.uppercase()
            )
        }
        val telephonyManager =
            BaseApplication.get().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val countryCode = telephonyManager.networkCountryIso
        // Otherwise uses the ISO code of the current mobile network, uppercased to match the
        // lookup.
        return CountryCodeUtil.getCountryCodeByLanguage(countryCode.uppercase())
    }

    /**
     * 用户当前的语言
     */
    @JvmStatic
    fun getCountryLanguageStr(): String {
        SPUtil.get().getLanguageCountry()
        var language =
            SPUtil.get().getLanguage()
        // The traditional-script check overrides the stored language with "tw"; otherwise the
        // stored language is only lowercased.
        if (PhoneUtil.isTraditional()) {
            language = "tw"
        } else {
            language = language!!.lowercase()
        }
        return language
    }

    @JvmStatic
    fun getCountryCodeInLand(): CountryCodeBean? {
        return CountryCodeUtil.getCountryCodeByLanguage("CN")
    }

    @JvmStatic
    fun getServerUrl(): String {
        return SPUtil.get().businessUrl
    }

    @JvmStatic
    fun getDeviceDisPlayName(device: TendaDevice): String? {
        // Local devices use the mark first, then the product for G0 devices, then the SSID, then a
        // fixed fallback name; other devices use only the mark, or "" when it is null.
        if (device.isLocal()) {
            if (!StringUtils.isTrimEmpty(device.mark)) {
                return device.mark
            }
            return if (device.isG0) {
                device.getProduct() ?: ""
            } else if (!StringUtils.isTrimEmpty(device.ssid)) {
                device.ssid
            } else "Jensen-WiFi"
        }
        return device.mark ?: ""
    }

    @JvmStatic
    fun getDeviceDisPlayName(device: RouterData): String? {
        // Type 2 uses the firm field; every other type uses the SSID, or the fixed fallback when
        // the SSID is blank.
        return if (device.deviceType == 2) {
            device.firm ?: ""
        } else {
            if (StringUtils.isTrimEmpty(device.ssid)) {
                "Jensen-WiFi"
            } else device.ssid
        }
    }

    @JvmStatic
    fun getDeviceConfigDisPlayName(product: String): String? {
        val name: String
        // The prefix test ignores case, so "MX12" or "mw3" gets the mesh label and anything else
        // gets the router label.
        if (product.lowercase().startsWith("mx") || product.lowercase().startsWith("mw")) {
            name =
                BaseApplication.get().getString(R.string.home_page_mesh_device_type)
        } else {
            name =
                BaseApplication.get().getString(R.string.home_page_router_device_type)
        }
        return name
    }

    @JvmStatic
    fun getDeviceCommonModels(): RouterTypeSupport {
        // While the cache is empty, SPUtil is read again on each call, so a stored empty value is
        // never kept for good.
        if (commonModels.isEmpty) {
            commonModels = SPUtil.get().deviceCommonModels
        }
        return commonModels
    }

    @JvmStatic
    fun getDeviceServerIp(device: TendaDevice): String {
        return if (device.getDevserver_ip() == null || device.getDevserver_ip()!!.isBlank()) {
            ""
        } else {
            device.getDevserver_ip()!!
        }
    }

    @JvmStatic
    fun getDeviceServerPort(device: TendaDevice): Int {
        return if (device.getDevserver_port() == null || device.getDevserver_port()!!.isBlank()) {
            // A null or blank port falls back to this fixed default; other text goes through
            // toInt, which throws NumberFormatException if it is not numeric.
            11832
        } else {
            device.getDevserver_port()!!.toInt()
        }
    }

    @JvmStatic
    fun getCurrentUseLanguageLocale(): Locale {
        if (LanguageUtils.getAppliedLanguage() == null) {
            Locale.getDefault()
        }
        // 当前固定返回 en_NO
        return Locale("en", "NO")
    }

    @JvmStatic
    fun judgeInLand() : Boolean {
        val url = getServerUrl()
        // A stored server URL decides alone, by whether it contains the marker text;
        // PhoneUtil.isInland is asked only when no URL is stored.
        return if (!StringUtils.isTrimEmpty(url)) url.contains("cn-cloud") else PhoneUtil.isInland()
    }

    /**
     * 获取最大打开文档数
     */
    @JvmStatic
    @Throws(IOException::class)
    fun getMaxOpenFiles(): Int {
        var result = 0
        // If the limits file cannot be opened, 0 is returned without throwing.
        val reader: RandomAccessFile = try {
            RandomAccessFile("/proc/" + android.os.Process.myPid() + "/limits", "r")
        } catch (ex: Exception) {
            return result
        }
        var line = ""
        try {
            loop@ while (reader.readLine().also({ line = it }) != null) {
                if (line.contains("Max open files")) {
                    // With a line like "Max open files 1024 4096 files", removing the label and
                    // unit and trimming leaves "1024 4096".
                    line = line.replace("Max open files", "").replace("files", "").trim { it <= ' ' }
                    val items = line.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (item in items) {
                        line = item
                        if (!TextUtils.isEmpty(item)) {
                            // The first non-empty token is the soft-limit column, here "1024", and
                            // the labelled loop stops all reading there.
                            break@loop
                        }
                    }
                }
            }
            // A parse failure leaves result at 0, since the exception is swallowed.
            result = line.toInt()
        } catch (ignored: Exception) {
        } finally {
            // Closing in finally releases the file handle on both the success and the failure
            // path.
            reader.close()
        }
        return result
    }

    /**
     * 获取/proc/<pid>/fd文件夹中文件数量
     */
    @JvmStatic
    fun getFdCount(): Int {
        val fdDir = File("/proc/" + android.os.Process.myPid() + "/fd")
        // Each entry under fd is one descriptor open in this process, so the entry count is the
        // open-descriptor count.
        return fdDir.listFiles()?.size ?: 0 // 如果请求的路径不是目录，或者发生 I/O 错误，则返回null
    }

    @JvmStatic
    fun generateVerPsw(): String? {
        return Utils.generateVerPsw()
    }
}
