package com.obrelor.base.bean.router

import java.io.Serializable

/**
 * An account the devices are shared with; isMain marks the administrator row.
 */
data class SharedList(
    var share_uuid: String = "",
    var share_id: String = "",
    var share_name: String = "",
    var share_icon: String? = null,
    var is_temporary: Int = 0,
    var dev_list: List<DevList>? = null,
    var isMain: Boolean = false,
) : Serializable
