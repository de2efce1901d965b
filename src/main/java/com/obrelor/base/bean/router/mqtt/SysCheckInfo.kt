package com.obrelor.base.bean.router.mqtt

/**
 * Progress and items of a network check.
 */
data class SysCheckInfo(
    var check_type: String = "",
    var progress_rate: Int = 0,
    var data: MutableList<SysCheckItem> = mutableListOf(),
    var optimize_result_summary: OptimizeResultSummary = OptimizeResultSummary()
)
