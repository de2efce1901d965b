package com.obrelor.base.bean.router.mqtt

/**
 * Body of /dev/rate_limit/set: limits, and bw_limited for the smart limit switch when given.
 */
data class RateLimit(
    var mac: String = "",
    var down_limit: Int = 0,
    var up_limit: Int = 0,
    var bw_limited: Int? = null
)
