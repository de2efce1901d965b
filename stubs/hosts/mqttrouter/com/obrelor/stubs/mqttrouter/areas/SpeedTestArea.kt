// Stand-in for a new router's speed test: router to internet from its line's speeds, phone to router over UDP.
package com.obrelor.stubs.mqttrouter.areas

import com.obrelor.stubs.mqttrouter.Action
import com.obrelor.stubs.mqttrouter.Area
import com.obrelor.stubs.mqttrouter.MqttRouterStub
import com.obrelor.stubs.mqttrouter.Refused
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.SocketException
import kotlin.concurrent.thread

/**
 * "/spdtst": the line's speeds (Mbps) and delay (ms) and the test running. "/spdtst/set" starts a test (92 while
 * one runs); each "/spdtst/get" of a mode measures one more step of it: modes 3 and 4 (router to internet, down
 * and up) from the line, 2 (phone to router, up) ready (status 1) on its first read, then from the UDP bytes the
 * phone sent to the router's port (setting app.speed.udpPort), 1 (router to phone, down) sends UDP to the phone for
 * the app to measure; mode 0 ends the test.
 */
object SpeedTestArea : Area {
    const val TESTING = 92
    const val STEPS = 5
    private const val PHONE_PORT = 10008

    override fun initial(router: MqttRouterStub) = mapOf(
        "/spdtst" to mapOf("down" to 300.0, "up" to 50.0, "delay" to 12, "running" to false, "mode" to 0, "step" to 0, "account" to ""),
    )

    override fun actions() = mapOf<String, Action>(
        "/spdtst/set" to { body ->
            if (area("/spdtst")["running"] == true) throw Refused(TESTING)
            null.also { update("/spdtst") { it["running"] = true; it["mode"] = 0; it["step"] = 0; it["account"] = body["account"] } }
        },
        "/spdtst/get" to { body ->
            val mode = (body["spd_test_mode"] as? Number)?.toInt() ?: 0
            val line = area("/spdtst")
            val delay = (line["delay"] as Number).toInt()
            when {
                mode == 0 -> mapOf("spd_test_mode" to 0, "spd_test_status" to 3, "spd_test_rate" to 0, "spd_test_delay" to 0)
                    .also { update("/spdtst") { it["running"] = false }; Udp.stop() }
                line["running"] != true -> mapOf("spd_test_mode" to mode, "spd_test_status" to 5, "spd_test_rate" to 0, "spd_test_delay" to 0)
                else -> {
                    val step = if (line["mode"] == mode) (line["step"] as Number).toInt() + 1 else 1
                    update("/spdtst") { it["mode"] = mode; it["step"] = step }
                    val rate = when (mode) {
                        3 -> (line["down"] as Number).toDouble() * step / STEPS
                        4 -> (line["up"] as Number).toDouble() * step / STEPS
                        2 -> Udp.receivedMbps(host)
                        else -> (body["spd_test_rate"] as? Number)?.toDouble().also { Udp.sendTo(host) } ?: 0.0
                    }
                    val status = if (mode == 1) ((body["spd_test_status"] as? Number)?.toInt() ?: 2) else if (mode == 2 && step == 1) 1 else if (step >= STEPS) 3 else 2
                    mapOf("spd_test_mode" to mode, "spd_test_status" to status, "spd_test_rate" to rate, "spd_test_delay" to delay)
                }
            }
        },
    )

    /** The router's UDP side of the phone tests. */
    private object Udp {
        private var socket: DatagramSocket? = null
        private var bytes = 0L
        private var since = System.nanoTime()
        @Volatile private var sending = false

        @Synchronized
        private fun open(host: String): DatagramSocket = socket ?: DatagramSocket(null).also { s ->
            s.reuseAddress = true
            s.bind(InetSocketAddress(host, Integer.getInteger("app.speed.udpPort", PHONE_PORT)))
            socket = s
            thread(isDaemon = true) {
                val packet = DatagramPacket(ByteArray(1438), 1438)
                try {
                    while (true) {
                        s.receive(packet)
                        synchronized(this) { bytes += packet.length }
                    }
                } catch (e: SocketException) {
                    // closed by stop()
                }
            }
        }

        /** Mbps the phone sent since the last call. */
        @Synchronized
        fun receivedMbps(host: String): Double {
            open(host)
            val now = System.nanoTime()
            val mbps = bytes * 8 / 1e6 / ((now - since) / 1e9)
            bytes = 0
            since = now
            return mbps
        }

        /** Sends packets to the phone's port until the test ends. */
        fun sendTo(host: String) {
            val s = open(host)
            if (sending) return
            sending = true
            thread(isDaemon = true) {
                val packet = DatagramPacket(ByteArray(1438), 1438, InetSocketAddress(host, PHONE_PORT))
                while (sending) runCatching { s.send(packet); Thread.sleep(1) }
            }
        }

        @Synchronized
        fun stop() {
            sending = false
            socket?.close()
            socket = null
        }
    }
}
