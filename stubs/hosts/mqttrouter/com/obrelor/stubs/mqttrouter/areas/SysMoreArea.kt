// Stand-in for a new router's maintenance settings: timed reboot, system time, run time, ports and factory reset.
package com.obrelor.stubs.mqttrouter.areas

import com.obrelor.stubs.mqttrouter.Action
import com.obrelor.stubs.mqttrouter.Area
import com.obrelor.stubs.mqttrouter.MqttRouterStub
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * "/sys/auto_maintenance" (SysMaintenance), "/sys/time" (SystemTime; its time runs with the clock while synced
 * with the internet), "/sys/advance" (SysAdvance from the time the router started), "/sys/port_info"
 * (PortInfoList: WAN up, two LAN ports, IPTV); "/sys/reset/exec" restores the factory state of every area.
 */
object SysMoreArea : Area {
    override fun initial(router: MqttRouterStub) = mapOf(
        "/sys/auto_maintenance" to mapOf("enable" to 0, "delay" to 1, "time" to "03:00"),
        "/sys/time" to mapOf(
            "timeZone" to "28:00", "timeType" to "sync", "time" to now(), "isSyncInternetTime" to 1,
            "summerTimeStatus" to "off", "summerTimeEn" to 0,
            "startSummerTime" to "2026-3-5-7 02:00", "endSummerTime" to "2026-10-5-7 03:00",
        ),
        "/sys/advance" to mapOf("boot" to System.currentTimeMillis()),
        "/sys/port_info" to mapOf("port_info_list" to listOf(
            mapOf("index" to 1, "type" to 1, "status" to 1), mapOf("index" to 2, "type" to 3, "status" to 1),
            mapOf("index" to 3, "type" to 3, "status" to 0), mapOf("index" to 4, "type" to 2, "status" to 0),
        )),
    )

    override fun actions() = mapOf<String, Action>(
        "/sys/time/get" to { area("/sys/time").let { if (it["timeType"] == "sync") it + ("time" to now()) else it } },
        "/sys/advance/get" to {
            val boot = (area("/sys/advance")["boot"] as Number).toLong()
            mapOf("uptime" to (System.currentTimeMillis() - boot) / 1000, "systime" to now())
        },
        "/sys/reset/exec" to { null.also { reset() } },
    )

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
}
