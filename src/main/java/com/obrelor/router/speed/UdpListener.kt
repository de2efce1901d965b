package com.obrelor.router.speed

/**
 * Callbacks of SpeedUdpManager: sending started, the bytes received in one period (count from 0),
 * the router's address could not be resolved.
 */
interface UdpListener {
    fun sendStart()

    fun onReceive(count: Int, byteRate: Long)

    fun sendErr()
}
