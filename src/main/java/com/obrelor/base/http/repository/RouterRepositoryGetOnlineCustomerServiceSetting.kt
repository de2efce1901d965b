/*
 * Returns routerCloudImp's string-keyed boolean map unchanged; callers must read and check the
 * BaseResponse themselves.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.http.RetrofitManager

suspend fun getOnlineCustomerServiceSetting(): BaseResponse<Map<String, Boolean>> {
    return RetrofitManager.routerCloudImp.getOnlineCustomerServiceSetting()
}
