/*
 * String constants naming Wi-Fi radio modes for the 2.4 GHz and 5 GHz bands, and naming Wi-Fi
 * encryption methods.
 */
package com.obrelor.base.bean.router.mqtt

//2.4Ghz 无线信号模式
const val WIFI_MODE_BGN = "bgn"
const val WIFI_MODE_BGN_AC = "bgn+ac"
const val WIFI_MODE_BGN_AC_AX = "bgn+ac+ax"
const val WIFI_MODE_BGN_AX = "bgn+ax"
//5Ghz 无线信号模式
const val WIFI_MODE_AN = "an"
const val WIFI_MODE_AN_AC = "an+ac"
const val WIFI_MODE_AN_AC_AX = "an+ac+ax"
const val WIFI_MODE_AX = "ax"

//wifi 加密方式名称
const val SEC_NONE = "NONE"
const val SEC_WPA = "WPA-PSK"
const val SEC_WPA2 = "WPA2-PSK"
const val SEC_WPA3 = "WPA3-SAE"
/**
 * The mixed mode value joins the WPA3 and WPA2 names with a slash.
 */
const val SEC_WPA_MIX = "WPA3-SAE/WPA2-PSK"
const val SEC_OWE = "OWE"
