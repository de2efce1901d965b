/*
 * Passes the pwd string straight to routerCloudImp.doVerifyPwd with no checks, inside a suspend
 * call.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.http.RetrofitManager

suspend fun doVerifyPwd(pwd: String): BaseResponse<Any> {
    return RetrofitManager.routerCloudImp.doVerifyPwd(pwd)
}
