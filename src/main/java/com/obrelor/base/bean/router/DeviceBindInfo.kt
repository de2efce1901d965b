package com.obrelor.base.bean.router

/**
 * Who a device (by sn or MAC) is bound to.
 */
data class DeviceBindInfo(
    val device: DeviceExist = DeviceExist(),
    val account: DeviceOwner = DeviceOwner(),
)
