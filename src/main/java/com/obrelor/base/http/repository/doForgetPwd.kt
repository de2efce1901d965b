/*
 * Suspending pass-through that sends a LoginAccount body to routerCloudImp.doForgetPwd and returns
 * its BaseResponse unaltered.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.LoginAccount
import com.obrelor.base.bean.router.LoginResp
import com.obrelor.base.http.RetrofitManager

suspend fun doForgetPwd(body: LoginAccount): BaseResponse<LoginResp> {
    return RetrofitManager.routerCloudImp.doForgetPwd(body)
}
