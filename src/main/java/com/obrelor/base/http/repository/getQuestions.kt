/*
 * Passes the HelpAndFeedback body straight to routerCloudImp.getQuestions, suspending and
 * returning that call's result.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.bean.router.HelpAndFeedback
import com.obrelor.base.http.RetrofitManager

suspend fun getQuestions(body: HelpAndFeedback) =RetrofitManager.routerCloudImp.getQuestions(body)
