package com.obrelor.base.bean.router

/**
 * The accounts the account shares its devices with.
 */
data class MyShare(
    var shared_list: List<SharedList>? = null,
)
