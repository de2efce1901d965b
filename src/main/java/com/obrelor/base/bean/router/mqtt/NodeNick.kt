package com.obrelor.base.bean.router.mqtt

/**
 * Body of /sys/alias/set and /node/alias_set; sn null is the router itself.
 */
data class NodeNick(
    var sn: String? = null,
    var alias: String = ""
)
