/*
 * Wraps the router cloud HTTP calls for shared accounts behind one process-wide instance returned
 * by getInstant. Each suspend method looks up the IRouterCloudApi implementation from
 * RetrofitManager and returns its BaseResponse unchanged, so callers must invoke them from a
 * coroutine.
 */
package com.obrelor.router.http

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.http.RetrofitManager
import com.obrelor.router.bean.SharedAccountBean
import com.obrelor.router.bean.SharedOption

class RouterRepository {
    companion object {
        private val instant = RouterRepository()

        fun getInstant() = instant
    }

    suspend fun addSharedAccount(option: SharedOption): BaseResponse<Any> {
        // The service is fetched from RetrofitManager on every call rather than being kept in a
        // field.
        val routerCloudApi = RetrofitManager.getServiceImp(IRouterCloudApi::class.java)
        return routerCloudApi.addSharedAccount(option)
    }

    suspend fun delSharedAccount(option: SharedOption): BaseResponse<Any> {
        val routerCloudApi = RetrofitManager.getServiceImp(IRouterCloudApi::class.java)
        return routerCloudApi.delSharedAccount(option)
    }

    suspend fun getSharedAccount(params: Map<String, String>): BaseResponse<SharedAccountBean> {
        val routerCloudApi = RetrofitManager.getServiceImp(IRouterCloudApi::class.java)
        return routerCloudApi.getSharedAccount(params)
    }
}
