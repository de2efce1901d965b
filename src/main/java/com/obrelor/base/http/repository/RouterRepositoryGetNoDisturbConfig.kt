/*
 * Reads the do-not-disturb configuration through routerCloudImp; it suspends, so it must be called
 * from a coroutine.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.NoDisturbConfig
import com.obrelor.base.http.RetrofitManager

suspend fun getNoDisturbConfig(): BaseResponse<NoDisturbConfig> {
    return RetrofitManager.routerCloudImp.getNoDisturbConfig()
}
