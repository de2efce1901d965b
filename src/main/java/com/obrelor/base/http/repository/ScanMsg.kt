/*
 * Passes msgId to routerCloudImp.scanMsg and returns that response as is; nothing is caught here.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.http.RetrofitManager

suspend fun scanMsg(
    msgId: Long
): BaseResponse<Any> {
    return RetrofitManager.routerCloudImp.scanMsg(msgId)
}
