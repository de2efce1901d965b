package com.obrelor.base.bean.router.mqtt

/**
 * Reply of /node/add_status_get: "adding" while in progress, else the result.
 */
data class AddNodeStatus(
    var add_node_status: String = ""
)
