package com.obrelor.base.bean.router.mqtt

/**
 * Body of /login/pwd/set: upper-case MD5 of the new and the old admin password.
 */
data class AdminPasswd(
    var new_password: String = "",
    var old_password: String = ""
)
