// Stand-in for a new router's system basics: its identity, quick-setup flag, work mode, name, place and firmware.
package com.obrelor.stubs.mqttrouter.areas

import com.obrelor.stubs.mqttrouter.Action
import com.obrelor.stubs.mqttrouter.Area
import com.obrelor.stubs.mqttrouter.MqttRouterStub

/** "/sys/basic" (SysBasicInfo); its support_list is what the router serves. quickset_flag 0: set up. */
object SysArea : Area {
    override fun initial(router: MqttRouterStub) = mapOf(
        "/sys/basic" to mapOf(
            "sn" to router.sn, "firm" to "RX3", "model" to "RX3", "soft_ver" to "V1.0.0.1", "hard_ver" to "V1.0",
            "mac" to "C8:3A:35:00:" + router.sn.takeLast(4).padStart(4, '0').chunked(2).joinToString(":"),
            "ip" to router.host, "meshid" to "", "wan_type" to "dhcp", "wifi_mode" to 0, "release_date" to 0,
            "quickset_flag" to 0, "workmode" to "router", "alias" to "", "location" to "",
            "parent_control_rules_max_num" to 10, "macfilter_mode" to "blacklist", "support_list" to emptyList<String>(),
        ),
    )

    override fun actions() = mapOf<String, Action>(
        "/sys/basic/get" to { area("/sys/basic") + ("support_list" to supportList()) },
        "/sys/alias/set" to { body -> null.also { update("/sys/basic") { it["alias"] = body["alias"] }; named() } },
        "/sys/location/set" to { body -> null.also { update("/sys/basic") { it["location"] = body["location"] }; named() } },
        // upgrades the listed devices that are this router to the firmware its model can have
        "/app/device/upgrade" to { body ->
            val model = "${area("/sys/basic")["model"]}"
            val listed = (body["upgrade_list"] as? List<*>).orEmpty().any { MqttRouterStub.map(it)["sn"] == sn }
            val version = newFirmware(model)
            if (listed && version != null) {
                update("/sys/basic") { it["soft_ver"] = version }
                onFirmware(sn, version)
            }
            null
        },
    )

    private fun MqttRouterStub.named() = area("/sys/basic").let { onName(sn, "${it["alias"]}", "${it["location"]}") }
}
