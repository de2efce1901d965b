package com.obrelor.home

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.TextView
import com.obrelor.base.utils.Utils
import com.obrelor.home.manual.WizardSelectActivity
import com.obrelor.home.search.AutoSearchActivity
import com.obrelor.resource.R
import com.obrelor.router.network.R.id as ID
import com.obrelor.router.network.net.data.RouterData
import com.obrelor.stubs.cloud.CloudStub
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.RouterTesting
import com.obrelor.testing.await
import com.obrelor.testing.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** Adding a new router or extender found by searching the LAN (the home tab's add button → the search screen). */
@RunWith(RobolectricTestRunner::class)
class LanSearchJobsTest {
    /**
     * The Robolectric application, read for system services and string resources.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var user: CloudStub.Account

    @Before
    fun setUp() {
        user = homeWithRouters("dan@example.com")
        // the phone is on the routers' Wi-Fi
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Wi-Fi (TYPE_WIFI) is reported as connected and available, so the app looks for devices
        // on the LAN.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    }

    @After
    fun tearDown() = leaveHome()

    /** The search screen, opened from the home tab's add menu. */
    private fun searchScreen(main: TendaMainActivity = mainScreen()): AutoSearchActivity {
        // The add button sits in the home fragment's view, so that view must already exist when
        // this runs.
        main.home().requireView().findViewById<View>(ID.btn_add).tap()
        return awaitNext(AutoSearchActivity::class.java)
    }

    @Test
    fun aRouterWaitingForItsSetupIsFoundAndHandedToTheWizardChoice() {
        // quickset_flag set to 1 in /sys/basic marks this router as still waiting for its setup,
        // which the node's isQuickSet checks at the end of the test.
        RouterTesting.start("SN-MQ-S1", onLan = true).update("/sys/basic") { it["quickset_flag"] = 1 }
        // the account's own router, set up, is on the LAN too
        RouterTesting.start("SN-MQ-S2", onLan = true)
        // SN-MQ-S2 is bound to the account, so the search must list only SN-MQ-S1 as a new device.
        CloudTesting.cloud.addDevice(user.uid, "SN-MQ-S2", "router", "RX3")
        val main = mainScreen()
        // The main screen shows a button with the common_setup_not text here, and the test taps it
        // before opening the search.
        main.button(app.getString(R.string.common_setup_not)).tap()
        val search = searchScreen(main)
        await("the router found") { search.root().findViewById<View>(ID.layout_find_new).isShown }
        assertEquals("WiFi-Q-S1", search.root().findViewById<TextView>(ID.text_device_name).text.toString())
        // The view model's found list holds exactly one device, so the account's own router was
        // left out.
        assertEquals(listOf("SN-MQ-S1"), search.mViewModel.mFindDevice.value!!.map { it.sn })

        search.shown<View>(ID.btn_set).tap()
        val wizard = awaitNext(WizardSelectActivity::class.java)
        // The wizard gets the found router as the serializable "node" extra.
        val node = wizard.intent.getSerializableExtra("node") as RouterData
        assertEquals("SN-MQ-S1", node.sn)
        assertTrue(node.isQuickSet)
    }

    @Test
    fun aFoundExtenderIsConnectedAndGoesToItsAdminSetup() {
        RouterTesting.start("SN-MQ-E1", onLan = true).apply { devType = "extender" }
        val search = searchScreen()
        await("the extender found") { search.root().findViewById<View>(ID.layout_find_new).isShown }

        search.shown<View>(ID.btn_set).tap()
        // The extender skips the wizard choice and goes to the extender admin route.
        awaitRoute("/wizard/module/expander/admin")
        // The router basic saved by the app, the device type and the local MQTT link show the
        // extender was connected over the LAN.
        assertEquals("SN-MQ-E1", Utils.getRouterBasic()!!.sn)
        assertEquals("extender", Utils.getMageDevType())
        assertTrue(Utils.isMqttLocal())
    }

    private fun AutoSearchActivity.root(): View = window.decorView
}
