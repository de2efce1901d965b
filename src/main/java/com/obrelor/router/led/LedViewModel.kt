/*
 * Saves the router's indicator-light settings over MQTT and reports the outcome once through
 * mLedSet: true on success, false on failure. Nothing is read here, so the screen supplies the
 * whole LedConfig itself.
 */
package com.obrelor.router.led

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.mqtt.LedConfig
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager

/**
 * 指示灯：保存开关与夜间关闭时段
 */
class LedViewModel : BaseViewModel() {

    private val _ledSet = SingleLiveEvent<Boolean>()
    val mLedSet: LiveData<Boolean> = _ledSet

    fun setLedConfig(body: LedConfig) {
        MqttRequestManager.get().setSmartLed(body, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _ledSet.postValue(true)
            }

            override fun onMessageFailed(errCode: Int) {
                _ledSet.postValue(false)
            }
        })
    }
}
