package com.obrelor.base.bean.router.mqtt

/**
 * Child rules of /child_online/set and the inner part of its get reply.
 */
data class ChildOnlineInfo(
    var access: Int = 0,
    var child_list: MutableList<ChildRule> = mutableListOf()
)
