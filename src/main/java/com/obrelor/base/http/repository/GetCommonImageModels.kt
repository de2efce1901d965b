/*
 * Parameterless suspend call that returns the result of getRouterCloudImp().getCommonImageModels()
 * as it stands.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.http.RetrofitManager

suspend fun getCommonImageModels() =
    RetrofitManager.getRouterCloudImp().getCommonImageModels()
