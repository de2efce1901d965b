package com.obrelor.base.bean.router.mqtt

/**
 * One finding under a diagnosis row (app side only).
 */
data class DiagnoseSubItem(
    var subTitle: String = "",
    var subResult: String = ""
)
