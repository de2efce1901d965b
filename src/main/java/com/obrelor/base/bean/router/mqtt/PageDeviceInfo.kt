package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * Device part of DevicePage.
 */
data class PageDeviceInfo(
    var device_name: String = ""
) : Serializable
