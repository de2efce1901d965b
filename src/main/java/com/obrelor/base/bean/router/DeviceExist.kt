package com.obrelor.base.bean.router

/**
 * Whether the cloud knows a device.
 */
data class DeviceExist(
    var is_exist: Boolean = false,
)
