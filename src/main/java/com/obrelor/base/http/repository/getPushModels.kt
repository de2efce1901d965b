/*
 * Suspends on RetrofitManager.routerCloudImp.getPushModels() with no arguments and returns its
 * result unchanged.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.http.RetrofitManager

suspend fun getPushModels() =RetrofitManager.routerCloudImp.getPushModels()
