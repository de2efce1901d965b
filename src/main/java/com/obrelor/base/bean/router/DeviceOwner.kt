package com.obrelor.base.bean.router

/**
 * The account a device is bound to.
 */
data class DeviceOwner(
    var phone: String? = null,
    var email: String? = null,
    var third_list: MutableList<String>? = null,
)
