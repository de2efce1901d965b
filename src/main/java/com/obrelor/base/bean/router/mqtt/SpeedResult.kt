package com.obrelor.base.bean.router.mqtt

/**
 * Body and reply of /spdtst/get: mode, status, rate and delay of the speed test.
 */
data class SpeedResult(
    var spd_test_mode: Int = 0,
    var spd_test_status: Int = 0,
    var spd_test_rate: Float = 0f,
    var spd_test_delay: Int = 0
)
