package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * Connection part of WanBasicCfg: type (0 dynamic, 1 static, 2 PPPoE, 3..5 Russia), addresses, accounts, ISP and VLANs.
 */
data class WanBasicDetail(
    var wanType: Int = 0,
    var wanDnsAuto: Int = 0,
    var wanIP: String = "",
    var wanMask: String = "",
    var wanGateway: String = "",
    var wanDns1: String = "",
    var wanDns2: String = "",
    var wanPPPoEUser: String = "",
    var wanPPPoEPwd: String = "",
    var vpnServer: String = "",
    var vpnWanType: String = "",
    var vpnPptpUser: String = "",
    var vpnPptpPwd: String = "",
    var vpnL2tpUser: String = "",
    var vpnL2tpPwd: String = "",
    var vpnPPPoEUser: String = "",
    var vpnPPPoEPwd: String = "",
    var vlanId: String? = "",
    var iptvVlanId: String? = "",
    var ispType: String? = "",
    var area: String? = "",
    var supportArea: SupportArea? = null,
    var action: String = ""
) : Serializable
