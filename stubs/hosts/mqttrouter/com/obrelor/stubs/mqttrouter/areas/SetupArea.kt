// Stand-in for a new router's quick setup: its WAN cable and the line of the ISP behind it (detection, connecting),
// the Wi-Fi networks around it (the repeater's scan) and its work mode.
package com.obrelor.stubs.mqttrouter.areas

import com.obrelor.stubs.mqttrouter.Action
import com.obrelor.stubs.mqttrouter.Area
import com.obrelor.stubs.mqttrouter.MqttRouterStub

/**
 * "/wan/lineup" (WanLine: a cable in the WAN port), "/isp" (the ISP's line on that cable: type dhcp, static or
 * pppoe, and the PPPoE account or static network it accepts), "/air" (the networks a scan finds: ScanInfo) and
 * "/sys/workmode" (RepeatModeConfig). The detected type and the WAN status follow from the cable, the line and the
 * WAN settings the app stores.
 */
object SetupArea : Area {
    override fun initial(router: MqttRouterStub) = mapOf(
        "/wan/lineup" to mapOf("lineup_status" to 1),
        "/isp" to mapOf("type" to "dhcp", "user" to "", "pwd" to "", "gateway" to "", "mask" to ""),
        "/air" to mapOf("wifi_scan" to emptyList<Any>()),
        "/sys/workmode" to mapOf("mode" to 0, "wifi_info" to emptyList<Any>()),
    )

    override fun actions() = mapOf<String, Action>(
        "/wan/detect_type/get" to {
            mapOf("wanDetection" to mapOf("detectionType" to if (cable()) area("/isp")["type"] else "disabled"))
        },
        "/wan/basic/set" to { body ->
            update("/wan/basic") { it.putAll(body) }
            val (status, code) = connect(MqttRouterStub.map(body["wanBasicCfg"]))
            update("/wan/status") { it["connectStatus"] = status; it["connectCode"] = code }
            null
        },
        "/sys/workmode/wifi_scan" to { area("/air") },
        // the Wi-Fi is the last step of a wizard (router and extender): the router leaves quick setup
        "/wifi/basic/set" to { body -> null.also { update("/wifi/basic") { it.putAll(body) }; update("/sys/basic") { it["quickset_flag"] = 0 } } },
    )

    private fun MqttRouterStub.cable() = (area("/wan/lineup")["lineup_status"] as? Number)?.toInt() == 1

    /** What the line answers to the WAN settings [cfg]: connected (code 1) or why not (2 no cable, 7 wrong account, 9 no PPPoE server, 3 no answer). */
    private fun MqttRouterStub.connect(cfg: Map<String, Any?>): Pair<String, Int> {
        val isp = area("/isp")
        val code = when {
            !cable() -> 2
            (cfg["wanType"] as? Number)?.toInt() == 2 ->
                if (isp["type"] != "pppoe") 9 else if (cfg["wanPPPoEUser"] == isp["user"] && cfg["wanPPPoEPwd"] == isp["pwd"]) 1 else 7
            (cfg["wanType"] as? Number)?.toInt() == 0 -> if (isp["type"] == "dhcp") 1 else 3
            (cfg["wanType"] as? Number)?.toInt() == 1 ->
                if (isp["type"] == "static" && cfg["wanGateway"] == isp["gateway"] && cfg["wanMask"] == isp["mask"]) 1 else 3
            else -> 3
        }
        return (if (code == 1) "connected" else "disconnected") to code
    }
}
