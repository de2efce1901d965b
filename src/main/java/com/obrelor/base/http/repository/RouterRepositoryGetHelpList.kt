/*
 * Passes the HelpReq straight to routerCloudImp and returns its HelpRes wrapper; any thrown error
 * reaches the caller.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.HelpReq
import com.obrelor.base.bean.router.HelpRes
import com.obrelor.base.http.RetrofitManager

suspend fun getHelpList(req: HelpReq): BaseResponse<HelpRes> {
    return RetrofitManager.routerCloudImp.getHelpList(req)
}
