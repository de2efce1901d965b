/*
 * Holds a device info screen's state as LiveData: port list, advanced system info, location,
 * alias, reset result and unbind result. Reads and settings go through MqttRequestManager
 * callbacks, while unbind goes through RouterRepository inside launch. Each setter chooses between
 * a main-router request and a node request by the sn in its body. onResume reads sys advance and
 * ports at once, each received sys advance reply schedules the next round through sysInfoDelay,
 * and onPause cancels the pending round. Values are set with postValue, which may be called off
 * the main thread.
 */
package com.obrelor.router.moreinfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.base.timeFlow
import com.obrelor.base.bean.router.BindMqttDev
import com.obrelor.base.bean.router.mqtt.NodeLocation
import com.obrelor.base.bean.router.mqtt.NodeNick
import com.obrelor.base.bean.router.mqtt.PortInfoList
import com.obrelor.base.bean.router.mqtt.SnBody
import com.obrelor.base.bean.router.mqtt.SysAdvance
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager
import kotlinx.coroutines.Job

class DeviceInfoViewModel : BaseViewModel() {

    private val _portList = MutableLiveData<PortInfoList>()
    val mPortList: LiveData<PortInfoList> = _portList
    private val _advance = MutableLiveData<SysAdvance>()
    val mAdvance: LiveData<SysAdvance> = _advance
    private val _location = MutableLiveData<String>()
    val mLocation: LiveData<String> = _location
    private val _alias = MutableLiveData<String>()
    val mAlias: LiveData<String> = _alias
    private val _resetStatus = SingleLiveEvent<Boolean>()
    val mResetStatus: LiveData<Boolean> = _resetStatus
    private val _unbind = SingleLiveEvent<String>()
    val mUnbind: LiveData<String> = _unbind
    /**
     * Pending delayed refresh; replaced by sysInfoDelay and cancelled by onPause.
     */
    var mSysTask : Job? = null

    private fun sysInfoDelay() {
        // Cancelling first means repeated replies do not leave several refresh jobs alive at once.
        mSysTask?.cancel()
        // The block given to timeFlow with 6000 polls only while isVisibleUser() is true; its sys
        // advance reply calls sysInfoDelay again, which keeps the cycle going.
        mSysTask = viewModelScope.timeFlow(6000) {
            if (isVisibleUser()) {
                getSysAdvance()
                getPortList()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reads right away; the delayed cycle starts only once the sys advance reply arrives.
        getSysAdvance()
        getPortList()
    }

    override fun onPause() {
        super.onPause()
        // After this, polling resumes only through a new onResume or another received sys advance
        // reply.
        mSysTask?.cancel()
    }

    fun doUnbindDevice(body: BindMqttDev) {
        launch {
            val response = RouterRepository.instant.unbindMqttDev(body)
            if (response.code == 0) {
                // Success posts the sn that was unbound; any nonzero code posts an empty string.
                _unbind.postValue(body.sn)
            }else {
                _unbind.postValue("")
            }
            // Last expression of the block, so the response is handed back to launch.
            response
        }
    }

    /**
     * 主路由/子设备重启
     */
    fun setNodeReset(body: SnBody) {
        // Blank means empty or whitespace only, so "  " also resets the main router.
        if (body.sn.isBlank()) {
            // 如果sn为空, 则是重启主路由
            MqttRequestManager.get().doSysReset(object : IMqttMsgListener {
                override fun onMessageReceived(baseMsg: BaseMessage) {
                    _resetStatus.postValue(true)
                }

                // Failures post nothing, so _resetStatus only ever receives true.
                override fun onMessageFailed(errCode: Int) {}
            })
        } else {
            // 重启子设备
            MqttRequestManager.get().setNodeReset(body, object : IMqttMsgListener {
                override fun onMessageReceived(baseMsg: BaseMessage) {
                    _resetStatus.postValue(true)
                }

                override fun onMessageFailed(errCode: Int) {}
            })
        }
    }
    // 设置系统昵称, 可为空，如果为空则是设置主路由的昵称
    fun setNodeNick(body: NodeNick) {
        // True when sn is null or blank: null gives null != false, blank gives true != false,
        // while a sn such as "A1" gives false and takes the node branch.
        if (body.sn?.isBlank() != false) {
            // sn空，修改主路由的昵称
            MqttRequestManager.get().setSysAlias(body, object : IMqttMsgListener {
                override fun onMessageReceived(baseMsg: BaseMessage) {
                    // Echoes the requested alias, since the reply body is not read; a failure
                    // posts an empty string.
                    _alias.postValue(body.alias)
                }

                override fun onMessageFailed(errCode: Int) {
                    _alias.postValue("")
                }
            })
        } else {
            MqttRequestManager.get().setNodeAlias(body, object : IMqttMsgListener {
                override fun onMessageReceived(baseMsg: BaseMessage) {
                    _alias.postValue(body.alias)
                }

                override fun onMessageFailed(errCode: Int) {
                    _alias.postValue("")
                }
            })
        }
    }

    /**
     * 设置位置
     */
    fun setNodeLocation(body: NodeLocation) {
        // Same null-or-blank test as setNodeNick, choosing setSysLocation for the main router.
        if (body.sn?.isBlank() != false) {
            // sn空，修改主路由
            MqttRequestManager.get().setSysLocation(body, object : IMqttMsgListener {
                override fun onMessageReceived(baseMsg: BaseMessage) {
                    // Posts the requested location rather than anything from the reply.
                    _location.postValue(body.location)
                }

                override fun onMessageFailed(errCode: Int) {
                    _location.postValue("")
                }
            })
        } else {
            MqttRequestManager.get().setNodeLocation(body, object : IMqttMsgListener {
                override fun onMessageReceived(baseMsg: BaseMessage) {
                    _location.postValue(body.location)
                }

                override fun onMessageFailed(errCode: Int) {
                    _location.postValue("")
                }
            })
        }
    }

    /**
     * 获取端口列表
     */
    private fun getPortList() {
        MqttRequestManager.get().getPortList(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val model = if (baseMsg.resp_data == null) null
                            else convert(baseMsg.resp_data!!, PortInfoList::class.java)
                _portList.postValue(model as PortInfoList)
            }

            override fun onMessageFailed(errCode: Int) {}
        })
    }

    /**
     * [MQTT]
     */
    private fun getSysAdvance() {
        MqttRequestManager.get().getSysAdvance(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                // A null resp_data, or a result that is not a SysAdvance, leaves _advance
                // unchanged.
                val model = if (baseMsg.resp_data == null) null
                            else convert(baseMsg.resp_data!!, SysAdvance::class.java)
                (model as? SysAdvance)?.let { _advance.postValue(it) }
                // Runs on every received reply, even when nothing was posted, so polling
                // continues; a failed reply schedules nothing and ends the cycle until onResume.
                sysInfoDelay()
            }
            override fun onMessageFailed(errCode: Int) {}
        })
    }
}
