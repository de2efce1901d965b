package com.obrelor.old

import android.Manifest
import android.app.Application
import com.obrelor.old.router.service.JobConnectionService
import com.obrelor.router.network.net.NetWorkUtils
import java.net.DatagramSocket
import java.net.ServerSocket
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

private var serviceStarted = false

/**
 * What the EasyMesh test classes set before each test: the older routers' ports and key, the cloud
 * stand-in's probe and report addresses, location permission, the app's link service (started once
 * per run) and no routers known yet.
 */
fun startOldRouterApp(app: Application, cloudUrl: String) {
    System.setProperty("app.old.localPort", ServerSocket(0).use { it.localPort }.toString())
    System.setProperty("app.old.udpPort", DatagramSocket(0).use { it.localPort }.toString())
    System.setProperty("app.old.udpHost", "127.0.0.1")
    System.setProperty("app.old.encryptKey", "test-key-0123456")
    System.setProperty("app.net.probeUrl", "$cloudUrl/doc/probe")
    System.setProperty("app.old.reportUrl", "$cloudUrl/doc/report-dates")
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    NetWorkUtils.getInstence().bindApplication(app).addJobConnectClass(JobConnectionService::class.java)
    if (!serviceStarted) {
        // its sender threads live on for the whole run, as in the app's process
        com.obrelor.old.router.util.Utils.startJobConnectionService(app)
        Robolectric.buildService(JobConnectionService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        serviceStarted = true
    }
    NetWorkUtils.getInstence().setRouterDatas(HashMap())
}
