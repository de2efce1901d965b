/*
 * Keeps the router's parental-control groups in a LiveData and sends changes to them over MQTT.
 * Each onResume asks MqttRequestManager for the groups and posts the converted list.
 * setParentControl sends one change, then on a reply runs the caller's callback and reads the
 * groups again, so observers of parentData get the list as it is after the change.
 */
package com.obrelor.router.parent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.convert
import com.obrelor.base.bean.router.mqtt.ParentControlGet
import com.obrelor.base.bean.router.mqtt.ParentControlInfo
import com.obrelor.base.bean.router.mqtt.ParentControlSet
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager

/**
 * Parental-control groups over MQTT for the group list and a group's page: the groups (fetched each time
 * the screen resumes and after each change) and sending a change.
 */
class ParentControlViewModel : BaseViewModel() {

    private val _parentData = MutableLiveData<List<ParentControlInfo>>()
    /**
     * The JvmName gives the property's getter a different JVM name, so it does not clash with the
     * explicit getParentData below, which has the same signature.
     */
    @get:JvmName("parentData")
    val parentData: LiveData<List<ParentControlInfo>> = _parentData

    /** For the callers that read the groups through its getter. */
    fun getParentData(): LiveData<List<ParentControlInfo>> = parentData

    override fun onResume() {
        super.onResume()
        getParentControl()
    }

    private fun getParentControl() {
        MqttRequestManager.get().getParentControl(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val data = baseMsg.resp_data?.convert(ParentControlGet::class.java)
                // A reply without a body, or one without a list, posts an empty list, so observers
                // never receive null. postValue works from whatever thread the MQTT listener runs
                // on.
                _parentData.postValue(data?.parentControlList ?: mutableListOf())
            }

            // A failed read posts nothing, so observers keep the last list they received.
            override fun onMessageFailed(errCode: Int) {
            }
        })
    }

    /**
     * isShowLoading only controls whether the dialog is opened. onSuccess defaults to doing
     * nothing.
     */
    fun setParentControl(body: ParentControlSet, isShowLoading: Boolean = true, onSuccess: () -> Unit = {}) {
        if (isShowLoading) showLoadDialog()
        MqttRequestManager.get().setParentControl(body, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                hideLoadDialog()
                // The callback runs first, and the groups are read again after it, so parentData
                // catches up with the change shortly afterwards.
                onSuccess.invoke()
                getParentControl()
            }

            override fun onMessageFailed(errCode: Int) {
                hideLoadDialog()
            }
        })
    }
}
