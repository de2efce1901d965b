package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * ISPs the router can connect through, part of WanBasicDetail: an ISP is offered when its entry is
 * present (its areas, or any value).
 */
data class SupportArea(
    var normal: Any? = null,
    var russia: Any? = null,
    var unifi: Any? = null,
    var maxis: Any? = null,
    var celcom: Any? = null,
    var digi: Any? = null,
    var manual: Any? = null
) : Serializable
