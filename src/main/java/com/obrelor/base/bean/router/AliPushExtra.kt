package com.obrelor.base.bean.router

import java.io.Serializable

/**
 * The extra part of a push: group_type "1" share invite, "2" device sn, "3" monthly report.
 */
data class AliPushExtra(
    var group_type: String? = null,
    var sn: String? = null,
    var month: String? = null,
) : Serializable
