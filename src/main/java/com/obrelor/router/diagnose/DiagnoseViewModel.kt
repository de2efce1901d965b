/*
 * Runs a router network diagnosis over MQTT and reports progress to the UI through one-shot
 * LiveData events. doDiagnoseAction sends an order and action, and a successful reply starts
 * polling. getDiagnoseStatus then asks for the status and reschedules itself through delayDiagnose
 * every two seconds while isStop is false. mAction is shared by the send and poll paths and is
 * cleared once a reply settles it. The IPv6 setting is fetched once, when the view model is
 * created.
 */
package com.obrelor.router.diagnose

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.obrelor.base.base.BaseApplication
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.base.timeFlow
import com.obrelor.base.bean.router.mqtt.DiagnoseInfo
import com.obrelor.base.bean.router.mqtt.DiagnoseStart
import com.obrelor.base.bean.router.mqtt.IPV6Config
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.widget.TToast
import com.obrelor.resource.R
import kotlinx.coroutines.Job

class DiagnoseViewModel: BaseViewModel() {

    var isInit = false
    /**
     * The single pending poll; it is replaced on each reschedule so only one timer is kept.
     */
    private var mDelayTask: Job? = null
    private val DELAY_TIME = 2_000L
    var isStop = true
    private var mDiagOrder = ""
    /**
     * Last action sent ("init", "start" or "stop"); it decides whether a status reply is shown or
     * ignored.
     */
    private var mAction=""

    private val _diagnoseStatus = SingleLiveEvent<DiagnoseInfo>()
    val mDiagnoseStatus: LiveData<DiagnoseInfo> get() = _diagnoseStatus

    private val _diagnoseSet = SingleLiveEvent<Boolean>()
    val mDiagnoseSet: LiveData<Boolean> get() = _diagnoseSet

    internal fun delayDiagnose() {
        // Cancelling first keeps one pending poll, and the callback checks isStop when it fires,
        // so stopping after scheduling skips the request.
        mDelayTask?.cancel()
        mDelayTask = timeFlow(viewModelScope, DELAY_TIME, { if (!isStop) { getDiagnoseStatus()}})
    }
    private val _ipv6Config = SingleLiveEvent<Boolean>()
    val mIpv6Config: LiveData<Boolean> get() = _ipv6Config

    init {
        getIPV6Config()
    }
    private fun getIPV6Config() {
        MqttRequestManager.get().getIPV6Config(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val mIPV6Config =
                    baseMsg.resp_data?.convert<IPV6Config>()!!
                // Only ipv6En equal to 1 posts true; other values and failures post false.
                _ipv6Config.postValue(mIPV6Config.ipv6En == 1)
            }

            override fun onMessageFailed(errCode: Int) {
                _ipv6Config.postValue(false)
            }
        })
    }

    fun getDiagnoseStatus() {
        MqttRequestManager.get().getNetDiagnose(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val diagnoseInfo =
                    baseMsg.resp_data?.convert<DiagnoseInfo>()!!
                var type = diagnoseInfo?.syschkInfo?.check_type
                var status = diagnoseInfo.syschkInfo.data[0].item_status

                // The result is only published when it matches the pending action; otherwise keep polling
                var tempType = status !="unchecked" &&  status !="unoptimize"
                // After "stop", a reply still reporting "checking" is suppressed.
                if (mAction == "stop" && diagnoseInfo?.syschkInfo?.check_type =="checking") {
                    tempType= false
                }
                // Example: after "start", a reply typed "checked" is a stale result and is
                // ignored; once the type changes, mAction is cleared and later replies can be
                // published.
                if (mAction == "start"){
                    if (type =="checked" || type =="optimized"){
                        tempType= false
                    } else {
                        mAction=""
                    }
                }

                if (tempType) {
                    _diagnoseStatus.postValue(diagnoseInfo)
                } else if (mAction != "start") {
                    mAction=""
                }
                // Polling continues while the device reports work in progress or the reply was
                // suppressed, so a published finished state ends the loop.
                if (type == "checking" || type =="optimizing"  ||  !tempType) {
                    delayDiagnose()
                }
            }

            override fun onMessageFailed(errCode: Int) {
                // Error code -1 stops polling and warns; any other failure retries after the
                // delay.
                if (errCode == -1) {
                    mDelayTask?.cancel()
                    TToast.showToastWarning(BaseApplication.get().getString(com.obrelor.router.network.R.string.em_toast_get_failed))
                } else {
                    delayDiagnose()
                }
            }
        })
    }

    fun doDiagnoseAction(order: String, action: String) {
        mDiagOrder = order
        mAction = action
        val diagnoseStart =
            DiagnoseStart(
                SPUtil.get().getDeviceId(),
                order,
                action
            )
        MqttRequestManager.get().doNetDiagnose(diagnoseStart, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                if (action != "init") {
                    // Non-init actions clear isStop so the scheduled polls actually run.
                    isStop = false
                    delayDiagnose()
                } else if (action == "init" && !isInit) {
                    doDiagnoseAction(order, "start")
                }
                isInit = false;
            }

            override fun onMessageFailed(errCode: Int) {
                hideLoadDialog()
                // Code 23 gets a dedicated warning; other failures only hide the loading dialog.
                if (errCode == 23) {
                    TToast.showToastWarning(BaseApplication.get().getString(R.string.diagnosis_going))
                }
            }
        })

    }

    override fun onCleared() {
        super.onCleared()
        // isStop is set before cancelling, so a timer callback that still fires does not poll.
        isStop = true
        if (mDelayTask != null) {
            mDelayTask?.cancel()
        }
    }

    fun initDiagnose() {
        isInit = true
        doDiagnoseAction("check", "init")
    }
}
