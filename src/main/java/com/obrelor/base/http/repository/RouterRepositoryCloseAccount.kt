/*
 * Suspends while the router cloud interface handles the account close request, then returns its
 * untyped response directly.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.AccountClose
import com.obrelor.base.http.RetrofitManager

internal suspend fun routerRepositoryCloseAccount(close: AccountClose): BaseResponse<Any> {
  return RetrofitManager.getRouterCloudImp().closeAccount(close)
}
