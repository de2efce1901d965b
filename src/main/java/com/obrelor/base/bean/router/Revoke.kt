package com.obrelor.base.bean.router

/**
 * Withdraws an invite of uuid to share_id.
 */
data class Revoke(
    var uuid: String,
    var share_id: String,
)
