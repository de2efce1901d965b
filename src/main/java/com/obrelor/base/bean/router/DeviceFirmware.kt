package com.obrelor.base.bean.router

import java.io.Serializable

/**
 * The firmware of a device and, in child_nodes, of its nodes. software_version is the newest
 * firmware, current_version the one running. meshId, ipaddr and port are filled in from the
 * cloud device list before an upgrade.
 */
data class DeviceFirmware(
    var sn: String = "",
    var model: String = "",
    var dev_type: String = "",
    var node_name: String? = null,
    var node_type: String? = null,
    var software_version: String = "",
    var current_version: String? = null,
    var updated_at: String = "",
    var descp: List<FirmwareDesc>? = null,
    var child_nodes: List<DeviceFirmware>? = null,
    var is_old: Boolean = false,
    var meshId: String? = null,
    var ipaddr: String? = null,
    var port: Int = 0,
    var failed: Boolean = false,
) : Serializable {
    fun is_new() = software_version.isNotBlank() && software_version != current_version

    fun is_old_dev() = is_old

    fun is_failed() = failed

    fun set_failed(failed: Boolean) {
        this.failed = failed
    }
}
