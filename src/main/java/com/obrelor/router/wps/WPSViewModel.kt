/*
 * Tracks the router's WPS state by reading its WPS configuration over MQTT and starting a new
 * timeFlow job after each successful reply, so reads continue while replies keep arriving. Each
 * reply is published through mWpsConfig, and a scan of its device list checks mWPSSn, isWPSOpen
 * and mDataSaved to raise one-shot mWpsEnable and mWpsSet events. setWPSConfig and setWpsOpen seed
 * that state, resetWpsStatus clears it, and onCleared cancels the job.
 */
package com.obrelor.router.wps

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.base.timeFlow
import com.obrelor.base.bean.router.mqtt.WiFiWpsList
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager
import kotlinx.coroutines.Job

class WPSViewModel : BaseViewModel() {

    private var isWPSOpen = false
    private var mDataSaved = false

    private var mWPSSn = ""
    private var mWPSTask: Job? = null

    private val _wpsConfig = SingleLiveEvent<WiFiWpsList>()
    val mWpsConfig: LiveData<WiFiWpsList> = _wpsConfig
    private val _wpsSet = SingleLiveEvent<Boolean>()
    val mWpsSet: LiveData<Boolean> = _wpsSet
    private val _wpsEnable = SingleLiveEvent<Boolean>()
    val mWpsEnable: LiveData<Boolean> = _wpsEnable


    override fun onResume() {
        super.onResume()
        getWPSConfig()
    }

    override fun onCleared() {
        super.onCleared()
        mWPSTask?.cancel()
    }

    /**
     * The old job is cancelled first so only one polling job is alive, since every config reply
     * calls this again.
     */
    private fun doWPSLoop() {
        mWPSTask?.cancel()
        mWPSTask = viewModelScope.timeFlow(time = 1000) {
            getWPSConfig()
        }
    }

    private fun getWPSConfig() {
        MqttRequestManager.get().getWPSConfig(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val data = baseMsg.resp_data?.convert(WiFiWpsList::class.java)!!
                _wpsConfig.postValue(data)
                // Example: with the list [A status 1, B status 0], mWPSSn "A" and isWPSOpen true,
                // A posts enable and clears mWPSSn, then B becomes mWPSSn and the scan stops.
                for (wpsDevice in data.wifi_wps_list) {
                    if (wpsDevice.wpsStatus_n != 0) {
                        if (wpsDevice.sn == mWPSSn && wpsDevice.wpsStatus_n != 0) {
                            if (isWPSOpen) {
                                mWPSSn = ""
                                _wpsEnable.postValue(true)
                                continue
                            }
                        }
                    } else {
                        // The first entry with status 0 is recorded here, and a pending saved
                        // write is reported as a success at this point.
                        mWPSSn = wpsDevice.sn
                        if (mDataSaved) {
                            mDataSaved = false
                            _wpsSet.postValue(true)
                        }
                        break
                    }
                }
                doWPSLoop()
            }

            // A failed read posts nothing and starts no new polling job.
            override fun onMessageFailed(errCode: Int) {}

        })
    }

    fun resetWpsStatus() {
        mWPSSn = ""
        mDataSaved = false
        isWPSOpen = false
    }

    fun setWpsOpen(isOpen: Boolean) {
        isWPSOpen = isOpen
    }

    /**
     * A successful write only sets mDataSaved, and the true result is posted later by the config
     * scan, while a failed write posts false at once.
     */
    fun setWPSConfig(body: WiFiWpsList, sn: String) {
        mWPSSn = sn
        mDataSaved = false
        MqttRequestManager.get().setWPSConfig(body, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                mDataSaved = true
            }

            override fun onMessageFailed(errCode: Int) {
                _wpsSet.postValue(false)
            }

        })
    }

}
