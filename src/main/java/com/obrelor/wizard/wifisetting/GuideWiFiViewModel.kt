package com.obrelor.wizard.wifisetting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.bean.router.mqtt.AdminPasswd
import com.obrelor.base.bean.router.mqtt.RepeatModeConfig
import com.obrelor.base.bean.router.mqtt.WiFiConfig
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager
import com.obrelor.base.utils.EncryptUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils

/**
 * The last step of the set-up wizard: the router's Wi-Fi is read on creation; then the login password, the work
 * mode (repeater path only) and the Wi-Fi are saved in turn, each result posted for the screen to go on.
 */
class GuideWiFiViewModel : BaseViewModel() {

    private val _wifiConfig = MutableLiveData<WiFiConfig>()
    val mWiFiConfig: LiveData<WiFiConfig> = _wifiConfig

    private val _sysSetting = SingleLiveEvent<Boolean>()
    val mSysSetting: LiveData<Boolean> = _sysSetting

    private val _workMode = SingleLiveEvent<Boolean>()
    val mWorkMode: LiveData<Boolean> = _workMode

    private val _wifiSetting = SingleLiveEvent<Boolean>()
    val mWiFiSetting: LiveData<Boolean> = _wifiSetting

    init {
        MqttRequestManager.get().getWiFiBasic(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _wifiConfig.postValue(baseMsg.resp_data?.convert(WiFiConfig::class.java))
            }

            override fun onMessageFailed(errCode: Int) {
            }
        })
    }

    /** Sets the login password; the saved password of the router (its sn) is what the app logs in with later. */
    fun setAdminPasswd(passwd: String) {
        val body = AdminPasswd(EncryptUtil.md5Encrypt(passwd).uppercase(), "")
        MqttRequestManager.get().setAdminPasswd(body, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                Utils.getRouterBasic()?.let { SPUtil.get().encode(it.sn, body.new_password) }
                _sysSetting.postValue(true)
            }

            override fun onMessageFailed(errCode: Int) {
                _sysSetting.postValue(false)
            }
        })
    }

    fun setWorkMode(config: RepeatModeConfig) {
        MqttRequestManager.get().setRepeatMode(config, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _workMode.postValue(true)
            }

            override fun onMessageFailed(errCode: Int) {
                _workMode.postValue(false)
            }
        })
    }

    /** Only a saved Wi-Fi is posted: the screen then shows the result page. */
    fun setWiFiBasic(config: WiFiConfig) {
        MqttRequestManager.get().setWiFiBasic(config, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _wifiSetting.postValue(true)
            }

            override fun onMessageFailed(errCode: Int) {
            }
        })
    }
}
