package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * Allowed online times of a child rule.
 */
data class ChildTimeSet(
    var type: Int = 0,
    var custom_time: MutableList<ChildTime> = mutableListOf()
) : Serializable
