package com.obrelor.base.bean.router

/**
 * Asks for the newest firmware of an old-protocol device.
 */
data class FirmwareOldQuery(
    var sn: String = "",
    var model: String = "",
    var version: String = "",
)
