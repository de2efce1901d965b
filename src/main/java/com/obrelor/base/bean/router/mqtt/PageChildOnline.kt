package com.obrelor.base.bean.router.mqtt

/**
 * Child devices online, part of DevicePage.
 */
data class PageChildOnline(
    var counts: Int = 0
)
