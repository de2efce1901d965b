package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * One allowed online time of a group: days rule, time range, on or off.
 */
data class ParentDateInfo(
    var accessDate: String = "",
    var accessTime: String = "",
    var accessEn: Int = 0
) : Serializable
