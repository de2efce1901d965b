/*
 * Forwards a Push value to routerCloudImp.updatePushToken and returns the service response;
 * exceptions from the call propagate.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.Push
import com.obrelor.base.http.RetrofitManager

/**
 * 更新push配置
 */
suspend fun updatePushToken(
    push: Push
): BaseResponse<Map<String, String>>{
    return RetrofitManager.routerCloudImp.updatePushToken(push)
}
