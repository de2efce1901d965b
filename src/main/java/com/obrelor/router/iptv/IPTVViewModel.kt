/*
 * Loads the IPTV page through three MQTT reads in a chain: the IPTV config, then the port list,
 * then the WAN basics. Each read is started from the previous one's callback. A failed config read
 * ends the chain, so neither ports nor ISP are requested, while a failed port read still goes on
 * to the WAN read. Each result is a single event, posted only when the reply has a body. Saving
 * the IPTV config is a separate one-shot request.
 */
package com.obrelor.router.iptv

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.bean.router.mqtt.IPTVConfig
import com.obrelor.base.bean.router.mqtt.PortInfoList
import com.obrelor.base.bean.router.mqtt.WanBasicCfg
import com.obrelor.base.bean.router.mqtt.WanBasicDetail
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager

/**
 * IPTV：读取IPTV配置、端口列表和上网的ISP，保存IPTV配置
 */
class IPTVViewModel : BaseViewModel() {

    private val _iptvConfig = SingleLiveEvent<IPTVConfig>()
    val mIPTVConfig: LiveData<IPTVConfig> = _iptvConfig

    private val _portList = SingleLiveEvent<PortInfoList>()
    val mPortList: LiveData<PortInfoList> = _portList

    /** The connection part of the WAN settings: its ISP and area decide which IPTV options apply. */
    private val _wanBasicInfo = SingleLiveEvent<WanBasicDetail>()
    val mWanBasicInfo: LiveData<WanBasicDetail> = _wanBasicInfo

    private val _iptvSet = SingleLiveEvent<Boolean>()
    val mIPTVSet: LiveData<Boolean> = _iptvSet

    init {
        getIPTVConfig()
    }

    /**
     * The screen reads the port list and the ISP against the loaded config, so they are asked for
     * once the config has arrived, in that order.
     */
    private fun getIPTVConfig() {
        MqttRequestManager.get().getIPTVConfig(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                // A reply without a body skips the event, but the chain still goes on to the port
                // list.
                baseMsg.resp_data?.let { _iptvConfig.postValue(it.convert(IPTVConfig::class.java)) }
                getPortList()
            }

            override fun onMessageFailed(errCode: Int) {}
        })
    }

    private fun getPortList() {
        MqttRequestManager.get().getPortList(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                baseMsg.resp_data?.let { _portList.postValue(it.convert(PortInfoList::class.java)) }
                getWanBasic()
            }

            override fun onMessageFailed(errCode: Int) {
                // A failed port read still fetches the WAN basics, so the ISP arrives even without
                // ports.
                getWanBasic()
            }
        })
    }

    private fun getWanBasic() {
        MqttRequestManager.get().getWanBasic(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                // The reply wraps the connection detail in WanBasicCfg, and only its wanBasicCfg
                // part is posted.
                baseMsg.resp_data?.let { _wanBasicInfo.postValue(it.convert(WanBasicCfg::class.java).wanBasicCfg) }
            }

            override fun onMessageFailed(errCode: Int) {}
        })
    }

    /**
     * Posts true or false once; the config is not read again after a save.
     */
    fun setIPTVConfig(body: IPTVConfig) {
        MqttRequestManager.get().setIPTVConfig(body, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _iptvSet.postValue(true)
            }

            override fun onMessageFailed(errCode: Int) {
                _iptvSet.postValue(false)
            }
        })
    }
}
