/*
 * Passes lan and ver, in that order, to routerCloudImp.getUserProtocol and returns its result.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.http.RetrofitManager

suspend fun getUserProtocol(lan: String,ver:String) =RetrofitManager.routerCloudImp.getUserProtocol(lan,ver)
