package com.obrelor.base.bean.router

/**
 * The push token the cloud sends notifications to.
 */
data class Push(
    var push_token: String,
)
