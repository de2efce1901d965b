/*
 * Serializable holder for one Wi-Fi entry's settings, current values and optional choice lists.
 */
package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * Java serialization also writes channel_list, so ChannelList must itself be Serializable or
 * writing fails.
 */
data class WiFiInfo(
    var type : Int,
    var enable : Int,
    var ssid : String,
    var passwd : String,
    var hide : Int,
    var security : String,
    var security_list: MutableList<String>?,
    var mode : String,
    var mode_list: MutableList<String>?,
    var bandwidth : String,
    var bandwidth_current: String,
    var bandwidth_list: MutableList<String>?,
    var channel : Int,
    var channel_current: Int,
    var channel_list: ChannelList,
    var psc_enable : Int
):Serializable
