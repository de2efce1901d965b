/*
 * Forwards a third-party binding request to doBindThird on the router cloud interface and returns
 * its untyped response unchanged.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.ThirdBind
import com.obrelor.base.http.RetrofitManager

internal suspend fun routerRepositoryDoBindThird(bind: ThirdBind): BaseResponse<Any> {
  return RetrofitManager.getRouterCloudImp().doBindThird(bind)
}
