/*
 * Suspending pass-through that hands a LoginThird body to routerCloudImp.doThirdLogin and returns
 * its BaseResponse unchanged.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.LoginResp
import com.obrelor.base.bean.router.LoginThird
import com.obrelor.base.http.RetrofitManager

suspend fun doThirdLogin(body: LoginThird): BaseResponse<LoginResp> {
    return RetrofitManager.routerCloudImp.doThirdLogin(body)
}
