/*
 * Fetches a MyShare response for the given uuid by delegating directly to the router cloud
 * service, with no local processing.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.MyShare
import com.obrelor.base.http.RetrofitManager

internal suspend fun myShareAccountList(uuid: String): BaseResponse<MyShare> {
    return RetrofitManager.getRouterCloudImp().myShareAccountList(uuid)
}
