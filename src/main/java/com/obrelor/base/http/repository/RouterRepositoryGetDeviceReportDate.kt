/*
 * Suspends to fetch the report dates for the device serial sn by passing the call straight to
 * routerCloudImp.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.http.RetrofitManager

suspend fun getDeviceReportDate(sn: String): BaseResponse<Array<String>> {
    return RetrofitManager.routerCloudImp.getDeviceReportDate(sn)
}
