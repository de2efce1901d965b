package com.obrelor.base.bean.router

import java.io.Serializable

/**
 * The Alexa link of the account. platformIcon and nickname are resource ids the screen fills in.
 */
data class AlexaBindInfo(
    var is_linking: Boolean? = null,
    var date_time: Long? = null,
    var devices: List<AlexaDevice>? = null,
    var platformIcon: Int? = null,
    var nickname: Int? = null,
) : Serializable
