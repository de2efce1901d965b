package com.obrelor.base.bean.router

/**
 * Invites account to share the devices of uuid.
 */
data class AccountInvite(
    var uuid: String,
    var account: String,
)
