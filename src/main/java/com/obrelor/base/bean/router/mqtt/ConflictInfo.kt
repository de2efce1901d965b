package com.obrelor.base.bean.router.mqtt

/**
 * An address the LAN may not overlap, reply of /sys/ip_conflict/get.
 */
data class ConflictInfo(
    var name: String = "",
    var ip: String? = null,
    var mask: String? = null
)
