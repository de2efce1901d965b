/*
 * Suspend call that passes a QuestBindAccount body to getRouterCloudImp().getBindAccount, so
 * callers must run it inside a coroutine.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.bean.router.QuestBindAccount
import com.obrelor.base.http.RetrofitManager

suspend fun getBindAccount(body: QuestBindAccount) = RetrofitManager.getRouterCloudImp().getBindAccount(body)
