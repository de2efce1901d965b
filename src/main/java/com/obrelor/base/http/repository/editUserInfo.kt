/*
 * Suspending pass-through that hands a UserInfo body to routerCloudImp.editUserInfo and returns
 * its BaseResponse<Any>.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.UserInfo
import com.obrelor.base.http.RetrofitManager

suspend fun editUserInfo(body: UserInfo): BaseResponse<Any>{
    return RetrofitManager.routerCloudImp.editUserInfo(body)
}
