package com.obrelor.base.bean.router.mqtt

/**
 * Reply of /wan/detect_type/get.
 */
data class WanDetection(
    var wanDetection: WanDetectionType = WanDetectionType()
)
