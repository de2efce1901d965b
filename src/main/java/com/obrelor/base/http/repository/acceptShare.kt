package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.AcceptShare
import com.obrelor.base.http.RetrofitManager

/**
 * The accept or reject is forwarded unchanged; failures reach the caller.
 */
internal suspend fun acceptShare(accept: AcceptShare): BaseResponse<Map<String, String>> {
    return RetrofitManager.getRouterCloudImp().acceptShare(accept)
}
