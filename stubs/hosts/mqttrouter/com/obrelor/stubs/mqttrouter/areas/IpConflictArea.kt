// Stand-in for a new router's list of the networks its LAN may not overlap.
package com.obrelor.stubs.mqttrouter.areas

import com.obrelor.stubs.mqttrouter.Action
import com.obrelor.stubs.mqttrouter.Area
import com.obrelor.stubs.mqttrouter.MqttRouterStub

/** "/sys/ip_conflict/get": [ConflictInfo] of the LAN itself ("lanip") and of the WAN ("wanip"), from their settings now. */
object IpConflictArea : Area {
    override fun actions() = mapOf<String, Action>(
        "/sys/ip_conflict/get" to { _ ->
            val lan = area("/lan/dhcp_server")
            val wan = MqttRouterStub.map(area("/wan/basic")["wanBasicCfg"])
            listOf(
                mapOf("name" to "lanip", "ip" to lan["lan_ip"], "mask" to lan["lan_mask"]),
                mapOf("name" to "wanip", "ip" to wan["wanIP"], "mask" to wan["wanMask"]),
            )
        },
    )
}
