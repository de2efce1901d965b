/*
 * Reads the router's basic Wi-Fi settings over MQTT when the view model is created, and again on
 * each call to getWiFiConfig, and saves edited settings. A read posts the converted WiFiConfig,
 * and setWiFiConfig posts true or false to mWiFiResult.
 */
package com.obrelor.router.wifi

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.bean.router.mqtt.WiFiConfig
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager

/**
 * 无线设置：读取与保存各频段的无线配置
 */
class WiFiSettingViewModel : BaseViewModel() {

    /** The router's Wi-Fi settings; null when they could not be read. */
    private val _wifiConfig = SingleLiveEvent<WiFiConfig?>()
    val mWiFiConfig: LiveData<WiFiConfig?> = _wifiConfig

    private val _wifiResult = SingleLiveEvent<Boolean>()
    val mWiFiResult: LiveData<Boolean> = _wifiResult

    init {
        getWiFiConfig()
    }

    fun getWiFiConfig() {
        MqttRequestManager.get().getWiFiBasic(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                // A reply with no body also posts null, so observers cannot tell it from a failed
                // read.
                _wifiConfig.postValue(baseMsg.resp_data?.convert(WiFiConfig::class.java))
            }

            override fun onMessageFailed(errCode: Int) {
                _wifiConfig.postValue(null)
            }
        })
    }

    fun setWiFiConfig(body: WiFiConfig) {
        MqttRequestManager.get().setWiFiBasic(body, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _wifiResult.postValue(true)
            }

            override fun onMessageFailed(errCode: Int) {
                // The save's error code is dropped.
                _wifiResult.postValue(false)
            }
        })
    }
}
