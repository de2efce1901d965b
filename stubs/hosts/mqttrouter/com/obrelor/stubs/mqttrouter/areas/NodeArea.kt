// Stand-in for a new router's mesh nodes.
package com.obrelor.stubs.mqttrouter.areas

import com.obrelor.stubs.mqttrouter.Area
import com.obrelor.stubs.mqttrouter.MqttRouterStub

/** "/node/list" (NodeListResp): the router as the mesh controller, no other node yet. */
object NodeArea : Area {
    override fun initial(router: MqttRouterStub) = mapOf(
        "/node/list" to mapOf(
            "mesh_topo" to mapOf("sn" to router.sn, "nodeName" to "RX3", "nodeType" to "controller", "connectStatus" to 1,
                "connectType" to 0, "connectTime" to 0, "clientNum" to 1, "manufacturer" to "", "devModel" to "RX3",
                "ledEn" to 1, "location" to "", "childNode" to emptyList<Any>()),
        ),
    )
}
