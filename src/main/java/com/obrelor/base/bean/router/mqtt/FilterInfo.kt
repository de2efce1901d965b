package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * Filter of one app category: the apps forbidden and allowed.
 */
data class FilterInfo(
    var enable: Boolean = false,
    var forbidlist: MutableList<String> = mutableListOf(),
    var allowlist: MutableList<String> = mutableListOf()
) : Serializable
