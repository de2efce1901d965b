package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * Child control rule of one device.
 */
data class ChildRule(
    var hostname: String = "",
    var mac: String = "",
    var ip: String = "",
    var manufactory_desc: String = "",
    var isonline: Int = 0,
    var access: Int = 0,
    var internetaccess: Int = 0,
    var todaylimit: Int = 0,
    var timeset: ChildTimeSet = ChildTimeSet(),
    var applyfilter: ApplyFilter = ApplyFilter()
) : Serializable
