package com.obrelor.base.bean.router.mqtt

/**
 * Groups to add, set or delete (commit).
 */
data class ParentSetData(
    var commit: String = "",
    var controlList: MutableList<ParentControlInfo> = mutableListOf()
)
