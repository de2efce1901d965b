/*
 * Passes the caller-built parameter map as is to the router cloud service's modifyDeviceName.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.http.RetrofitManager

internal suspend fun modifyDeviceName(params: Map<String, Any>): BaseResponse<Any> {
    return RetrofitManager.getRouterCloudImp().modifyDeviceName(params)
}
