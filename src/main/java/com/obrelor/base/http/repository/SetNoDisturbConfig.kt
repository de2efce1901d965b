/*
 * Sends a NoDisturbConfig to routerCloudImp.setNoDisturbConfig and hands back its BaseResponse;
 * any exception from that call reaches the caller.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.NoDisturbConfig
import com.obrelor.base.http.RetrofitManager

/**
 * 设置路由器提醒接口
 */
suspend fun setNoDisturbConfig(
    config: NoDisturbConfig
): BaseResponse<Map<String, String>> {
    return RetrofitManager.routerCloudImp.setNoDisturbConfig(config)
}
