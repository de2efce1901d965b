/*
 * Builds a Retrofit client for downloads and exposes one suspend call that fetches a URL through
 * UpdateApi. Its OkHttp client logs headers through XLog and passes every call through
 * ProgressInterceptor with the callback given to the constructor.
 */
package com.obrelor.base.http.download

import com.elvishew.xlog.XLog
import com.obrelor.base.utils.BusinessUtil
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class DownloadHttpRepository(callBack: DownloadCallBack) {

    /**
     * Only the connect timeout uses this value, so read and write timeouts keep OkHttp's defaults.
     */
    private val timeout = 5L

    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(HttpLoggingInterceptor { XLog.d("download $it") }
            .setLevel(HttpLoggingInterceptor.Level.HEADERS))
        .addInterceptor(ProgressInterceptor(callBack))
        .connectTimeout(timeout, TimeUnit.SECONDS)
        .build()

    private val businessRetrofit: Retrofit = Retrofit.Builder()
        .baseUrl(BusinessUtil.getServerUrl())
        .client(okHttpClient)
        .addConverterFactory(MoshiConverterFactory.create())
        .build()

    /**
     * Created on first use, after businessRetrofit exists.
     */
    private val api: UpdateApi by lazy {
        businessRetrofit.create(UpdateApi::class.java)
    }

    suspend fun download(url: String): ResponseBody = api.downloadApk(url)

}
