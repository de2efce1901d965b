/*
 * Requests an OSSToken from routerCloudImp and hands back the wrapped response; no caching happens
 * here.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.OSSToken
import com.obrelor.base.http.RetrofitManager

suspend fun getOSSToken(): BaseResponse<OSSToken> {
    return RetrofitManager.routerCloudImp.getOSSToken()
}
