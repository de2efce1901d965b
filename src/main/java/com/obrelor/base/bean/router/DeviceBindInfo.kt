package com.obrelor.base.bean.router

/**
 * Who a device (by sn or MAC) is bound to.
 */
data class DeviceBindInfo(
    var device: DeviceExist = DeviceExist(),
    var account: DeviceOwner = DeviceOwner(),
)
