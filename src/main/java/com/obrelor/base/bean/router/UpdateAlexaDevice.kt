package com.obrelor.base.bean.router

/**
 * Switches Alexa on (1) or off (2) for a device.
 */
data class UpdateAlexaDevice(
    var operation: Int,
    var uuid: String,
    var sn: String,
    var mesh_id: String,
)
