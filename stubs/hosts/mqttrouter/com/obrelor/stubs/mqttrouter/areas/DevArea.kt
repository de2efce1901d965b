// Stand-in for the devices (terminals) a new router knows.
package com.obrelor.stubs.mqttrouter.areas

import com.obrelor.stubs.mqttrouter.Area
import com.obrelor.stubs.mqttrouter.MqttRouterStub

/** "/dev/info" (TerminalList): one phone online on 5 GHz. */
object DevArea : Area {
    override fun initial(router: MqttRouterStub) = mapOf(
        "/dev/info" to mapOf(
            "hosts_list" to listOf(
                mapOf("host_name" to "Phone", "mac" to "3C:22:FB:10:20:30", "ip" to "192.168.5.101", "manufactory_desc" to "",
                    "online" to 1, "access_type" to 2, "online_time" to 600, "up_limit" to 0, "down_limit" to 0,
                    "curr_up_rate" to 12, "curr_down_rate" to 240, "bw_limited" to 0, "notify_enable" to 0,
                    "assoc_sn" to router.sn, "devModel" to ""),
            ),
        ),
    )
}
