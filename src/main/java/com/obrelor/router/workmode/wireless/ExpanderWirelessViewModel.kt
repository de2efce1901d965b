/*
 * Sends the two MQTT requests behind the expander Wi-Fi screen and exposes their results as
 * LiveData. getScanWiFi posts the scanned networks, or an empty list on failure. setWorkMode sends
 * the repeat config and posts a one-shot event when the device replies.
 */
package com.obrelor.router.workmode.wireless

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.bean.router.mqtt.RepeatModeConfig
import com.obrelor.base.bean.router.mqtt.ScanInfo
import com.obrelor.base.bean.router.mqtt.ScanWiFiInfo
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager

class ExpanderWirelessViewModel : BaseViewModel() {

    private val _wifiInfo = MutableLiveData<List<ScanInfo>>()
    val mWiFiInfo: LiveData<List<ScanInfo>> = _wifiInfo

    private val _modeSet = SingleLiveEvent<Boolean>()
    val mModeSet: LiveData<Boolean> = _modeSet

    fun setWorkMode(body: RepeatModeConfig){
        MqttRequestManager.get().setRepeatMode(body, object : IMqttMsgListener{
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _modeSet.postValue(true)
            }

            // A failure posts nothing, so observers of mModeSet get no signal.
            override fun onMessageFailed(errCode: Int) {
            }
        })
    }

    fun getScanWiFi(){
        MqttRequestManager.get().getScanWiFi(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                // If the reply lacks resp_data or cannot be converted, nothing is posted and the
                // previous list stays.
                val wifiInfo = baseMsg.resp_data?.convert(ScanWiFiInfo::class.java)
                wifiInfo?.let {
                    _wifiInfo.postValue(wifiInfo.wifi_scan)
                }
            }

            override fun onMessageFailed(errCode: Int) {
                _wifiInfo.postValue(ArrayList())
            }

        })
    }
}
