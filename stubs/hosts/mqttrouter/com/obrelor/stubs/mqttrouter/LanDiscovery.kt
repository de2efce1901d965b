// Stand-in for the LAN discovery answers of new (MQTT) routers: the TLV datagram each router on the LAN sends back.
package com.obrelor.stubs.mqttrouter

import java.io.ByteArrayOutputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

/**
 * Listens on 127.0.0.1:[port] (the app's app.old.udpPort) and answers each discovery datagram with one reply per
 * router of [routers] that is on the LAN: its model, address, SSID, mesh id, sn, MQTT support, whether it waits for
 * its quick setup, its product type, name and place.
 */
class LanDiscovery(port: Int, private val routers: () -> List<MqttRouterStub>) : AutoCloseable {
    private val socket = DatagramSocket(port, InetAddress.getByName("127.0.0.1"))

    init {
        Thread({
            val buffer = ByteArray(1500)
            while (!socket.isClosed) {
                runCatching {
                    val packet = DatagramPacket(buffer, buffer.size)
                    socket.receive(packet)
                    if (packet.length >= 2 && buffer[0].toInt() == CLIENT) {
                        routers().filter { it.onLan }.forEach {
                            val reply = reply(it)
                            socket.send(DatagramPacket(reply, reply.size, packet.socketAddress))
                        }
                    }
                }
            }
        }, "lan-discovery").apply { isDaemon = true }.start()
    }

    private fun reply(router: MqttRouterStub): ByteArray {
        val basic = router.area("/sys/basic")
        val wifi = MqttRouterStub.map(MqttRouterStub.map(router.area("/wifi/basic")["wifi_basic"])["wifi_info"].let { (it as? List<*>)?.firstOrNull() })
        val out = ByteArrayOutputStream()
        fun tlv(type: Int, value: Any?) = "${value ?: ""}".toByteArray().let { out.write(type); out.write(it.size); out.write(it) }
        fun flag(type: Int, value: Int) = out.apply { write(type); write(1); write(value) }
        tlv(2, basic["model"])
        tlv(4, router.host)
        tlv(11, wifi["ssid"])
        tlv(12, basic["meshid"])
        tlv(13, router.sn)
        flag(17, 1)
        flag(18, if ((basic["quickset_flag"] as? Number)?.toInt() == 0) 0 else 1)
        flag(19, when (router.devType) { "mesh" -> 0; "extender" -> 2; else -> 1 })
        tlv(20, basic["alias"])
        tlv(21, basic["location"])
        return out.toByteArray()
    }

    override fun close() = socket.close()

    private companion object {
        /** Type of the app's discovery TLV. */
        const val CLIENT = 15
    }
}
