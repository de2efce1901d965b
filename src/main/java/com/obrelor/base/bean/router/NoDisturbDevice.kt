package com.obrelor.base.bean.router

/**
 * A device in the no-disturb settings.
 */
data class NoDisturbDevice(
    var sn: String = "",
    var mark: String? = null,
    var location: String? = null,
    var no_disturb: Int = 0,
)
