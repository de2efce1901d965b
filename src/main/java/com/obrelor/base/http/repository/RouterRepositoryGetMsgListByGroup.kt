/*
 * Sends the MsgGroup to routerCloudImp and returns its list response unchanged; nothing here
 * catches exceptions, so callers must handle failures.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.MsgGroup
import com.obrelor.base.bean.router.MsgGroupList
import com.obrelor.base.http.RetrofitManager

/*
    获取消息列表
*/
suspend fun getMsgListByGroup(group: MsgGroup): BaseResponse<List<MsgGroupList>> {
    return RetrofitManager.routerCloudImp.getMsgListByGroup(group)
}
