/*
 * Sends the whole list of FirmwareOldQuery items in a single call to the router cloud service,
 * returning the same response type as queryNewFirmware.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.FirmwareOldQuery
import com.obrelor.base.bean.router.FirmwareResult
import com.obrelor.base.http.RetrofitManager

internal suspend fun queryOldFirmware(list: List<FirmwareOldQuery>): BaseResponse<FirmwareResult> {
    return RetrofitManager.getRouterCloudImp().queryOldFirmware(list)
}
