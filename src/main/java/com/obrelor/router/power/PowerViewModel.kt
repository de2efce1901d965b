/*
 * Reads three energy-saving settings of the router over MQTT: the Wi-Fi off schedule, the
 * indicator LED and the signal mode. onResume sends the three requests one after another without
 * waiting for a reply. Each reply is converted to its bean and posted to its own SingleLiveEvent,
 * so the replies may come back in any order and the screen observes each one on its own.
 */
package com.obrelor.router.power

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.bean.router.mqtt.LedConfig
import com.obrelor.base.bean.router.mqtt.SignalConfig
import com.obrelor.base.bean.router.mqtt.WiFiTime
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager

/**
 * 节能设置：Wi-Fi定时关闭、指示灯、信号模式的当前状态
 */
class PowerViewModel : BaseViewModel() {

    /**
     * Each value is held in a private SingleLiveEvent and shown as a read-only LiveData, so only
     * this class posts to it.
     */
    private val _timeWiFi = SingleLiveEvent<WiFiTime>()
    val mTimeWiFi: LiveData<WiFiTime> = _timeWiFi

    private val _ledStatus = SingleLiveEvent<LedConfig>()
    val mLedStatus: LiveData<LedConfig> = _ledStatus

    private val _signalMode = SingleLiveEvent<SignalConfig>()
    val mSignalMode: LiveData<SignalConfig> = _signalMode

    /**
     * Read again on every resume, so coming back from an editor shows what was just saved.
     */
    override fun onResume() {
        super.onResume()
        MqttRequestManager.get().getSmartWiFiTime(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                // A reply without a body posts nothing, and observers keep the state they last
                // received. The LED reply and the signal reply below are handled the same way.
                baseMsg.resp_data?.let { _timeWiFi.postValue(it.convert(WiFiTime::class.java)) }
            }

            // Failures of any of the three reads are ignored and post nothing.
            override fun onMessageFailed(errCode: Int) {}
        })
        MqttRequestManager.get().getSmartLed(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                baseMsg.resp_data?.let { _ledStatus.postValue(it.convert(LedConfig::class.java)) }
            }

            override fun onMessageFailed(errCode: Int) {}
        })
        MqttRequestManager.get().getSmartSignal(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                baseMsg.resp_data?.let { _signalMode.postValue(it.convert(SignalConfig::class.java)) }
            }

            override fun onMessageFailed(errCode: Int) {}
        })
    }
}
