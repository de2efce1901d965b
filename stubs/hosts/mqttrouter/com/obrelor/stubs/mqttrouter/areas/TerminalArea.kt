// Stand-in for what a new router does with its devices (terminals): names, care, rate limits, the block list and
// forgetting offline devices.
package com.obrelor.stubs.mqttrouter.areas

import com.obrelor.stubs.mqttrouter.Action
import com.obrelor.stubs.mqttrouter.Area
import com.obrelor.stubs.mqttrouter.MqttRouterStub
import com.obrelor.stubs.mqttrouter.MqttRouterStub.Companion.map

/** "/dev/blacklist" (BlackDevice): no device blocked; the actions change the devices of "/dev/info". */
object TerminalArea : Area {
    override fun initial(router: MqttRouterStub) = mapOf(
        "/dev/blacklist" to mapOf("black_list" to emptyList<Any>()),
    )

    override fun actions() = mapOf<String, Action>(
        "/dev/nickname/set" to { body ->
            list(body["nick_list"]).forEach { nick -> host(this, nick["mac"]) { it["host_name"] = nick["host_name"] } }
            null
        },
        "/dev/care/set" to { body -> null.also { host(this, body["mac"]) { it["notify_enable"] = body["notify_enable"] } } },
        // the smart limit switch comes with bw_limited, the limits alone without it
        "/dev/rate_limit/set" to { body ->
            host(this, body["mac"]) {
                if (body["bw_limited"] != null) it["bw_limited"] = body["bw_limited"]
                else it.putAll(mapOf("up_limit" to body["up_limit"], "down_limit" to body["down_limit"]))
            }
            null
        },
        // a blocked device is cut off: it leaves the device list until it is unblocked and comes back
        "/dev/blacklist/add" to { body ->
            val added = list(body["black_list"])
            update("/dev/blacklist") { it["black_list"] = list(it["black_list"]) + added }
            hosts(this) { hosts -> hosts.filter { host -> added.none { it["dev_mac"] == host["mac"] } } }
            null
        },
        "/dev/blacklist/del" to { body ->
            val removed = list(body["black_list"]).map { it["dev_mac"] }
            update("/dev/blacklist") { black -> black["black_list"] = list(black["black_list"]).filter { it["dev_mac"] !in removed } }
            null
        },
        "/dev/offline/del" to { body ->
            val macs = (body["mac_list"] as? List<*>).orEmpty()
            hosts(this) { hosts -> hosts.filter { it["mac"] !in macs || "${it["online"]}".toDouble() != 0.0 } }
            null
        },
    )

    fun list(value: Any?): List<Map<String, Any?>> = (value as? List<*>).orEmpty().map { map(it) }

    private fun hosts(router: MqttRouterStub, change: (List<Map<String, Any?>>) -> List<Map<String, Any?>>) =
        router.update("/dev/info") { it["hosts_list"] = change(list(it["hosts_list"])) }

    private fun host(router: MqttRouterStub, mac: Any?, change: (MutableMap<String, Any?>) -> Unit) =
        hosts(router) { hosts -> hosts.map { if (it["mac"] == mac) it.toMutableMap().also(change) else it } }
}
