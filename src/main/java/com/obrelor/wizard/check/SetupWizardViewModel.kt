/*
 * Queries the router over MQTT for its WAN basic config and its detected WAN type, and publishes
 * the results as LiveData. onResume requests the basic config, while getWanLine is called from
 * outside this class. A recognized type is posted right away. An unrecognized type or a failed
 * request schedules another getWanLine through delayCheckType until maxRetry is reached, and then
 * "static" is posted. mTypeCnt is the shared retry counter and is reset whenever a value is
 * posted.
 */
package com.obrelor.wizard.check

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.base.timeFlow
import com.obrelor.base.bean.router.mqtt.WanBasicCfg
import com.obrelor.base.bean.router.mqtt.WanDetection
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager
import kotlinx.coroutines.Job
import java.io.IOException

class SetupWizardViewModel : BaseViewModel() {
    private val _wanType = SingleLiveEvent<String>()
    val mWanType: LiveData<String>
        get() = _wanType
    private val _wanLine = MutableLiveData<Boolean>()
    val mWanLine: LiveData<Boolean>
        get() = _wanLine
    private val _wanBasic = SingleLiveEvent<WanBasicCfg>()
    val mWanBasic: LiveData<WanBasicCfg>
        get() = _wanBasic
    /**
     * Holds only the most recent retry job, which is the one onPause cancels.
     */
    private var mTypeTimer: Job? = null
    private var mTypeCnt = 0
    private val maxRetry = 3

    override fun onResume() {
        super.onResume()
        getWanBasic()
    }

    override fun onPause() {
        super.onPause()
        // Cancelling leaves mTypeCnt as it is, so the retry count carries over after a resume.
        mTypeTimer?.cancel()
    }

    private fun delayCheckType() {
        mTypeTimer = viewModelScope.timeFlow(3 * 1000) {
            getWanLine()
        }
    }

    private fun getWanBasic() {
        MqttRequestManager.get().getWanBasic(object : IMqttMsgListener {
            @Throws(IOException::class)
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _wanBasic.postValue(baseMsg.resp_data?.convert(WanBasicCfg::class.java) as WanBasicCfg)
            }

            // A failure posts nothing, so the activity keeps ISP code 0 and the empty area.
            override fun onMessageFailed(errCode: Int) {
            }
        })
    }

    fun getWanLine() {
        MqttRequestManager.get().getWanType(object : IMqttMsgListener {
            @Throws(IOException::class)
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val data = baseMsg.resp_data?.convert(WanDetection::class.java) as WanDetection
                // The six known types and "disabled" are posted as they come; any other string
                // counts as unrecognized.
                when (val wType = data.wanDetection.detectionType) {
                    "pppoe", "pppoe2", "pptp", "l2tp", "static", "dhcp" -> {
                        mTypeCnt = 0
                        _wanType.postValue(wType)
                    }
                    "disabled" -> {
                        mTypeCnt = 0
                        _wanType.postValue(wType)
                    }
                    else -> {
                        // With maxRetry 3, the first three unrecognized replies each schedule a
                        // retry and raise mTypeCnt to 1, 2 and 3; the fourth reply resets it to 0
                        // and posts "static".
                        if (mTypeCnt < maxRetry) {
                            delayCheckType()
                            mTypeCnt++
                        } else {
                            mTypeCnt = 0
                            _wanType.postValue("static")
                        }
                    }
                }
            }

            override fun onMessageFailed(errCode: Int) {
                // Failures and unrecognized replies add to the same counter, so a mix of the two
                // also ends in "static" after the limit.
                if (mTypeCnt < maxRetry) {
                    delayCheckType()
                    mTypeCnt++
                } else {
                    mTypeCnt = 0
                    _wanType.postValue("static")
                }
            }
        })
    }
}
