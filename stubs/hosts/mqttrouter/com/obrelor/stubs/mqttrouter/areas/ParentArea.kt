// Stand-in for a new router's parental control: its groups of devices with their online times and websites.
package com.obrelor.stubs.mqttrouter.areas

import com.obrelor.stubs.mqttrouter.Action
import com.obrelor.stubs.mqttrouter.Area
import com.obrelor.stubs.mqttrouter.MqttRouterStub
import com.obrelor.stubs.mqttrouter.MqttRouterStub.Companion.map
import com.obrelor.stubs.mqttrouter.Refused

/** "/parent_ctrl" (ParentControlGet): no group yet. A set adds, changes or deletes groups by its commit. */
object ParentArea : Area {
    /** err_code of an add past the sys basics' parent_control_rules_max_num. */
    const val GROUPS_FULL = -2

    override fun initial(router: MqttRouterStub) = mapOf(
        "/parent_ctrl" to mapOf("parentControlList" to emptyList<Any>()),
    )

    override fun actions() = mapOf<String, Action>(
        "/parent_ctrl/set" to { body ->
            val set = map(body["parentControl"])
            val given = TerminalArea.list(set["controlList"])
            val max = "${area("/sys/basic")["parent_control_rules_max_num"] ?: 10}".toDouble().toInt()
            update("/parent_ctrl") { state ->
                val groups = TerminalArea.list(state["parentControlList"]).toMutableList()
                when (set["commit"]) {
                    "add" -> given.forEach { group ->
                        if (groups.size >= max) throw Refused(GROUPS_FULL)
                        val id = (groups.maxOfOrNull { "${it["id"]}".toIntOrNull() ?: 0 } ?: 0) + 1
                        groups += group + ("id" to "$id")
                    }
                    "set" -> given.forEach { group -> groups.replaceAll { if (it["id"] == group["id"]) group else it } }
                    "del" -> groups.removeAll { group -> given.any { it["id"] == group["id"] } }
                }
                state["parentControlList"] = groups
            }
            null
        },
    )
}
