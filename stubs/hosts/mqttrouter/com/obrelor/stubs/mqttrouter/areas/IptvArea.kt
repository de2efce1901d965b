// Stand-in for a new router's IPTV settings.
package com.obrelor.stubs.mqttrouter.areas

import com.obrelor.stubs.mqttrouter.Area
import com.obrelor.stubs.mqttrouter.MqttRouterStub

/** "/iptv" (IPTVConfig): set-top box off, IGMP on, no bound port (the ports are SysMoreArea's), default VLAN. */
object IptvArea : Area {
    override fun initial(router: MqttRouterStub) = mapOf(
        "/iptv" to mapOf("stbEn" to 0, "igmpEn" to 1, "portBind" to "", "vlanType" to "default", "vlanId" to ""),
    )
}
