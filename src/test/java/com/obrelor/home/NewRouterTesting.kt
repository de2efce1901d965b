package com.obrelor.home

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obrelor.base.database.TendaDatabase
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.home.ui.home.HomeFragment
import com.obrelor.old.router.service.JobConnectionService
import com.obrelor.router.network.R.id as ID
import com.obrelor.router.network.net.NetWorkUtils
import com.obrelor.router.network.net.socket.SocketManagerLocal
import com.obrelor.stubs.cloud.CloudStub
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.RouterTesting
import com.obrelor.testing.await
import com.obrelor.testing.findId
import com.obrelor.testing.idle
import com.obrelor.testing.root
import com.obrelor.testing.shutDialogs
import java.net.ServerSocket
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The older protocol's sender is started once: the LAN search also asks the Wi-Fi gateway over it. */
private var senderStarted = false

/**
 * For @Before of the tests of home's jobs on new routers: the phone's device id (as the splash screen makes it),
 * fresh cloud and router stand-ins, the LAN search ready, and [email] signed in.
 */
internal fun homeWithRouters(email: String): CloudStub.Account {
    val app = RuntimeEnvironment.getApplication()
    val cloud = CloudTesting.fresh()
    RouterTesting.fresh()
    SPUtil.get().saveDeviceId(PhoneUtil.deviceId)
    System.setProperty("app.old.localPort", ServerSocket(0).use { it.localPort }.toString())
    System.setProperty("app.net.probeUrl", cloud.url + "/doc/probe")
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    NetWorkUtils.getInstence().bindApplication(app).addJobConnectClass(JobConnectionService::class.java)
    if (!senderStarted) {
        com.obrelor.old.router.util.Utils.startJobConnectionService(app)
        Robolectric.buildService(JobConnectionService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        senderStarted = true
    }
    NetWorkUtils.getInstence().setRouterDatas(HashMap())
    return signIn(cloud, email)
}

/** For @After: what outlives the test's application. */
internal fun leaveHome() {
    TendaDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables()
    shutDialogs()
    SocketManagerLocal.getInstance().resetSocket()
}

internal fun mainScreen(): TendaMainActivity = Robolectric.buildActivity(TendaMainActivity::class.java).setup().get().also { idle() }

internal fun TendaMainActivity.home() = supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()

/** The home tab's device cards shown, by their names. */
internal fun TendaMainActivity.cards(): Map<String, View> {
    val list = (root.findId(ID.list_home_device) as RecyclerView?)?.takeIf { it.isShown } ?: return emptyMap()
    return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(ID.text_nick)?.isShown == true }
        .associateBy { it.findViewById<TextView>(ID.text_nick).text.toString() }
}

/** The card named [name], once the home tab shows it. */
internal fun TendaMainActivity.card(name: String): View {
    await("the card $name") { name in cards() }
    return cards().getValue(name)
}

/** The app's navigation to [path] ("path Bundle[{extras}]"), once it has navigated there. */
internal fun awaitRoute(path: String): String {
    await("the navigation to $path") { RouterTesting.navigations().any { it.startsWith("$path ") } }
    return RouterTesting.navigations().last { it.startsWith("$path ") }
}

/** The activity the app starts next, once it has started one, built and shown. */
internal fun <T : Activity> awaitNext(type: Class<T>): T {
    await("the start of ${type.simpleName}") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
    return com.obrelor.testing.next(type)
}
