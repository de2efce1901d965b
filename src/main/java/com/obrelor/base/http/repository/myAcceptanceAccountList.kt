/*
 * Fetches a MyAccept response for the given uuid by delegating directly to the router cloud
 * service, with no local processing.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.MyAccept
import com.obrelor.base.http.RetrofitManager

internal suspend fun myAcceptanceAccountList(uuid: String): BaseResponse<MyAccept> {
    return RetrofitManager.getRouterCloudImp().myAcceptanceAccountList(uuid)
}
