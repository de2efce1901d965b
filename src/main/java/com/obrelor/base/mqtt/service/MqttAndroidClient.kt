package com.obrelor.base.mqtt.service

import android.content.Context
import kotlin.concurrent.thread
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

/**
 * The app's MQTT client, on Paho's MqttAsyncClient, with the members MqttClient uses. No service:
 * Paho's own threads do the network work and call the callbacks. The callback set here is looked
 * up on each event, so setCallback(null) silences the client at once.
 */
class MqttAndroidClient(context: Context, serverURI: String, clientId: String) {
    // QoS 0 and clean sessions: nothing has to outlive the process.
    private val client = MqttAsyncClient(serverURI, clientId, MemoryPersistence())

    @Volatile
    private var callback: MqttCallback? = null

    // Set by close(); the Paho client is closed once it is disconnected.
    @Volatile
    private var isClosing = false

    val isConnected: Boolean
        get() = client.isConnected

    init {
        client.setCallback(object : MqttCallbackExtended {
            override fun connectComplete(reconnect: Boolean, serverURI: String?) {
                // A connection that completes after close() is ended instead of reported.
                if (isClosing) disconnect() else (callback as? MqttCallbackExtended)?.connectComplete(reconnect, serverURI)
            }

            override fun connectionLost(cause: Throwable?) {
                callback?.connectionLost(cause)
            }

            override fun messageArrived(topic: String?, message: MqttMessage) {
                callback?.messageArrived(topic, message)
            }

            override fun deliveryComplete(token: IMqttDeliveryToken?) {
                callback?.deliveryComplete(token)
            }
        })
    }

    fun setCallback(callback: MqttCallback?) {
        this.callback = callback
    }

    fun connect(options: MqttConnectOptions, userContext: Any?, listener: IMqttActionListener?): IMqttToken =
        client.connect(options, userContext, listener)

    fun subscribe(topics: Array<String>, qos: IntArray, userContext: Any?, listener: IMqttActionListener?): IMqttToken =
        client.subscribe(topics, qos, userContext, listener)

    fun publish(topic: String, message: MqttMessage): IMqttDeliveryToken = client.publish(topic, message)

    /**
     * Disconnects on a thread of its own: Paho refuses a disconnect from its callback thread, and
     * listeners close clients from their callbacks.
     */
    fun disconnect() {
        thread(name = "MQTT Disconnect") {
            runCatching { client.disconnect().waitForCompletion() }
            if (isClosing) runCatching { client.close() }
        }
    }

    /**
     * Closes the client; a connected one is closed by the disconnect that follows.
     */
    fun close() {
        isClosing = true
        if (!client.isConnected) runCatching { client.close() }
    }
}
