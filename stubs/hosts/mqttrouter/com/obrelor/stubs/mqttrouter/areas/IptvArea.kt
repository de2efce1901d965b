// Stand-in for a new router's IPTV settings and its ports.
package com.obrelor.stubs.mqttrouter.areas

import com.obrelor.stubs.mqttrouter.Area
import com.obrelor.stubs.mqttrouter.MqttRouterStub

/**
 * "/iptv" (IPTVConfig: set-top box off, IGMP on, no bound port, default VLAN) and "/sys/port_info" (PortInfoList:
 * port 1 the WAN with its cable in, ports 2 to 4 LAN).
 */
object IptvArea : Area {
    override fun initial(router: MqttRouterStub) = mapOf(
        "/iptv" to mapOf("stbEn" to 0, "igmpEn" to 1, "portBind" to "", "vlanType" to "default", "vlanId" to ""),
        "/sys/port_info" to mapOf(
            "port_info_list" to listOf(
                mapOf("index" to 1, "type" to 1, "status" to 1), mapOf("index" to 2, "type" to 3, "status" to 0),
                mapOf("index" to 3, "type" to 3, "status" to 0), mapOf("index" to 4, "type" to 3, "status" to 0),
            ),
        ),
    )
}
