package com.obrelor.router.morefunc

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.DeviceFirmware
import com.obrelor.base.bean.router.FirmwareQuery
import com.obrelor.base.utils.Utils
import java.util.LinkedList
import java.util.Queue

/**
 * 更多功能: asks the cloud whether the managed router or one of its nodes has newer firmware, which
 * the upgrade tile shows with its "new" label.
 */
class MoreFunctionViewModel : BaseViewModel() {

    internal val _firmwareData = SingleLiveEvent<Boolean>()
    val mFirmwareData: LiveData<Boolean> = _firmwareData

    init {
        Utils.getRouterBasic()?.let { basic ->
            launch { queryDeviceFirmware(FirmwareQuery(false, mutableListOf(basic.sn)), this) }
        }
    }

    /** The device and its nodes, parents first; a node without a model takes its parent's. */
    internal fun parseFirmware(topFirmware: DeviceFirmware): List<DeviceFirmware> {
        val list: MutableList<DeviceFirmware> = ArrayList()
        val queue: Queue<DeviceFirmware> = LinkedList(listOf(topFirmware))
        while (!queue.isEmpty()) {
            val parentNode = queue.poll()!!
            parentNode.child_nodes?.forEach {
                if (it.model.isBlank()) it.model = parentNode.model
                queue.offer(it)
            }
            parentNode.child_nodes = null
            list.add(parentNode)
        }
        return list
    }
}
