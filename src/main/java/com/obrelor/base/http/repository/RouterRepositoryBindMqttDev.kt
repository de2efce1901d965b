/*
 * Forwards the MQTT device binding to the router cloud interface; as a suspend function it must
 * run inside a coroutine.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.BindMqttDev
import com.obrelor.base.http.RetrofitManager

suspend internal fun routerRepositoryBindMqttDev(dev: BindMqttDev): BaseResponse<Any> {
  return RetrofitManager.getRouterCloudImp().bindMqttDev(dev)
}
