package com.obrelor.base.http

import com.obrelor.base.utils.SPUtil
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The cloud's Retrofit services. Each call goes to the business address stored at that moment
 * (SPUtil business_url), or, for calls marked with [BOOTSTRAP_HEADER], to the bootstrap address
 * of the system property [BOOTSTRAP_URL_PROPERTY]. The session token goes in the Authorization
 * header as "Bearer <access_token>".
 */
object RetrofitManager {
    const val BOOTSTRAP_URL_PROPERTY = "app.cloud.bootstrapUrl"
    private const val DEFAULT_BOOTSTRAP_URL = "https://cloud.vendor.example"
    private const val BOOTSTRAP_HEADER_NAME = "Cloud-Bootstrap"
    const val BOOTSTRAP_HEADER = "$BOOTSTRAP_HEADER_NAME: 1"

    private val retrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor(::toCloud)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
        // The base address is only a placeholder: toCloud puts the real one in each request.
        Retrofit.Builder()
            .baseUrl("https://cloud.invalid/")
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
    }

    @get:JvmName("routerCloudApi")
    val routerCloudImp: RouterCloudApi by lazy { retrofit.create(RouterCloudApi::class.java) }

    fun getRouterCloudImp(): RouterCloudApi = routerCloudImp

    @JvmStatic
    fun <T> getServiceImp(service: Class<T>): T = retrofit.create(service)

    private fun toCloud(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val bootstrap = request.header(BOOTSTRAP_HEADER_NAME) != null
        val address = if (bootstrap) {
            System.getProperty(BOOTSTRAP_URL_PROPERTY, DEFAULT_BOOTSTRAP_URL)
        } else {
            SPUtil.get().getBusinessUrl()
        }
        val base = address.toHttpUrlOrNull() ?: throw IOException("no cloud address: '$address'")
        val url = request.url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
        val builder = request.newBuilder().url(url).removeHeader(BOOTSTRAP_HEADER_NAME)
        val token = SPUtil.get().getAccessToken()
        if (!bootstrap && token.isNotBlank()) {
            builder.header("Authorization", "Bearer $token")
        }
        return chain.proceed(builder.build())
    }
}
