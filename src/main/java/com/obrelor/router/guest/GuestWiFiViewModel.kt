/*
 * Loads a router's guest Wi-Fi settings and main page data over MQTT each time the screen resumes,
 * and sends changed guest settings back. Each request goes through the shared MqttRequestManager
 * with an anonymous listener. On success, that listener converts resp_data and posts it to a
 * SingleLiveEvent, which is exposed read-only as LiveData. postValue lets the listener deliver
 * results from whatever thread it runs on.
 */
package com.obrelor.router.guest

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.bean.router.mqtt.DevicePage
import com.obrelor.base.bean.router.mqtt.GuestConfig
import com.obrelor.base.bean.router.mqtt.WiFiGuest
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager

class GuestWiFiViewModel : BaseViewModel() {
    private val _guestCfg = SingleLiveEvent<GuestConfig>()
    val mGuestCfg: LiveData<GuestConfig> = _guestCfg
    private val _guestResult = SingleLiveEvent<Boolean>()
    val mGuestResult: LiveData<Boolean> = _guestResult
    private val _pageData = SingleLiveEvent<DevicePage>()
    val mPageData: LiveData<DevicePage> = _pageData

    /**
     * Both requests go out on every resume, so returning to the screen refetches the data and
     * publishes fresh values to observers.
     */
    override fun onResume() {
        super.onResume()
        getGuestWiFi()
        getPageData()
    }

    private fun getPageData() {
        MqttRequestManager.get().getRouterMain(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val deviceBasicResult =
                    baseMsg.resp_data?.let { convert(it, DevicePage::class.java) } as DevicePage
                _pageData.postValue(deviceBasicResult)
            }

            override fun onMessageFailed(errCode: Int) {
            }
        })
    }

    private fun getGuestWiFi() {
        MqttRequestManager.get().getWiFiGuest(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                // Only the wifiGuest field of the WiFiGuest wrapper reaches observers, not the
                // wrapper itself.
                val result =
                    (baseMsg.resp_data?.let { convert(it, WiFiGuest::class.java) } as WiFiGuest).wifiGuest
                _guestCfg.postValue(result)
            }

            override fun onMessageFailed(errCode: Int) {

            }
        })
    }

    fun setGuestWiFi(body: GuestConfig) {
        MqttRequestManager.get().setWiFiGuest(body, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                // Any received reply posts true without its content being inspected, and a failed
                // send posts nothing.
                _guestResult.postValue(true)
            }

            override fun onMessageFailed(errCode: Int) {

            }
        })
    }
}
