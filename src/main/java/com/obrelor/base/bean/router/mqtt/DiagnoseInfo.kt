package com.obrelor.base.bean.router.mqtt

/**
 * Reply of /syschk/get.
 */
data class DiagnoseInfo(
    var syschkInfo: SysCheckInfo = SysCheckInfo()
)
