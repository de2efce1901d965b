/*
 * Suspend call that forwards the uuid string to getRouterCloudImp().getBindAlexaPermission and
 * returns its result.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.http.RetrofitManager

suspend fun getBindAlexaPermission(uuid: String) = RetrofitManager.getRouterCloudImp().getBindAlexaPermission(uuid)
