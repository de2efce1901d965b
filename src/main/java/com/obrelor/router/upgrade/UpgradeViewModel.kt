/*
 * Queries new firmware for the current router and starts upgrades for the upgrade screen.
 * queryDeviceFirmware reads the SN and asks the repository. It flattens the first returned tree
 * with parseFirmware and hands the result either to the one-shot mFirmwareData or to the
 * registered BackUpListener, depending on isVisibleUser. doUpgradeDevice posts status 2 on
 * mUpgradeStatus and sends the upgrade request through MqttRequestManager. A query starts as soon
 * as the view model is created, so its result can arrive before the activity registers a listener.
 */
package com.obrelor.router.upgrade

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.DeviceFirmware
import com.obrelor.base.bean.router.FirmwareQuery
import com.obrelor.base.bean.router.mqtt.SnBody
import com.obrelor.base.bean.router.mqtt.UpgradeData
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.mqtt.MqttRequestManager
import com.obrelor.base.utils.Utils
import java.util.LinkedList

class UpgradeViewModel : BaseViewModel() {

    interface BackUpListener {
        fun onUpgradeInfo(firmwareList: MutableList<DeviceFirmware>)
    }

    /**
     * If getRouterBasic returns null, the previous value is reused.
     */
    private var mSn: String = ""

    var mBackUp: BackUpListener? = null

    /**
     * Firmware lists use SingleLiveEvent. Status uses plain MutableLiveData, which keeps its last
     * value for new observers.
     */
    private val _firmwareData = SingleLiveEvent<MutableList<DeviceFirmware>>()
    val mFirmwareData: LiveData<MutableList<DeviceFirmware>>
        get() = _firmwareData

    private val _upgradeStatus = MutableLiveData<Int>()
    val mUpgradeStatus: LiveData<Int>
        get() = _upgradeStatus

    init {
        queryDeviceFirmware()
    }

    fun setBackUpListener(listener: BackUpListener) {
        mBackUp = listener
    }

    fun queryDeviceFirmware() {
        Utils.getRouterBasic()?.let { mSn = it.sn }
        val glReq = FirmwareQuery(false, mutableListOf(mSn))
        launch {
            RouterRepository.instant.queryNewFirmware(glReq).also {
                if (it.code == 0) {
                    // A missing or empty list still posts an empty list, so the activity's
                    // observer still hides the detecting dialog.
                    if (it.data?.list.isNullOrEmpty()) {
                        _firmwareData.postValue(mutableListOf());
                    } else {
                        // Only the first tree is used, since the request carries a single SN.
                        val mDeviceList = parseFirmware(it.data!!.list[0])
                        if (!isVisibleUser()) {
                            mBackUp?.onUpgradeInfo(mDeviceList)
                        } else {
                            _firmwareData.postValue(mDeviceList)
                        }
                    }
                } else {
                    // On a non-zero code no data is published; showToastTip gets the code together
                    // with a list holding 5002.
                    showToastTip(it.code, mutableListOf(5002))
                }
            }
        }
    }

    // Flattens the firmware tree breadth-first; children without a model inherit their parent's
    private fun parseFirmware(topFirmware: DeviceFirmware): MutableList<DeviceFirmware> {
        val mDeviceList = mutableListOf<DeviceFirmware>()
        val mLinkedList: LinkedList<DeviceFirmware> = LinkedList()
        mLinkedList.offer(topFirmware);
        while (!mLinkedList.isEmpty()) {
            val mTopDevice = mLinkedList.poll();
            // Each child's model is filled in before it is queued, so a blank grandchild inherits
            // the value already copied. For example, root model M, blank child and blank
            // grandchild gives M to both.
            mTopDevice.child_nodes?.let {
                if (!it.isEmpty()) {
                    it.forEach { item ->
                        if (item.model.isBlank()) {
                            item.model = mTopDevice.model
                        }
                        mLinkedList.offer(item)
                    }
                }
            }
            // child_nodes is cleared after the children are queued, so each list entry is a flat
            // node in level order, root first. This changes the response objects in place.
            mTopDevice.child_nodes = null
            mDeviceList.add(mTopDevice)
        }
        return mDeviceList
    }

    fun doUpgradeDevice(snGroup: List<SnBody>) {
        // Status 2 is posted before the request is sent.
        _upgradeStatus.postValue(2)
        MqttRequestManager.get().doDevUpgrade(
            UpgradeData(snGroup),
            UpgradeDoUpgradeDeviceListener()
        )
    }

}
