/*
 * Fetches the monthly report for device sn and the date string; both values go to routerCloudImp
 * unvalidated.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.MonthlyReport
import com.obrelor.base.http.RetrofitManager

suspend fun getMonthlyReport(sn: String, date: String): BaseResponse<MonthlyReport> {
    return RetrofitManager.routerCloudImp.getMonthlyReport(sn, date)
}
