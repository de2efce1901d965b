package com.obrelor.router.inner

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.bean.router.mqtt.ConflictInfo
import com.obrelor.base.bean.router.mqtt.DhcpConfig
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager

/**
 * 局域网设置：读取与保存LAN/DHCP配置，保存前读取路由器已占用的网段
 */
class InnerNetworkViewModel : BaseViewModel() {

    /** The LAN and DHCP settings; null when they could not be read. */
    private val _dhcpConfig = SingleLiveEvent<DhcpConfig?>()
    val mDhcpConfig: LiveData<DhcpConfig?> = _dhcpConfig

    /** The router's addresses that the LAN may not overlap (WAN, VPN…), one entry each. */
    private val _conflictCfg = SingleLiveEvent<List<ConflictInfo>>()
    val mConflictCfg: LiveData<List<ConflictInfo>> = _conflictCfg

    private val _dhcpSet = SingleLiveEvent<Boolean>()
    val mDhcpSet: LiveData<Boolean> = _dhcpSet

    init {
        getDhcpConfig()
    }

    fun getDhcpConfig() {
        MqttRequestManager.get().getDhcpConfig(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _dhcpConfig.postValue(baseMsg.resp_data?.convert(DhcpConfig::class.java))
            }

            override fun onMessageFailed(errCode: Int) {
                _dhcpConfig.postValue(null)
            }
        })
    }

    /**
     * resp_data is the list of occupied networks. A failed read hands on nothing, so nothing is
     * saved (the request's own error tip tells why).
     */
    fun getIPConflict() {
        MqttRequestManager.get().getIpConflict(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val list = (baseMsg.resp_data as? List<*>).orEmpty().filterNotNull()
                _conflictCfg.postValue(list.map { it.convert(ConflictInfo::class.java) })
            }

            override fun onMessageFailed(errCode: Int) {}
        })
    }

    fun setInnerDhcp(body: DhcpConfig) {
        MqttRequestManager.get().setDhcpConfig(body, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _dhcpSet.postValue(true)
            }

            override fun onMessageFailed(errCode: Int) {
                _dhcpSet.postValue(false)
            }
        })
    }
}
