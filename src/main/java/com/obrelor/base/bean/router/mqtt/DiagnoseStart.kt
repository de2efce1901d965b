package com.obrelor.base.bean.router.mqtt

/**
 * Body of /syschk/set from this app (device_id): order check or optimize, action init, start or stop.
 */
data class DiagnoseStart(
    var device_id: String = "",
    var order: String = "",
    var action: String = ""
)
