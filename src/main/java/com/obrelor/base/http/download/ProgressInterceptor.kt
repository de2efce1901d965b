package com.obrelor.base.http.download

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Wraps each response body so that reading it reports progress to [callBack].
 */
class ProgressInterceptor(private val callBack: DownloadCallBack) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        return response.newBuilder().body(ProgressResponseBody2(response.body, callBack)).build()
    }
}
