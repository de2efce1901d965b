package com.obrelor.old

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obrelor.base.database.TendaDatabase
import com.obrelor.home.TendaMainActivity
import com.obrelor.home.search.AutoSearchActivity
import com.obrelor.home.signIn
import com.obrelor.old.router.Anew.Main.MainActivity
import com.obrelor.old.router.service.JobConnectionService
import com.obrelor.router.network.R.id as ID
import com.obrelor.router.network.net.NetWorkUtils
import com.obrelor.router.network.net.constants.Constants
import com.obrelor.router.network.net.socket.SocketManagerAssignServer
import com.obrelor.router.network.net.socket.SocketManagerDevicesServer
import com.obrelor.router.network.net.socket.SocketManagerLocal
import com.obrelor.router.network.net.util.SharedPreferencesUtils
import com.obrelor.stubs.oldrouter.CloudServerStub
import com.obrelor.stubs.oldrouter.OldRouterStub
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.all
import com.obrelor.testing.await
import com.obrelor.testing.findId
import com.obrelor.testing.findText
import com.obrelor.testing.idle
import com.obrelor.testing.next
import com.obrelor.testing.root
import com.obrelor.testing.tap
import com.obrelor.testing.withId
import java.net.DatagramSocket
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The older routers' jobs as a user reaches them: from the home screen's device list (or the LAN
 * search) to the router's main screen and its screens, against the older-router stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class OldRouterJobsTest {
    private val cloud = CloudTesting.fresh()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var router: OldRouterStub

    @Before
    fun setUp() {
        System.setProperty("app.old.localPort", ServerSocket(0).use { it.localPort }.toString())
        System.setProperty("app.old.udpPort", DatagramSocket(0).use { it.localPort }.toString())
        System.setProperty("app.old.udpHost", "127.0.0.1")
        System.setProperty("app.old.encryptKey", "test-key-0123456")
        System.setProperty("app.net.probeUrl", cloud.url + "/doc/probe")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        NetWorkUtils.getInstence().bindApplication(app).addJobConnectClass(JobConnectionService::class.java)
        if (!serviceStarted) {
            // its sender threads live on for the whole run, as in the app's process
            com.obrelor.old.router.util.Utils.startJobConnectionService(app)
            Robolectric.buildService(JobConnectionService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
            serviceStarted = true
        }
        NetWorkUtils.getInstence().setRouterDatas(HashMap())
        router = OldRouterStub()
        router.sn = "SN-OLD-" + (++serial)
        router.hosts.add(OldRouterStub.Host("Anns-Phone", "aa:bb:cc:00:00:01", "192.168.0.101").apply { downRate = 300 })
        router.hosts.add(OldRouterStub.Host("Laptop", "aa:bb:cc:00:00:02", "192.168.0.102").apply { accessType = 0 })
        // the admin password the app saved when the router was first managed
        SharedPreferencesUtils.saveSharedPrefrences("login", router.sn, router.adminPassword)
    }

    @After
    fun tearDown() {
        TendaDatabase.getInstance(app).clearAllTables()
        com.obrelor.base.utils.ErrorHandle.mExitDialog.dismiss()
        idle(1000)
        router.close()
        SocketManagerLocal.getInstance().resetSocket()
        SocketManagerAssignServer.getInstance().resetSocket()
        SocketManagerDevicesServer.getInstance().resetSocket()
    }

    /** The home screen's card of [name], once the list shows it. */
    private fun card(main: TendaMainActivity, name: String): View {
        fun find() = (main.root.all().firstOrNull { it.id == ID.list_home_device && it.isShown } as RecyclerView?)?.let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(ID.text_nick)?.let { t -> t.isShown && t.text.toString() == name } == true }
        }
        await("the card $name") { find() != null }
        return find()!!
    }

    /** The plain router's main screen, opened from the LAN router's card on the home screen (not signed in). */
    private fun openFromLan(): MainActivity {
        val home = Robolectric.buildActivity(TendaMainActivity::class.java).setup().get()
        card(home, router.ssid).tap()
        await("the main screen") { shadowOf(app).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        return next(MainActivity::class.java)
    }

    /** The texts shown on [screen] (a list shows its rows a frame later). */
    private fun shows(screen: android.app.Activity, text: String) = await("\"$text\"") { screen.root.findText(text) != null }

    @Test
    fun aRouterOnTheLanOpensFromItsCardOnItsMainScreenWithItsDevices() {
        val main = openFromLan()
        shows(main, "Anns-Phone")
        shows(main, "Laptop")
        shows(main, app.getString(com.obrelor.router.network.R.string.router_devlist_num, 2, 2))
        assertEquals(router.sn, NetWorkUtils.getInstence().baseInfo.sn)
    }

    @Test
    fun aRouterBoundToTheAccountOpensThroughTheOlderCloudsDeviceServer() {
        val user = cloud.signIn(EMAIL)
        router.cloudAccount = user.uid
        CloudServerStub(0, user.uid, user.password, router).use { device ->
            cloud.addDevice(user.uid, router.sn, product = router.model).apply { mark = "Study"; isOld = true; devserverPort = device.port.toString() }
            val home = Robolectric.buildActivity(TendaMainActivity::class.java).setup().get()
            card(home, "Study").tap()
            await("the main screen") { shadowOf(app).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
            val main = next(MainActivity::class.java)
            shows(main, "Anns-Phone")
            assertEquals(Constants.LinkType.CLOUD_DIRECT_LINK, NetWorkUtils.getmLinkType())
            // bound to the router, then its commands relayed
            assertTrue(device.received.any { it.startsWith("211 ") } && device.received.count { it.startsWith("213 ") } >= 2)
        }
    }

    @Test
    fun aRouterFoundByTheLanSearchOpensOnItsMainScreen() {
        val search = Robolectric.buildActivity(AutoSearchActivity::class.java).setup().get()
        await("the router found") { search.root.findId(ID.btn_set) != null }
        search.root.withId<View>(ID.btn_set).tap()
        await("the main screen") { shadowOf(app).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        val main = next(MainActivity::class.java)
        shows(main, "Laptop")
        assertEquals(router.sn, NetWorkUtils.getInstence().baseInfo.sn)
    }

    companion object {
        private const val EMAIL = "oli@example.com"
        private var serviceStarted = false
        private var serial = 0
    }
}
