package com.obrelor.base.bean.router.mqtt

/**
 * One tile of a function grid (app side only).
 */
data class UsualFunction(
    var resId: Int = 0,
    var funcName: String = "",
    var funcTip: String = "",
    var isNewLabel: Boolean = false
)
