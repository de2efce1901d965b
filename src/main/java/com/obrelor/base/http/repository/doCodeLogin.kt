/*
 * Suspending pass-through that hands a LoginCode body to routerCloudImp.doCodeLogin and returns
 * its BaseResponse unchanged.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.LoginCode
import com.obrelor.base.bean.router.LoginResp
import com.obrelor.base.http.RetrofitManager

suspend fun doCodeLogin(body: LoginCode): BaseResponse<LoginResp> {
    return RetrofitManager.routerCloudImp.doCodeLogin(body)
}
