package com.obrelor.base.bean.router

/**
 * Binds (or unbinds) a device to the account uuid.
 */
data class BindMqttDev(
    var uuid: String,
    var sn: String?,
    var mesh_id: String?,
    var dev_type: String?,
    var product: String?,
)
