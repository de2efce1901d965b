/*
 * Declares the Retrofit calls that list, add and remove the accounts a router is shared with; each
 * one suspends and returns the server's BaseResponse wrapper.
 */
package com.obrelor.router.http

import com.obrelor.base.base.BaseResponse
import com.obrelor.router.bean.SharedAccountBean
import com.obrelor.router.bean.SharedOption
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * The cloud API of the accounts a router's management is granted to.
 */
@JvmSuppressWildcards
interface IRouterCloudApi {
    @POST("api/router/shared_account/add")
    suspend fun addSharedAccount(@Body option: SharedOption): BaseResponse<Any>

    @POST("api/router/shared_account/delete")
    suspend fun delSharedAccount(@Body option: SharedOption): BaseResponse<Any>

    /**
     * The query parameters come as a free-form map, so the caller chooses which router identifiers
     * to send.
     */
    @GET("api/router/shared_account")
    suspend fun getSharedAccount(@QueryMap params: Map<String, String>): BaseResponse<SharedAccountBean>
}
