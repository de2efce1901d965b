/*
 * Declares the cloud calls as Retrofit suspend functions, grouped into account and session, app,
 * devices and firmware, sharing, messages and reports, help and feedback, and Alexa.
 * RetrofitManager creates the implementation; each relative path resolves against its placeholder
 * base, and its interceptor then swaps in the scheme, host and port of the stored business
 * address, keeping path and query. getDomainByCountryCode alone carries the bootstrap header, so
 * it goes to the bootstrap address without Authorization. Each call suspends until the reply is
 * parsed into a BaseResponse; an HTTP error status or a network failure is thrown from the call
 * instead. @JvmSuppressWildcards keeps wildcards out of the Java signatures of generic parameters
 * such as Map<String, Any>, which Retrofit reads to pick a converter.
 */
package com.obrelor.base.http

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.AcceptShare
import com.obrelor.base.bean.router.AccountBind
import com.obrelor.base.bean.router.AccountCheck
import com.obrelor.base.bean.router.AccountCheckResp
import com.obrelor.base.bean.router.AccountClose
import com.obrelor.base.bean.router.AccountInvite
import com.obrelor.base.bean.router.AddNoDisturbDevice
import com.obrelor.base.bean.router.AlexaAppInfo
import com.obrelor.base.bean.router.AlexaBindInfo
import com.obrelor.base.bean.router.AppAuthorizeAlexa
import com.obrelor.base.bean.router.AppVersion
import com.obrelor.base.bean.router.BindAccountResp
import com.obrelor.base.bean.router.BindCheckResp
import com.obrelor.base.bean.router.BindInfoResp
import com.obrelor.base.bean.router.BindMqttDev
import com.obrelor.base.bean.router.ChangePassword
import com.obrelor.base.bean.router.ClearMark
import com.obrelor.base.bean.router.CloudDevices
import com.obrelor.base.bean.router.CodeCheck
import com.obrelor.base.bean.router.CodeGet
import com.obrelor.base.bean.router.CodeResp
import com.obrelor.base.bean.router.DeviceBindInfo
import com.obrelor.base.bean.router.DevicePermission
import com.obrelor.base.bean.router.DoMainReq
import com.obrelor.base.bean.router.FirmwareOldQuery
import com.obrelor.base.bean.router.FirmwareQuery
import com.obrelor.base.bean.router.FirmwareResult
import com.obrelor.base.bean.router.HelpAndFeedback
import com.obrelor.base.bean.router.HelpDetail
import com.obrelor.base.bean.router.HelpReq
import com.obrelor.base.bean.router.HelpRes
import com.obrelor.base.bean.router.Language
import com.obrelor.base.bean.router.LoginAccount
import com.obrelor.base.bean.router.LoginCode
import com.obrelor.base.bean.router.LoginResp
import com.obrelor.base.bean.router.LoginThird
import com.obrelor.base.bean.router.Message
import com.obrelor.base.bean.router.MonthlyReport
import com.obrelor.base.bean.router.MsgGroup
import com.obrelor.base.bean.router.MsgGroupList
import com.obrelor.base.bean.router.MsgNotifySwitch
import com.obrelor.base.bean.router.MyAccept
import com.obrelor.base.bean.router.MyFeedback
import com.obrelor.base.bean.router.MyShare
import com.obrelor.base.bean.router.NoDisturbConfig
import com.obrelor.base.bean.router.OSSToken
import com.obrelor.base.bean.router.Push
import com.obrelor.base.bean.router.QuestBindAccount
import com.obrelor.base.bean.router.QuestionClassify
import com.obrelor.base.bean.router.QuitShare
import com.obrelor.base.bean.router.ReadMsg
import com.obrelor.base.bean.router.ResetPasswd
import com.obrelor.base.bean.router.Revoke
import com.obrelor.base.bean.router.RouterTypeSupport
import com.obrelor.base.bean.router.ThirdBind
import com.obrelor.base.bean.router.TokenRefresh
import com.obrelor.base.bean.router.UpdateAlexaDevice
import com.obrelor.base.bean.router.UserInfo
import com.obrelor.base.bean.router.UserInfoResp
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The cloud account and device API. Bodies and replies are JSON; the base address and the session
 * header are set by RetrofitManager for each call.
 */
@JvmSuppressWildcards
interface RouterCloudApi {
    // Account and session
    @POST("api/account/login")
    suspend fun doLoginAccount(@Body body: LoginAccount): BaseResponse<LoginResp>

    /**
     * Same body and reply types as doLoginAccount; only the path tells the two apart.
     */
    @POST("api/account/login/confirm_country")
    suspend fun doConfirmCountryCode(@Body body: LoginAccount): BaseResponse<LoginResp>

    @POST("api/account/register")
    suspend fun doRegisterAccount(@Body body: LoginAccount): BaseResponse<LoginResp>

    @POST("api/account/password/forget")
    suspend fun doForgetPwd(@Body body: LoginAccount): BaseResponse<LoginResp>

    @POST("api/account/login/code")
    suspend fun doCodeLogin(@Body body: LoginCode): BaseResponse<LoginResp>

    @POST("api/account/login/third")
    suspend fun doThirdLogin(@Body body: LoginThird): BaseResponse<LoginResp>

    /**
     * Goes out with the stored access token in Authorization like any non-bootstrap call, because
     * the interceptor adds it whenever the token is non-blank, expired or not.
     */
    @POST("api/account/token/refresh")
    suspend fun doRefreshToken(@Body body: TokenRefresh): BaseResponse<LoginResp>

    /**
     * Takes nothing: Retrofit sends an empty POST body, so the session is named only by the
     * Authorization header, which is left off when the stored token is blank.
     */
    @POST("api/account/logout")
    suspend fun doLoginOut(): BaseResponse<Any>

    @POST("api/account/code/get")
    suspend fun getVerifyCode(@Body body: CodeGet): BaseResponse<CodeResp>

    @POST("api/account/code/check")
    suspend fun doCheckCode(@Body body: CodeCheck): BaseResponse<Any>

    @POST("api/account/check")
    suspend fun doCheckAccount(@Body body: AccountCheck): BaseResponse<AccountCheckResp>

    /**
     * Sends a UserInfo body, the same type editUserInfo posts to api/account/info, and replies
     * with BindCheckResp.
     */
    @POST("api/account/bind/check")
    suspend fun doCheckBind(@Body body: UserInfo): BaseResponse<BindCheckResp>

    @POST("api/account/bind")
    suspend fun doBindAccount(@Body body: AccountBind): BaseResponse<Any>

    @POST("api/account/third/bind")
    suspend fun doBindThird(@Body body: ThirdBind): BaseResponse<Any>

    @POST("api/account/third/unbind")
    suspend fun doUnbindThird(@Body body: ThirdBind): BaseResponse<Any>

    @GET("api/account/third/list")
    suspend fun getThirdBind(): BaseResponse<List<BindInfoResp>>

    /**
     * The only form encoded call: password travels as an application/x-www-form-urlencoded field,
     * not in a JSON body like the others.
     */
    @FormUrlEncoded
    @POST("api/account/password/verify")
    suspend fun doVerifyPwd(@Field("password") pwd: String): BaseResponse<Any>

    /**
     * A free map becomes a JSON object of its entries, each value written by the adapter for its
     * runtime type; key names are not checked at compile time.
     */
    @POST("api/account/password/first")
    suspend fun setFirstPasswd(@Body map: Map<String, Any>): BaseResponse<Any>

    @POST("api/account/password/change")
    suspend fun changePasswd(@Body body: ChangePassword): BaseResponse<Any>

    @POST("api/account/password/reset")
    suspend fun resetPasswd(@Body body: ResetPasswd): BaseResponse<Any>

    @POST("api/account/close")
    suspend fun closeAccount(@Body body: AccountClose): BaseResponse<Any>

    /**
     * third_type goes in the query string; an empty string still sends third_type with an empty
     * value.
     */
    @GET("api/account/info")
    suspend fun getUserInfo(@Query("third_type") loginStyle: String): BaseResponse<UserInfoResp>

    /**
     * POST to the same path that getUserInfo reads with GET; the HTTP method alone chooses between
     * them.
     */
    @POST("api/account/info")
    suspend fun editUserInfo(@Body body: UserInfo): BaseResponse<Any>

    @GET("api/account/oss_token")
    suspend fun getOSSToken(): BaseResponse<OSSToken>

    @GET("api/account/cancel_notice")
    suspend fun getCancelNotice(): BaseResponse<Map<String, Long>>

    @POST("api/account/language")
    suspend fun switchLanguage(@Body body: Language): BaseResponse<Map<String, String>>

    @POST("api/account/push_token")
    suspend fun updatePushToken(@Body body: Push): BaseResponse<Map<String, String>>

    // App
    @POST("api/domain")
    @Headers(RetrofitManager.BOOTSTRAP_HEADER)
    suspend fun getDomainByCountryCode(@Body req: DoMainReq<Any?>): BaseResponse<Map<String, String>>

    /**
     * version goes in the query string; the reply is the bean in bean.router, not the Room entity
     * AppVersion in database.bean.
     */
    @GET("api/app/version")
    suspend fun getVersionNumbers(@Query("version") version: String): BaseResponse<AppVersion>

    /**
     * lang and version are both query parameters, added in declaration order; getUserProtocol
     * below takes the same pair.
     */
    @GET("api/app/privacy")
    suspend fun getUserPrivacy(@Query("lang") lan: String, @Query("version") ver: String): BaseResponse<Map<String, String>>

    @GET("api/app/protocol")
    suspend fun getUserProtocol(@Query("lang") lan: String, @Query("version") ver: String): BaseResponse<Map<String, String>>

    @POST("api/app/access")
    suspend fun getAppAccess(@Body map: Map<String, Any>): BaseResponse<Any>

    @GET("api/app/customer_service")
    suspend fun getOnlineCustomerServiceSetting(): BaseResponse<Map<String, Boolean>>

    // Devices and firmware
    @GET("api/device/list")
    suspend fun getCloudDevices(@Query("uuid") uuid: String): BaseResponse<CloudDevices>

    @POST("api/device/bind_account")
    suspend fun getBindAccount(@Body body: QuestBindAccount): BaseResponse<BindAccountResp>

    /**
     * bindMqttDev and unbindMqttDev post the same BindMqttDev body type; only the path decides
     * binding or unbinding.
     */
    @POST("api/device/bind")
    suspend fun bindMqttDev(@Body dev: BindMqttDev): BaseResponse<Any>

    @POST("api/device/unbind")
    suspend fun unbindMqttDev(@Body dev: BindMqttDev): BaseResponse<Any>

    /**
     * Fields go as keys of a free map, so their names are not checked at compile time.
     */
    @POST("api/device/name")
    suspend fun modifyDeviceName(@Body params: Map<String, Any>): BaseResponse<Any>

    @GET("api/device/common_models")
    suspend fun getCommonImageModels(): BaseResponse<RouterTypeSupport>

    /**
     * The body is a JSON object whose values are string arrays; the reply is typed Any, so Moshi
     * yields plain maps, lists, strings, doubles and booleans that the caller reads by key.
     */
    @POST("api/device/images")
    suspend fun getDeviceImageByProducts(@Body body: Map<String, List<String>>): BaseResponse<Any>

    @GET("api/device/bind_info")
    suspend fun getDeviceBindInfo(@Query("sn_or_mac") snOrMac: String): BaseResponse<DeviceBindInfo>

    @POST("api/firmware/query")
    suspend fun queryDeviceFirmware(@Body query: FirmwareQuery): BaseResponse<FirmwareResult>

    /**
     * The body is a bare JSON array of FirmwareOldQuery objects, with no wrapping object.
     */
    @POST("api/firmware/query_old")
    suspend fun queryOldFirmware(@Body list: List<FirmwareOldQuery>): BaseResponse<FirmwareResult>

    /**
     * Likewise a bare JSON array, here of strings; the reply is untyped Any.
     */
    @POST("api/firmware/progress")
    suspend fun getUpgradeProcess(@Body body: List<String>): BaseResponse<Any>

    // Sharing
    @POST("api/share/invite")
    suspend fun accountInvite(@Body invite: AccountInvite): BaseResponse<Map<String, String>>

    @POST("api/share/revoke")
    suspend fun revoke(@Body revoke: Revoke): BaseResponse<Map<String, String>>

    @POST("api/share/quit")
    suspend fun quitShare(@Body share: QuitShare): BaseResponse<Map<String, String>>

    @POST("api/share/permission")
    suspend fun manageDevicePermission(@Body permission: DevicePermission): BaseResponse<Map<String, String>>

    /**
     * uuid goes in the query string, as in myAcceptanceAccountList, getCloudDevices and
     * getBindAlexaPermission.
     */
    @GET("api/share/list")
    suspend fun myShareAccountList(@Query("uuid") uuid: String): BaseResponse<MyShare>

    @GET("api/share/accepted")
    suspend fun myAcceptanceAccountList(@Query("uuid") uuid: String): BaseResponse<MyAccept>

    @POST("api/share/accept")
    suspend fun acceptShare(@Body accept: AcceptShare): BaseResponse<Map<String, String>>

    // Messages and reports
    @GET("api/message/list")
    suspend fun getMessageList(): BaseResponse<List<Message>>

    @POST("api/message/group")
    suspend fun getMsgListByGroup(@Body group: MsgGroup): BaseResponse<List<MsgGroupList>>

    @POST("api/message/read_all")
    suspend fun markAllRead(@Body mark: ClearMark): BaseResponse<Map<String, String>>

    @POST("api/message/read")
    suspend fun markRead(@Body msg: ReadMsg): BaseResponse<Any>

    /**
     * Each map value is sent as a JSON array of strings, so one key can carry several items.
     */
    @POST("api/message/delete")
    suspend fun deleteMessage(@Body map: Map<String, Array<String>>): BaseResponse<Map<String, String>>

    @GET("api/message/unread")
    suspend fun getUnreadMessage(): BaseResponse<Any>

    /**
     * This GET and the POST below share one path and one type: the HTTP method picks read or
     * write, and the write body has the reply's type.
     */
    @GET("api/message/notify_switch")
    suspend fun getMsgNotifySwitch(): BaseResponse<MsgNotifySwitch>

    @POST("api/message/notify_switch")
    suspend fun setMsgNotifySwitch(@Body mns: MsgNotifySwitch): BaseResponse<Map<String, String>>

    /**
     * Same pairing as the notify switch: GET reads a NoDisturbConfig and the POST below writes one
     * to the same path.
     */
    @GET("api/message/no_disturb")
    suspend fun getNoDisturbConfig(): BaseResponse<NoDisturbConfig>

    @POST("api/message/no_disturb")
    suspend fun setNoDisturbConfig(@Body config: NoDisturbConfig): BaseResponse<Map<String, String>>

    @POST("api/message/no_disturb/device")
    suspend fun addNoDisturbDevice(@Body device: AddNoDisturbDevice): BaseResponse<Map<String, String>>

    /**
     * The reply is a JSON object whose values are string arrays, read as Map<String,
     * List<String>>.
     */
    @GET("api/message/push_models")
    suspend fun getPushModels(): BaseResponse<Map<String, List<String>>>

    /**
     * The reply payload is a bare JSON array of strings.
     */
    @GET("api/report/dates")
    suspend fun getDeviceReportDate(@Query("sn") sn: String): BaseResponse<Array<String>>

    /**
     * sn and date both go in the query string, sn first.
     */
    @GET("api/report/monthly")
    suspend fun getMonthlyReport(@Query("sn") sn: String, @Query("date") date: String): BaseResponse<MonthlyReport>

    // Help and feedback
    @POST("api/help/categories")
    suspend fun getQuestions(@Body body: HelpAndFeedback): BaseResponse<List<QuestionClassify>>

    @POST("api/help/list")
    suspend fun getHelpList(@Body req: HelpReq): BaseResponse<HelpRes>

    /**
     * The Long id is written as decimal text in the query string, next to lang.
     */
    @GET("api/help/detail")
    suspend fun getHelpDetail(@Query("id") id: Long, @Query("lang") lang: String): BaseResponse<HelpDetail>

    /**
     * A POST with no body parameter: id goes in the query string and Retrofit sends an empty
     * request body.
     */
    @POST("api/help/scan")
    suspend fun scanMsg(@Query("id") msgId: Long): BaseResponse<Any>

    @POST("api/feedback")
    suspend fun goFeedback(@Body body: MyFeedback): BaseResponse<Any>

    // Alexa
    @POST("api/alexa/app_url")
    suspend fun getAlexaAppUrl(@Body map: Map<String, String>): BaseResponse<AlexaAppInfo>

    @POST("api/alexa/app_code")
    suspend fun getAppCode(@Body body: AppAuthorizeAlexa): BaseResponse<Map<String, String>>

    /**
     * Free string map bodies here and in getAlexaAppUrl and unlinkAlexa, so their key names are
     * unchecked at compile time.
     */
    @POST("api/alexa/code")
    suspend fun uploadAlexaCode(@Body map: Map<String, String>): BaseResponse<Map<String, String>>

    @GET("api/alexa/bind_info")
    suspend fun getBindAlexaPermission(@Query("uuid") uuid: String): BaseResponse<AlexaBindInfo>

    @POST("api/alexa/unlink")
    suspend fun unlinkAlexa(@Body map: Map<String, String>): BaseResponse<Map<String, String>>

    /**
     * Posts a typed UpdateAlexaDevice bean; the reply payload is a map of string values.
     */
    @POST("api/alexa/device")
    suspend fun updateAlexDevice(@Body device: UpdateAlexaDevice): BaseResponse<Map<String, String>>
}
