package com.obrelor.base.bean.router

/**
 * Accepts (or rejects) the share offered by main_uuid to the account uuid; sign is checked by the cloud.
 */
data class AcceptShare(
    var uuid: String,
    var main_uuid: String,
    var operation: Int,
    var sign: String,
)
