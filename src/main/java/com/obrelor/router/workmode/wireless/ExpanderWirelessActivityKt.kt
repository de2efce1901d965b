/*
 * Keys and page indices shared by the expander Wi-Fi screens; the page values double as pager
 * positions.
 */
@file:JvmName("ExpanderWirelessActivityKt")

package com.obrelor.router.workmode.wireless

const val KEY_REPEAT_CONFIG = "repeat_config"
/** 无线扩展器 */
const val PAGE_24G = 0
const val PAGE_5G = 1
const val PAGE_TYPE = "page_type"
const val KEY_IS_EXPANDER = "device_type"
