/*
 * Suspends on routerCloudImp.getUnreadMessage() and hands back its result as is, taking no input.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.http.RetrofitManager

suspend fun getUnreadMessage() =RetrofitManager.routerCloudImp.getUnreadMessage()
