/*
 * Serializable device record holding MAC, hostname and manufacturer, plus a checked flag that
 * defaults to false.
 */
package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

data class ParentDevInfo(
    var mac: String,
    var hostname: String,
    var manufacturer: String,
    var checked: Boolean = false
) : Serializable
