package com.obrelor.base.bean.router.mqtt

/**
 * Reply of /node/scan: nodes ready to be added.
 */
data class FreeNodeList(
    var free_node_list: MutableList<FreeNode> = mutableListOf()
)
