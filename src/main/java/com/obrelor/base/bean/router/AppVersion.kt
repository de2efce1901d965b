package com.obrelor.base.bean.router

import java.io.Serializable

/**
 * The newest app version; software_version reads "x.y.z(N)".
 */
data class AppVersion(
    var software_version: String = "",
    var force_upgrade: Int = 0,
    var dev_log: String? = null,
    var updated_at: String = "",
    var needUpdate: Boolean = false,
) : Serializable {
    /** For the callers that read the flag as isNeedUpdate. */
    val isNeedUpdate: Boolean get() = needUpdate
}
