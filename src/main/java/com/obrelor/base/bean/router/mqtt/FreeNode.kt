package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * A node found by /node/scan.
 */
data class FreeNode(
    var sn: String = "",
    var model: String = ""
) : Serializable
