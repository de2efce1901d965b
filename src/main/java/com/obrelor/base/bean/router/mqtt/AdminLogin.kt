package com.obrelor.base.bean.router.mqtt

/**
 * Body of /login/info/post: pwd is the upper-case MD5 of the admin password.
 */
data class AdminLogin(
    var pwd: String = ""
)
