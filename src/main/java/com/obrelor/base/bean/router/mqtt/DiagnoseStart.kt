package com.obrelor.base.bean.router.mqtt

/**
 * Body of /syschk/set: order check or optimize, action init, start or stop.
 */
data class DiagnoseStart(
    var sn: String = "",
    var order: String = "",
    var action: String = ""
)
