// Stand-in for a new router's main-page status: its home page, its link as an extender, and its reboot.
package com.obrelor.stubs.mqttrouter.areas

import com.obrelor.stubs.mqttrouter.Action
import com.obrelor.stubs.mqttrouter.Area
import com.obrelor.stubs.mqttrouter.MqttRouterStub
import com.obrelor.stubs.mqttrouter.MqttRouterStub.Companion.map

/**
 * "/sys/home_page" keeps what only the radios know: the upstream link's band (link_type) and signal (rssi), and the
 * seconds until a scheduled Wi-Fi off ends (wifi_time). "/sys/home_page/get" answers a DevicePage of it and of the
 * other areas: the Wi-Fi bands on, the name, the WAN link, the online devices' rates, the work mode and the LED.
 * "/ap/status" (ExpanderStatus) is the extender's link to its upstream router; "/sys/reboot/exec" counts in
 * "/sys/reboot".
 */
object MainPageArea : Area {
    override fun initial(router: MqttRouterStub) = mapOf(
        "/sys/home_page" to mapOf("link_type" to 0, "rssi" to -50, "wifi_time" to 0),
        "/ap/status" to mapOf("isConnected" to 1),
        "/sys/reboot" to mapOf("count" to 0),
    )

    override fun actions() = mapOf<String, Action>(
        "/sys/home_page/get" to {
            val page = area("/sys/home_page")
            val basic = area("/sys/basic")
            val bands = (map(area("/wifi/basic")["wifi_basic"])["wifi_info"] as? List<*>).orEmpty().map(::map)
            val on = bands.count { int(it["enable"]) == 1 }
            val online = (area("/dev/info")["hosts_list"] as? List<*>).orEmpty().map(::map).filter { int(it["online"]) != 0 }
            val wan = area("/wan/status")
            mapOf(
                "link_type" to page["link_type"],
                "wifi" to mapOf("status" to if (on > 0) 1 else 0, "time" to page["wifi_time"], "counts" to on),
                "device_info" to mapOf("device_name" to "${basic["alias"]}".ifEmpty { "${basic["model"]}" }),
                "network" to mapOf(
                    "net_status" to if (wan["connectStatus"] == "connected") 3 else 1, "rssi" to page["rssi"],
                    "upload_speed" to online.sumOf { int(it["curr_up_rate"]) },
                    "download_speed" to online.sumOf { int(it["curr_down_rate"]) },
                ),
                "workmode" to when (basic["workmode"]) { "ap" -> 1; "apclient" -> 2; "wisp" -> 3; else -> 0 },
                "led" to (area("/smart_manage/led")["led_status"] ?: 1),
            )
        },
        "/sys/reboot/exec" to { null.also { update("/sys/reboot") { it["count"] = int(it["count"]) + 1 } } },
    )

    private fun int(value: Any?) = (value as? Number)?.toInt() ?: 0
}
