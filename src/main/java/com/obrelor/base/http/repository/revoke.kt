/*
 * Delegates to the router cloud service's revoke with the given Revoke object, returning its
 * response unchanged.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.Revoke
import com.obrelor.base.http.RetrofitManager

internal suspend fun revoke(revoke: Revoke): BaseResponse<Map<String, String>> {
    return RetrofitManager.getRouterCloudImp().revoke(revoke)
}
