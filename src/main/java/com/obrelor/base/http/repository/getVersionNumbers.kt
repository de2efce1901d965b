/*
 * Hands the version string to routerCloudImp.getVersionNumbers and returns its result unchanged.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.http.RetrofitManager

suspend fun getVersionNumbers(version: String) =RetrofitManager.routerCloudImp.getVersionNumbers(version)
