/*
 * Forwards a BindMqttDev value to routerCloudImp.unbindMqttDev and returns its BaseResponse<Any>
 * unchanged.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.BindMqttDev
import com.obrelor.base.http.RetrofitManager

suspend fun unbindMqttDev(
    dev: BindMqttDev
): BaseResponse<Any> {
    return RetrofitManager.routerCloudImp.unbindMqttDev(dev)
}
