package com.obrelor.base.bean.router

import java.io.Serializable

/**
 * A device of the home list: from the cloud list (state 1 online, 0 offline; bindtime in ms) or
 * found on the LAN. isLocal, isLocalDev, isOnline, isQuickSet, bindstatus, isShard and unBindNow
 * are set by the app. The fields read through getters are JVM fields.
 */
data class TendaDevice(
    var dev_type: String = "",
    var sn: String = "",
    @JvmField var product: String = "",
    var mark: String = "",
    var location: String = "",
    var state: Int = 0,
    var bindtime: String? = null,
    var uuid: String? = null,
    var mesh_id: String? = null,
    @JvmField var devserver_ip: String? = null,
    @JvmField var devserver_port: String? = null,
    var mac: String? = null,
    @JvmField var is_old: Boolean = false,
    @JvmField var isLocal: Boolean = false,
    var isLocalDev: Boolean = false,
    var isOnline: Boolean = false,
    var isQuickSet: Boolean = false,
    var bindstatus: Int = 0,
    var ssid: String? = null,
    var isRepeater: Boolean = false,
    var isShard: Boolean = false,
    var unBindNow: Boolean = false,
) : Serializable {
    /** The LAN device type 2 (G0), which the LAN search hands over as isRepeater. */
    val isG0: Boolean
        get() = isRepeater

    fun getProduct() = product

    fun getDevserver_ip() = devserver_ip

    fun getDevserver_port() = devserver_port

    fun isLocal() = isLocal

    fun is_old() = is_old
}
