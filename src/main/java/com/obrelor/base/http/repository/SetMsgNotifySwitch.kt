/*
 * Suspends while the MsgNotifySwitch is sent through routerCloudImp, returning the service's
 * BaseResponse with no mapping or error handling.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.MsgNotifySwitch
import com.obrelor.base.http.RetrofitManager

/**
 * 开启通知接口
 */
suspend fun setMsgNotifySwitch(
    mns: MsgNotifySwitch
): BaseResponse<Map<String, String>> {
    return RetrofitManager.routerCloudImp.setMsgNotifySwitch(mns)
}
