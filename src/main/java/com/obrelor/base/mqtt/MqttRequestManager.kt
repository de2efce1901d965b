/*
 * Turns app requests for a router into MQTT publishes. Each method picks a fixed topic path,
 * passes it through publishTopic, and hands the result with the caller's IMqttMsgListener to the
 * client that MqttController.get().getClient(mDeviceId) returns. Setters first encode their body
 * bean to a JSON string with Moshi and send it as the payload; getters and commands send only the
 * topic. All methods share one singleton and its mDeviceId, which only getSysBasic and
 * doDevUpgrade set, from Utils.getClientId(). Every other request uses whichever id those two last
 * stored, or the empty string before either has run, and replies reach callers only through the
 * listener.
 */
package com.obrelor.base.mqtt

import com.squareup.moshi.Moshi
import com.obrelor.base.bean.router.BindMqttDev
import com.obrelor.base.bean.router.mqtt.AdminLogin
import com.obrelor.base.bean.router.mqtt.AdminPasswd
import com.obrelor.base.bean.router.mqtt.BlackDevice
import com.obrelor.base.bean.router.mqtt.CareSet
import com.obrelor.base.bean.router.mqtt.ChildOnlineInfo
import com.obrelor.base.bean.router.mqtt.DhcpConfig
import com.obrelor.base.bean.router.mqtt.DiagnoseStart
import com.obrelor.base.bean.router.mqtt.GuestConfig
import com.obrelor.base.bean.router.mqtt.IPTVConfig
import com.obrelor.base.bean.router.mqtt.IPV6Config
import com.obrelor.base.bean.router.mqtt.LedConfig
import com.obrelor.base.bean.router.mqtt.LedSet
import com.obrelor.base.bean.router.mqtt.MeshBtn
import com.obrelor.base.bean.router.mqtt.NodeLocation
import com.obrelor.base.bean.router.mqtt.NodeNick
import com.obrelor.base.bean.router.mqtt.OfflineRemove
import com.obrelor.base.bean.router.mqtt.ParentControlSet
import com.obrelor.base.bean.router.mqtt.RateLimit
import com.obrelor.base.bean.router.mqtt.RepeatModeConfig
import com.obrelor.base.bean.router.mqtt.SignalConfig
import com.obrelor.base.bean.router.mqtt.SnBody
import com.obrelor.base.bean.router.mqtt.SpeedPrepare
import com.obrelor.base.bean.router.mqtt.SpeedResult
import com.obrelor.base.bean.router.mqtt.SysMaintenance
import com.obrelor.base.bean.router.mqtt.SysTimeZone
import com.obrelor.base.bean.router.mqtt.SystemTime
import com.obrelor.base.bean.router.mqtt.TerminalNickBody
import com.obrelor.base.bean.router.mqtt.UpgradeData
import com.obrelor.base.bean.router.mqtt.WanBasicCfg
import com.obrelor.base.bean.router.mqtt.WiFiConfig
import com.obrelor.base.bean.router.mqtt.WiFiTime
import com.obrelor.base.bean.router.mqtt.WiFiWpsList
import com.obrelor.base.http.repository.routerRepositoryBindMqttDev
import com.obrelor.base.utils.Utils

/**
 * The constructor is private, so the companion's property getter is the only place an instance is
 * made, and mDeviceId is the only state the instance carries between calls.
 */
class MqttRequestManager private constructor() {

    companion object{
        /**
         * The custom getter builds the manager on first read and stores it in the backing field,
         * so later reads return that same object; the property is private, so get() is the only
         * way in.
         */
        private var mMqttManager: MqttRequestManager? = null
        get() {
            if (field == null) {
                field = MqttRequestManager()
            }
            return field
        }
        @Synchronized
        fun get(): MqttRequestManager {
            return mMqttManager!!
        }
    }

    /**
     * Every request passes this id to getClient. It starts empty and is overwritten only by
     * getSysBasic and doDevUpgrade, so a change in Utils.getClientId() is not seen until one of
     * them runs again.
     */
    private var mDeviceId:String=""

    /**
     * Queries like this publish the topic with no payload and leave isShowError and timeout at
     * publishMsg's defaults. If getClient returns null, the ?. call skips publishMsg entirely, so
     * the listener is never invoked and the caller gets neither a reply nor an error from this
     * class.
     */
    fun getWanType(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/wan/detect_type/get"),listener)
    }
    /**设置线路检测超时时间为20秒*/
    fun getWanLine(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/wan/lineup/get"),listener,timeout = 20000L)
    }

    fun getWanStatus(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/wan/status/get"),listener)
    }

    fun getWanBasic(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/wan/basic/get"),listener)
    }

    fun setWanBasic(body: WanBasicCfg, listener: IMqttMsgListener){
        // Setters build a new Moshi and adapter on every call, with nothing cached, and send the
        // JSON string as the third, payload argument. Encoding happens before the client lookup,
        // so a body is still serialized when getClient returns null and nothing is sent.
        val mqttMsg = Moshi.Builder().build().adapter<WanBasicCfg>(WanBasicCfg::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/wan/basic/set"), listener, mqttMsg)
    }

    fun getWiFiBasic(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/wifi/basic/get"), listener)
    }

    fun setWiFiBasic(body: WiFiConfig,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<WiFiConfig>(WiFiConfig::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/wifi/basic/set"), listener, mqttMsg)
    }
    /**设置系统时区*/
    fun setSysTimeZone(body: SysTimeZone,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<SysTimeZone>(SysTimeZone::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/sys/time_zone/set"), listener, mqttMsg)
    }

    fun setAdminPasswd(body: AdminPasswd,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<AdminPasswd>(AdminPasswd::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/login/pwd/set"), listener, mqttMsg)
    }

    fun doAdminLogin(body: AdminLogin,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<AdminLogin>(AdminLogin::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/login/info/post"), listener, mqttMsg)

    }
    /**
     * isShowError defaults to false here, while getSmartLed's defaults to true; in both cases the
     * value is only forwarded to publishMsg, which decides what it does.
     */
    fun getRouterMain(listener: IMqttMsgListener,isShowError:Boolean=false){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/sys/home_page/get"),listener,isShowError = isShowError)
    }
    fun getHostList(listener: IMqttMsgListener){
        // Passes isShowError = false by name and keeps the default timeout; getBlackList,
        // getSysAdvance, getNodeList, getNodeAddStatus, getExpanderStatus and getSysBasic call
        // publishMsg the same way.
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/dev/info/get"),listener,isShowError = false)
    }
    fun setTerminalNick(body: TerminalNickBody,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<TerminalNickBody>(TerminalNickBody::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/dev/nickname/set"), listener, mqttMsg)

    }


    fun getBlackList(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/dev/blacklist/get"),listener,isShowError = false)
    }

    /**
     * doBlackAdd and doBlackDelete encode the same BlackDevice type identically and differ only in
     * the topic suffix, add or del, which alone selects the action.
     */
    fun doBlackAdd(body: BlackDevice,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<BlackDevice>(BlackDevice::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/dev/blacklist/add"), listener, mqttMsg)
    }

    fun doBlackDelete(body: BlackDevice,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<BlackDevice>(BlackDevice::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/dev/blacklist/del"), listener, mqttMsg)

    }

    fun doOfflineDelete(body: OfflineRemove,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<OfflineRemove>(OfflineRemove::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/dev/offline/del"), listener, mqttMsg)

    }


    fun setRateLimit(body: RateLimit,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<RateLimit>(RateLimit::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/dev/rate_limit/set"), listener, mqttMsg)

    }


    fun setCareAbout(body: CareSet,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<CareSet>(CareSet::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/dev/care/set"), listener, mqttMsg)
    }


    fun getPortList(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/sys/port_info/get"), listener)
    }



    fun getSysAdvance(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/sys/advance/get"),listener,isShowError = false)
    }

    fun getNodeList(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/node/list/get"),listener,isShowError = false)
    }


    /**
     * SnBody is the payload for doNodeAdd, doNodeDel, setNodeReset and doRebootNode; each encodes
     * it the same way, so only the topic tells the router which action to apply.
     */
    fun doNodeAdd(body: SnBody,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<SnBody>(SnBody::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/node/add"), listener, mqttMsg)

    }



    fun doNodeDel(body: SnBody,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<SnBody>(SnBody::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/node/del"), listener, mqttMsg)
    }


    fun getNodeAddStatus(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/node/add_status_get"),listener,isShowError = false)
    }

    /**
     * Besides isShowError = false, this overrides the wait with 15000L, which is 15 seconds in the
     * same units as getWanLine's 20000L.
     */
    fun doFreeScan(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/node/scan"),listener,isShowError = false,timeout = 15000L)
    }


    fun setNodeLocation(body: NodeLocation,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<NodeLocation>(NodeLocation::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/node/location_set"), listener, mqttMsg)

    }

    fun setNodeLed(body: LedSet,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<LedSet>(LedSet::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/node/led_set"), listener, mqttMsg)

    }

    /**
     * Shares the LedSet encoding with setNodeLed; only the topic differs, led_set_all instead of
     * led_set.
     */
    fun setLedAll(body: LedSet,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<LedSet>(LedSet::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/node/led_set_all"), listener, mqttMsg)

    }

    fun doNodeOptimize(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/node/optimize"),listener)
    }


    fun setNodeAlias(body: NodeNick,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<NodeNick>(NodeNick::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/node/alias_set"), listener, mqttMsg)

    }
    fun setNodeReset(body: SnBody,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<SnBody>(SnBody::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/node/reset"), listener, mqttMsg)

    }

    fun doRebootNode(body: SnBody,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<SnBody>(SnBody::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/node/reboot"), listener, mqttMsg)
    }

    /**
     * Publishes with no body, whereas doRebootNode names its target in an SnBody payload.
     */
    fun doRebootAll(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/node/reboot_all"),listener)
    }

    fun setParentControl(body: ParentControlSet,listener: IMqttMsgListener){

        val mqttMsg = Moshi.Builder().build().adapter<ParentControlSet>(ParentControlSet::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/parent_ctrl/set"), listener, mqttMsg)

    }

    fun getParentControl(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/parent_ctrl/get"),listener)
    }

    fun setChildRule(body: ChildOnlineInfo,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<ChildOnlineInfo>(ChildOnlineInfo::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/child_online/set"), listener, mqttMsg)

    }

    fun getChildRule(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/child_online/get"),listener)
    }
    fun getApplyFilter(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/applyfilter_list/get"),listener)
    }

    fun getWiFiGuest(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/wifi/guest/get"),listener)
    }

    fun setWiFiGuest(body: GuestConfig,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<GuestConfig>(GuestConfig::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/wifi/guest/set"), listener, mqttMsg)
    }
    /**
     * The start request and getNetDiagnose are paired only by their shared /syschk topic prefix;
     * this class keeps nothing between the two calls, so any link between a start and a later read
     * lies with the router.
     */
    fun doNetDiagnose(body: DiagnoseStart,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<DiagnoseStart>(DiagnoseStart::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/syschk/set"), listener, mqttMsg)

    }

    fun getNetDiagnose(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/syschk/get"),listener)
    }

    fun setSysMaintenance(body: SysMaintenance,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<SysMaintenance>(SysMaintenance::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/sys/auto_maintenance/set"), listener, mqttMsg)
    }
    fun getSysMaintenance(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/sys/auto_maintenance/get"),listener)
    }


    /**
     * Sends a LedConfig under /smart_manage, a separate topic and body type from the LedSet
     * requests under /node.
     */
    fun setSmartLed(body: LedConfig,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<LedConfig>(LedConfig::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/smart_manage/led/set"), listener, mqttMsg)
    }

    /**
     * Unlike getRouterMain, isShowError defaults to true here; callers can still pass false.
     */
    fun getSmartLed(listener: IMqttMsgListener, isShowError:Boolean=true){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/smart_manage/led/get"),listener,isShowError = isShowError)
    }
    fun setSmartWiFiTime(body: WiFiTime,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<WiFiTime>(WiFiTime::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/smart_manage/wifi/set"), listener, mqttMsg)
    }
    fun getSmartWiFiTime(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/smart_manage/wifi/get"),listener)
    }
    fun setSmartSignal(body: SignalConfig,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<SignalConfig>(SignalConfig::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/smart_manage/signal/set"), listener, mqttMsg)
    }
    fun getSmartSignal(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/smart_manage/signal/get"),listener)
    }
    /**
     * Sets the clock on /sys/time/set, while setSysTimeZone writes the zone on its own topic; this
     * class does not order the two calls.
     */
    fun setSystemTime(body: SystemTime,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<SystemTime>(SystemTime::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/sys/time/set"), listener, mqttMsg)
    }
    fun getSystemTime(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/sys/time/get"),listener)
    }
    fun getIpConflict(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/sys/ip_conflict/get"),listener)
    }
    fun getDhcpConfig(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/lan/dhcp_server/get"),listener)
    }
    fun setDhcpConfig(body: DhcpConfig,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<DhcpConfig>(DhcpConfig::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/lan/dhcp_server/set"), listener, mqttMsg)
    }
    fun setIPV6Config(body: IPV6Config,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<IPV6Config>(IPV6Config::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/wan/ipv6/set"), listener, mqttMsg)
    }
    fun getIPV6Config(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/wan/ipv6/get"),listener)
    }
    fun setIPTVConfig(body: IPTVConfig,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<IPTVConfig>(IPTVConfig::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/iptv/set"), listener, mqttMsg)
    }
    fun getIPTVConfig(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/iptv/get"),listener)
    }
    fun setMeshBtn(body: MeshBtn,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<MeshBtn>(MeshBtn::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/mesh/button/set"), listener, mqttMsg)
    }
    fun getMeshBtn(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/mesh/button/get"),listener)
    }
    fun setWPSConfig(body: WiFiWpsList,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<WiFiWpsList>(WiFiWpsList::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/wps/set"), listener, mqttMsg)
    }
    fun getWPSConfig(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/wps/get"),listener)
    }
    fun setRepeatMode(body: RepeatModeConfig,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<RepeatModeConfig>(RepeatModeConfig::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/sys/workmode/set"), listener, mqttMsg)
    }
    fun getRepeatMode(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/sys/workmode/get"),listener)
    }
    fun getScanWiFi(listener: IMqttMsgListener){
        // Waits 30000 ms, the longest timeout set anywhere in this class.
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/sys/workmode/wifi_scan"),listener,timeout = 30000L)
    }
    /**
     * Sends a SpeedResult body as the payload on the get topic; false and 15000 go positionally as
     * publishMsg's fourth and fifth arguments, after the payload.
     */
    fun getSpdResult(body: SpeedResult, listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<SpeedResult>(SpeedResult::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/spdtst/get"), listener, mqttMsg,false,15000)
    }
    /**
     * Only a fourth positional false is given, so publishMsg's default timeout applies, unlike
     * getSpdResult's 15000.
     */
    fun setSpdStart(body: SpeedPrepare, listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<SpeedPrepare>(SpeedPrepare::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/spdtst/set"), listener, mqttMsg,false)
    }

    fun doDevUpgrade(body: UpgradeData,listener: IMqttMsgListener){
        // The body is encoded before the id is refreshed; the publish below passes false and 3000
        // positionally, the shortest explicit wait in this class.
        val mqttMsg = Moshi.Builder().build().adapter<UpgradeData>(UpgradeData::class.java).toJson(body)
        // The upgrade goes to the client its caller connected under Utils.getClientId(), as in
        // getSysBasic, not to one an earlier getSysBasic left here.
        mDeviceId = Utils.getClientId()
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/app/device/upgrade"), listener, mqttMsg,false,3000)

    }
    fun getExpanderStatus(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/ap/status/get"),listener,isShowError = false)
    }
    fun doSysReboot(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/sys/reboot/exec"),listener)
    }
    /**
     * Reuses the NodeNick type from setNodeAlias with the same encoding; only the /sys topic
     * differs.
     */
    fun setSysAlias(body: NodeNick,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<NodeNick>(NodeNick::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/sys/alias/set"), listener, mqttMsg)

    }
    /**
     * Reuses the NodeLocation type from setNodeLocation, sent to /sys/location/set instead of
     * /node/location_set.
     */
    fun setSysLocation(body:NodeLocation,listener: IMqttMsgListener){
        val mqttMsg = Moshi.Builder().build().adapter<NodeLocation>(NodeLocation::class.java).toJson(body)
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/sys/location/set"), listener, mqttMsg)
    }
    /**
     * Like doSysReboot, this sends only the topic, to whatever client the last stored mDeviceId
     * resolves to; if that id dates from an earlier getSysBasic, the earlier client receives it.
     */
    fun doSysReset(listener: IMqttMsgListener){
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/sys/reset/exec"),listener)
    }
    /**
     * Refreshes mDeviceId before publishing, so this call and every later one use the current id.
     * Example: getSysBasic ran while the client id was A, and the id is now B; getWanStatus still
     * looks up A until getSysBasic or doDevUpgrade runs again.
     */
    fun getSysBasic(listener: IMqttMsgListener){
        mDeviceId = Utils.getClientId()
        MqttController.get().getClient(mDeviceId)?.publishMsg(publishTopic("/sys/basic/get"),listener,isShowError = false)
    }

    /**
     * Binds the managed router to the signed-in account through the cloud; true when the cloud
     * accepts (code 0).
     */
    suspend fun bindDevice(dev: BindMqttDev): Boolean = routerRepositoryBindMqttDev(dev).code == 0

}
