package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * Signal settings of /smart_manage/signal/get|set.
 */
data class SignalConfig(
    var signal_info: MutableList<SignalInfo> = mutableListOf()
) : Serializable
