package com.obrelor.base.bean.router.mqtt

/**
 * Body of /spdtst/set.
 */
data class SpeedPrepare(
    var bindStatus: Int = 0,
    var account: String = "",
    var reserve: String = ""
)
