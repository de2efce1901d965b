package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * Website black list of a child rule.
 */
data class WebsiteFilter(
    var enable: Boolean = false,
    var forbidlist: MutableList<String> = mutableListOf()
) : Serializable
