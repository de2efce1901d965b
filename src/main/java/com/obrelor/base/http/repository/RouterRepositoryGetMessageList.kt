/*
 * Takes no arguments and returns the message list from routerCloudImp, unchanged inside its
 * BaseResponse.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.Message
import com.obrelor.base.http.RetrofitManager

suspend fun getMessageList(): BaseResponse<List<Message>> {
    return RetrofitManager.routerCloudImp.getMessageList()
}
