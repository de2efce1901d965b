package com.obrelor.old

import android.Manifest
import android.app.Activity
import android.app.Application
import android.widget.AdapterView
import android.widget.ListView
import com.obrelor.home.cards
import com.obrelor.home.TendaMainActivity
import com.obrelor.old.router.service.JobConnectionService
import com.obrelor.router.network.net.NetWorkUtils
import com.obrelor.stubs.oldrouter.OldRouterStub
import java.net.DatagramSocket
import java.net.ServerSocket
import com.obrelor.testing.all
import com.obrelor.testing.await
import com.obrelor.testing.idle
import com.obrelor.testing.root
import com.obrelor.testing.tap
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

private var serviceStarted = false

/**
 * What the older routers' test classes set before each test: the older routers' ports and key, the cloud
 * stand-in's probe and report addresses, location permission, the app's link service (started once
 * per run) and no routers known yet.
 */
fun startOldRouterApp(app: Application, cloudUrl: String) {
    System.setProperty("app.old.localPort", ServerSocket(0).use { it.localPort }.toString())
    System.setProperty("app.old.udpPort", DatagramSocket(0).use { it.localPort }.toString())
    System.setProperty("app.old.udpHost", "127.0.0.1")
    System.setProperty("app.old.encryptKey", "test-key-0123456")
    System.setProperty("app.net.probeUrl", "$cloudUrl/doc/probe")
    System.setProperty("app.old.reportUrl", "$cloudUrl/${com.obrelor.stubs.cloud.CloudStub.REPORT_DATES}")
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

/**
 * Taps the card of the router named one of [names] on a new home screen until the app starts the
 * router's main screen [main]; the home screen then goes behind, as on a phone, and stops its LAN
 * searches (they would drop the app's link to the router), and one under way is waited out, as it
 * re-points the link when it ends. Returns the home screen.
 */
fun tapRouterCard(main: Class<out Activity>, vararg names: String): TendaMainActivity {
    val homeScreen = Robolectric.buildActivity(TendaMainActivity::class.java).setup()
    val home = homeScreen.get()
    await("the card of ${names.joinToString(" or ")}") { names.any { it in home.cards() } }
    home.cards().getValue(names.first { it in home.cards() }).tap()
    awaitStarted(main)
    homeScreen.pause().stop()
    await("the home screen's LAN search to end") { !NetWorkUtils.getInstence().isGetAllLocalRouter }
    return home
}

/** Waits until the app starts [type] (not yet built); the first connection of a run can take longer than [await]'s. */
fun awaitStarted(type: Class<out Activity>) {
    val end = System.currentTimeMillis() + 60_000
    while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()?.component?.className != type.name) {
        check(System.currentTimeMillis() < end) { "timed out waiting for ${type.simpleName}" }
        idle(10)
        Thread.sleep(5)
    }
}

/** Picks [item] of the pop-up list the screen shows. */
fun Activity.pick(item: String) {
    await("the list") { root.all().any { it is ListView && it.isShown } }
    val list = root.all().first { it is ListView && it.isShown } as AdapterView<*>
    val position = (0 until list.count).first { list.getItemAtPosition(it) == item }
    list.performItemClick(list.getChildAt(position), position, position.toLong())
    idle()
}

/**
 * Whether this router has been asked [type] and the screens have had every answer to it: the socket
 * logs each answer just before it hands it to the main thread, which the idle here then runs.
 */
fun OldRouterStub.answered(type: Int): Boolean {
    val answers = ShadowLog.getLogs().count { "Request Type:0x%04x,".format(type) in it.msg }
    idle()
    return answers > 0 && answers == received.count { it == type }
}
