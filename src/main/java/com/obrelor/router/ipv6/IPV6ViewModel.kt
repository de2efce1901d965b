/*
 * Reads the router's IPv6 configuration once, when the model is created, and saves an edited one,
 * both over MQTT. The read posts only when the reply has a body and stays silent on failure. The
 * save posts true or false as a one-shot event.
 */
package com.obrelor.router.ipv6

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.bean.router.mqtt.IPV6Config
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager

/**
 * IPv6：读取与保存IPv6上网配置
 */
class IPV6ViewModel : BaseViewModel() {

    private val _ipv6Config = SingleLiveEvent<IPV6Config>()
    val mIpv6Config: LiveData<IPV6Config> = _ipv6Config

    private val _ipv6Set = SingleLiveEvent<Boolean>()
    val mIpv6Set: LiveData<Boolean> = _ipv6Set

    init {
        getIPV6Config()
    }

    fun getIPV6Config() {
        MqttRequestManager.get().getIPV6Config(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                // No body means no event, so the screen keeps whatever it already shows.
                baseMsg.resp_data?.let { _ipv6Config.postValue(it.convert(IPV6Config::class.java)) }
            }

            override fun onMessageFailed(errCode: Int) {}
        })
    }

    /**
     * A successful save does not trigger a new read; a caller that wants fresh values calls
     * getIPV6Config.
     */
    fun setIPV6Config(body: IPV6Config) {
        MqttRequestManager.get().setIPV6Config(body, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _ipv6Set.postValue(true)
            }

            override fun onMessageFailed(errCode: Int) {
                _ipv6Set.postValue(false)
            }
        })
    }
}
