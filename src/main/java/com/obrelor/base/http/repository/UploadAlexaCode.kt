/*
 * Hands the map to routerCloudImp.uploadAlexaCode unchanged and returns that BaseResponse to the
 * suspending caller.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.http.RetrofitManager

// 上传Alexa授权码到路由云平台
suspend fun uploadAlexaCode(
    map: Map<String, String>
): BaseResponse<Map<String, String>>{
    return RetrofitManager.routerCloudImp.uploadAlexaCode(map)
}
