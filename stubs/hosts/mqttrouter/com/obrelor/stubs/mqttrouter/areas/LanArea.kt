// Stand-in for a new router's LAN and DHCP server settings.
package com.obrelor.stubs.mqttrouter.areas

import com.obrelor.stubs.mqttrouter.Area
import com.obrelor.stubs.mqttrouter.MqttRouterStub

/** "/lan/dhcp_server" (DhcpConfig). */
object LanArea : Area {
    override fun initial(router: MqttRouterStub) = mapOf(
        "/lan/dhcp_server" to mapOf(
            "lan_ip" to "192.168.5.1", "lan_mask" to "255.255.255.0", "dhcp_en" to "1", "start_ip" to "192.168.5.100",
            "end_ip" to "192.168.5.200", "dhcp_lease_time" to "24", "lan_dns_en" to "0", "lan_dns1" to "", "lan_dns2" to "",
        ),
    )
}
