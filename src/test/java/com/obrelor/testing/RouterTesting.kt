package com.obrelor.testing

import com.obrelor.stubs.mqttrouter.LanDiscovery
import com.obrelor.stubs.mqttrouter.MqttRouterStub
import java.net.DatagramSocket
import java.net.ServerSocket
import org.robolectric.shadows.ShadowLog

/**
 * Router stand-ins (new routers over MQTT) for the app's tests. Each router has a loopback address of its own
 * (127.0.x.y, never used twice in a run) and the one MQTT port of the setting app.mqtt.localPort, so several can
 * run at once and the app reaches each over its local link (LAN discovery) and over its cloud link (the cloud
 * stand-in's device list hands out its address).
 */
object RouterTesting {
    const val AES_KEY = "test-aes-key-16b"
    const val USER = "test-mqtt-user"
    const val PASSWORD = "test-mqtt-pass"

    private val port: Int by lazy { ServerSocket(0).use { it.localPort } }
    private val speedPort: Int by lazy { DatagramSocket(0).use { it.localPort } }
    private var addresses = 0
    private val routers = mutableMapOf<String, MqttRouterStub>()
    private var lan: LanDiscovery? = null

    /**
     * For @Before: closes the routers of the test before, sets the MQTT settings and lets the cloud stand-in hand
     * out the routers' addresses. Clears the log [navigations] reads.
     */
    fun fresh() {
        routers.values.forEach { it.close() }
        routers.clear()
        lan?.close()
        lan = null
        System.setProperty("app.mqtt.aesKey", AES_KEY)
        System.setProperty("app.mqtt.user", USER)
        System.setProperty("app.mqtt.password", PASSWORD)
        System.setProperty("app.mqtt.localPort", port.toString())
        System.setProperty("app.speed.udpPort", speedPort.toString())
        CloudTesting.cloud.deviceServer = { sn -> routers[sn]?.let { it.host to it.port } }
        ShadowLog.clear()
    }

    /**
     * A router for [sn] with its initial state; [onLan]: the app finds it by LAN discovery (this sets the app's
     * app.old.udpHost / app.old.udpPort to the discovery stand-in). Over the cloud link it lets in the phones the
     * cloud stand-in knows for the device's accounts, upgrades to the cloud's latest firmware of its model and tells the
     * cloud the name and place it is given.
     */
    fun start(sn: String, onLan: Boolean = false): MqttRouterStub {
        // an address another process holds is skipped
        val router = (1..5).asSequence().map { ++addresses }.firstNotNullOfOrNull { n ->
            runCatching { MqttRouterStub(sn, "127.0.${n / 250}.${n % 250 + 2}", port) }.getOrNull()
        } ?: MqttRouterStub(sn, "127.0.${++addresses / 250}.${addresses % 250 + 2}", port)
        val cloud = CloudTesting.cloud
        router.cloudLogins = { uid -> cloud.phones(uid, sn) }
        router.newFirmware = { model -> cloud.latestFirmware[model] }
        router.onFirmware = { serial, version -> cloud.device(serial)?.version = version }
        router.onName = { serial, alias, place -> cloud.device(serial)?.apply { mark = alias; location = place } }
        router.onLan = onLan
        routers.put(sn, router)?.close()
        if (onLan && lan == null) {
            val udp = DatagramSocket(0).use { it.localPort }
            System.setProperty("app.old.udpHost", "127.0.0.1")
            System.setProperty("app.old.udpPort", udp.toString())
            lan = LanDiscovery(udp) { routers.values.toList() }
        }
        return router
    }

    /** The app's ARouter navigations since [fresh], each "path Bundle[{extras}]", whether or not the path has an activity yet. */
    fun navigations(): List<String> =
        ShadowLog.getLogsForTag("ARouter").mapNotNull { it.msg.substringAfter("navigation to ", "").ifEmpty { null } }
}
