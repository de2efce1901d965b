/*
 * Requests the router's WAN basic configuration over MQTT as soon as the view model is created,
 * and posts the converted result to observers of mWanBasic. getWanBasic can be called again to
 * refresh it.
 */
package com.obrelor.router.network

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.bean.router.mqtt.WanBasicCfg
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager

/**
 * 网络类型
 */
class NetworkTypeViewModel : BaseViewModel() {

    private val _wanBasic = SingleLiveEvent<WanBasicCfg>()
    val mWanBasic: LiveData<WanBasicCfg> = _wanBasic

    init {
        getWanBasic()
    }

    /**
     * 获取网络类型
     */
    fun getWanBasic() {
        MqttRequestManager.get().getWanBasic(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _wanBasic.postValue(baseMsg.resp_data?.convert(WanBasicCfg::class.java) as WanBasicCfg)
            }

            // A failure posts nothing, so observers keep whatever configuration they last
            // received.
            override fun onMessageFailed(err_code: Int) {}
        })
    }
}
