// Stand-in for a new router's work mode: router, wired relay or wireless relay.
package com.obrelor.stubs.mqttrouter.areas

import com.obrelor.stubs.mqttrouter.Action
import com.obrelor.stubs.mqttrouter.Area
import com.obrelor.stubs.mqttrouter.MqttRouterStub

/**
 * Setting "/sys/workmode" (SetupArea's: mode 0 router, 1 wired relay, 2 wireless relay with the upstream Wi-Fi in
 * wifi_info) also sets the sys basics' workmode ("router", "ap", "apclient").
 */
object WorkModeArea : Area {
    override fun actions() = mapOf<String, Action>(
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

    /** A network a scan finds (ScanInfo; type 0 2.4 GHz, 1 5 GHz). */
    fun network(type: Int, ssid: String, mac: String, security: String, rssi: Int) = mapOf(
        "type" to type, "ssid" to ssid, "mac" to mac, "security" to security,
        "crypto" to if (security == "NONE") "" else "aes", "rssi" to rssi,
    )
}

/** Puts [networks] around the router, for its scan. */
fun MqttRouterStub.hear(vararg networks: Map<String, Any?>) = update("/air") { it["wifi_scan"] = networks.toList() }
