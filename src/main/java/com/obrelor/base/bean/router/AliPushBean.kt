package com.obrelor.base.bean.router

import java.io.Serializable

/**
 * A push message as the push handler reads it.
 */
data class AliPushBean(
    var title: String = "",
    var summary: String = "",
    var isSystemPush: Boolean = false,
    var isShowInviteDialog: Boolean = false,
    var extraMap: AliPushExtra? = null,
) : Serializable
