/*
 * Keeps the app's settings and session data in the default MMKV store, behind one shared instance
 * reached through get(). Each value has a fixed string key. Save methods write through encode, and
 * getters decode with a default, so most string getters return an empty string rather than null
 * when a key is absent. Some methods touch several keys: loginOut resets the session keys, and the
 * history-account methods keep a comma-joined list. The lock-password queue and the device models
 * are also stored as text. The read-only properties forward to the getters.
 */
package com.obrelor.base.utils

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV
import com.obrelor.base.bean.router.RouterTypeSupport
import com.obrelor.router.network.net.util.LocalDataUtils
import java.util.ArrayList
import java.util.LinkedList
import java.util.Locale
import java.util.Queue

class SPUtil private constructor() {
    /**
     * Opened when the singleton is first built; MMKV has to be initialized before the first call
     * to get(), because defaultMMKV relies on that.
     */
    private val mmkv: MMKV = MMKV.defaultMMKV()

    /**
     * The holder's instance is created only when Instance is first touched, which happens inside
     * get(), so construction waits until first use.
     */
    private object Instance {
        val instance = SPUtil()
    }

    // Kotlin callers read the stored values as properties too, as they would the getters of a Java class
    val lockTime: Long @JvmName("lockTimeValue") get() = getLockTime()
    val isShareAccount: Boolean @JvmName("isShareAccountValue") get() = isShareAccount()
    val meshId: String @JvmName("meshIdValue") get() = getMeshId()
    val encryptMode: String @JvmName("encryptModeValue") get() = getEncryptMode()
    val thirdType: String? @JvmName("thirdTypeValue") get() = getThirdType()
    val historyAccount: ArrayList<String> @JvmName("historyAccountValue") get() = getHistoryAccount()
    val privacyAgree: Boolean @JvmName("privacyAgreeValue") get() = getPrivacyAgree()
    val splashGuide: Boolean @JvmName("splashGuideValue") get() = getSplashGuide()
    val tempBusinessUrl: String @JvmName("tempBusinessUrlValue") get() = getTempBusinessUrl()
    val testBusinessUrl: String @JvmName("testBusinessUrlValue") get() = getTestBusinessUrl()
    val businessUrl: String @JvmName("businessUrlValue") get() = getBusinessUrl()
    val loginCountryCode: String @JvmName("loginCountryCodeValue") get() = getLoginCountryCode()
    val loginPhoneCode: String @JvmName("loginPhoneCodeValue") get() = getLoginPhoneCode()
    val loginAccount: String @JvmName("loginAccountValue") get() = getLoginAccount()
    val lastAccount: String @JvmName("lastAccountValue") get() = getLastAccount()
    val accountPassword: String @JvmName("accountPasswordValue") get() = getAccountPassword()
    val accessToken: String @JvmName("accessTokenValue") get() = getAccessToken()
    val isLogin: Boolean @JvmName("isLoginValue") get() = isLogin()
    val accountId: String @JvmName("accountIdValue") get() = getAccountId()
    val deviceId: String @JvmName("deviceIdValue") get() = getDeviceId()
    val language: String? @JvmName("languageValue") get() = getLanguage()
    val pushToken: String? @JvmName("pushTokenValue") get() = getPushToken()
    val phone: String @JvmName("phoneValue") get() = getPhone()
    val email: String @JvmName("emailValue") get() = getEmail()
    val pwd: String @JvmName("pwdValue") get() = getPwd()
    val isChina: Boolean @JvmName("isChinaValue") get() = getIsChina()
    val downloadApkFilePath: String @JvmName("downloadApkFilePathValue") get() = getDownloadApkFilePath()
    val deviceCommonModels: RouterTypeSupport @JvmName("deviceCommonModelsValue") get() = getDeviceCommonModels()
    val activeRequestLocationPermission: Boolean @JvmName("activeRequestLocationPermissionValue") get() = getActiveRequestLocationPermission()
    val appSetLanguage: Boolean @JvmName("appSetLanguageValue") get() = getAppSetLanguage()

    // Only String, Int, Boolean and Long values are stored; anything else is ignored
    fun encode(key: String, any: Any) {
        // Inside run, the MMKV receiver is innermost, so after each smart cast encode resolves to
        // MMKV's typed overload instead of calling this method again; a Double, for example, falls
        // to else and nothing is written.
        mmkv.run {
            when (any) {
                is String -> encode(key, any)
                is Int -> encode(key, any)
                is Boolean -> encode(key, any)
                is Long -> encode(key, any)
                else -> return
            }
        }
    }

    fun getStrValue(key: String): String {
        // The empty default is what the !! relies on, so a missing key yields "" here and in the
        // other string getters that pass "".
        return mmkv.decodeString(key, "")!!
    }

    fun getIntValue(key: String): Int {
        return mmkv.decodeInt(key, 0)
    }

    /**
     * decodeBool without a default gives false for a missing key, just as getIntValue gives 0 and
     * getLockTime gives 0L.
     */
    fun getBoolValue(key: String): Boolean {
        return mmkv.decodeBool(key)
    }

    fun removeKey(key: String) {
        mmkv.removeValueForKey(key)
    }

    fun clearAll() {
        mmkv.clearAll()
    }

    /**
     * Clears the session: the third-party and login flags go false, the account and password keys
     * are removed, and the tokens and account id are overwritten with "". Device id, history
     * accounts, last_account, language and privacy flags are left as they are.
     * saveLoginStatus(false) posts no refresh event, since it posts only for true.
     */
    fun loginOut() {
        saveThirdLogin(false)
        saveLoginStatus(false)
        removeKey("account")
        removeKey("account_password")
        removeKey("third_type")
        saveAccessToken("")
        saveAccountId("")
        saveCloudToken("")
        savePushToken("")
        removeKey("third_type")
        removeKey("init_push_sdk")
        // Resets business_url to whatever saveTempBusinessUrl last stored; if nothing was stored,
        // business_url becomes "".
        saveBusinessUrl(getTempBusinessUrl())
        LocalDataUtils.saveLoginUser(null)
        saveIsAlexaEnter(false)

    }

    fun getLockTime(): Long {
        return mmkv.decodeLong("lock_time")
    }

    fun saveLockTime(time: Long) {
        encode("lock_time", time)
    }

    fun getLockPwdCount(): Int {
        return mmkv.decodeInt("lock_pwd_count")
    }

    fun saveLockPwdCount(time: Int) {
        encode("lock_pwd_count", time)
    }

    fun isShareAccount(): Boolean {
        return mmkv.decodeBool("account_share")
    }

    fun saveAccountShare(isShare: Boolean) {
        encode("account_share", isShare)
    }

    fun getMeshId(): String {
        return mmkv.decodeString("mesh_id", "")!!
    }

    fun saveMeshId(meshId: String) {
        encode("mesh_id", meshId)
    }

    fun getEncryptMode(): String {
        return mmkv.decodeString("encrypt_mode", "")!!
    }

    fun saveEncryptMode(mode: String) {
        encode("encrypt_mode", mode)
    }

    /**
     * No default is passed here, so a missing key returns null; loginOut removes this key, so
     * after logout it reads null.
     */
    fun getThirdType(): String? {
        return mmkv.decodeString("third_type")
    }

    fun saveThirdType(type: String) {
        encode("third_type", type)
    }

    fun getThirdLogin(): Boolean {
        return mmkv.decodeBool("isThirdLogin")
    }

    fun saveThirdLogin(isThird: Boolean) {
        encode("isThirdLogin", isThird)
    }

    fun getThirdNick(): String{
        return mmkv.decodeString("third_nick","")!!
    }

    fun saveThirdNick(nick: String) {
        encode("third_nick", nick)
    }

    fun getThirdIcon(): String{
        return mmkv.decodeString("third_icon","")!!
    }

    fun saveThirdIcon(icon: String) {
        encode("third_icon", icon)
    }

    fun getMqttAddr(): String {
        return mmkv.decodeString("mqtt_address", "")!!
    }

    fun saveMqttAddr(address: String) {
        encode("mqtt_address", address)
    }

    fun getMqttPort(): Int {
        return mmkv.decodeInt("mqtt_port")
    }

    fun setMqttPort(port: Int) {
        encode("mqtt_port", port)
    }


    /**
     * Reads the comma-joined text written by saveLockPwdTimeQueue back into a FIFO queue in the
     * same order, e.g. "100,200" gives 100 then 200. An empty or missing value gives an empty
     * queue, and every piece must parse as a Long, otherwise toLong throws NumberFormatException.
     */
    fun getLockPwdTimeQueue(key: String): Queue<Long> {
        val value = mmkv.decodeString(key, "")!!
        val linkedList = LinkedList<Long>()
        if (value.isEmpty()) {
            return LinkedList<Long>()
        }
        value.split(",").forEach {
            linkedList.offer(it.toLong())
        }
        return linkedList
    }

    fun saveLockPwdTimeQueue(key: String, queue: Queue<Long>) {
        if(queue.isEmpty()) {
            encode(key, "")
        } else {
            val sb = StringBuffer()
            queue.forEach {
                sb.append(it).append(",")
            }
            // Each element is followed by a comma and subSequence drops the last one; the empty
            // case is handled above because sb.length - 1 would be -1 there. A queue of 100 and
            // 200 is stored as "100,200".
            encode(key, sb.subSequence(0, sb.length - 1).toString())

        }

    }

    fun getHistoryAccount(): ArrayList<String> {
        val value = mmkv.decodeString("account_history", "")!!
        // The empty check matters because splitting "" would give a list holding one empty entry
        // instead of no entries.
        return if (value.isEmpty()) {
            ArrayList<String>()
        } else {
            ArrayList<String>().apply {
                value.split(",").forEach {
                    add(it)
                }
            }
        }
    }

    private fun saveHistoryAccount(mActList: ArrayList<String>) {
        if(mActList.isEmpty()) {
            encode("account_history", "")
        } else {
            val sb = StringBuffer()
            mActList.forEach {
                sb.append(it).append(",")
            }
            // Uses the same comma-joined format as the lock queue, so getHistoryAccount reads the
            // list back in stored order, newest first.
            encode("account_history", sb.subSequence(0, sb.length - 1).toString())

        }
    }

    /**
     * Moves or inserts the account at index 0 and caps the list at ten, trimming from the tail.
     * Example: with ten saved accounts and a new one, the list grows to eleven and removeAt(10)
     * drops the oldest. Re-adding an account that is already saved only moves it to the front.
     */
    fun addHistoryAccount(account: String) {
        val historyAccount = getHistoryAccount()
        if (historyAccount.contains(account)) {
            historyAccount.remove(account)
        }
        historyAccount.add(0, account)
        while (historyAccount.size > 10) {
            historyAccount.removeAt(10)
        }
        saveHistoryAccount(historyAccount)
    }

    /**
     * Writes only when the account was present, so removing an unknown account leaves storage
     * untouched.
     */
    fun removeHistoryAccount(account: String) {
        val historyAccount = getHistoryAccount()
        if (historyAccount.contains(account)) {
            historyAccount.remove(account)
            saveHistoryAccount(historyAccount)
        }
    }

    fun savePrivacyAgree(isAgree: Boolean) {
        encode("agree_privacy", isAgree)
    }

    fun getPrivacyAgree(): Boolean {
        return mmkv.decodeBool("agree_privacy",false)
    }

    fun saveSplashGuide(isDone: Boolean) {
        encode("splash_guide", isDone)
    }

    fun getSplashGuide(): Boolean {
        return mmkv.decodeBool("splash_guide",false)
    }

    /**
     * Kept separate from business_url so that loginOut can restore business_url from it.
     */
    fun saveTempBusinessUrl(businessUrl: String) {
        encode("temp_business_url", businessUrl)
    }
    fun getTempBusinessUrl(): String {
        return mmkv.decodeString("temp_business_url", "")!!
    }

    fun saveTestBusinessUrl(businessUrl: String) {
        encode("test_business_url", businessUrl)
    }
    fun getTestBusinessUrl(): String {
        return mmkv.decodeString("test_business_url", "")!!
    }


    fun saveBusinessUrl(businessUrl: String) {
        encode("business_url", businessUrl)
    }

    fun getBusinessUrl(): String {
        return mmkv.decodeString("business_url", "")!!
    }

    fun saveLoginCountryCode(businessUrl: String) {
        encode("login_country_code", businessUrl)
    }

    fun getLoginCountryCode(): String {
        return mmkv.decodeString("login_country_code", "")!!
    }

    fun saveLoginPhoneCode(businessUrl: String) {
        encode("login_phone_code", businessUrl)
    }

    fun getLoginPhoneCode(): String {
        return mmkv.decodeString("login_phone_code", "")!!
    }

    fun saveLoginAccount(mAccount: String) {
        // The account key is lowercased with Locale.ROOT for a locale-independent result, while
        // last_account keeps the input as typed: "User@Mail" stores "user@mail" and "User@Mail".
        encode("account", mAccount.lowercase(Locale.ROOT))
        saveLastAccount(mAccount)
    }

    fun getLoginAccount(): String {
        return mmkv.decodeString("account","")!!
    }

    private fun saveLastAccount(mLastAccount: String) {
        encode("last_account", mLastAccount)
    }

    fun getLastAccount(): String {
        return mmkv.decodeString("last_account","")!!
    }

    fun saveAccountPassword(mPassword: String) {
        encode("account_password", mPassword)
    }

    fun getAccountPassword(): String {
        return mmkv.decodeString("account_password","")!!
    }

    fun saveAccessToken(mAccessToken: String) {
        encode("access_token", mAccessToken)
    }

    fun getAccessToken(): String {
        return mmkv.decodeString("access_token","")!!
    }

    fun saveCloudToken(mCloudToken: String) {
        encode("cloud_token", mCloudToken)
    }

    fun getCloudToken(): String {
        return mmkv.decodeString("cloud_token","")!!
    }

    fun isLogin(): Boolean {
        return mmkv.decodeBool("login_status")
    }

    fun saveLoginStatus(isLogin: Boolean) {
        // The refresh_main_list event is posted only when switching to logged in, and after the
        // flag is stored, so subscribers reading isLogin see true.
        encode("login_status", isLogin)
        if (isLogin) {
            LiveEventBus.get("refresh_main_list").post(null)
        }
    }

    fun getAccountId(): String {
        return mmkv.decodeString("account_id","")!!
    }

    fun saveAccountId(uid: String) {
        encode("account_id", uid)
    }

    fun getDeviceId(): String {
        return mmkv.decodeString("device_id","")!!
    }

    fun saveDeviceId(mId: String) {
        encode("device_id", mId)
    }

    /**
     * Splits the locale across two keys and also passes it to LocalDataUtils; Locale("zh", "CN")
     * stores "zh" and "CN", and a locale with no country stores an empty country.
     */
    fun saveLanguage(languageLocale: Locale) {
        val language = languageLocale.language
        encode("language_choice", language)
        val country = languageLocale.country
        encode("language_country", country)
        LocalDataUtils.saveLanguage(languageLocale)
    }

    fun saveLanguageCountry(languageCountry: String) {
        encode("language_country", languageCountry)
    }

    fun getLanguageCountry(): String? {
        return mmkv.decodeString("language_country")
    }

    /**
     * Null until a language has been saved, since no default is passed.
     */
    fun getLanguage(): String? {
        return mmkv.decodeString("language_choice")
    }

    fun saveLanguage(language: String) {
        encode("language_choice", language)
    }

    /**
     * Declared nullable, but it reads "" for a missing key because of the default.
     */
    fun getPushToken(): String? {
        return mmkv.decodeString("push_token","")
    }

    fun savePushToken(pushToken: String) {
        encode("push_token", pushToken)
    }

    fun savePhone(mAccount: String) {
        encode("phone", mAccount)
    }

    fun getPhone(): String {
        return mmkv.decodeString("phone","")!!
    }

    fun saveEmail(mAccount: String) {
        encode("email", mAccount)
    }

    fun getEmail(): String {
        return mmkv.decodeString("email","")!!
    }

    fun savePwd(mAccount: String) {
        encode("pwd", mAccount)
    }

    fun getPwd(): String {
        return mmkv.decodeString("pwd","")!!
    }

    fun getInitPushSDK(): Boolean {
        return mmkv.decodeBool("init_push_sdk", false)
    }

    /**
     * This can only set true; the flag reads false again only after the key is removed, as
     * loginOut does.
     */
    fun saveInitPushSDK() {
        encode("init_push_sdk", true)
    }

    fun getIsChina(): Boolean {
        // Reads true until saveIsChina stores false.
        return mmkv.decodeBool("is_china", true)
    }

    fun saveIsChina(isChina: Boolean) {
        encode("is_china", isChina)
    }

    fun getVersionCount(): Int {
        return mmkv.decodeInt("version_count", 0)
    }

    fun saveVersionCount(time: Int) {
        encode("version_count", time)
    }

    fun saveIsNeedUpdate(isNeedUpdate: Boolean) {
        encode("is_need_update", isNeedUpdate)
    }

    fun getIsNeedUpdate(): Boolean {
        return mmkv.decodeBool("is_need_update", false)
    }

    fun saveDownloadApkFilePath(businessUrl: String) {
        encode("download_apk_path", businessUrl)
    }

    fun getDownloadApkFilePath(): String {
        return mmkv.decodeString("download_apk_path","")!!
    }

    fun saveDeviceCommonModels(commonModels: RouterTypeSupport) {
        // Stored as JSON text via Gson, since encode accepts only String, Int, Boolean and Long.
        encode("device_common_models", GsonUtils.toJson(commonModels))
    }

    /**
     * A missing, empty or whitespace-only value gives a default-constructed RouterTypeSupport;
     * otherwise the JSON is parsed back with a TypeToken for the same class.
     */
    fun getDeviceCommonModels() : RouterTypeSupport{
        val commonModelsStr = mmkv.decodeString("device_common_models","")!!
        return if (StringUtils.isTrimEmpty(commonModelsStr)) {
            RouterTypeSupport()
        } else {
           val type = object : TypeToken<RouterTypeSupport>() {}.type
           return GsonUtils.fromJson(commonModelsStr, type)
        }
    }

    fun saveIsAlexaEnter(enter: Boolean) {
        encode("alexa_type_enter", enter)
    }

    fun getIsAlexaEnter(): Boolean {
        return mmkv.decodeBool("alexa_type_enter", false)
    }

    fun saveNeverAskLocationPermission(enter: Boolean){
        encode("location_never_ask_permission", enter)
    }

    fun getNeverAskLocationPermission(): Boolean {
        return mmkv.decodeBool("location_never_ask_permission", false)
    }

    fun saveActiveRequestLocationPermission(enter: Boolean){
        encode("active_request_location_permission", enter)
    }

    fun getActiveRequestLocationPermission(): Boolean {
        return mmkv.decodeBool("active_request_location_permission", false)
    }

    fun saveAppSetLanguage(enter: Boolean){
        encode("app_set_language", enter)
    }

    fun getAppSetLanguage(): Boolean {
        return mmkv.decodeBool("app_set_language", false)
    }

    companion object {
        /**
         * Always returns the single holder instance; the lock only serializes callers of get().
         */
        @Synchronized
        fun get(): SPUtil {
            return Instance.instance
        }
    }
}
