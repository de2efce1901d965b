package com.obrelor.base.bean.router

/**
 * Asks which account a LAN device is bound to.
 */
data class QuestBindAccount(
    var dev_type: String,
    var is_old: Boolean,
    var sn: String,
    var mesh_id: String?,
)
