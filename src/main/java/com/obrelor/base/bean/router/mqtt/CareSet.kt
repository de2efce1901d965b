package com.obrelor.base.bean.router.mqtt

/**
 * Body of /dev/care/set.
 */
data class CareSet(
    var mac: String = "",
    var notify_enable: Int = 0
)
