package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * Channels of a Wi-Fi band for each bandwidth.
 */
data class ChannelList(
    var band_20: List<Int>? = null,
    var band_40: List<Int>? = null,
    var band_80: List<Int>? = null,
    var band_160: List<Int>? = null
) : Serializable
