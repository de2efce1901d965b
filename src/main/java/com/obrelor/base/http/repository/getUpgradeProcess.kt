/*
 * Forwards the list of strings to routerCloudImp.getUpgradeProcess and returns its result.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.http.RetrofitManager

suspend fun getUpgradeProcess(body: List<String>) =RetrofitManager.routerCloudImp.getUpgradeProcess(body)
