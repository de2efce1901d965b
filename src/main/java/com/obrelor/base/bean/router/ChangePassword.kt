package com.obrelor.base.bean.router

/**
 * Changes the account password; all passwords are the client-side hashes.
 */
data class ChangePassword(
    var old_password: String,
    var new_password: String,
    var confirm_password: String,
    var encrypt_mode: String,
)
