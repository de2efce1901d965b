/*
 * Forwards the star-projected DoMainReq, whatever its payload type, to routerCloudImp and returns
 * the string-to-string map response unchanged.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.DoMainReq
import com.obrelor.base.http.RetrofitManager

/*
    获取国家域名
*/
suspend fun getDomainByCountryCode(req: DoMainReq<*>): BaseResponse<Map<String, String>> {
    return RetrofitManager.routerCloudImp.getDomainByCountryCode(req)
}
