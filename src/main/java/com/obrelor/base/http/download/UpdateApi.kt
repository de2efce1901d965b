package com.obrelor.base.http.download

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Downloads a file (the app update) from a full URL.
 */
interface UpdateApi {
    @Streaming
    @GET
    suspend fun downloadApk(@Url url: String): ResponseBody
}
