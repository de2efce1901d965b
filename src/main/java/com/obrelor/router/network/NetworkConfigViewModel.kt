/*
 * Saves the chosen WAN connection type and its parameters over MQTT and reports the result once
 * through mConfigSet. It posts true when the router answers and false when the request fails. The
 * screen builds the full WanBasicCfg itself.
 */
package com.obrelor.router.network

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.mqtt.WanBasicCfg
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager

/**
 * 上网设置：保存所选上网方式及其参数
 */
class NetworkConfigViewModel : BaseViewModel() {

    private val _configSet = SingleLiveEvent<Boolean>()
    val mConfigSet: LiveData<Boolean> = _configSet

    fun setWanBasic(body: WanBasicCfg) {
        MqttRequestManager.get().setWanBasic(body, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _configSet.postValue(true)
            }

            override fun onMessageFailed(errCode: Int) {
                _configSet.postValue(false)
            }
        })
    }
}
