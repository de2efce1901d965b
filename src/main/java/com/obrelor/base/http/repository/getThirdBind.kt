/*
 * Delegates to routerCloudImp.getThirdBind() without arguments; the return type is inferred from
 * that call.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.http.RetrofitManager

suspend fun getThirdBind() =RetrofitManager.routerCloudImp.getThirdBind()
