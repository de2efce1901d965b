/*
 * Sends an UpdateAlexaDevice to routerCloudImp.updateAlexDevice; the function adds no validation,
 * retry or error handling around the call.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.UpdateAlexaDevice
import com.obrelor.base.http.RetrofitManager

/**
     * 绑定Alexa设备信息
     */
suspend fun updateAlexDevice(
    device: UpdateAlexaDevice
): BaseResponse<Map<String, String>> {
    return RetrofitManager.routerCloudImp.updateAlexDevice(device)
}
