@file:JvmName("UtilsKt")

package com.obrelor.base.utils

//本地连接
const val MQTT_LOCAL = 0

//远程连接
const val MQTT_CLOUD = 1
