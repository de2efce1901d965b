package com.obrelor.base.bean.router.mqtt

/**
 * 路由器基本信息
 * sn 路由器sn
 * firm 路由固件号
 * model 硬件型号
 * soft_ver 软件版本
 * hard_ver 硬件版本
 * mac 路由器mac
 * ip
 * meshid
 * wan_type
 * wifi_mode
 * workmode 路由工作模式
 */
data class SysBasicInfo(
    var sn: String,
    var firm: String,
    var model: String,
    var soft_ver: String,
    var hard_ver: String,
    var mac: String,
    var ip: String,
    var meshid: String,
    var wan_type: String,
    var wifi_mode: Int,
    var release_date: Int,
    var quickset_flag: Int,
    var workmode: String,
    var alias: String,
    var location: String,
    var parent_control_rules_max_num: Int? = null,
    var macfilter_mode: String,
    var support_list: List<String>
)
