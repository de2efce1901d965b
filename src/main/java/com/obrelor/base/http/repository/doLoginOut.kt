/*
 * Suspending call with no body that returns routerCloudImp.doLoginOut's BaseResponse<Any> as is.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.http.RetrofitManager

suspend fun doLoginOut(): BaseResponse<Any>{
    return RetrofitManager.routerCloudImp.doLoginOut()
}
