// Stand-in for a new router's WPS: pairing started per device, open for 120 seconds.
package com.obrelor.stubs.mqttrouter.areas

import com.obrelor.stubs.mqttrouter.Action
import com.obrelor.stubs.mqttrouter.Area
import com.obrelor.stubs.mqttrouter.MqttRouterStub

/**
 * "/wps" (WiFiWpsList): the router's own entry; "/wps/set" opens pairing on the listed devices. While open a
 * device answers wpsStatus_n 0 and the seconds left, after that 1 again.
 */
object WpsArea : Area {
    const val SECONDS = 120

    override fun initial(router: MqttRouterStub) = mapOf(
        "/wps" to mapOf("wifi_wps_list" to listOf(mapOf(
            "sn" to router.sn, "nodeName" to "RX3", "nodeType" to "controller", "devModel" to "RX3",
            "wpsStatus" to "enabled", "wpsStatus_n" to 1, "leftTime" to "0", "started" to 0L,
        ))),
    )

    override fun actions() = mapOf<String, Action>(
        "/wps/get" to {
            val now = System.currentTimeMillis()
            mapOf("wifi_wps_list" to devices(this).map { d ->
                val left = SECONDS - (now - (d["started"] as Number).toLong()) / 1000
                d - "started" + if (left > 0) mapOf("wpsStatus_n" to 0, "leftTime" to "$left") else mapOf("wpsStatus_n" to 1, "leftTime" to "0")
            })
        },
        "/wps/set" to { body ->
            val asked = (body["wifi_wps_list"] as? List<*>).orEmpty().map { "${MqttRouterStub.map(it)["sn"]}" }
            val now = System.currentTimeMillis()
            null.also {
                update("/wps") { wps ->
                    wps["wifi_wps_list"] = devices(this).map { d ->
                        if (d["sn"] in asked && d["wpsStatus"] != "disabled") d + ("started" to now) else d
                    }
                }
            }
        },
    )

    private fun devices(router: MqttRouterStub) =
        (router.area("/wps")["wifi_wps_list"] as? List<*>).orEmpty().map { MqttRouterStub.map(it) }
}

/** Whether pairing is open on the device [sn] now. */
fun MqttRouterStub.wpsOpen(sn: String): Boolean {
    val d = (area("/wps")["wifi_wps_list"] as? List<*>).orEmpty().map { MqttRouterStub.map(it) }.find { it["sn"] == sn } ?: return false
    return System.currentTimeMillis() - (d["started"] as Number).toLong() < WpsArea.SECONDS * 1000L
}
