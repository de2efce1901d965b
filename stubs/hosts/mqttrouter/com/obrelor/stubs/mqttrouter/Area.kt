// Stand-in for a new router's settings areas: what an area of the MQTT router stand-in starts with and does.
package com.obrelor.stubs.mqttrouter

import java.io.File

/** An action of the router: the request's body in, resp_data out (null: {}); throw [Refused] for an err_code. */
typealias Action = MqttRouterStub.(body: Map<String, Any?>) -> Any?

/**
 * One area of a router's settings, an object in package com.obrelor.stubs.mqttrouter.areas: each router finds
 * every such object, so an area is added with a file of its own.
 */
interface Area {
    /** Initial state: area (a topic less "/get" or "/set", e.g. "/wifi/basic") to what "<area>/get" answers. */
    fun initial(router: MqttRouterStub): Map<String, Any?> = emptyMap()

    /** Actions by topic, for topics that do more than read or store an area's state. */
    fun actions(): Map<String, Action> = emptyMap()

    companion object {
        private const val PACKAGE = "com.obrelor.stubs.mqttrouter.areas"

        /** The area objects of [PACKAGE], by class name. */
        val all: List<Area> by lazy {
            val loader = Area::class.java.classLoader
            loader.getResources(PACKAGE.replace('.', '/')).toList().filter { it.protocol == "file" }
                .flatMap { File(it.toURI()).list().orEmpty().toList() }
                .filter { it.endsWith(".class") && '$' !in it }.distinct().sorted()
                .mapNotNull { name ->
                    val type = Class.forName("$PACKAGE.${name.removeSuffix(".class")}", true, loader)
                    runCatching { type.getField("INSTANCE").get(null) as? Area }.getOrNull()
                }
        }
    }
}
