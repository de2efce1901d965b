/*
 * Suspend call that passes the snOrMac string to getRouterCloudImp().getDeviceBindInfo and returns
 * its result.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.http.RetrofitManager

suspend fun getDeviceBindInfo(snOrMac: String) = RetrofitManager.getRouterCloudImp().getDeviceBindInfo(snOrMac)
