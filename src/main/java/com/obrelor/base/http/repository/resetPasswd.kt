/*
 * Passes the ResetPasswd object straight to the router cloud service's resetPasswd and returns its
 * response.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.ResetPasswd
import com.obrelor.base.http.RetrofitManager

internal suspend fun resetPasswd(passwd: ResetPasswd): BaseResponse<Any> {
    return RetrofitManager.getRouterCloudImp().resetPasswd(passwd)
}
