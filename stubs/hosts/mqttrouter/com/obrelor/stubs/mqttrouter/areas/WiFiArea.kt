// Stand-in for a new router's Wi-Fi settings.
package com.obrelor.stubs.mqttrouter.areas

import com.obrelor.stubs.mqttrouter.Area
import com.obrelor.stubs.mqttrouter.MqttRouterStub

/** "/wifi/basic" (WiFiConfig): a 2.4 GHz and a 5 GHz network named after the sn. */
object WiFiArea : Area {
    override fun initial(router: MqttRouterStub) = mapOf(
        "/wifi/basic" to mapOf(
            "bridge_wifi_chkHz" to 0,
            "wifi_basic" to mapOf(
                "double_band" to 1, "triple_band" to 0, "is_extend" to 0,
                "wifi_info" to listOf(band(0, "WiFi-${router.sn.takeLast(4)}", listOf(1, 6, 11)),
                    band(1, "WiFi-${router.sn.takeLast(4)}_5G", listOf(36, 40, 44, 48))),
            ),
        ),
    )

    private fun band(type: Int, ssid: String, channels: List<Int>) = mapOf(
        "type" to type, "enable" to 1, "ssid" to ssid, "passwd" to "12345678", "hide" to 0, "security" to "WPA2-PSK",
        "security_list" to listOf("NONE", "WPA2-PSK", "WPA3-SAE/WPA2-PSK"), "mode" to "bgn", "mode_list" to listOf("bgn"),
        "bandwidth" to "0", "bandwidth_current" to "20", "bandwidth_list" to listOf("20", "40"),
        "channel" to 0, "channel_current" to channels.first(), "channel_list" to mapOf("band_20" to channels, "band_40" to channels),
        "psc_enable" to 0,
    )
}
