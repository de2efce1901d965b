/*
 * Suspend call that hands the HashMap to getRouterCloudImp().getAppAccess and returns whatever it
 * yields.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.http.RetrofitManager

suspend fun getAppAccess(map: HashMap<String,Any>) =
    RetrofitManager.getRouterCloudImp().getAppAccess(map)
