/*
 * Serializable holder of three integer band fields and a mutable WiFiInfo list.
 */
package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

data class WiFiBasic(
    var double_band : Int,
    var triple_band : Int,
    var is_extend : Int,
    var wifi_info : MutableList<WiFiInfo>
):Serializable
