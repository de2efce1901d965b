package com.obrelor.base.bean.router.mqtt

/**
 * Body of /sys/location/set and /node/location_set; sn null is the router itself.
 */
data class NodeLocation(
    var sn: String? = null,
    var location: String = ""
)
