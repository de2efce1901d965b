package com.obrelor.base.bean.router.mqtt

/**
 * One checked item and its result.
 */
data class SysCheckItem(
    var item_name: String = "",
    var item_status: String = "",
    var result: String = "",
    var check_abnormal_type: Int = 0,
    var wifi_24g_check_abnormal_type: Int = 0,
    var wifi_5g_check_abnormal_type: Int = 0,
    var details: SysCheckDetails = SysCheckDetails()
)
