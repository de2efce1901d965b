/*
 * Sends the admin password request over MQTT and reports the outcome as a Boolean through
 * mAdminSet.
 */
package com.obrelor.wizard.expander.adminpwd

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.mqtt.AdminPasswd
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils

class RepeatAdminViewModel : BaseViewModel() {

    private val _adminSet = SingleLiveEvent<Boolean>()
    val mAdminSet: LiveData<Boolean> = _adminSet

    fun setAdminPasswd(body: AdminPasswd){
        MqttRequestManager.get().setAdminPasswd(body, object : IMqttMsgListener{
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val sn = Utils.getRouterBasic()!!.sn
                // On success the body's new_password is stored under the router's sn before true
                // is posted; the !! throws if getRouterBasic() returns null. postValue lets the
                // listener deliver its result from any thread.
                SPUtil.get().encode(sn, body.new_password)
                _adminSet.postValue(true)
            }

            override fun onMessageFailed(errCode: Int) {
                _adminSet.postValue(false)
            }

        })
    }

}
