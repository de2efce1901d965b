// Stand-in for a new router's internet (WAN) settings and link state.
package com.obrelor.stubs.mqttrouter.areas

import com.obrelor.stubs.mqttrouter.Area
import com.obrelor.stubs.mqttrouter.MqttRouterStub

/** "/wan/basic" (WanBasicCfg, dynamic IP) and "/wan/status" (WanStatus: connected, code 1). */
object WanArea : Area {
    override fun initial(router: MqttRouterStub) = mapOf(
        "/wan/basic" to mapOf(
            "wanBasicCfg" to mapOf("wanType" to 0, "wanDnsAuto" to 1, "wanIP" to "100.64.0.2", "wanMask" to "255.255.255.0",
                "wanGateway" to "100.64.0.1", "wanDns1" to "100.64.0.1", "wanDns2" to "", "ispType" to "", "action" to ""),
            "wanAdvCfg" to mapOf("wanMTU" to "1500", "wanType" to 0, "macClone" to "default", "macAddr" to "", "ipAddr" to "",
                "wanServerName" to "", "wanServiceName" to ""),
        ),
        "/wan/status" to mapOf("connectStatus" to "connected", "connectCode" to 1),
    )
}
