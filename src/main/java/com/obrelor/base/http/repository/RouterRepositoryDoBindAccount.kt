/*
 * Passes the account binding request to the router cloud interface and returns its untyped
 * response without checking it.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.AccountBind
import com.obrelor.base.http.RetrofitManager

internal suspend fun routerRepositoryDoBindAccount(bind: AccountBind): BaseResponse<Any> {
  return RetrofitManager.getRouterCloudImp().doBindAccount(bind)
}
