package com.obrelor.base.bean.router.mqtt

/**
 * Reply of /parent_ctrl/get.
 */
data class ParentControlGet(
    var parentControlList: MutableList<ParentControlInfo> = mutableListOf()
)
