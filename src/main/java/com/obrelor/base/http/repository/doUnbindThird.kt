/*
 * Suspending pass-through that sends a ThirdBind body to routerCloudImp.doUnbindThird and returns
 * its BaseResponse<Any>.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.ThirdBind
import com.obrelor.base.http.RetrofitManager

suspend fun doUnbindThird(body: ThirdBind): BaseResponse<Any> {
    return RetrofitManager.routerCloudImp.doUnbindThird(body)
}
