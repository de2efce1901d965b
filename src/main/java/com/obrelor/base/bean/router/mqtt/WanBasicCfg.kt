package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * WAN settings: reply of /wan/basic/get and body of /wan/basic/set.
 */
data class WanBasicCfg(
    var wanBasicCfg: WanBasicDetail = WanBasicDetail(),
    var wanAdvCfg: WanAdvCfg = WanAdvCfg()
) : Serializable
