/*
 * Forwards a TokenRefresh body to routerCloudImp.doRefreshToken, whose name differs from this
 * function's, and returns its BaseResponse unchanged.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.LoginResp
import com.obrelor.base.bean.router.TokenRefresh
import com.obrelor.base.http.RetrofitManager

suspend fun doTokenRefresh(body: TokenRefresh): BaseResponse<LoginResp> {
    return RetrofitManager.routerCloudImp.doRefreshToken(body)
}
