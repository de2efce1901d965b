// Stand-in for a new router's IPv6 internet settings.
package com.obrelor.stubs.mqttrouter.areas

import com.obrelor.stubs.mqttrouter.Area
import com.obrelor.stubs.mqttrouter.MqttRouterStub

/** "/wan/ipv6" (IPV6Config): off, DHCPv6. */
object Ipv6Area : Area {
    override fun initial(router: MqttRouterStub) = mapOf(
        "/wan/ipv6" to mapOf(
            "ipv6En" to 0, "wanType" to "dhcp", "wanIP" to emptyList<String>(), "wanPrefixLen" to "64", "wanGateway" to "",
            "wanDns1" to "", "wanDns2" to "", "wanPPPoEUser" to "", "wanPPPoEPwd" to "",
        ),
    )
}
