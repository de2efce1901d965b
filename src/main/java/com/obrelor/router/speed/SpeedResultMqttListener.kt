/*
 * Forwards MQTT speed-test results to the live data of SpeedTestingViewModel and posts a
 * disconnect flag when a message fails.
 */
package com.obrelor.router.speed

import com.elvishew.xlog.XLog
import com.obrelor.base.base.convert
import com.obrelor.base.bean.router.mqtt.SpeedResult
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener

import java.io.IOException

class SpeedResultMqttListener constructor(private val body: SpeedResult, private val model: SpeedTestingViewModel) : IMqttMsgListener {
    @Throws(IOException::class)
    override fun onMessageReceived(baseMsg: BaseMessage) {
        // This checks the SpeedResult given at construction, not the incoming message. Mode 0 with
        // status 3 drops every message, while mode 1 with status 3 posts each converted resp_data.
        if (body.spd_test_mode != 0 || body.spd_test_status != 3) {
            val result = baseMsg.resp_data?.convert(SpeedResult::class.java) as SpeedResult
            model._resultData.postValue(result)
        }
    }

    override fun onMessageFailed(errCode: Int) {
        XLog.d("连接失败 errCode: $errCode")
        model._speedDisconnect.postValue(true)
    }
}
