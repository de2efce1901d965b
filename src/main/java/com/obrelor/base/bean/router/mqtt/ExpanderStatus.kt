package com.obrelor.base.bean.router.mqtt

/**
 * Reply of /ap/status/get: isConnected 0 extending, 1 done, else failed.
 */
data class ExpanderStatus(
    var isConnected: Int = 0
)
