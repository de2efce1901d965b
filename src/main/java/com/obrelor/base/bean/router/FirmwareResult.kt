package com.obrelor.base.bean.router

/**
 * Firmware trees, one per device queried.
 */
data class FirmwareResult(
    var list: List<DeviceFirmware> = listOf(),
)
