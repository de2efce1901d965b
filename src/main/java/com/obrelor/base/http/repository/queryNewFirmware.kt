/*
 * Delegates to the router cloud service's queryDeviceFirmware, whose name differs from this
 * function's, passing the FirmwareQuery and returning its FirmwareResult response unchanged.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.FirmwareQuery
import com.obrelor.base.bean.router.FirmwareResult
import com.obrelor.base.http.RetrofitManager

internal suspend fun queryNewFirmware(query: FirmwareQuery): BaseResponse<FirmwareResult> {
    return RetrofitManager.getRouterCloudImp().queryDeviceFirmware(query)
}
