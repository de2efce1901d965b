/*
 * Saves the router's signal mode over MQTT. It posts true on a reply and false on a failure to
 * mSignalSet, so the screen can report the outcome.
 */
package com.obrelor.router.signal

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.mqtt.SignalConfig
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager

/**
 * 信号模式：穿墙或节能
 */
class SignalViewModel : BaseViewModel() {

    private val _signalSet = SingleLiveEvent<Boolean>()
    val mSignalSet: LiveData<Boolean> = _signalSet

    fun setSignalConfig(body: SignalConfig) {
        MqttRequestManager.get().setSmartSignal(body, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _signalSet.postValue(true)
            }

            override fun onMessageFailed(errCode: Int) {
                // The error code is dropped, so observers only learn that the save failed.
                _signalSet.postValue(false)
            }
        })
    }
}
