/*
 * Holds the router state needed by the repeater setup screen and sends the repeater settings over
 * MQTT. On creation it requests the WAN link status and the current WiFi configuration, and
 * publishes each reply through its own LiveData. setWorkMode chains two requests: the repeat-mode
 * request first, then the WiFi configuration only if the router accepted the mode. The result of
 * that chain is reported once through mWiFiSetting.
 */
package com.obrelor.wizard.expander.config

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.bean.router.mqtt.RepeatModeConfig
import com.obrelor.base.bean.router.mqtt.WanLine
import com.obrelor.base.bean.router.mqtt.WiFiConfig
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager

class RepeatConfigViewModel : BaseViewModel() {

    /**
     * True only when the router reports lineup_status 1; any other status, or a failed request,
     * posts false.
     */
    private val _wanLine = MutableLiveData<Boolean>()
    val mWanLine: LiveData<Boolean> = _wanLine

    private val _wifiConfig = MutableLiveData<WiFiConfig>()
    val wifiConfig: LiveData<WiFiConfig> = _wifiConfig

    /**
     * Result of setWorkMode: true only after both the repeat-mode request and the WiFi request
     * succeed, false as soon as either one fails.
     */
    private val _wifiSetting = SingleLiveEvent<Boolean>()
    val mWiFiSetting: LiveData<Boolean> = _wifiSetting

    /**
     * Both queries start when the view model is created, so observers receive values without the
     * screen calling anything.
     */
    init {
        getWanLine()
        getWiFiBasic()
    }

    /**
     * 获取路由器wan的连接状态
     */
    private fun getWanLine() {
        MqttRequestManager.get().getWanLine(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val wanLine = baseMsg.resp_data?.convert(WanLine::class.java)
                _wanLine.postValue(wanLine!!.lineup_status == 1)
            }

            override fun onMessageFailed(errCode: Int) {
                _wanLine.postValue(false)
            }
        })
    }

    /**
     * 设置中继模式以及对应的wifi配置信息
     */
    fun setWorkMode(body: RepeatModeConfig, config: WiFiConfig) {
        // The WiFi config is sent only after the router accepts the repeat mode; if the mode
        // request fails, setWiFiBasic is never reached and false is posted instead.
        MqttRequestManager.get().setRepeatMode(body, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                //设置WiFi信息
                setWiFiBasic(config)
            }

            override fun onMessageFailed(errCode: Int) {
                _wifiSetting.postValue(false)
            }
        })
    }

    /**
     * 获取路由器当前的WiFi信息
     */
    private fun getWiFiBasic() {
        MqttRequestManager.get().getWiFiBasic(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                //获取路由器当前的WiFi信息
                val wifiConfig = baseMsg.resp_data?.convert(WiFiConfig::class.java)
                _wifiConfig.postValue(wifiConfig!!)
            }

            // Nothing is posted here, so wifiConfig keeps whatever it last held, or no value at
            // all.
            override fun onMessageFailed(errCode: Int) {
            }
        })
    }

    /**
     * 设置中继模式成功后，再设置WiFi信息
     */
    private fun setWiFiBasic(body: WiFiConfig) {
        MqttRequestManager.get().setWiFiBasic(body, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _wifiSetting.postValue(true)
            }

            override fun onMessageFailed(errCode: Int) {
                _wifiSetting.postValue(false)
            }
        })
    }
}
