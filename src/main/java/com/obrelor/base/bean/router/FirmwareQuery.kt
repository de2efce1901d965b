package com.obrelor.base.bean.router

/**
 * Asks for the newest firmware of devices: of all the account's devices (is_all) or of one device and its nodes.
 */
data class FirmwareQuery(
    var is_all: Boolean,
    var sns: List<String>,
)
