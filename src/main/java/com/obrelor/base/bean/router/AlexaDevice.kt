package com.obrelor.base.bean.router

import java.io.Serializable

/**
 * A device of an Alexa link; work_alexa is 1 on, 2 off, 3 not supported.
 */
data class AlexaDevice(
    var sn: String = "",
    var mesh_id: String = "",
    var product: String = "",
    var mark: String? = null,
    var work_alexa: Int = 0,
) : Serializable
