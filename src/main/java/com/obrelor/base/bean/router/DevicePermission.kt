package com.obrelor.base.bean.router

/**
 * Sets (operation 1) or cancels (2) a shared account's right on one device.
 */
data class DevicePermission(
    var uuid: String,
    var share_uuid: String,
    var operation: Int,
    var sn: String,
    var mesh_id: String,
    var dev_type: String,
    var is_old: Boolean,
)
