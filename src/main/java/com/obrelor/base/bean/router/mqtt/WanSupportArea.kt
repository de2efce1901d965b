package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * supportArea of WanBasicDetail: the ISPs the router offers in its area, each with its area names (null: not offered).
 */
data class WanSupportArea(
    var normal: List<String>? = null,
    var russia: List<String>? = null,
    var unifi: List<String>? = null,
    var maxis: List<String>? = null,
    var celcom: List<String>? = null,
    var digi: List<String>? = null,
    var manual: List<String>? = null
) : Serializable
