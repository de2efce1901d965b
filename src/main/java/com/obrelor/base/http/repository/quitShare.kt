/*
 * Forwards the QuitShare object to the router cloud service's quitShare and returns the map-typed
 * BaseResponse as received.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.QuitShare
import com.obrelor.base.http.RetrofitManager

internal suspend fun quitShare(share: QuitShare): BaseResponse<Map<String, String>> {
    return RetrofitManager.getRouterCloudImp().quitShare(share)
}
