// Stand-in for a new router's mesh: the nodes it heard that aren't in the mesh yet, adding one, and what it does to all nodes.
package com.obrelor.stubs.mqttrouter.areas

import com.obrelor.stubs.mqttrouter.Action
import com.obrelor.stubs.mqttrouter.Area
import com.obrelor.stubs.mqttrouter.MqttRouterStub
import com.obrelor.stubs.mqttrouter.MqttRouterStub.Companion.map

/**
 * Acts on the topology of "/node/list" (NodeArea): reboot all or one node (its connectTime starts again), LED of all
 * or one node, rename or remove a node, optimize (counted in "/node/optimize"). "/node/free" holds the nodes nearby that
 * "/node/scan" finds (FreeNode); "/node/add" of one of them is "adding" on the first status read, then "success"
 * and the node is a child of the controller; a serial it hasn't heard ends in "fail". "/mesh/button" (MeshBtn) is the
 * mesh button's switch.
 */
object MeshArea : Area {
    const val FREE = "/node/free"
    private const val ADD = "/node/add_status"

    override fun initial(router: MqttRouterStub) = mapOf(
        FREE to mapOf("free_node_list" to emptyList<Any>()),
        ADD to mapOf("add_node_status" to "", "sn" to ""),
        "/node/optimize" to mapOf("times" to 0),
        "/mesh/button" to mapOf("enable" to 1),
    )

    /** A node of the topology as the router lists it. */
    fun node(sn: String, name: String, status: Int = 2, type: Int = 2, clients: Int = 0) = mapOf(
        "sn" to sn, "nodeName" to name, "nodeType" to "agent", "connectStatus" to status, "connectType" to type,
        "connectTime" to 3600, "clientNum" to clients, "manufacturer" to "", "devModel" to "RX3", "ledEn" to 1,
        "location" to "", "childNode" to emptyList<Any>(),
    )

    /** Every node of the mesh, the controller first. */
    fun MqttRouterStub.nodes(): List<Map<String, Any?>> {
        fun all(node: Map<String, Any?>): List<Map<String, Any?>> =
            listOf(node) + (node["childNode"] as? List<*>).orEmpty().flatMap { all(map(it)) }
        return all(map(area("/node/list")["mesh_topo"]))
    }

    /** Rewrites each node of the mesh with [change] (null drops the node and its children). */
    fun MqttRouterStub.changeNodes(change: (Map<String, Any?>) -> Map<String, Any?>?) {
        fun walk(node: Map<String, Any?>): Map<String, Any?>? = change(node)?.let { changed ->
            changed + ("childNode" to (changed["childNode"] as? List<*>).orEmpty().mapNotNull { walk(map(it)) })
        }
        update("/node/list") { it["mesh_topo"] = walk(map(it["mesh_topo"])) }
    }

    private fun sn(body: Map<String, Any?>) = "${body["sn"]}"

    override fun actions() = mapOf<String, Action>(
        "/node/scan" to { area(FREE) },
        "/node/add" to { body -> null.also { update(ADD) { it["add_node_status"] = "adding"; it["sn"] = sn(body) } } },
        "/node/add_status_get" to {
            val adding = area(ADD)
            if (adding["add_node_status"] == "adding" && adding["reads"] == true) {
                val sn = "${adding["sn"]}"
                val free = (area(FREE)["free_node_list"] as? List<*>).orEmpty().map { map(it) }
                val found = free.firstOrNull { it["sn"] == sn }
                if (found != null) {
                    update(FREE) { it["free_node_list"] = free - found }
                    val joined = node(sn, "${found["model"]}") + ("devModel" to found["model"])
                    changeNodes { n -> if (n["nodeType"] == "controller") n + ("childNode" to (n["childNode"] as? List<*>).orEmpty() + joined) else n }
                }
                update(ADD) { it["add_node_status"] = if (found != null) "success" else "fail"; it.remove("reads") }
            } else if (adding["add_node_status"] == "adding") {
                update(ADD) { it["reads"] = true }
            }
            mapOf("add_node_status" to area(ADD)["add_node_status"])
        },
        "/node/reboot_all" to { null.also { changeNodes { it + ("connectTime" to 0) } } },
        "/node/reboot" to { body -> null.also { changeNodes { if (it["sn"] == sn(body)) it + ("connectTime" to 0) else it } } },
        "/node/led_set_all" to { body -> null.also { changeNodes { it + ("ledEn" to body["sched_led_type"]) } } },
        "/node/led_set" to { body -> null.also { changeNodes { if (it["sn"] == sn(body)) it + ("ledEn" to body["sched_led_type"]) else it } } },
        "/node/alias_set" to { body -> null.also { changeNodes { if (it["sn"] == sn(body)) it + ("nodeName" to body["alias"]) else it } } },
        "/node/del" to { body -> null.also { changeNodes { if (it["sn"] == sn(body)) null else it } } },
        "/node/optimize" to { null.also { update("/node/optimize") { it["times"] = ((it["times"] as? Number)?.toInt() ?: 0) + 1 } } },
    )
}
