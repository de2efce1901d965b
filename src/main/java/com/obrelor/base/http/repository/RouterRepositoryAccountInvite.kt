/*
 * Sends an account invite through the router cloud interface from RetrofitManager and returns its
 * string-map response unchanged.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.AccountInvite
import com.obrelor.base.http.RetrofitManager

internal suspend fun routerRepositoryAccountInvite(invite: AccountInvite): BaseResponse<Map<String, String>> {
  return RetrofitManager.getRouterCloudImp().accountInvite(invite)
}
