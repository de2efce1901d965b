package com.obrelor.base.mqtt

/**
 * Reply of the router to one MQTT request, after decryption: {"err_code": Int, "resp_data": {…}}.
 * err_code 0 is success; resp_data is the reply bean as parsed JSON, turned into the bean with convert().
 */
data class BaseMessage(
    val err_code: Int = 0,
    val resp_data: Any? = null
)
