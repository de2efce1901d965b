/*
 * Forwards the ClearMark to the router cloud service's markAllRead call and returns the
 * BaseResponse it yields, untouched.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.ClearMark
import com.obrelor.base.http.RetrofitManager

internal suspend fun markAllRead(mark: ClearMark): BaseResponse<Map<String, String>> {
    return RetrofitManager.getRouterCloudImp().markAllRead(mark)
}
