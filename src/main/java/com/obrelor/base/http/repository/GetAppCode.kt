/*
 * Suspend call that sends an AppAuthorizeAlexa body to getRouterCloudImp().getAppCode and returns
 * its result.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.bean.router.AppAuthorizeAlexa
import com.obrelor.base.http.RetrofitManager

suspend fun getAppCode(body: AppAuthorizeAlexa) =
    RetrofitManager.getRouterCloudImp().getAppCode(body)
