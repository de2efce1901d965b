/*
 * Asks the router over MQTT for its WAN line state and its Wi-Fi scan list, and exposes each
 * answer as read-only LiveData. Callers trigger a fetch, then wait for the observer to fire.
 */
package com.obrelor.wizard.expander.upersignal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.convert
import com.obrelor.base.bean.router.mqtt.ScanInfo
import com.obrelor.base.bean.router.mqtt.ScanWiFiInfo
import com.obrelor.base.bean.router.mqtt.WanLine
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager

class RepeatWizardViewModel : BaseViewModel() {

    /**
     * Set with postValue, which may be called from any thread. It is true only when the reply's
     * lineup_status equals 1, so any other status and a failed request both read as false.
     */
    private val _wanLine = MutableLiveData<Boolean>()
    val mWanLine: LiveData<Boolean> = _wanLine

    private val _wifiInfo = MutableLiveData<List<ScanInfo>>()
    val mWiFiInfo: LiveData<List<ScanInfo>> = _wifiInfo

    fun getWanLine() {
        MqttRequestManager.get().getWanLine(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val info = baseMsg.resp_data?.convert(WanLine::class.java) as WanLine
                _wanLine.postValue(info.lineup_status == 1)
            }

            override fun onMessageFailed(errCode: Int) {
                _wanLine.postValue(false)
            }
        })
    }

    fun getScanWiFi() {
        MqttRequestManager.get().getScanWiFi(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val info = baseMsg.resp_data?.convert(ScanWiFiInfo::class.java) as ScanWiFiInfo
                // A reply without wifi_scan and a failed request both post an empty list, so
                // observers cannot tell them apart.
                _wifiInfo.postValue(info.wifi_scan ?: ArrayList())
            }

            override fun onMessageFailed(errCode: Int) {
                _wifiInfo.postValue(ArrayList())
            }
        })
    }
}
