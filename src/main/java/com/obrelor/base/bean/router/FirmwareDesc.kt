package com.obrelor.base.bean.router

import java.io.Serializable

/**
 * The change log of a firmware in one language.
 */
data class FirmwareDesc(
    var language: String = "",
    var change_log: String? = null,
) : Serializable
