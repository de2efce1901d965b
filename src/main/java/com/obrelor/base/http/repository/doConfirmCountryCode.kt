/*
 * Suspending pass-through that sends a LoginAccount body to routerCloudImp.doConfirmCountryCode
 * and returns its BaseResponse<LoginResp> unchanged.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.LoginAccount
import com.obrelor.base.bean.router.LoginResp
import com.obrelor.base.http.RetrofitManager

suspend fun doConfirmCountryCode(body: LoginAccount): BaseResponse<LoginResp> {
    return RetrofitManager.routerCloudImp.doConfirmCountryCode(body)
}
