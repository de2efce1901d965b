package com.obrelor.base.bean.router

import java.io.Serializable

/**
 * An account that shares its devices with the current one (my accepted shares).
 */
data class AcceptList(
    var main_uuid: String = "",
    var main_id: String = "",
    var main_name: String = "",
    var main_icon: String? = null,
    var is_temporary: Int = 0,
    var dev_list: List<DevList>? = null,
) : Serializable
