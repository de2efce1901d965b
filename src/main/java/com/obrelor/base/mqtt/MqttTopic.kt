package com.obrelor.base.mqtt

import androidx.collection.ArrayMap

/**
 * Paths of the router actions that MqttRequestManager publishes.
 */
private val ROUTER_ACTIONS = arrayOf(
    "/wan/detect_type/get", "/wan/lineup/get", "/wan/status/get", "/wan/basic/get",
    "/wan/basic/set", "/wifi/basic/get", "/wifi/basic/set", "/sys/time_zone/set", "/login/pwd/set",
    "/login/info/post", "/sys/home_page/get", "/dev/info/get", "/dev/nickname/set",
    "/dev/blacklist/get", "/dev/blacklist/add", "/dev/blacklist/del", "/dev/offline/del",
    "/dev/rate_limit/set", "/dev/care/set", "/sys/port_info/get", "/sys/advance/get",
    "/node/list/get", "/node/add", "/node/del", "/node/add_status_get", "/node/scan",
    "/node/location_set", "/node/led_set", "/node/led_set_all", "/node/optimize", "/node/alias_set",
    "/node/reset", "/node/reboot", "/node/reboot_all", "/parent_ctrl/set", "/parent_ctrl/get",
    "/child_online/set", "/child_online/get", "/applyfilter_list/get", "/wifi/guest/get",
    "/wifi/guest/set", "/syschk/set", "/syschk/get", "/sys/auto_maintenance/set",
    "/sys/auto_maintenance/get", "/smart_manage/led/set", "/smart_manage/led/get",
    "/smart_manage/wifi/set", "/smart_manage/wifi/get", "/smart_manage/signal/set",
    "/smart_manage/signal/get", "/sys/time/set", "/sys/time/get", "/sys/ip_conflict/get",
    "/lan/dhcp_server/get", "/lan/dhcp_server/set", "/wan/ipv6/set", "/wan/ipv6/get", "/iptv/set",
    "/iptv/get", "/mesh/button/set", "/mesh/button/get", "/wps/set", "/wps/get",
    "/sys/workmode/set", "/sys/workmode/get", "/sys/workmode/wifi_scan", "/spdtst/get",
    "/spdtst/set", "/app/device/upgrade", "/ap/status/get", "/sys/reboot/exec", "/sys/alias/set",
    "/sys/location/set", "/sys/reset/exec", "/sys/basic/get"
)

/**
 * MQTT topic of a router action: its path.
 */
fun publishTopic(path: String): String = path

/**
 * Publish topic to reply topic of every router action. The router answers on the publish topic
 * plus MqttClient.SUFFIX_TOPIC, which is also how MqttClient fails a resend.
 */
fun getTopicMap(): ArrayMap<String, String> = ArrayMap<String, String>().apply {
    ROUTER_ACTIONS.forEach { put(publishTopic(it), publishTopic(it) + MqttClient.SUFFIX_TOPIC) }
}
