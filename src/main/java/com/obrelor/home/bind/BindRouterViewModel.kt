/*
 * Drives router login and bind over MQTT and reports each outcome through LiveData written with
 * postValue, so the callbacks may arrive on any thread. doLoginDevice hashes the password, caches
 * the hash under the router sn on success and, when asked, goes on to doBindDevice. A Wi-Fi
 * listener set at construction and the bind job handle are both released in onCleared.
 */
package com.obrelor.home.bind

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.timeFlow
import com.obrelor.base.bean.router.BindMqttDev
import com.obrelor.base.bean.router.mqtt.AdminLogin
import com.obrelor.base.bean.router.mqtt.NodeLocation
import com.obrelor.base.bean.router.mqtt.NodeNick
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager
import com.obrelor.base.utils.EncryptUtil
import com.obrelor.base.utils.NetworkUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import kotlinx.coroutines.Job

class BindRouterViewModel : BaseViewModel() {

    private val _loginStatus = MutableLiveData<Boolean>()
    val mLoginStatus: LiveData<Boolean> = _loginStatus

    private val _bindResult = SingleLiveEvent<Boolean>()
    val mBindResult: LiveData<Boolean> = _bindResult

    private val _placeSet = SingleLiveEvent<Boolean>()
    val mPlaceSet: LiveData<Boolean> = _placeSet

    private val _alias = MutableLiveData<String>()
    val mAlias: LiveData<String> = _alias

    private val _wifiCnnt = MutableLiveData<Boolean>()
    val mWiFiCnnt: LiveData<Boolean> = _wifiCnnt

    /**
     * Job from timeFlow for the current bind attempt. It is replaced on each doBindDevice call.
     */
    private var mBindTask: Job? = null

    init {
        setNetChange()
    }

    private fun setNetChange() {
        NetworkUtil.setWiFiChangeListener(object : NetworkUtil.NetChangeListener {
            override fun onNetChange(isConnected: Boolean) {
                _wifiCnnt.postValue(isConnected)
            }
        })
    }

    fun doLoginDevice(passwd: String, isBind: Boolean) {
        // The uppercased hash is both sent in AdminLogin and cached below on success.
        val pwd = EncryptUtil.md5Encrypt(passwd).uppercase()
        val login = AdminLogin(pwd)
        showLoadDialog()
        MqttRequestManager.get().doAdminLogin(login, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _loginStatus.postValue(true)
                // Requires cached router basic info with an sn, since !! throws otherwise. That sn
                // is the key the hash is stored under.
                val sn = Utils.getRouterBasic()?.sn
                SPUtil.get().encode(sn!!, pwd)
                hideLoadDialog()
                // Binding only follows a successful login, and only when the caller asked for it.
                if (isBind) {
                    doBindDevice()
                }
            }

            override fun onMessageFailed(errCode: Int) {
                hideLoadDialog()
                if (errCode == 5000 || errCode == 5002) { //5000、5002 错误码不处理。

                } else {
                    _loginStatus.postValue(false)
                }
            }
        })
    }

    fun doBindDevice() {
        val model = Utils.getRouterBasic()?.model
        val dev = BindMqttDev(
            Utils.getUid(),
            Utils.getManageSn(),
            Utils.getMeshId()!!,
            Utils.getMageDevType(),
            model
        )
        // Cancelling first keeps an earlier attempt's job from posting false into a newer attempt.
        mBindTask?.cancel()
        // The timeFlow block posts false. If it runs before bindDevice returns, observers get
        // false first and then the real result.
        mBindTask = timeFlow(viewModelScope, 10 * 1000) { _bindResult.postValue(false) }
        launch {
            val isSuccess = MqttRequestManager.get().bindDevice(dev)
            mBindTask?.cancel()
            _bindResult.postValue(isSuccess)
        }
    }

    fun setNodeNick(body: NodeNick) {
        MqttRequestManager.get().setSysAlias(body, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                // Only a successful alias is posted. Failures post nothing, so observers keep the
                // old value.
                _alias.postValue(body.alias)
            }

            override fun onMessageFailed(errCode: Int) {

            }
        })
    }

    fun setNodeLocation(body: NodeLocation) {
        MqttRequestManager.get().setSysLocation(body, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _placeSet.postValue(true)
                // Also writes the new location into the cached router basic info. If none is
                // cached, null is passed to setRouterBasic.
                Utils.setRouterBasic(Utils.getRouterBasic()?.apply {
                    location = body.location
                })
            }

            override fun onMessageFailed(errCode: Int) {
                _placeSet.postValue(false)
            }
        })
    }

    override fun onCleared() {
        // Undoes init: cancels a pending bind job and drops the Wi-Fi listener set in
        // setNetChange.
        mBindTask?.cancel()
        NetworkUtil.removeListener()
        super.onCleared()
    }
}
