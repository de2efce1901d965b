// Stand-in for a new router's guest Wi-Fi.
package com.obrelor.stubs.mqttrouter.areas

import com.obrelor.stubs.mqttrouter.Action
import com.obrelor.stubs.mqttrouter.Area
import com.obrelor.stubs.mqttrouter.MqttRouterStub

/** "/wifi/guest" (WiFiGuest): off, no password, always valid, no bandwidth limit; a set (GuestConfig) replaces it. */
object GuestArea : Area {
    override fun initial(router: MqttRouterStub) = mapOf(
        "/wifi/guest" to mapOf(
            "wifiGuest" to mapOf(
                "guestEn" to false, "guestSSID" to "Guest-${router.sn.takeLast(4)}", "guestSSID_5g" to "Guest-${router.sn.takeLast(4)}_5G",
                "guestPwd" to "", "guestValidTime" to "0", "guestDownSpeed" to "0",
            ),
        ),
    )

    override fun actions() = mapOf<String, Action>(
        "/wifi/guest/set" to { body -> null.also { update("/wifi/guest") { it["wifiGuest"] = body } } },
    )
}
