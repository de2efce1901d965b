/*
 * Suspend call that maps uuid to getRouterCloudImp().getCloudDevices, a service method whose name
 * differs from this wrapper's.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.http.RetrofitManager

suspend fun getCloudDevs(uuid: String) =
    RetrofitManager.getRouterCloudImp().getCloudDevices(uuid)
