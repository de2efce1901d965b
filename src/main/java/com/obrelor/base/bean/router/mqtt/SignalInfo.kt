package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * Signal mode of one band: 0 through-wall, 1 power saving.
 */
data class SignalInfo(
    var signal_mode: Int = 0
) : Serializable
