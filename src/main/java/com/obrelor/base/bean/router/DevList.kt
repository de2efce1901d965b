package com.obrelor.base.bean.router

import java.io.Serializable

/**
 * A device in a share.
 */
data class DevList(
    var sn: String = "",
    var mesh_id: String = "",
    var dev_type: String = "",
    var product: String = "",
    var mark: String? = null,
    var is_old: Boolean = false,
    var state: Int = 0,
) : Serializable
