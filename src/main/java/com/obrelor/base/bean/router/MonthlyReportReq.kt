package com.obrelor.base.bean.router

/**
 * The device and month of a monthly report message.
 */
data class MonthlyReportReq(
    var sn: String = "",
    var month: String = "",
)
