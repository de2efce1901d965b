/*
 * Sends the user info to doCheckBind on the router cloud interface and returns its
 * BindCheckResp-typed response without changes.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.BindCheckResp
import com.obrelor.base.bean.router.UserInfo
import com.obrelor.base.http.RetrofitManager

internal suspend fun routerRepositoryDoCheckBind(info: UserInfo): BaseResponse<BindCheckResp> {
  return RetrofitManager.getRouterCloudImp().doCheckBind(info)
}
