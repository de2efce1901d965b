/*
 * Passes a no-disturb device entry to addNoDisturbDevice on the router cloud interface and returns
 * the string-map response as is.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.AddNoDisturbDevice
import com.obrelor.base.http.RetrofitManager

internal suspend fun routerRepositoryAddNoDisturbDevice(device: AddNoDisturbDevice): BaseResponse<Map<String, String>> {
  return RetrofitManager.getRouterCloudImp().addNoDisturbDevice(device)
}
