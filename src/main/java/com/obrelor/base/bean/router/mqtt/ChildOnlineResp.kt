package com.obrelor.base.bean.router.mqtt

/**
 * Reply of /child_online/get.
 */
data class ChildOnlineResp(
    var child_online_info: ChildOnlineInfo = ChildOnlineInfo()
)
