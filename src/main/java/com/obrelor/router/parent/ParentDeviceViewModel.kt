/*
 * Loads a parental-control screen's devices over MQTT and publishes them through two single-shot
 * LiveData streams. getControlledList splits the devices of every control group into two sets:
 * those in the group whose id is passed, and those in all other groups. It publishes the other
 * groups' devices and then calls getHostList, even when the request fails or returns nothing.
 * getHostList sorts the router's hosts and appends members of the current group that are missing
 * from that list. The loading dialog opened by getControlledList is closed only in getHostList's
 * callbacks.
 */
package com.obrelor.router.parent

import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.bean.router.mqtt.ParentControlGet
import com.obrelor.base.bean.router.mqtt.ParentControlSet
import com.obrelor.base.bean.router.mqtt.ParentDevInfo
import com.obrelor.base.bean.router.mqtt.TerminalInfo
import com.obrelor.base.bean.router.mqtt.TerminalList
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager

class ParentDeviceViewModel: BaseViewModel() {

    //所有在线设备列表
    private val hostList = SingleLiveEvent<List<TerminalInfo>>()
    val hosts get() = hostList

    //家长控制列表
    private val parentControlledList = SingleLiveEvent<List<ParentDevInfo>>()
    val controlledHosts get() = parentControlledList

    /**
     * Filled by getControlledList and read by getHostList's merge, so the group's devices only
     * show up once getControlledList has answered.
     */
    private val currentControlledList = arrayListOf<ParentDevInfo>()

    //获取家长控制设备列表
    fun getControlledList(infoId:String) {
        showLoadDialog()
        MqttRequestManager.get().getParentControl(object: IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val data = baseMsg.resp_data?.let { convert(it, ParentControlGet::class.java) }
                data?.parentControlList?.let { groupList ->
                    val list = arrayListOf<ParentDevInfo>()
                    groupList.forEach { info ->
                        if (info.id == infoId && infoId.isNotEmpty()) {
                            //是本组设备
                            currentControlledList.addAll(info.deviceList)
                        } else {
                            list.addAll(info.deviceList)
                        }
                    }
                    parentControlledList.postValue(list)

                    getHostList()
                } ?: getHostList()
            }

            override fun onMessageFailed(errCode: Int) {
                getHostList()
            }
        })
    }

    fun getHostList() {
        MqttRequestManager.get().getHostList(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                hideLoadDialog()
                baseMsg.resp_data?.let { convert(it, TerminalList::class.java) }?.hosts_list?.let { list ->
                    list.sortWith(Comparator { t, t2 -> (t.online_time - t2.online_time).toInt() })
                    //合并设备列表
                    for (value in currentControlledList) {
                        var isFound = false
                        // return@forEach only ends the current lambda call, so the scan goes on;
                        // isFound stays true once any host has the same mac.
                        list.forEach {
                            if (it.mac == value.mac) {
                                isFound = true
                                return@forEach
                            }
                        }
                        if (!isFound) {
                            // Built from the stored device's mac, manufacturer and hostname, so a
                            // group member absent from the host list is still shown after the
                            // sorted hosts.
                            val terminalInfo = TerminalInfo().apply {
                                mac = value.mac
                                manufactory_desc = value.manufacturer
                                host_name = value.hostname
                            }
                            list.add(terminalInfo)
                        }
                    }
                    // If resp_data or hosts_list is null, nothing is posted, although the dialog
                    // is already hidden.
                    hostList.postValue(list)
                }
            }

            override fun onMessageFailed(errCode: Int) {
                hideLoadDialog()
                hostList.postValue(arrayListOf())
            }
        })
    }

    /**
     * Hides the dialog on either outcome before calling exactly one callback, passing the error
     * code through on failure.
     */
    fun setParentControl(body: ParentControlSet, onSuccess:()->Unit, onFailed:(Int)->Unit) {
        showLoadDialog()
        MqttRequestManager.get().setParentControl(body, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                hideLoadDialog()
                onSuccess.invoke()
            }

            override fun onMessageFailed(errCode: Int) {
                hideLoadDialog()
                onFailed.invoke(errCode)
            }
        })
    }
}
