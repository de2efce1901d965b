/*
 * Hands the ReadMsg straight to the router cloud service's markRead and returns its untyped
 * BaseResponse.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.ReadMsg
import com.obrelor.base.http.RetrofitManager

internal suspend fun markRead(msg: ReadMsg): BaseResponse<Any> {
    return RetrofitManager.getRouterCloudImp().markRead(msg)
}
