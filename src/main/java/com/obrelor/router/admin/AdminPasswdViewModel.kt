package com.obrelor.router.admin

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.mqtt.AdminPasswd
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager

/**
 * 修改登录router密码: true when the router took the new password, false when it refused it
 * (the old password did not match).
 */
class AdminPasswdViewModel : BaseViewModel() {
    private val _adminSet = SingleLiveEvent<Boolean>()
    val mAdminSet: LiveData<Boolean> = _adminSet

    fun setAdminPasswd(body: AdminPasswd) {
        MqttRequestManager.get().setAdminPasswd(body, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _adminSet.postValue(true)
            }

            override fun onMessageFailed(errCode: Int) {
                _adminSet.postValue(false)
            }
        })
    }
}
