/*
 * Suspends to read the notification switch settings through routerCloudImp, returning its
 * BaseResponse without any unwrapping.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.MsgNotifySwitch
import com.obrelor.base.http.RetrofitManager

suspend fun getMsgNotifySwitch(): BaseResponse<MsgNotifySwitch> {
    return RetrofitManager.routerCloudImp.getMsgNotifySwitch()
}
