/*
 * Hands loginStyle unchanged to routerCloudImp.getUserInfo and returns whatever that suspend call
 * yields.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.http.RetrofitManager

suspend fun getUserInfo(loginStyle: String) =RetrofitManager.routerCloudImp.getUserInfo(loginStyle)
