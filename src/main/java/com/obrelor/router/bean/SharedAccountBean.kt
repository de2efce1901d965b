package com.obrelor.router.bean

/**
 * The accounts the router's management is granted to.
 */
data class SharedAccountBean(
    var accounts: List<String>? = null,
)
