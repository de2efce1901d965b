/*
 * Parameterless suspend call that returns whatever getRouterCloudImp().getCancelNotice() yields
 * and must run inside a coroutine.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.http.RetrofitManager

suspend fun getCancelNotice() =
    RetrofitManager.getRouterCloudImp().getCancelNotice()
