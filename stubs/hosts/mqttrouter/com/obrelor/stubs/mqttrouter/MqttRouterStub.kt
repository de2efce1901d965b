// Stand-in for a new (MQTT) home router: its MQTT broker on a loopback address, reached by the app's local link
// (login app.mqtt.user / app.mqtt.password) and, as the cloud's device server, by its cloud link (login: the
// account's uid and the MD5 the app makes of it and the phone's device id); the router itself answers every action
// topic on "<topic>_reply" from the state it keeps.
package com.obrelor.stubs.mqttrouter

import com.squareup.moshi.Moshi
import io.moquette.broker.Server
import io.moquette.broker.config.MemoryConfig
import io.moquette.broker.security.IAuthenticator
import io.moquette.broker.security.IAuthorizatorPolicy
import io.moquette.broker.subscriptions.Topic
import io.moquette.interception.AbstractInterceptHandler
import io.moquette.interception.messages.InterceptPublishMessage
import io.netty.buffer.Unpooled
import io.netty.handler.codec.mqtt.MqttMessageBuilders
import io.netty.handler.codec.mqtt.MqttQoS
import java.security.MessageDigest
import java.util.Base64
import java.util.Properties
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** A router error: the reply carries [code] as err_code and no resp_data. */
class Refused(val code: Int) : Exception("router err_code $code")

/**
 * One router with its broker on [host]:[port]. Its state maps an area (a topic less its last part, e.g.
 * "/wifi/basic") to what "<area>/get" answers; "<area>/set" stores the body into it. The areas' initial state and
 * their special actions come from the [Area] objects of package com.obrelor.stubs.mqttrouter.areas; an action
 * answers its topic before the get/set rule. A topic that neither serves is refused with [UNSUPPORTED].
 */
class MqttRouterStub(val sn: String, val host: String, val port: Int) : AutoCloseable {
    /** "router", "mesh" or "extender": what the LAN discovery tells the app. */
    @Volatile
    var devType = "router"

    /** Whether the router answers the LAN discovery (see [LanDiscovery]). */
    @Volatile
    var onLan = false

    /** Who may log in over the cloud link: uid to the device ids of that account's phones (set by the tests' helper). */
    @Volatile
    var cloudLogins: (uid: String) -> Collection<String> = { emptyList() }

    /** The firmware version this router's model can upgrade to, if any (the cloud's latest). */
    @Volatile
    var newFirmware: (model: String) -> String? = { null }

    /** Told of each new firmware version the router runs (the cloud keeps the device's version). */
    @Volatile
    var onFirmware: (sn: String, version: String) -> Unit = { _, _ -> }

    /** Told of the name and place the router holds each time one is set (the cloud lists them). */
    @Volatile
    var onName: (sn: String, alias: String, location: String) -> Unit = { _, _, _ -> }

    /** Area to state; read and change it under the router's lock (synchronized(router)). */
    val state: MutableMap<String, Any?> = linkedMapOf()

    /** Topics received, in order, each with its body. */
    val received: MutableList<Pair<String, Map<String, Any?>>> = CopyOnWriteArrayList()

    private val actions = mutableMapOf<String, Action>()
    private val server = Server()
    private val json = Moshi.Builder().build().adapter(Any::class.java)

    init {
        reset()
        val config = MemoryConfig(Properties()).apply {
            setProperty("host", host)
            setProperty("port", port.toString())
            setProperty("websocket_port", "disabled")
            setProperty("allow_anonymous", "false")
            setProperty("persistence_enabled", "false")
            setProperty("telemetry_enabled", "false")
            setProperty("netty.mqtt.message_size", "65536")
        }
        val router = object : AbstractInterceptHandler() {
            override fun getID() = "router-$sn"

            override fun onSessionLoopError(error: Throwable?) {}

            override fun onPublish(msg: InterceptPublishMessage) {
                val bytes = ByteArray(msg.payload.readableBytes()).also { msg.payload.getBytes(msg.payload.readerIndex(), it) }
                super.onPublish(msg)
                if (!msg.topicName.endsWith(REPLY)) answer(msg.topicName, bytes)
            }
        }
        val everyone = object : IAuthorizatorPolicy {
            override fun canWrite(topic: Topic?, user: String?, client: String?) = true
            override fun canRead(topic: Topic?, user: String?, client: String?) = true
        }
        server.startServer(config, listOf(router), null, IAuthenticator(::mayLogIn), everyone)
    }

    /** Back to the initial state of every area. */
    @Synchronized
    fun reset() {
        state.clear()
        actions.clear()
        Area.all.forEach {
            state.putAll(it.initial(this))
            actions.putAll(it.actions())
        }
        received.clear()
    }

    /** The state of [area] as a map (a copy of it). */
    @Synchronized
    fun area(area: String): Map<String, Any?> = map(state[area])

    /** Changes the state of [area] (e.g. router.update("/sys/basic") { it["quickset_flag"] = 1 }). */
    @Synchronized
    fun update(area: String, change: (MutableMap<String, Any?>) -> Unit) {
        state[area] = map(state[area]).toMutableMap().also(change)
    }

    /** The topics the router serves, without their leading "/": what its sys basics list as supported. */
    @Synchronized
    fun supportList(): List<String> =
        (actions.keys + state.keys.flatMap { listOf("$it/get", "$it/set") }).distinct().map { it.removePrefix("/") }

    private fun mayLogIn(clientId: String?, user: String?, password: ByteArray?): Boolean {
        val given = password?.decodeToString() ?: return false
        if (user == System.getProperty("app.mqtt.user", "example_mqtt") &&
            given == System.getProperty("app.mqtt.password", "YOUR_MQTT_PASSWORD")) return true
        // the cloud link: client id and user are the account's uid, the password the app's MD5 of them and a phone
        return clientId != null && user == clientId &&
            cloudLogins(clientId).any { given == md5("client_id=$clientId&username=$it").uppercase() }
    }

    private fun answer(topic: String, payload: ByteArray) {
        val reply = synchronized(this) {
            try {
                val text = if (payload.isEmpty()) "" else decrypt(payload)
                val body = map(if (text.isBlank()) null else runCatching { json.fromJson(text) }.getOrNull() ?: throw Refused(BAD_BODY))
                received += topic to body
                mapOf("err_code" to 0, "resp_data" to (handle(topic, body) ?: emptyMap<String, Any?>()))
            } catch (e: Refused) {
                mapOf("err_code" to e.code)
            }
        }
        val message = MqttMessageBuilders.publish().topicName(topic + REPLY).qos(MqttQoS.AT_MOST_ONCE).retained(false)
            .payload(Unpooled.wrappedBuffer(encrypt(json.toJson(reply)).toByteArray())).build()
        server.internalPublish(message, "router-$sn")
    }

    private fun handle(topic: String, body: Map<String, Any?>): Any? {
        actions[topic]?.let { return it(this, body) }
        val area = topic.substringBeforeLast('/')
        if (area !in state) throw Refused(UNSUPPORTED)
        return when (topic.substringAfterLast('/')) {
            "get" -> state[area]
            "set" -> null.also { update(area) { it.putAll(body) } }
            else -> throw Refused(UNSUPPORTED)
        }
    }

    override fun close() {
        server.stopServer()
    }

    companion object {
        const val REPLY = "_reply"
        /** err_code of a wrong admin password. */
        const val WRONG_PASSWORD = 1
        /** err_code of a topic the router doesn't serve. */
        const val UNSUPPORTED = 2
        /** err_code of a body that isn't readable JSON under the key. */
        const val BAD_BODY = 3
        private const val IV = "1234567890abcdef"

        @Suppress("UNCHECKED_CAST")
        fun map(value: Any?): Map<String, Any?> = value as? Map<String, Any?> ?: emptyMap()

        fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

        private fun key() = System.getProperty("app.mqtt.aesKey", "YOUR_MQTT_AES_KEY")

        /** As the app's EncryptUtil.aesEncrypt: key padded with '0' to 16, text with NULs to whole blocks. */
        fun encrypt(text: String): String {
            val cipher = Cipher.getInstance("AES/CBC/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key().padEnd(16, '0').toByteArray(), "AES"), IvParameterSpec(IV.toByteArray()))
            val bytes = text.toByteArray()
            return Base64.getEncoder().encodeToString(cipher.doFinal(bytes.copyOf((bytes.size + 15) / 16 * 16)))
        }

        /** As the app's EncryptUtil.aesDecrypt, under the key the app encrypts with: the text up to its first NUL. */
        fun decrypt(payload: ByteArray): String {
            val cipher = Cipher.getInstance("AES/CBC/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key().padEnd(16, '0').toByteArray(), "AES"), IvParameterSpec(IV.toByteArray()))
            val bytes = try {
                cipher.doFinal(Base64.getDecoder().decode(payload))
            } catch (e: Exception) {
                throw Refused(BAD_BODY)
            }
            return bytes.decodeToString().substringBefore('\u0000')
        }
    }
}
