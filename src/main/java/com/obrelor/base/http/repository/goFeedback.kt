/*
 * Sends the MyFeedback body through routerCloudImp.goFeedback, returning that suspend call's
 * result.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.bean.router.MyFeedback
import com.obrelor.base.http.RetrofitManager

suspend fun goFeedback(body: MyFeedback) =RetrofitManager.routerCloudImp.goFeedback(body)
