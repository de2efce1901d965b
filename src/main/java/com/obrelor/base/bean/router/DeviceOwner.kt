package com.obrelor.base.bean.router

/**
 * The account a device is bound to.
 */
data class DeviceOwner(
    val phone: String? = null,
    val email: String? = null,
    var third_list: MutableList<String>? = null,
)
