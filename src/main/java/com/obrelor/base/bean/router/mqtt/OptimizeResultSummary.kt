package com.obrelor.base.bean.router.mqtt

/**
 * Items an optimization fixed and failed.
 */
data class OptimizeResultSummary(
    var optimize_succ_num: Int = 0,
    var optimize_fail_num: Int = 0
)
