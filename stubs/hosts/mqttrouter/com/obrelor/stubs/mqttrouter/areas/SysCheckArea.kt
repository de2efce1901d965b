// Stand-in for a new router's network diagnosis and one-tap optimization.
package com.obrelor.stubs.mqttrouter.areas

import com.obrelor.stubs.mqttrouter.Action
import com.obrelor.stubs.mqttrouter.Area
import com.obrelor.stubs.mqttrouter.MqttRouterStub

/**
 * "/syschk": the diagnosis run (DiagnoseInfo). "/syschk/set" {order: check|optimize, action: init|start|stop}
 * starts or stops a run; each "/syschk/get" of a running one checks one more item (the WAN items from
 * "/wan/status"), and a finished optimization reconnects a disconnected WAN.
 */
object SysCheckArea : Area {
    private val ITEMS = listOf("wifi_check", "wan_status", "ping_check", "dns_check", "wan_speed", "ipv6_check", "run_status")

    override fun initial(router: MqttRouterStub) = mapOf(
        "/syschk" to mapOf("check_type" to "unchecked", "order" to "check", "done" to 0, "fixed" to 0),
    )

    override fun actions() = mapOf<String, Action>(
        "/syschk/set" to { body ->
            val order = "${body["order"]}"
            null.also {
                update("/syschk") {
                    it["order"] = order
                    it["done"] = 0
                    it["check_type"] = if (body["action"] == "start") (if (order == "optimize") "optimizing" else "checking") else "unchecked"
                }
            }
        },
        "/syschk/get" to {
            var run = area("/syschk")
            val type = "${run["check_type"]}"
            if (type == "checking" || type == "optimizing") {
                val done = (run["done"] as Number).toInt() + 1
                update("/syschk") {
                    it["done"] = done
                    if (done >= ITEMS.size) {
                        it["check_type"] = if (type == "checking") "checked" else "optimized"
                        if (type == "optimizing") it["fixed"] = fixWan(this)
                    }
                }
                run = area("/syschk")
            }
            mapOf("syschkInfo" to info(this, run))
        },
    )

    private fun wanUp(router: MqttRouterStub) = router.area("/wan/status")["connectStatus"] == "connected"

    /** Reconnects the WAN: 1 fixed if it was down. */
    private fun fixWan(router: MqttRouterStub): Int {
        if (wanUp(router)) return 0
        router.update("/wan/status") { it["connectStatus"] = "connected"; it["connectCode"] = 1 }
        return 1
    }

    private fun info(router: MqttRouterStub, run: Map<String, Any?>): Map<String, Any?> {
        val type = "${run["check_type"]}"
        val done = if (type == "checked" || type == "optimized") ITEMS.size else (run["done"] as Number).toInt()
        val finished = if (type.startsWith("optimiz")) "optimized" else "checked"
        val running = if (type.startsWith("optimiz")) "optimizing" else "checking"
        val up = wanUp(router)
        return mapOf(
            "check_type" to type,
            "progress_rate" to done * 100 / ITEMS.size,
            "optimize_result_summary" to mapOf("optimize_succ_num" to run["fixed"], "optimize_fail_num" to 0),
            "data" to ITEMS.mapIndexed { i, name ->
                val wanItem = name == "wan_status" || name == "ping_check" || name == "dns_check"
                mapOf(
                    "item_name" to name,
                    "item_status" to when {
                        type == "unchecked" -> "unchecked"
                        i < done -> finished
                        i == done -> running
                        else -> "unchecked"
                    },
                    "result" to if (wanItem && !up) "abnormal" else "normal",
                    "check_abnormal_type" to if (wanItem && !up) 6 else 0,
                    "details" to mapOf(
                        "wl0_query_result" to mapOf("wlan_hide" to "0"), "wl1_query_result" to mapOf("wlan_hide" to "0"),
                        "wan_link" to "$up", "wan_addr_status" to if (up) "ok" else "no_addr", "wan_addr_fail_code" to -1,
                        "ipv6_iping_ok" to "true", "ipv6_lping_ok" to "true", "ipv6_dns_ok" to "true",
                        "cpu_rate" to "12%", "mem_rate" to "35%",
                    ),
                )
            },
        )
    }
}
