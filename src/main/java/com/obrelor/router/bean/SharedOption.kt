package com.obrelor.router.bean

/**
 * Grants (or withdraws) the router's management to an account.
 */
data class SharedOption(
    var account: String? = null,
    var sn: String? = null,
    var mesh_id: String? = null,
    var uuid: String? = null,
    var dev_type: String? = null,
)
