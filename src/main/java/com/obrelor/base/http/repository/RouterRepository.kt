/*
 * Gives the app one shared object for its cloud HTTP requests. Each member passes a lambda to
 * request, which runs the package-level suspend function of the same name. That function is
 * reached through an import alias, so the member does not call itself. request turns the
 * exceptions of a failed exchange into a code-only BaseResponse, so callers test the code instead
 * of catching; any other exception still propagates. The four-argument getUserPrivacy chains two
 * such requests, the agreement first. It writes their links to the app database and then returns
 * the policy reply.
 */
package com.obrelor.base.http.repository

import com.blankj.utilcode.util.Utils
import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.AcceptShare
import com.obrelor.base.bean.router.AccountBind
import com.obrelor.base.bean.router.AccountCheck
import com.obrelor.base.bean.router.AccountClose
import com.obrelor.base.bean.router.AccountInvite
import com.obrelor.base.bean.router.AddNoDisturbDevice
import com.obrelor.base.bean.router.AppAuthorizeAlexa
import com.obrelor.base.bean.router.BindMqttDev
import com.obrelor.base.bean.router.ChangePassword
import com.obrelor.base.bean.router.ClearMark
import com.obrelor.base.bean.router.CodeCheck
import com.obrelor.base.bean.router.CodeGet
import com.obrelor.base.bean.router.DevicePermission
import com.obrelor.base.bean.router.DoMainReq
import com.obrelor.base.bean.router.FirmwareOldQuery
import com.obrelor.base.bean.router.FirmwareQuery
import com.obrelor.base.bean.router.HelpAndFeedback
import com.obrelor.base.bean.router.HelpReq
import com.obrelor.base.bean.router.Language
import com.obrelor.base.bean.router.LoginAccount
import com.obrelor.base.bean.router.LoginCode
import com.obrelor.base.bean.router.LoginThird
import com.obrelor.base.bean.router.MsgGroup
import com.obrelor.base.bean.router.MsgNotifySwitch
import com.obrelor.base.bean.router.MyFeedback
import com.obrelor.base.bean.router.NoDisturbConfig
import com.obrelor.base.bean.router.Push
import com.obrelor.base.bean.router.QuestBindAccount
import com.obrelor.base.bean.router.QuitShare
import com.obrelor.base.bean.router.ReadMsg
import com.obrelor.base.bean.router.ResetPasswd
import com.obrelor.base.bean.router.Revoke
import com.obrelor.base.bean.router.ThirdBind
import com.obrelor.base.bean.router.TokenRefresh
import com.obrelor.base.bean.router.UpdateAlexaDevice
import com.obrelor.base.bean.router.UserInfo
import com.obrelor.base.database.TendaDatabase
import com.obrelor.base.database.bean.UserAgreement
import com.obrelor.base.database.bean.UserPolicy
import com.squareup.moshi.JsonDataException
import java.io.IOException
import retrofit2.HttpException
import com.obrelor.base.http.repository.acceptShare as acceptShareCall
import com.obrelor.base.http.repository.doCodeLogin as doCodeLoginCall
import com.obrelor.base.http.repository.doConfirmCountryCode as doConfirmCountryCodeCall
import com.obrelor.base.http.repository.doForgetPwd as doForgetPwdCall
import com.obrelor.base.http.repository.doLoginAccount as doLoginAccountCall
import com.obrelor.base.http.repository.doLoginOut as doLoginOutCall
import com.obrelor.base.http.repository.doRegisterAccount as doRegisterAccountCall
import com.obrelor.base.http.repository.doThirdLogin as doThirdLoginCall
import com.obrelor.base.http.repository.doTokenRefresh as doTokenRefreshCall
import com.obrelor.base.http.repository.doUnbindThird as doUnbindThirdCall
import com.obrelor.base.http.repository.doVerifyPwd as doVerifyPwdCall
import com.obrelor.base.http.repository.editUserInfo as editUserInfoCall
import com.obrelor.base.http.repository.getAlexaAppUrl as getAlexaAppUrlCall
import com.obrelor.base.http.repository.getAppAccess as getAppAccessCall
import com.obrelor.base.http.repository.getAppCode as getAppCodeCall
import com.obrelor.base.http.repository.getBindAccount as getBindAccountCall
import com.obrelor.base.http.repository.getBindAlexaPermission as getBindAlexaPermissionCall
import com.obrelor.base.http.repository.getCancelNotice as getCancelNoticeCall
import com.obrelor.base.http.repository.getCloudDevs as getCloudDevsCall
import com.obrelor.base.http.repository.getCommonImageModels as getCommonImageModelsCall
import com.obrelor.base.http.repository.getDeviceBindInfo as getDeviceBindInfoCall
import com.obrelor.base.http.repository.getDeviceImageByProducts as getDeviceImageByProductsCall
import com.obrelor.base.http.repository.getDeviceReportDate as getDeviceReportDateCall
import com.obrelor.base.http.repository.getDomainByCountryCode as getDomainByCountryCodeCall
import com.obrelor.base.http.repository.getHelpDetail as getHelpDetailCall
import com.obrelor.base.http.repository.getHelpList as getHelpListCall
import com.obrelor.base.http.repository.getMessageList as getMessageListCall
import com.obrelor.base.http.repository.getMonthlyReport as getMonthlyReportCall
import com.obrelor.base.http.repository.getMsgListByGroup as getMsgListByGroupCall
import com.obrelor.base.http.repository.getMsgNotifySwitch as getMsgNotifySwitchCall
import com.obrelor.base.http.repository.getNoDisturbConfig as getNoDisturbConfigCall
import com.obrelor.base.http.repository.getOSSToken as getOSSTokenCall
import com.obrelor.base.http.repository.getOnlineCustomerServiceSetting as getOnlineCustomerServiceSettingCall
import com.obrelor.base.http.repository.getPushModels as getPushModelsCall
import com.obrelor.base.http.repository.getQuestions as getQuestionsCall
import com.obrelor.base.http.repository.getThirdBind as getThirdBindCall
import com.obrelor.base.http.repository.getUnreadMessage as getUnreadMessageCall
import com.obrelor.base.http.repository.getUpgradeProcess as getUpgradeProcessCall
import com.obrelor.base.http.repository.getUserInfo as getUserInfoCall
import com.obrelor.base.http.repository.getUserPrivacy as getUserPrivacyCall
import com.obrelor.base.http.repository.getUserProtocol as getUserProtocolCall
import com.obrelor.base.http.repository.getVerifyCode as getVerifyCodeCall
import com.obrelor.base.http.repository.getVersionNumbers as getVersionNumbersCall
import com.obrelor.base.http.repository.goFeedback as goFeedbackCall
import com.obrelor.base.http.repository.manageDevicePermission as manageDevicePermissionCall
import com.obrelor.base.http.repository.markAllRead as markAllReadCall
import com.obrelor.base.http.repository.markRead as markReadCall
import com.obrelor.base.http.repository.modifyDeviceName as modifyDeviceNameCall
import com.obrelor.base.http.repository.myAcceptanceAccountList as myAcceptanceAccountListCall
import com.obrelor.base.http.repository.myShareAccountList as myShareAccountListCall
import com.obrelor.base.http.repository.queryNewFirmware as queryNewFirmwareCall
import com.obrelor.base.http.repository.queryOldFirmware as queryOldFirmwareCall
import com.obrelor.base.http.repository.quitShare as quitShareCall
import com.obrelor.base.http.repository.resetPasswd as resetPasswdCall
import com.obrelor.base.http.repository.revoke as revokeCall
import com.obrelor.base.http.repository.scanMsg as scanMsgCall
import com.obrelor.base.http.repository.setFirstPwd as setFirstPwdCall
import com.obrelor.base.http.repository.setMsgNotifySwitch as setMsgNotifySwitchCall
import com.obrelor.base.http.repository.setNoDisturbConfig as setNoDisturbConfigCall
import com.obrelor.base.http.repository.switchLanguage as switchLanguageCall
import com.obrelor.base.http.repository.unbindMqttDev as unbindMqttDevCall
import com.obrelor.base.http.repository.unlinkAlexa as unlinkAlexaCall
import com.obrelor.base.http.repository.updateAlexDevice as updateAlexDeviceCall
import com.obrelor.base.http.repository.updatePushToken as updatePushTokenCall
import com.obrelor.base.http.repository.uploadAlexaCode as uploadAlexaCodeCall

/**
 * What the view models call: the repository functions of this package, with a failed exchange
 * (no connection, timeout, an HTTP error or a reply that does not parse) turned into
 * BaseResponse(code = 5002), the app's "network unavailable".
 */
class RouterRepository {
    companion object {
        /**
         * Callers see this same code for each of the three caught exception types, and also when a
         * server reply itself carries 5002, so the two cases look alike.
         */
        const val CODE_NETWORK = 5002

        /**
         * Without this rename, the property getter would compile to getInstant(), the same JVM
         * signature as the function below. Renaming it to instance() lets both exist, so Java can
         * call Companion.instance() or Companion.getInstant().
         */
        @get:JvmName("instance")
        val instant = RouterRepository()

        /**
         * Returns the same object as instant, created once when the companion is initialized.
         */
        fun getInstant() = instant
    }

    /**
     * Runs call once, with no retry. Only the three listed exception types are mapped. Anything
     * else, including the CancellationException of a cancelled coroutine, is rethrown, so
     * cancellation still stops the caller.
     */
    private suspend fun <T> request(call: suspend () -> BaseResponse<T>): BaseResponse<T> =
        try {
            // A reply that parses is returned as it is, whatever its code, so server-side errors
            // arrive here with their own code.
            call()
        } catch (e: IOException) {
            // Covers no connection and timeouts. Moshi's JsonEncodingException for malformed JSON
            // is also an IOException, so it lands here too.
            BaseResponse(CODE_NETWORK)
        } catch (e: JsonDataException) {
            // Moshi throws this when the JSON is well formed but does not fit the bean, for
            // example a string where an Int is declared.
            BaseResponse(CODE_NETWORK)
        } catch (e: HttpException) {
            // Retrofit throws this for a non-2xx status when the function returns the body type,
            // so a 500 becomes 5002 and the status is dropped.
            BaseResponse(CODE_NETWORK)
        }

    // Account and session
    suspend fun doLoginAccount(body: LoginAccount) = request { doLoginAccountCall(body) }
    /**
     * Each wrapper's result type is inferred from the call: BaseResponse<T>, with the T that the
     * package function declares. Changing that function's return type changes this signature as
     * well.
     */
    suspend fun doConfirmCountryCode(body: LoginAccount) = request { doConfirmCountryCodeCall(body) }
    suspend fun doRegisterAccount(body: LoginAccount) = request { doRegisterAccountCall(body) }
    suspend fun doForgetPwd(body: LoginAccount) = request { doForgetPwdCall(body) }
    suspend fun doCodeLogin(body: LoginCode) = request { doCodeLoginCall(body) }
    suspend fun doThirdLogin(body: LoginThird) = request { doThirdLoginCall(body) }
    /**
     * A refresh that fails on the network returns 5002 like any other call; nothing in this class
     * retries it or clears the session.
     */
    suspend fun doTokenRefresh(body: TokenRefresh) = request { doTokenRefreshCall(body) }
    suspend fun doLoginOut() = request { doLoginOutCall() }
    suspend fun getVerifyCode(body: CodeGet) = request { getVerifyCodeCall(body) }
    suspend fun doCheckCode(check: CodeCheck) = request { routerRepositoryDoCheckCode(check) }
    suspend fun doCheckAccount(check: AccountCheck) = request { routerRepositoryDoCheckAccount(check) }
    suspend fun doCheckBind(info: UserInfo) = request { routerRepositoryDoCheckBind(info) }
    /**
     * bind must not be null. The !! throws NullPointerException inside call, which request does
     * not catch, so it reaches the caller.
     */
    suspend fun doBindAccount(bind: AccountBind?) = request { routerRepositoryDoBindAccount(bind!!) }
    suspend fun doBindThird(bind: ThirdBind) = request { routerRepositoryDoBindThird(bind) }
    suspend fun doUnbindThird(body: ThirdBind) = request { doUnbindThirdCall(body) }
    suspend fun getThirdBind() = request { getThirdBindCall() }
    suspend fun doVerifyPwd(pwd: String) = request { doVerifyPwdCall(pwd) }
    suspend fun setFirstPwd(map: HashMap<String, Any>) = request { setFirstPwdCall(map) }
    suspend fun changePasswd(password: ChangePassword) = request { routerRepositoryChangePasswd(password) }
    suspend fun resetPasswd(passwd: ResetPasswd) = request { resetPasswdCall(passwd) }
    suspend fun closeAccount(close: AccountClose) = request { routerRepositoryCloseAccount(close) }
    suspend fun getUserInfo(loginStyle: String) = request { getUserInfoCall(loginStyle) }
    suspend fun editUserInfo(body: UserInfo) = request { editUserInfoCall(body) }
    suspend fun getOSSToken() = request { getOSSTokenCall() }
    suspend fun getCancelNotice() = request { getCancelNoticeCall() }
    suspend fun switchLanguage(language: Language) = request { switchLanguageCall(language) }
    suspend fun updatePushToken(push: Push) = request { updatePushTokenCall(push) }

    // App
    suspend fun getDomainByCountryCode(req: DoMainReq<*>) = request { getDomainByCountryCodeCall(req) }
    suspend fun getVersionNumbers(version: String) = request { getVersionNumbersCall(version) }
    suspend fun getUserProtocol(lan: String, ver: String) = request { getUserProtocolCall(lan, ver) }
    suspend fun getAppAccess(map: HashMap<String, Any>) = request { getAppAccessCall(map) }
    suspend fun getOnlineCustomerServiceSetting() = request { getOnlineCustomerServiceSettingCall() }

    /**
     * Chosen by argument count; the four-argument overload below calls this one for its policy
     * step.
     */
    suspend fun getUserPrivacy(lan: String, ver: String) = request { getUserPrivacyCall(lan, ver) }

    /**
     * Fetches the privacy policy and the user agreement of the cloud at [businessUrl] and keeps
     * their links and versions in the database, where the app reads them. Replies: version, link.
     */
    suspend fun getUserPrivacy(lan: String, policyVer: String, agreementVer: String, businessUrl: String): BaseResponse<Map<String, String>> {
        // Utils.getApp() supplies the application context, so this works for callers that hold no
        // Context.
        val db = TendaDatabase.getInstance(Utils.getApp())
        // Goes through the member getUserProtocol and so through request. A failed exchange comes
        // back as code 5002, and the insert below is skipped rather than an exception being
        // thrown.
        val agreement = getUserProtocol(lan, agreementVer)
        val agreementLink = agreement.data?.get("link")
        // Both conditions must hold. Code 0 with link "" or with no link key stores nothing, and
        // so does a nonzero code that has a link.
        if (agreement.code == 0 && !agreementLink.isNullOrBlank()) {
            // version is null when the reply has no version key; urlDomain ties the row to the
            // cloud at businessUrl.
            db.userAgreementDao.insert(UserAgreement().apply {
                urlDomain = businessUrl
                version = agreement.data?.get("version")
                this.agreementLink = agreementLink
            })
        }
        // Two arguments select the overload above, not this function, so there is no recursion.
        // This step runs even when the agreement step failed or stored nothing.
        val policy = getUserPrivacy(lan, policyVer)
        val policyLink = policy.data?.get("link")
        // Same rule as for the agreement: code 0 and a non-blank link, or no row is written.
        if (policy.code == 0 && !policyLink.isNullOrBlank()) {
            db.userPolicyDao.insert(UserPolicy().apply {
                urlDomain = businessUrl
                version = policy.data?.get("version")
                this.policyLink = policyLink
            })
        }
        // Only the policy reply is returned, so the caller cannot tell from it whether the
        // agreement was fetched or stored. Exceptions from the two inserts are outside request and
        // propagate.
        return policy
    }

    // Devices and firmware
    suspend fun getCloudDevs(uuid: String) = request { getCloudDevsCall(uuid) }
    suspend fun getBindAccount(body: QuestBindAccount) = request { getBindAccountCall(body) }
    suspend fun bindMqttDev(dev: BindMqttDev) = request { routerRepositoryBindMqttDev(dev) }
    suspend fun unbindMqttDev(dev: BindMqttDev) = request { unbindMqttDevCall(dev) }

    /**
     * The cast is unchecked because generic types are erased. It never fails at runtime, and
     * entries whose value is null are passed on as they are.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun modifyDeviceName(params: Map<String, Any?>) = request { modifyDeviceNameCall(params as Map<String, Any>) }
    suspend fun getCommonImageModels() = request { getCommonImageModelsCall() }
    suspend fun getDeviceImageByProducts(body: Map<String, List<String>>) = request { getDeviceImageByProductsCall(body) }
    suspend fun getDeviceBindInfo(snOrMac: String) = request { getDeviceBindInfoCall(snOrMac) }
    suspend fun queryNewFirmware(query: FirmwareQuery) = request { queryNewFirmwareCall(query) }
    suspend fun queryOldFirmware(list: List<FirmwareOldQuery>) = request { queryOldFirmwareCall(list) }
    suspend fun getUpgradeProcess(body: List<String>) = request { getUpgradeProcessCall(body) }

    // Sharing
    suspend fun accountInvite(invite: AccountInvite) = request { routerRepositoryAccountInvite(invite) }
    suspend fun revoke(revoke: Revoke) = request { revokeCall(revoke) }
    suspend fun quitShare(share: QuitShare) = request { quitShareCall(share) }
    suspend fun manageDevicePermission(permission: DevicePermission) = request { manageDevicePermissionCall(permission) }
    suspend fun myShareAccountList(uuid: String) = request { myShareAccountListCall(uuid) }
    suspend fun myAcceptanceAccountList(uuid: String) = request { myAcceptanceAccountListCall(uuid) }
    /**
     * Worked type: acceptShareCall declares BaseResponse<Map<String, String>>, so this returns
     * that type, and a failed exchange gives the same type with code 5002.
     */
    suspend fun acceptShare(accept: AcceptShare) = request { acceptShareCall(accept) }

    // Messages and reports
    suspend fun getMessageList() = request { getMessageListCall() }
    suspend fun getMsgListByGroup(group: MsgGroup) = request { getMsgListByGroupCall(group) }
    suspend fun markAllRead(mark: ClearMark) = request { markAllReadCall(mark) }
    suspend fun markRead(msg: ReadMsg) = request { markReadCall(msg) }
    suspend fun deleteMessage(map: Map<String, Array<String>>) = request { routerRepositoryDeleteMessage(map) }
    suspend fun getUnreadMessage() = request { getUnreadMessageCall() }
    suspend fun scanMsg(msgId: Long) = request { scanMsgCall(msgId) }
    suspend fun getMsgNotifySwitch() = request { getMsgNotifySwitchCall() }
    suspend fun setMsgNotifySwitch(mns: MsgNotifySwitch) = request { setMsgNotifySwitchCall(mns) }
    suspend fun getNoDisturbConfig() = request { getNoDisturbConfigCall() }
    suspend fun setNoDisturbConfig(config: NoDisturbConfig) = request { setNoDisturbConfigCall(config) }
    suspend fun addNoDisturbDevice(device: AddNoDisturbDevice) = request { routerRepositoryAddNoDisturbDevice(device) }
    suspend fun getPushModels() = request { getPushModelsCall() }
    suspend fun getDeviceReportDate(sn: String) = request { getDeviceReportDateCall(sn) }
    suspend fun getMonthlyReport(sn: String, date: String) = request { getMonthlyReportCall(sn, date) }

    // Help and feedback
    suspend fun getQuestions(body: HelpAndFeedback) = request { getQuestionsCall(body) }
    suspend fun getHelpList(req: HelpReq) = request { getHelpListCall(req) }
    suspend fun getHelpDetail(id: Long, lang: String) = request { getHelpDetailCall(id, lang) }
    suspend fun goFeedback(body: MyFeedback) = request { goFeedbackCall(body) }

    // Alexa
    suspend fun getAlexaAppUrl(map: Map<String, String>) = request { getAlexaAppUrlCall(map) }
    suspend fun getAppCode(body: AppAuthorizeAlexa) = request { getAppCodeCall(body) }
    suspend fun uploadAlexaCode(map: Map<String, String>) = request { uploadAlexaCodeCall(map) }
    suspend fun getBindAlexaPermission(uuid: String) = request { getBindAlexaPermissionCall(uuid) }

    /**
     * Same erasure as in modifyDeviceName: null values in map pass the cast and reach
     * unlinkAlexaCall unchanged.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun unlinkAlexa(map: Map<String, String?>) = request { unlinkAlexaCall(map as Map<String, String>) }
    suspend fun updateAlexDevice(device: UpdateAlexaDevice) = request { updateAlexDeviceCall(device) }
}
