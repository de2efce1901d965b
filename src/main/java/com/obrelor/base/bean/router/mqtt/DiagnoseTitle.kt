package com.obrelor.base.bean.router.mqtt

/**
 * One row of the diagnosis page (app side only).
 */
data class DiagnoseTitle(
    var mResId: Int = 0,
    var title: String = "",
    var status: String = "",
    var mResult: String = "",
    var itemExpand: Boolean = false,
    var itemSublist: MutableList<DiagnoseSubItem> = mutableListOf(),
    var isIpV6: Boolean = false
)
