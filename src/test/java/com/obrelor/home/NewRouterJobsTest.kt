package com.obrelor.home

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obrelor.base.database.TendaDatabase
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.home.ui.home.HomeFragment
import com.obrelor.old.router.service.JobConnectionService
import com.obrelor.router.network.R.id as ID
import com.obrelor.router.network.net.NetWorkUtils
import com.obrelor.router.network.net.socket.SocketManagerLocal
import com.obrelor.stubs.cloud.CloudStub
import com.obrelor.stubs.mqttrouter.areas.LoginArea
import com.obrelor.stubs.mqttrouter.areas.setAdminPassword
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.RouterTesting
import com.obrelor.testing.await
import com.obrelor.testing.findId
import com.obrelor.testing.idle
import com.obrelor.testing.root
import com.obrelor.testing.tap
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
 * The home tab's jobs on new routers (over MQTT), signed in, against the cloud stand-in and router stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class NewRouterJobsTest {
    private val cloud = CloudTesting.fresh()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var user: CloudStub.Account

    @Before
    fun setUp() {
        RouterTesting.fresh()
        System.setProperty("app.old.localPort", ServerSocket(0).use { it.localPort }.toString())
        System.setProperty("app.net.probeUrl", cloud.url + "/doc/probe")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        NetWorkUtils.getInstence().bindApplication(app).addJobConnectClass(JobConnectionService::class.java)
        if (!serviceStarted) {
            // the older protocol's sender (the LAN search also asks the Wi-Fi gateway over it); its threads live on
            com.obrelor.old.router.util.Utils.startJobConnectionService(app)
            Robolectric.buildService(JobConnectionService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
            serviceStarted = true
        }
        // as the splash screen does on a first launch
        SPUtil.get().saveDeviceId(com.obrelor.base.utils.PhoneUtil.deviceId)
        NetWorkUtils.getInstence().setRouterDatas(HashMap())
        user = signIn(cloud, EMAIL)
    }

    @After
    fun tearDown() {
        TendaDatabase.getInstance(app).clearAllTables()
        com.obrelor.base.utils.ErrorHandle.mExitDialog.dismiss()
        idle(1000)
        SocketManagerLocal.getInstance().resetSocket()
    }

    private fun mainScreen() = Robolectric.buildActivity(TendaMainActivity::class.java).setup().get().also { idle() }

    /** The device cards shown, by their names. */
    private fun cards(main: TendaMainActivity): Map<String, View> {
        val list = (main.root.findId(ID.list_home_device) as RecyclerView?)?.takeIf { it.isShown } ?: return emptyMap()
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(ID.text_nick)?.isShown == true }
            .associateBy { it.findViewById<TextView>(ID.text_nick).text.toString() }
    }

    private fun home(main: TendaMainActivity) = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()

    private fun awaitRoute(path: String): String {
        await("the navigation to $path") { RouterTesting.navigations().any { it.startsWith("$path ") } }
        return RouterTesting.navigations().last { it.startsWith("$path ") }
    }

    @Test
    fun anOnlineRouterOpensOverTheCloudLink() {
        val router = RouterTesting.start("SN-MQ-C1")
        cloud.addDevice(user.uid, "SN-MQ-C1", "router", "RX3").apply { mark = "Study" }
        val main = mainScreen()
        await("the device") { "Study" in cards(main) }

        cards(main).getValue("Study").tap()
        awaitRoute("/new/router/main")
        assertTrue(!Utils.isMqttLocal())
        assertEquals("SN-MQ-C1", Utils.getManageSn())
        assertTrue(router.received.isEmpty())
    }

    @Test
    fun aRouterOnTheLanOpensOverTheLocalLinkWithTheSavedAdminPassword() {
        val router = RouterTesting.start("SN-MQ-L1", onLan = true)
        router.setAdminPassword("secret9")
        router.update("/sys/basic") { it["alias"] = "Hall" }
        SPUtil.get().encode("SN-MQ-L1", LoginArea.hash("secret9"))
        // the router isn't linked to the cloud: the cloud lists it offline, the LAN search finds it
        cloud.addDevice(user.uid, "SN-MQ-L1", "router", "RX3").apply { state = 0 }
        val main = mainScreen()
        await("the device found on the LAN") { home(main).viewModel.mDeviceList.value.orEmpty().any { it.sn == "SN-MQ-L1" && it.isLocal } }
        await("its card") { "Hall" in cards(main) }

        cards(main).getValue("Hall").tap()
        awaitRoute("/new/router/main")
        assertEquals(listOf("/sys/basic/get", "/login/info/post"), router.received.map { it.first })
        assertEquals("SN-MQ-L1", Utils.getRouterBasic()!!.sn)
    }

    companion object {
        private const val EMAIL = "bea@example.com"
        private var serviceStarted = false
    }
}
