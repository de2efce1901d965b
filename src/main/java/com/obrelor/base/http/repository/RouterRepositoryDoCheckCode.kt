/*
 * Submits a code check to the router cloud interface; the response carries no typed payload and is
 * returned untouched.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.CodeCheck
import com.obrelor.base.http.RetrofitManager

internal suspend fun routerRepositoryDoCheckCode(check: CodeCheck): BaseResponse<Any> {
  return RetrofitManager.getRouterCloudImp().doCheckCode(check)
}
