/*
 * Holds the settings that MqttClient copies in its init: the context, client id, host, port and
 * Paho connect options. The credentials default to the system properties app.mqtt.user and
 * app.mqtt.password, and the port to app.mqtt.localPort or 1883.
 */
package com.obrelor.base.mqtt

import android.content.Context
import org.eclipse.paho.client.mqttv3.MqttConnectOptions

class MqttConfig(account: String = System.getProperty("app.mqtt.user", "example_mqtt"), passwd: String = System.getProperty("app.mqtt.password", "YOUR_MQTT_PASSWORD")) {
    /**
     * Must be set before constructing MqttClient, which dereferences it with !!.
     */
    var mContext: Context? = null

    var clientId = ""
    var ipAddr: String = ""
    var port: Int = Integer.getInteger("app.mqtt.localPort", 1883)

    var mOption: MqttConnectOptions = MqttConnectOptions().apply {
        mqttVersion = MqttConnectOptions.MQTT_VERSION_3_1_1
        // Paho's own reconnect is off so that it does not compete with the handler loop in
        // MqttClient.
        isAutomaticReconnect = false        // 使用自定义的重连机制
        // A clean session drops subscriptions on each connect, which is why connectComplete
        // resubscribes every time.
        isCleanSession = true             // 是否清除session

        connectionTimeout = 10      //设置->创建连接的超时时间,单位为秒,默认30秒
        keepAliveInterval = 60      //保活时间, 设置 -> 如果当前Session-Ping包的间隔超过1.5倍的保活时间，则视为连接断开

        userName = account       //慎用，为空时，则使用匿名
        password = passwd.toCharArray()
    }
}
