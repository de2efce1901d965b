package com.obrelor.base.bean.router.mqtt

/**
 * Body of /dev/offline/del: MACs of offline devices to forget.
 */
data class OfflineRemove(
    var mac_list: MutableList<String> = mutableListOf()
)
