/*
 * Passes lan and ver, in that order, to routerCloudImp.getUserPrivacy and returns its result.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.http.RetrofitManager

suspend fun getUserPrivacy(lan: String,ver:String) =RetrofitManager.routerCloudImp.getUserPrivacy(lan,ver)
