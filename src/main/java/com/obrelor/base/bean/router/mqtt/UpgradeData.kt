package com.obrelor.base.bean.router.mqtt

/**
 * Body of /app/device/upgrade: the devices to upgrade.
 */
data class UpgradeData(
    var upgrade_list: List<SnBody> = listOf()
)
