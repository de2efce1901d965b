/*
 * Suspending wrapper that forwards the string map to getRouterCloudImp().getAlexaAppUrl and
 * returns its result.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.http.RetrofitManager

suspend fun getAlexaAppUrl(map: Map<String, String>) =
    RetrofitManager.getRouterCloudImp().getAlexaAppUrl(map)
