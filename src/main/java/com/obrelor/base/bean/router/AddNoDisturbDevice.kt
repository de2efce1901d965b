package com.obrelor.base.bean.router

/**
 * Turns no-disturb on (1) or off (0) for the devices in sns.
 */
data class AddNoDisturbDevice(
    var no_disturb: Int,
    var sns: Array<String>,
)
