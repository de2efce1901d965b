/*
 * Checks an account through the router cloud interface and returns a response typed with
 * AccountCheckResp, leaving results and exceptions to the caller.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.AccountCheck
import com.obrelor.base.bean.router.AccountCheckResp
import com.obrelor.base.http.RetrofitManager

internal suspend fun routerRepositoryDoCheckAccount(check: AccountCheck): BaseResponse<AccountCheckResp> {
  return RetrofitManager.getRouterCloudImp().doCheckAccount(check)
}
