/*
 * Sends the caller's map to routerCloudImp.setFirstPasswd unchanged; the map's keys and values are
 * not checked here.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.http.RetrofitManager

suspend fun setFirstPwd(
    map: HashMap<String, Any>
): BaseResponse<Any> {
    return RetrofitManager.routerCloudImp.setFirstPasswd(map)
}
