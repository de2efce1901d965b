/*
 * Queries the repository for new firmware and, on code 0, posts to _firmwareData whether any
 * firmware parsed from the first list entry is new, or false for a null or empty list.
 */
package com.obrelor.router.morefunc

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.FirmwareQuery
import com.obrelor.base.bean.router.FirmwareResult
import com.obrelor.base.http.repository.RouterRepository

/**
 * 查询设备的升级固件
 */
suspend fun queryDeviceFirmware(queryBody: FirmwareQuery, model: MoreFunctionViewModel) : BaseResponse<FirmwareResult> {
    val response = RouterRepository.instant.queryNewFirmware(queryBody)
    if (response.code == 0) {
        val result = response.data
        val list = result?.list
        if (list != null && list.isNotEmpty()) {
            val fw = model.parseFirmware(list[0])
            model._firmwareData.postValue(fw.any { it.is_new() })
        }else{
            model._firmwareData.postValue(false)
        }
    }
    // Returned unchanged even on a nonzero code, which posts nothing.
    return response
}
