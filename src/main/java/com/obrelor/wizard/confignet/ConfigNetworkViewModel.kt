/*
 * Fetches the router's WAN configuration over MQTT, saves edited configs, and then polls WAN
 * status until it connects or the retries run out. The config fetch starts as soon as the view
 * model is created, and its result goes to mWanBasic. A successful save resets the retry counter
 * and starts polling. A poll that fails, or reports anything but connected with code 1, is
 * repeated through timeFlow with 3000 passed as the interval. The final outcome is posted to
 * mConnectStatus.
 */
package com.obrelor.wizard.confignet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.base.timeFlow
import com.obrelor.base.bean.router.mqtt.WanBasicCfg
import com.obrelor.base.bean.router.mqtt.WanStatus
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager

class ConfigNetworkViewModel : BaseViewModel() {
    private val _wanBasic = MutableLiveData<WanBasicCfg>()
    val mWanBasic: LiveData<WanBasicCfg> = _wanBasic

    private val _connectStatus = SingleLiveEvent<Int>()
    val mConnectStatus: LiveData<Int> = _connectStatus

    /**
     * Counts repeated status polls; it is reset on each successful save.
     */
    private var mRetry = 0
    private val maxCount = 19 //20 * 3 = 60s

    init {
        getWanBasic()
    }

    fun setWanBasic(body: WanBasicCfg) {
        MqttRequestManager.get().setWanBasic(body, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                // Resetting here gives each save its own full set of polls.
                mRetry = 0
                getWanStatus()
            }

            override fun onMessageFailed(errCode: Int) {
                // A failed save is reported the same way as a failed status request.
                _connectStatus.postValue(5)
            }
        })
    }

    fun getWanBasic() {
        MqttRequestManager.get().getWanBasic(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val data = baseMsg.resp_data?.convert(WanBasicCfg::class.java)
                _wanBasic.postValue(data!!)

            }

            // Failures are ignored, so mWanBasic keeps its last value or stays empty, and the
            // activity fetches again on its next click.
            override fun onMessageFailed(errCode: Int) {
            }

        })
    }

    private fun getWanStatus() {
        MqttRequestManager.get().getWanStatus(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val result = baseMsg.resp_data?.convert(WanStatus::class.java)
                val status = result!!.connectStatus
                val errCode = result.connectCode
                // Success needs both the connected state and code 1, and code 1 is what the
                // activity treats as connected.
                if (status == "connected" && errCode == 1) {
                    _connectStatus.postValue(errCode)
                } else {
                    // mRetry is checked before it is incremented, so one save makes a first poll
                    // plus up to 19 repeats; after the twentieth unsuccessful result, that
                    // result's connectCode is posted.
                    if (mRetry < maxCount) {
                        mRetry++
                        delayWanStatus()
                    } else {
                        _connectStatus.postValue(errCode)
                    }
                }
            }

            override fun onMessageFailed(errCode: Int) {
                if (mRetry < maxCount) {
                    mRetry += 1
                    delayWanStatus()
                } else {
                    // When the last poll cannot be completed, the fixed code 5 is posted instead
                    // of a router code.
                    _connectStatus.postValue(5)
                }
            }

        })
    }

    private fun delayWanStatus() {
        timeFlow(viewModelScope, 3000) {
            getWanStatus()
        }
    }


}
