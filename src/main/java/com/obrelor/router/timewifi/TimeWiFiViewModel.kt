/*
 * Reads and saves the router's Wi-Fi off schedule over MQTT. Nothing is read on creation, so the
 * screen must call getTimeWiFi; the converted reply goes to mTimeWiFi. setTimeWiFi posts true or
 * false to mWiFiSet.
 */
package com.obrelor.router.timewifi

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.bean.router.mqtt.WiFiTime
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager

/**
 * 定时关闭Wi-Fi：读取与保存关闭时段
 */
class TimeWiFiViewModel : BaseViewModel() {

    private val _timeWiFi = SingleLiveEvent<WiFiTime>()
    val mTimeWiFi: LiveData<WiFiTime> = _timeWiFi

    private val _wifiSet = SingleLiveEvent<Boolean>()
    val mWiFiSet: LiveData<Boolean> = _wifiSet

    fun getTimeWiFi() {
        MqttRequestManager.get().getSmartWiFiTime(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                // A reply without a body posts nothing, and neither does a failed read below.
                baseMsg.resp_data?.let { _timeWiFi.postValue(it.convert(WiFiTime::class.java)) }
            }

            override fun onMessageFailed(errCode: Int) {}
        })
    }

    fun setTimeWiFi(body: WiFiTime) {
        MqttRequestManager.get().setSmartWiFiTime(body, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _wifiSet.postValue(true)
            }

            override fun onMessageFailed(errCode: Int) {
                // The error code is not passed on, so observers only see false.
                _wifiSet.postValue(false)
            }
        })
    }
}
