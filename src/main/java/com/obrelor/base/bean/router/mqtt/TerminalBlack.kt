package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * A blocked device.
 */
data class TerminalBlack(
    var dev_mac: String = "",
    var dev_name: String = "",
    var manufactory_desc: String? = null
) : Serializable
