package com.obrelor.base.mqtt

/**
 * Callback of one MQTT request: the reply with err_code 0, or the failing err_code
 * (5000 blank or unreadable reply, 5002 no reply in time, else the router's own code).
 */
interface IMqttMsgListener {
    fun onMessageReceived(baseMsg: BaseMessage)

    fun onMessageFailed(errCode: Int)
}
