package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * App and website filters of a child rule.
 */
data class ApplyFilter(
    var game: FilterInfo = FilterInfo(),
    var video: FilterInfo = FilterInfo(),
    var pay: FilterInfo = FilterInfo(),
    var socialcontact: FilterInfo = FilterInfo(),
    var installapp: FilterInfo = FilterInfo(),
    var website_blacklist: WebsiteFilter = WebsiteFilter()
) : Serializable
