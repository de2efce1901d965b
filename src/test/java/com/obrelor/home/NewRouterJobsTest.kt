/*
 * Opens routers from the home tab's device cards and checks which link the app picks. setUp signs
 * bea in through homeWithRouters, and tearDown calls leaveHome. An online router opens over the
 * cloud without being read first. A router that the cloud lists offline but the LAN search finds
 * opens over the local link with the admin password hash saved under its serial. A wrong saved
 * hash sends the app to the bind screen's admin login. A router that is offline everywhere opens
 * its offline card, with the device data carried in the route's extras.
 */
package com.obrelor.home

import android.widget.EditText
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.home.bind.BindRouterActivity
import com.obrelor.router.network.R.id as ID
import com.obrelor.stubs.cloud.CloudStub
import com.obrelor.stubs.mqttrouter.areas.LoginArea
import com.obrelor.stubs.mqttrouter.areas.setAdminPassword
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.RouterTesting
import com.obrelor.testing.await
import com.obrelor.testing.tap
import com.obrelor.testing.type
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Opening a new router from the home tab's device list, signed in, against the cloud and router stand-ins. */
@RunWith(RobolectricTestRunner::class)
class NewRouterJobsTest {
    private val cloud = CloudTesting.cloud
    private lateinit var user: CloudStub.Account

    @Before
    fun setUp() {
        user = homeWithRouters("bea@example.com")
    }

    @After
    fun tearDown() = leaveHome()

    @Test
    fun anOnlineRouterOpensOverTheCloudLink() {
        // The router isn't started on the LAN, so the app can reach it only through the cloud.
        val router = RouterTesting.start("SN-MQ-C1")
        cloud.addDevice(user.uid, "SN-MQ-C1", "router", "RX3").apply { mark = "Study" }
        val main = mainScreen()

        main.card("Study").tap()
        awaitRoute("/new/router/main")
        assertFalse(Utils.isMqttLocal())
        assertEquals("SN-MQ-C1", Utils.getManageSn())
        // the cloud link opens the main screen without reading the router first
        assertTrue(router.received.isEmpty())
    }

    /** The cloud lists the router offline (it isn't linked to the cloud), the LAN search finds it. */
    private fun routerOnTheLan(sn: String, name: String) = RouterTesting.start(sn, onLan = true).also { router ->
        router.setAdminPassword("secret9")
        router.update("/sys/basic") { it["alias"] = name }
        // state 0 makes the cloud list the router as offline.
        cloud.addDevice(user.uid, sn, "router", "RX3").apply { state = 0 }
    }

    @Test
    fun aRouterOnTheLanOpensOverTheLocalLinkWithTheSavedAdminPassword() {
        val router = routerOnTheLan("SN-MQ-L1", "Hall")
        // The app keeps the admin password's hash under the router's serial, and a matching hash
        // lets it log in without asking.
        SPUtil.get().encode("SN-MQ-L1", LoginArea.hash("secret9"))
        val main = mainScreen()
        // The card must have switched to its local form before the tap, or the app would take the
        // offline path.
        await("the router found on the LAN") { main.home().viewModel.mDeviceList.value.orEmpty().any { it.sn == "SN-MQ-L1" && it.isLocal } }

        main.card("Hall").tap()
        awaitRoute("/new/router/main")
        assertTrue(Utils.isMqttLocal())
        // The local link reads /sys/basic first and then logs in, and nothing else is sent before
        // the main screen opens.
        assertEquals(listOf("/sys/basic/get", "/login/info/post"), router.received.map { it.first })
        assertEquals("SN-MQ-L1", Utils.getRouterBasic()!!.sn)
    }

    @Test
    fun aWrongSavedAdminPasswordLeadsToTheAdminLoginOfTheBindScreen() {
        routerOnTheLan("SN-MQ-L2", "Attic")
        // A hash of another password makes the saved login fail on the router.
        SPUtil.get().encode("SN-MQ-L2", LoginArea.hash("an-old-one"))
        val main = mainScreen()
        await("the router found on the LAN") { main.home().viewModel.mDeviceList.value.orEmpty().any { it.sn == "SN-MQ-L2" && it.isLocal } }

        main.card("Attic").tap()
        val bind = awaitNext(BindRouterActivity::class.java)
        // isBind false means the bind screen is used here for the admin login, not for binding.
        assertFalse(bind.isBind)
        bind.shown<EditText>(ID.edit_passwd).type("secret9")
        bind.shown<android.view.View>(ID.btn_bind).tap()
        awaitRoute("/new/router/main")
        // After a successful login the hash of the typed password replaces the old one under the
        // serial.
        assertEquals(LoginArea.hash("secret9"), SPUtil.get().getStrValue("SN-MQ-L2"))
    }

    @Test
    fun anOfflineRouterOpensItsOfflineCard() {
        cloud.addDevice(user.uid, "SN-MQ-O1", "router", "RX3").apply { mark = "Garage"; state = 0 }
        val main = mainScreen()

        main.card("Garage").tap()
        val route = awaitRoute("/new/router/main")
        // The route string carries the extras, so the offline flag and the TendaDevice data are
        // checked as text within it.
        assertTrue(route, route.contains("node_online=false"))
        assertTrue(route, route.contains("offline_data=TendaDevice(dev_type=router, sn=SN-MQ-O1"))
        assertFalse(Utils.isMqttLocal())
    }
}
