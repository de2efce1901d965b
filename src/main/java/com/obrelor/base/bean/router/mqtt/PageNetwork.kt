package com.obrelor.base.bean.router.mqtt

/**
 * net_status：网络状态
 * rssi：无线网络的rssi值
 * upload_speed:上传速度
 * download_speed：下载速度
 */
data class PageNetwork(
    var net_status: Int,
    var rssi: Int,
    var upload_speed: Int,
    var download_speed: Int,
)
