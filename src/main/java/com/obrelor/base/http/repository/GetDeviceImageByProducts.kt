/*
 * Suspend call that sends a map of string lists to getRouterCloudImp().getDeviceImageByProducts
 * and returns its result.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.http.RetrofitManager

suspend fun getDeviceImageByProducts(body: Map<String, List<String>>) =
    RetrofitManager.getRouterCloudImp().getDeviceImageByProducts(body)
