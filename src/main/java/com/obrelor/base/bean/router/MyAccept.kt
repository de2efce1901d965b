package com.obrelor.base.bean.router

/**
 * The shares the account accepted or was offered.
 */
data class MyAccept(
    var accept_list: List<AcceptList>? = null,
)
