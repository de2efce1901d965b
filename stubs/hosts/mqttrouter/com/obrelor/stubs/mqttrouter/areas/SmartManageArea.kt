// Stand-in for a new router's power saving: Wi-Fi off schedule, indicator light, signal mode.
package com.obrelor.stubs.mqttrouter.areas

import com.obrelor.stubs.mqttrouter.Area
import com.obrelor.stubs.mqttrouter.MqttRouterStub

/**
 * "/smart_manage/wifi" (WiFiTime: off 23:00-07:00 on weekdays, schedule off), "/smart_manage/led" (LedConfig: on,
 * night-off 22:00-07:00 not enabled, in minutes of the day) and "/smart_manage/signal" (SignalConfig: both bands
 * through the wall).
 */
object SmartManageArea : Area {
    override fun initial(router: MqttRouterStub) = mapOf(
        "/smart_manage/wifi" to mapOf("wifiTimeEn" to 0, "wifiTimeClose" to "23:00-07:00", "wifiTimeDate" to "0111110"),
        "/smart_manage/led" to mapOf("led_status" to 1, "time_enable" to 0, "start_in_min" to 1320, "end_in_time" to 420),
        "/smart_manage/signal" to mapOf("signal_info" to listOf(mapOf("signal_mode" to 0), mapOf("signal_mode" to 0))),
    )
}
