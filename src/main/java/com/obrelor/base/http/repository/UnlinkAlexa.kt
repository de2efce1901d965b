/*
 * Forwards the string map to routerCloudImp.unlinkAlexa and returns its response without reading
 * either one.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.http.RetrofitManager

suspend fun unlinkAlexa(
    map: Map<String, String>,
): BaseResponse<Map<String, String>> {
    return RetrofitManager.routerCloudImp.unlinkAlexa(map)
}
