package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * Body naming one device by sn; "" is the router itself.
 */
data class SnBody(
    var sn: String = ""
) : Serializable
