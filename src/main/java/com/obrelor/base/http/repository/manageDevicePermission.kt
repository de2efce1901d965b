/*
 * Suspending wrapper that passes the DevicePermission unchanged to the router cloud service's
 * manageDevicePermission and returns its response.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.DevicePermission
import com.obrelor.base.http.RetrofitManager

internal suspend fun manageDevicePermission(permission: DevicePermission): BaseResponse<Map<String, String>> {
    return RetrofitManager.getRouterCloudImp().manageDevicePermission(permission)
}
