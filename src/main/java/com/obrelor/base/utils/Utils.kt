/*
 * Holds app-wide state for the device currently being managed and gathers helpers that resolve
 * icons, links, account checks, password hashing and input filters. All state lives in fields of
 * one Kotlin object, so every caller on every screen shares the same values until a setter
 * replaces them. init must run first, because getApp, the database lookups, clipboard and package
 * checks all read the stored Application. Most setters return the object itself so several fields
 * can be set in one chained expression, while the matching getters just return the current field.
 */
package com.obrelor.base.utils

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.text.InputFilter
import android.util.ArrayMap
import com.elvishew.xlog.XLog
import com.obrelor.base.base.BaseApplication
import com.obrelor.base.base.containList
import com.obrelor.base.base.containStr
import com.obrelor.base.bean.router.TendaDevice
import com.obrelor.base.bean.router.mqtt.RepeatModeConfig
import com.obrelor.base.bean.router.mqtt.ScanInfo
import com.obrelor.base.bean.router.mqtt.SysBasicInfo
import com.obrelor.base.bean.router.mqtt.WanBasicCfg
import com.obrelor.base.database.TendaDatabase
import com.obrelor.base.widget.TToast
import com.obrelor.resource.R
import com.obrelor.router.network.net.cloud.CmdWhereRouteAResult
import com.obrelor.router.network.net.data.RouterData
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.regex.Pattern

object Utils {
    /**
     * Set once by init. It is the Application for the whole process, so holding it here does not
     * keep any Activity alive.
     */
    private var mApplication: Application? = null
    private var mRouterInfo: SysBasicInfo? = null
    private var mRouterWanInfo: WanBasicCfg? = null //wan基本信息
    private var mManageName: String = "" //mage中当前设备manage cmd的名字
    private var mDevType: String = "" //mage中的设备类型
    private var mSn: String = "" //mage中manage设备的sn
    private var mProduct: String = "" //mage中设备型号
    private var mUid: String = ""
    private var meshId: String? = ""
    /**
     * Duplicates are allowed because saveLocalSn appends without checking, which is why
     * deleteLocalSN removes every matching entry.
     */
    private val mLocalSnList: MutableList<String> = arrayListOf() //本地设备sn列表
    /**
     * Keyed by serial number. saveDevice replaces any earlier entry for the same key, so the map
     * holds at most one device per serial.
     */
    private val mAllDeviceSnMArk: ArrayMap<String, TendaDevice> = ArrayMap()
    private var isLocalDev: Boolean = false
    private var isShared = false
    /**
     * Zero means requests go through local MQTT and any other value means online, as read by
     * isMqttLocal and getClientId.
     */
    private var mRequestLink: Int = 0
    private var isAPPDownload: Boolean = false
    /**
     * The JVM getter name is changed because the default generated name would clash with the
     * explicit getCurrentManageDevice function below.
     */
    @get:JvmName("currentManageDeviceValue")
    var currentManageDevice: TendaDevice? = null
        private set
    private var mExtenderCfg: RepeatModeConfig? = null
    private var scanList: List<ScanInfo>? = null

    // Property names of the Kotlin callers that read these values as properties (the functions below)
    @get:JvmName("manageNameValue") val manageName: String get() = getManageName()
    @get:JvmName("mageDevTypeValue") val mageDevType: String get() = getMageDevType()
    @get:JvmName("routerBasicValue") val routerBasic: SysBasicInfo? get() = getRouterBasic()
    @get:JvmName("clientIdValue") val clientId: String get() = getClientId()

    @JvmStatic
    fun init(context: Context) {
        // Stores the application context rather than the given context, so passing an Activity
        // here is fine.
        mApplication = context.applicationContext as Application
    }

    @JvmStatic
    fun getApp(): Application {
        // Throws NullPointerException if init has not been called yet.
        return mApplication!!
    }

    /**
     * 设置router cmd的manageName
     */
    @JvmStatic
    fun setManageName(name: String): Utils {
        // Returning this lets calls chain, for example
        // setManageName(a).setManageSn(b).setProduct(c).
        mManageName = name
        return this
    }

    /**
     * 返回router cmd的manageName
     */
    @JvmStatic
    fun getManageName(): String {
        return mManageName
    }

    @JvmStatic
    fun setRepeatConfig(repeatModeConfig: RepeatModeConfig?) {
        mExtenderCfg = repeatModeConfig
    }

    @JvmStatic
    fun getRepeatConfig(): RepeatModeConfig? {
        return mExtenderCfg
    }

    @JvmStatic
    fun setCurrentManageDevice(device: TendaDevice): Utils {
        currentManageDevice = device
        return this
    }

    @JvmStatic
    fun getCurrentManageDevice(): TendaDevice? {
        return currentManageDevice
    }

    @JvmStatic
    fun setWiFiList(list: List<ScanInfo>?) {
        scanList = list
    }

    @JvmStatic
    fun getWiFiList(): List<ScanInfo> {
        // Callers never get null: an empty list is returned before any scan has been stored or
        // after null was set.
        return scanList ?: arrayListOf()
    }

    @JvmStatic
    fun setAPPDownload(isDown: Boolean) {
        isAPPDownload = isDown
    }

    @JvmStatic
    fun isAPPDownload(): Boolean {
        return isAPPDownload
    }

    @JvmStatic
    fun getDeviceIcon(
        type: String,
        product: String,
        sn: String,
        isOld: Boolean = false
    ): Int {
        // Branches are tried top to bottom and the first match wins, so a model that could match
        // several lists gets the icon of the earliest one. Keep more specific names above shorter
        // ones when adding entries. The type and isOld checks run only when no product list
        // matched. For example, an unlisted product with type "router" resolves to
        // ic_device_router.
        val nameValue = when {
            //Omni WiFi 6 Lite
            product.containList(mutableListOf("omni wifi 6 lite")) -> "omni_wifi_6_lite"
            //Omni WiFi 6
            product.containList(mutableListOf("omni wifi 6")) -> "omni_wifi_6"
            //通用 横款
            product.containList(BusinessUtil.getDeviceCommonModels().models) -> "horizontal_default"
            //通用 竖款
            product.containList(BusinessUtil.getDeviceCommonModels().models_vert) -> "vertical_default"
            //4g03pro, 4G03v4
            product.containList(mutableListOf("4g03pro", "4g03v4", "4g05")) -> "4g03pro"
            product.containList(mutableListOf("4g06", "4g06c")) -> "4g06"
            product.containList(mutableListOf("ac5tde")) -> "ac5tde"
            product.containList(mutableListOf("ac5tdc", "ac5s", "ac5")) -> "ac5tdc"
            product.containList(mutableListOf("ac10v5")) -> "ac10v5"
            product.containList(mutableListOf("ac10", "ac10u")) -> "ac10"
            product.containList(mutableListOf("ax1pro", "cx1pro", "rx1pro", "tx1pro", "rx27pro", "tr27pro")) -> "ax1pro"
            product.containList(mutableListOf("ax2pro", "rx2pro", "tx2pro")) -> "ax2pro"
            product.containList(mutableListOf("ax2", "cx2", "rx2", "tx2")) -> "ax2"
            product.containList(mutableListOf("ax12pro", "rx12pro", "tx12pro", "ac5500pro")) -> "ax12pro"
            product.containList(mutableListOf("ax12", "tx9pro", "rx9pro")) -> "ax12"
            product.containList(mutableListOf("ex12", "em12", "mx12", "ec12", "mesh12x")) -> "mx12"
            product.containList(mutableListOf("mx3", "ex3", "em3", "mesh3x")) -> "mx3"
            product.containList(mutableListOf("4g03")) -> "4g03"
            product.containList(mutableListOf("4g07")) -> "4g07"
            product.containList(mutableListOf("4g09")) -> "4g09"
            product.containList(mutableListOf("5g03")) -> "5g03"
            product.containList(mutableListOf("a9")) -> "a9"
            product.containList(mutableListOf("a12")) -> "a12"
            product.containList(mutableListOf("a18")) -> "a18"
            product.containList(mutableListOf("a21")) -> "a21"
            product.containList(mutableListOf("a23")) -> "a23"
            product.containList(mutableListOf("ac6")) -> "ac6"
            product.containList(mutableListOf("ac7")) -> "ac7"
            product.containList(mutableListOf("ac8")) -> "ac8"
            product.containList(mutableListOf("ac11")) -> "ac11"
            product.containList(mutableListOf("ac18")) -> "ac18"
            product.containList(mutableListOf("ac19")) -> "ac19"
            product.containList(mutableListOf("ac20")) -> "ac20"
            product.containList(mutableListOf("ac21")) -> "ac21"
            product.containList(mutableListOf("ac23")) -> "ac23"
            product.containList(mutableListOf("ac1201t")) -> "ac1201t"
            product.containList(mutableListOf("ac1203")) -> "ac1203"
            product.containList(mutableListOf("ax1803")) -> "ax1803"
            product.containList(mutableListOf("ax1806")) -> "ax1806"
            product.containList(mutableListOf("ax3003")) -> "ax3003"
            product.containList(mutableListOf("ax3006")) -> "ax3006"
            product.containList(mutableListOf("ax1")) -> "ax1"
            product.containList(mutableListOf("ax3")) -> "ax3"
            product.containList(mutableListOf("ax9")) -> "ax9"
            product.containList(mutableListOf("fh456")) -> "fh456"
            product.containList(mutableListOf("fh1203")) -> "fh1203"
            product.containList(mutableListOf("fh1206")) -> "fh1206"
            product.containList(mutableListOf("g0-5g")) -> "g05gpoe"
            product.containList(mutableListOf("g0-8g")) -> "g08g"
            product.containList(mutableListOf("g0-poe")) -> "g0poe"
            product.containList(mutableListOf("g1")) -> "g1"
            product.containList(mutableListOf("g3")) -> "g3"
            product.containList(mutableListOf("w15e")) -> "w15e"
            product.containList(mutableListOf("w18e")) -> "w18e"
            product.containList(mutableListOf("w20e")) -> "w20e"
            product.containList(mutableListOf("w30e")) -> "w30e"
            product.containList(mutableListOf("mw3")) -> "mw3"
            product.containList(mutableListOf("mw5")) -> "mw5"
            product.containList(mutableListOf("mw6")) -> "mw6"
            product.containList(mutableListOf("mw12")) -> "mw12"
            product.containList(mutableListOf("mx15", "mesh15x")) -> "mx15pro"
            product.containList(mutableListOf("mx21", "mesh21x")) -> "mx21pro"
            product.containList(mutableListOf("e9v1")) -> "e9v1"
            type == "router" -> "router"
            type == "extender" -> "extender"
            isOld -> "old_unknown"
            else -> "unknown"
        }
        // getIdentifier returns 0 when no mipmap of that name exists, so a name with no drawable
        // gives 0 instead of a fallback icon.
        return getApp().resources.getIdentifier(
            "ic_device_$nameValue",
            "mipmap",
            getApp().packageName
        )
    }

    /**
     * 根据系统语言获取区域代码
     */
    private fun getColonyCode(): String {
        // Lowercased with the root locale so the comparison does not depend on the device locale.
        // A tag such as zh-tw gives sg, and anything matching no list falls through to eu.
        val language = PhoneUtil.getLanguage().lowercase(Locale.ROOT)
        return when {
            language.containList(mutableListOf("zh-cn")) -> "cn"
            language.containList(mutableListOf("zh-tw", "vi-", "ko-", "in-")) -> "sg"
            language.containList(mutableListOf("en", "uk-", "pt-", "pl")) -> "us"
            else -> "eu"
        }
    }

    /**
     * 获取隐私政策的链接
     * 默认：返回本地的隐私政策文件
     */
    @JvmStatic
    fun getPrivacyUrl(): String {
        val businessUrl = SPUtil.get().businessUrl
        // The database is queried on the calling thread, keyed by the stored business domain.
        val queryPolicyData = TendaDatabase.getInstance(mApplication!!).userPolicyDao.queryPolicyData(businessUrl)
        val netWorkIsConnected = NetworkUtil.isNetWorkIsConnected()
        // The bundled asset is used when offline, when no policy row exists for the domain, or
        // when the stored link is null. Only a stored non-null link is returned as is.
        val policyUrl = when {
            !netWorkIsConnected -> {
                "file:///android_asset/privacy_eu.html"
            }
            queryPolicyData == null -> {
                "file:///android_asset/privacy_eu.html"
            }
            else -> {
                queryPolicyData.policyLink ?: "file:///android_asset/privacy_eu.html"
            }
        }
        XLog.d("domain:$businessUrl, 隐私政策：$policyUrl")
        return policyUrl
    }

    /**
     * 获取用户协议的链接
     * 默认：返回本地的用户协议文件
     */
    @JvmStatic
    fun getUserProtocolUrl(): String {
        val netWorkIsConnected: Boolean = NetworkUtil.isNetWorkIsConnected()
        val businessUrl = SPUtil.get().businessUrl
        // This mirrors getPrivacyUrl, but it reads the agreement table and falls back to the
        // bundled protocol page.
        val queryAgreementData = TendaDatabase.getInstance(mApplication!!).userAgreementDao.queryAgreementData(businessUrl)
        val userProtocolUrl = when {
            !netWorkIsConnected -> {
                "file:///android_asset/protocol_eu.html"
            }
            queryAgreementData == null -> {
                "file:///android_asset/protocol_eu.html"
            }
            else -> {
                queryAgreementData.agreementLink ?: "file:///android_asset/protocol_eu.html"
            }
        }
        XLog.d("domain:$businessUrl, 用户协议：$userProtocolUrl")
        return userProtocolUrl
    }

    /**
     * 获取mqtt连接id
     */
    @JvmStatic
    fun getClientId(): String {
        // In local mode the stored device id identifies the MQTT client, and in online mode the
        // account uid does, so changing the request link changes the id used on the next
        // connection.
        return if (isMqttLocal()) {
            SPUtil.get().deviceId
        } else {
            getUid()
        }
    }

    @JvmStatic
    fun getUid(): String {
        // The cache is loaded lazily and re-read from storage each time while it stays blank, so
        // an account with no stored id keeps returning a blank value.
        if (mUid.isBlank()) {
            mUid = SPUtil.get().accountId
        }
        return mUid
    }

    @JvmStatic
    fun setUid(uid: String) {
        mUid = uid
    }

    @JvmStatic
    fun getLocalSnList(): List<String> {
        // Returns the live backing list, so later saves and deletes show through any reference a
        // caller keeps.
        return mLocalSnList
    }

    @JvmStatic
    fun saveLocalSn(sn: String) {
        mLocalSnList.add(sn)
    }

    @JvmStatic
    fun getMarkBySn(sn: String): String? {
        // Returns null both when no device is stored for the serial and when the stored device has
        // no mark.
        return mAllDeviceSnMArk[sn]?.mark
    }

    @JvmStatic
    fun getDevice(sn: String): TendaDevice? {
        return mAllDeviceSnMArk[sn]
    }

    @JvmStatic
    fun saveDevice(sn: String, device: TendaDevice) {
        mAllDeviceSnMArk[sn] = device
    }

    @JvmStatic
    fun deleteLocalSN(sn: String) {
        // Uses an explicit iterator so entries can be removed while walking the list, and every
        // copy of a duplicated serial is dropped.
        val ite: MutableIterator<String> = mLocalSnList.iterator()
        while (ite.hasNext()) {
            if (ite.next() == sn) {
                ite.remove()
            }
        }
    }

    @JvmStatic
    fun getMeshId(): String? {
        return meshId
    }

    @JvmStatic
    fun setMeshId(meshId: String?) {
        this.meshId = meshId
    }

    @JvmStatic
    fun getJson(fileName: String, context: Context): String {
        //将json数据变成字符串
        val stringBuilder = StringBuilder()
        try { //获取assets资源管理器
            val assetManager = context.assets
            //通过管理器打开文件并读取
            BufferedReader(InputStreamReader(assetManager.open(fileName))).use { bf ->
                var line: String?
                while (bf.readLine().also { line = it } != null) {
                    stringBuilder.append(line)
                }
            }
        } catch (e: IOException) {
            // On a read failure the error is only printed, and whatever was read so far is
            // returned, which is an empty string if the open itself failed.
            e.printStackTrace()
        }
        return stringBuilder.toString()
    }

    @JvmStatic
    fun getPhoneRes(mf: String?): Int {
        var name = mf
        // A null or blank manufacturer maps to the unknown logo name. For example, "tp-link"
        // becomes ic_logo_tplink, and "Acme" looks up ic_logo_Acme because case is left as given.
        if (mf.isNullOrBlank()) {
            name = "unknown"
        }
        if (name == "tp-link") {
            name = "tplink"
        }
        var res = getApp().resources.getIdentifier(
            "ic_logo_$name",
            "mipmap",
            getApp().packageName
        )
        // Falls back to the generic unknown logo when no icon exists for this manufacturer.
        if (res == 0) {
            res = getApp().resources.getIdentifier(
                "ic_logo_unknown",
                "mipmap",
                getApp().packageName
            )
        }
        return res
    }

    @JvmStatic
    fun setShared(shared: Boolean): Utils {
        isShared = shared
        return this
    }

    @JvmStatic
    fun getShared(): Boolean {
        return isShared
    }

    /**
     * 获取mage中manage设备的sn
     */
    @JvmStatic
    fun getManageSn(): String {
        return mSn
    }

    /**
     * 设置mage中manage设备的sn
     */
    @JvmStatic
    fun setManageSn(sn: String): Utils {
        mSn = sn
        return this
    }

    /**
     * 获取mage中设备型号
     */
    @JvmStatic
    fun getProduct(): String {
        return mProduct
    }

    /**
     * 设置mage中设备型号
     */
    @JvmStatic
    fun setProduct(product: String): Utils {
        mProduct = product
        return this
    }

    /**
     * 获取mage中设备类型
     */
    @JvmStatic
    fun getMageDevType(): String {
        return mDevType
    }

    /**
     * 设置mage中设备类型
     */
    @JvmStatic
    fun setMageDevType(devType: String): Utils {
        mDevType = devType
        return this
    }

    /**
     * 设置是否本地设备
     */
    @JvmStatic
    fun setLocalDev(isLocal: Boolean): Utils {
        isLocalDev = isLocal
        return this
    }

    /**
     * 是否本地设备
     */
    @JvmStatic
    fun isLocalDev(): Boolean {
        return isLocalDev
    }

    /**
     * 是否走本地mqtt
     */
    @JvmStatic
    fun isMqttLocal(): Boolean {
        // Zero is also the default value of the field, so local mode applies until setRequestLink
        // is called with another value.
        return mRequestLink == 0
    }

    /**
     * 设置请求类型，默认为本地
     * @param link 0:本地，其他:线上
     */
    @JvmStatic
    fun setRequestLink(link: Int): Utils {
        mRequestLink = link
        return this
    }

    /**
     * 拷贝到系统剪切板
     */
    @JvmStatic
    fun copyTextClipboard(copyStr: String) {
        // 得到剪贴板管理器
        val cmb = mApplication?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Throws if init has not run, because the cast of a null service fails.
        cmb.setPrimaryClip(ClipData.newPlainText("Label", copyStr))
    }

    @JvmStatic
    fun setRouterBasic(bean: SysBasicInfo?) {
        mRouterInfo = bean
    }

    @JvmStatic
    fun getRouterBasic(): SysBasicInfo? {
        return mRouterInfo
    }

    @JvmStatic
    fun setRouterWanBasic(bean: WanBasicCfg?) {
        mRouterWanInfo = bean
    }

    @JvmStatic
    fun getRouterWanBasic(): WanBasicCfg? {
        return mRouterWanInfo
    }

    /**
     * 登录、记住密码、修改账号等判断账号格式是否正确
     */
    @JvmStatic
    fun checkAccountFormat(mAccount: String): Boolean {
        // The China region is read from stored preferences. There, an all-digit account must pass
        // the phone check, and any other account must be an email. Elsewhere only email is
        // accepted. A warning toast is shown before returning false, so callers only act on the
        // result.
        if (SPUtil.get().getIsChina()) {
            //中国版：手机号和邮箱都支持
            if (RegexUtil.isOnlyNumber(mAccount)) {
                if (!RegexUtil.isPhoneNum(mAccount)) {
                    TToast.showToastWarning(R.string.warning_account_phone)
                    return false
                }
            } else {
                if (!RegexUtil.isEmailAddress(mAccount)) {
                    TToast.showToastWarning(R.string.warning_account_email)
                    return false
                }
            }
        } else {
            if (!RegexUtil.isEmailAddress(mAccount)) {
                TToast.showToastWarning(R.string.warning_account_email)
                return false
            }
        }
        return true
    }


    /**
     * 登录、记住密码、修改账号等判断账号格式是否正确
     */
    @JvmStatic
    fun checkAccountFormatByCountryCode(countryCodeBean: CountryCodeBean, mAccount: String): Boolean {
        // Same rule as checkAccountFormat, but the region comes from the selected country code
        // entry instead of stored preferences.
        if (PhoneUtil.isInlandByCountryCode(countryCodeBean)) {
            //中国版：手机号和邮箱都支持
            if (RegexUtil.isOnlyNumber(mAccount)) {
                if (!RegexUtil.isPhoneNum(mAccount)) {
                    TToast.showToastWarning(R.string.warning_account_phone)
                    return false
                }
            } else {
                if (!RegexUtil.isEmailAddress(mAccount)) {
                    TToast.showToastWarning(R.string.warning_account_email)
                    return false
                }
            }
        } else {
            if (!RegexUtil.isEmailAddress(mAccount)) {
                TToast.showToastWarning(R.string.warning_account_email)
                return false
            }
        }
        return true
    }


    /**
     * 登录、记住密码、修改账号等判断账号格式是否正确
     */
    @JvmStatic
    fun checkAccountFormatByCountryCode(countryCode: String, mAccount: String): Boolean {
        // Overload that takes the country code as a string. The validation and the toasts are the
        // same.
        if (PhoneUtil.isInlandByCountryCode(countryCode)) {
            //中国版：手机号和邮箱都支持
            if (RegexUtil.isOnlyNumber(mAccount)) {
                if (!RegexUtil.isPhoneNum(mAccount)) {
                    TToast.showToastWarning(R.string.warning_account_phone)
                    return false
                }
            } else {
                if (!RegexUtil.isEmailAddress(mAccount)) {
                    TToast.showToastWarning(R.string.warning_account_email)
                    return false
                }
            }
        } else {
            if (!RegexUtil.isEmailAddress(mAccount)) {
                TToast.showToastWarning(R.string.warning_account_email)
                return false
            }
        }
        return true
    }

    /**
     * 加密：密码按4字节对齐补齐后拼接sha1(账号)，再进行5次md5
     */
    @JvmStatic
    fun encryptAccountPassword(username: String, password: String): String {
        return try {
            val sha1MD = MessageDigest.getInstance("SHA1")
            val md5MD = MessageDigest.getInstance("MD5")
            // The password uses the platform default charset while the username is hashed as
            // UTF-8.
            val bytePswd = password.toByteArray()
            sha1MD.reset()
            val byteName = username.toByteArray(Charsets.UTF_8)
            sha1MD.update(byteName)
            // A SHA-1 digest is 20 bytes, so the joined buffer is the padded password followed by
            // 20 hash bytes.
            val nameEnHash = sha1MD.digest()
            val pswdEnCat = ByteUtil.byteArrayJoin(
                *arrayOf<ByteArray>(
                    ByteUtil.fillDataToLength(bytePswd, ByteUtil.calculateAlignLength(bytePswd.size, 4))!!,
                    nameEnHash
                )
            )
            var finalEncrypt = pswdEnCat
            // The range 0..4 gives five rounds. Each round hashes the previous 16-byte MD5 output,
            // starting from the joined buffer.
            for (z in 0..4) {
                md5MD.reset()
                md5MD.update(finalEncrypt)
                finalEncrypt = md5MD.digest()
            }
            // The final digest is returned as a hex string. An empty string is returned only if a
            // digest algorithm is unavailable.
            ByteUtil.byte2HexStr(finalEncrypt)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class)
    fun getVersionName(): String {
        // If init has not run, every step is skipped and toString on the null version name yields
        // the text "null".
        val packageManager: PackageManager? = mApplication?.packageManager
        val packageInfo: PackageInfo? =
            packageManager?.getPackageInfo(mApplication!!.packageName, 0)
        return packageInfo?.versionName.toString()
    }

    @JvmStatic
    fun getAppArea(): String {
        // Only two labels exist, so every non-inland install reports "America".
        return if (PhoneUtil.isInland()) "China" else "America"
    }

    /**
     * 判断是否安装packageName包名的应用
     */
    @JvmStatic
    fun checkPackage(packageName: String): Boolean {
        return try {
            // Only the presence of the package matters here. The returned info is discarded, and a
            // missing package raises NameNotFoundException.
            mApplication?.packageManager?.getPackageInfo(packageName, PackageManager.GET_GIDS)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 根据topic判断是否支持该方法，topic以"/"开头时去掉第一个"/"再匹配
     */
    @JvmStatic
    fun judgeSupportFunction(topic: String): Boolean {
        // Without stored router basic info or a support list, every topic counts as unsupported.
        // For example, "/wifi/set" is looked up as "wifi/set", and only the first slash is
        // removed.
        getRouterBasic()?.support_list?.let {
            return if (topic.startsWith("/")) {
                it.containStr(topic.replaceFirst("/", ""))
            } else {
                it.containStr(topic)
            }
        }
        return false
    }

    /**
     * 检测是否有表情
     */
    @JvmStatic
    fun containsEmoji(input: String): Boolean {
        // Matches any character in the Unicode "other symbol" or "modifier symbol" categories,
        // which covers many emoji but also non-emoji symbols.
        val emojiCodeRegex = "[\\p{So}\\p{Sk}]".toRegex()
        return input.contains(emojiCodeRegex)
    }

    /**
     * 判断是否是鸿蒙手机
     */
    @JvmStatic
    fun isHarmonyOs(): Boolean {
        return try {
            // The class is looked up by reflection. Any failure, including the class being absent
            // on other devices, is caught and returns false.
            val buildExClass = Class.forName("com.huawei.system.BuildEx")
            // The method is invoked as a static call, so the class passed as receiver is ignored.
            val osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass)
            osBrand.toString().equals("Harmony", ignoreCase = true)
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * 新版设备实体类转成旧版RouterData
     */
    @JvmStatic
    fun parseNewToOld(device: TendaDevice): RouterData {
        // The server address is taken from BusinessUtil for this device and wrapped in the result
        // type that the older routing code expects.
        return RouterData().apply {
            mesh = device.mesh_id
            setSn(device.sn)
            val sipIp: String = BusinessUtil.getDeviceServerIp(device)
            val serverPort: Int = BusinessUtil.getDeviceServerPort(device)
            addr = CmdWhereRouteAResult(sipIp, serverPort)
        }
    }

    /**
     * 对比value是否以dataList中任何字符串开头,忽略大小写
     */
    @JvmStatic
    fun startsWithIgnoreCase(dataList: List<String>, value: String?): Boolean {
        // A null value returns false, and an empty dataList also returns false because any finds
        // no match.
        value ?: return false
        return dataList.any {
            // Both sides are lowercased with the default locale. For example, value "AX12Pro" with
            // list ["ax12"] returns true.
            value.lowercase(Locale.getDefault()).startsWith(it.lowercase(Locale.getDefault()))
        }
    }


    /**
     * 获取系统是否为24小时制
     */
    @JvmStatic
    fun judge24Hour(): Boolean {
        val contentResolver = BaseApplication.get().contentResolver
        // The setting can be null when the user never chose a format, which counts as 12-hour
        // here.
        val timeSystem = Settings.System.getString(contentResolver, Settings.System.TIME_12_24)
        return timeSystem == "24"
    }
    /**
     *  跳转谷歌商店
     */
    @JvmStatic
    fun gotoMarket(context: Context) {
        //google
        if (checkPackage("com.android.vending")) {
            // Opens this app's own store page, identified by its package name.
            val uri = Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")
            val intent = Intent(Intent.ACTION_VIEW)
            // The new-task flag lets the context be an Application or Service and not only an
            // Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.data = uri
            // Pinning the store package makes the store app handle the link. If the store app is
            // not installed, the method does nothing.
            intent.setPackage("com.android.vending")
            context.startActivity(intent)
        }
    }

    /**
     * 禁止输入Emoji
     */
    @JvmStatic
    fun emojiFilter(): InputFilter {
        // Returning an empty string drops the whole inserted text, and returning null accepts it
        // unchanged. The second pattern also rejects characters outside the Basic Multilingual
        // Plane, which arrive as surrogate pairs.
        return InputFilter { source, _, _, _, _, _ ->
            if (containsEmoji(source.toString()) || Pattern.compile("[^\\u0000-\\uFFFF]").matcher(source.toString()).find()) {
                ""
            } else null
        }
    }

    /**
     * 限制字母与数字
     */
    @JvmStatic
    fun onlyNumOrLetterFilter() = InputFilter { source, start, end, dest, dstart, dend ->
        if (!RegexUtil.isNumOrLetter(source.toString())) {
            ""
        } else {
            // A null return tells the framework to keep the input as typed.
            null
        }
    }

    /**
     * 禁止输入空格
     */
    @JvmStatic
    fun spaceFilter() = InputFilter { source, start, end, dest, dstart, dend ->
        if (source.subSequence(start, end).contains(" ")) {
            // Only the spaces are stripped and the rest is kept. For example, pasting "a b c"
            // inserts "abc".
            source.subSequence(start, end).toString().replace(" ", "")
        } else {
            null
        }
    }
}
