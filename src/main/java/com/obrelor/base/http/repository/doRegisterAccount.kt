/*
 * Suspending pass-through that sends a LoginAccount body to routerCloudImp.doRegisterAccount and
 * returns its BaseResponse<LoginResp> unaltered.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.LoginAccount
import com.obrelor.base.bean.router.LoginResp
import com.obrelor.base.http.RetrofitManager

suspend fun doRegisterAccount(body: LoginAccount): BaseResponse<LoginResp> {
    return RetrofitManager.routerCloudImp.doRegisterAccount(body)
}
