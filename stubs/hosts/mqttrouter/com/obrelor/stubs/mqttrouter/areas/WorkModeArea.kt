// Stand-in for a new router's work mode: router, wired relay or wireless relay, its WAN cable and the Wi-Fi around it.
package com.obrelor.stubs.mqttrouter.areas

import com.obrelor.stubs.mqttrouter.Action
import com.obrelor.stubs.mqttrouter.Area
import com.obrelor.stubs.mqttrouter.MqttRouterStub

/**
 * "/sys/workmode" (RepeatMode / RepeatModeConfig: mode 0 router, 1 wired relay, 2 wireless relay with the upstream
 * Wi-Fi in wifi_info), "/wan/lineup" (WanLine: lineup_status 1 when a cable is in the WAN port), "/mesh/button"
 * (MeshBtn) and the Wi-Fi networks the router hears, which "/sys/workmode/wifi_scan" answers (ScanWiFiInfo; type 0
 * 2.4 GHz, 1 5 GHz). Setting the mode also sets the sys basics' workmode ("router", "ap", "apclient").
 */
object WorkModeArea : Area {
    const val AIR = "/sys/workmode/wifi_scan"

    override fun initial(router: MqttRouterStub) = mapOf(
        "/sys/workmode" to mapOf("mode" to 0, "wifi_info" to null),
        "/wan/lineup" to mapOf("lineup_status" to 1),
        "/mesh/button" to mapOf("enable" to 1),
        AIR to mapOf(
            "wifi_scan" to listOf(
                network(0, "Upstairs", "50:0F:F5:00:00:01", "WPA2-PSK", -50),
                network(0, "Cafe", "50:0F:F5:00:00:02", "NONE", -60),
                network(0, "Garden", "50:0F:F5:00:00:04", "NONE", -70),
                network(1, "Upstairs_5G", "50:0F:F5:00:00:03", "WPA2-PSK", -55),
            ),
        ),
    )

    fun network(type: Int, ssid: String, mac: String, security: String, rssi: Int) = mapOf(
        "type" to type, "ssid" to ssid, "mac" to mac, "security" to security,
        "crypto" to if (security == "NONE") "" else "aes", "rssi" to rssi,
    )

    override fun actions() = mapOf<String, Action>(
        AIR to { area(AIR) },
        "/sys/workmode/set" to { body ->
            update("/sys/workmode") { it.putAll(body) }
            update("/sys/basic") {
                it["workmode"] = when ((body["mode"] as? Number)?.toInt()) {
                    1 -> "ap"
                    2 -> "apclient"
                    else -> "router"
                }
            }
            null
        },
    )
}
