/*
 * Forwards the CodeGet body to routerCloudImp.getVerifyCode, suspending until it returns a result.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.bean.router.CodeGet
import com.obrelor.base.http.RetrofitManager

suspend fun getVerifyCode(body: CodeGet) =RetrofitManager.routerCloudImp.getVerifyCode(body)
