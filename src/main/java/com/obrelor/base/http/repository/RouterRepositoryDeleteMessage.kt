/*
 * Forwards a map of string-array values to deleteMessage on the router cloud interface without
 * changing it.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.http.RetrofitManager

internal suspend fun routerRepositoryDeleteMessage(map: Map<String, Array<String>>): BaseResponse<Map<String, String>> {
  return RetrofitManager.getRouterCloudImp().deleteMessage(map)
}
