/*
 * Sends a password change request to the router cloud interface and hands back its untyped
 * response without inspecting it.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.ChangePassword
import com.obrelor.base.http.RetrofitManager

suspend internal fun routerRepositoryChangePasswd(password: ChangePassword): BaseResponse<Any> {
  return RetrofitManager.getRouterCloudImp().changePasswd(password)
}
