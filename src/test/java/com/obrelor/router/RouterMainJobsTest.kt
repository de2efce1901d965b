package com.obrelor.router

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obrelor.base.database.TendaDatabase
import com.obrelor.base.mqtt.MqttController
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.home.TendaMainActivity
import com.obrelor.home.button
import com.obrelor.home.signIn
import com.obrelor.old.router.service.JobConnectionService
import com.obrelor.router.inner.InnerNetworkActivity
import com.obrelor.router.led.LedActivity
import com.obrelor.router.morefunc.MoreFunctionActivity
import com.obrelor.router.network.net.NetWorkUtils
import com.obrelor.router.network.net.socket.SocketManagerLocal
import com.obrelor.router.parent.ParentListActivity
import com.obrelor.router.guest.GuestWiFiActivity
import com.obrelor.router.accountauthorize.AccountAuthorizeActivity
import com.obrelor.router.network.NetworkTypeActivity
import com.obrelor.base.bean.router.mqtt.LedConfig
import com.obrelor.router.upgrade.UpgradeDeviceActivity
import com.obrelor.stubs.cloud.CloudStub
import com.obrelor.stubs.mqttrouter.MqttRouterStub
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.RouterTesting
import com.obrelor.testing.all
import com.obrelor.testing.await
import com.obrelor.testing.findId
import com.obrelor.testing.findText
import com.obrelor.testing.idle
import com.obrelor.testing.next
import com.obrelor.testing.root
import com.obrelor.testing.shutDialogs
import com.obrelor.testing.tap
import com.obrelor.testing.withId
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.obrelor.router.network.R.id as ID
import com.obrelor.resource.R as RR

/**
 * The router's main screen and its more-functions screen, opened from the home tab's device list over the cloud
 * link, against the cloud stand-in and a router stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class RouterMainJobsTest {
    private val cloud = CloudTesting.fresh()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var user: CloudStub.Account
    /**
     * Screens whose view-model stores tearDown clears; openFromHome and the more-functions test
     * add to it.
     */
    private val opened = mutableListOf<androidx.activity.ComponentActivity>()

    @Before
    fun setUp() {
        RouterTesting.fresh()
        // ServerSocket(0) binds any free port, and use closes it again before the number is
        // written, so the port is free only at that moment.
        System.setProperty("app.old.localPort", ServerSocket(0).use { it.localPort }.toString())
        System.setProperty("app.net.probeUrl", cloud.url + "/doc/probe")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // The service class is registered with NetWorkUtils before the service is started below.
        NetWorkUtils.getInstence().bindApplication(app).addJobConnectClass(JobConnectionService::class.java)
        // The service is built and started only while serviceStarted is false, so later tests of
        // the same run reuse it; the intent is the one startJobConnectionService queued on the
        // shadow application.
        if (!serviceStarted) {
            com.obrelor.old.router.util.Utils.startJobConnectionService(app)
            Robolectric.buildService(JobConnectionService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
            serviceStarted = true
        }
        SPUtil.get().saveDeviceId(com.obrelor.base.utils.PhoneUtil.deviceId)
        // An empty map, so router data kept by an earlier test is not seen by this one.
        NetWorkUtils.getInstence().setRouterDatas(HashMap())
        // router() records its devices under this user's uid, so sign-in has to come first.
        user = signIn(cloud, EMAIL)
    }

    @After
    fun tearDown() {
        // the screens' polls stop and their link closes, so no later test's replies go to them
        opened.forEach { it.viewModelStore.clear() }
        // Closes the client that the cloud link opened under the app's client id;
        // leavingTheMainScreenClosesTheMqttClient checks the same id.
        MqttController.get().close(Utils.getClientId())
        Utils.setRequestLink(0)
        TendaDatabase.getInstance(app).clearAllTables()
        shutDialogs()
        SocketManagerLocal.getInstance().resetSocket()
    }

    /** Starts a router stand-in for [sn] with the state [prepare] sets, and the account's cloud record of it. */
    private fun router(sn: String, prepare: MqttRouterStub.() -> Unit = {}): MqttRouterStub {
        val router = RouterTesting.start(sn).apply(prepare)
        // The mark "Study" is the nickname that card() looks for in the device list.
        cloud.addDevice(user.uid, sn, "router", "RX3").apply { mark = "Study"; version = "V1.0.0.1" }
        return router
    }

    /** Opens the router "Study" from the home tab's device list, once the main screen shows its function grid. */
    private fun openFromHome(): RouterMainActivity {
        // A new home screen is built on each call, so newFirmwareIsPromptedOncePerSerialAndVersion
        // gets a fresh main screen three times.
        val home = Robolectric.buildActivity(TendaMainActivity::class.java).setup().get().also { idle() }
        await("the device card") { card(home) != null }
        card(home)!!.tap()
        // peekNextStartedActivity leaves the intent queued, so next() below can still take it.
        await("the router's main screen") { shadowOf(app).peekNextStartedActivity() != null }
        val main = next(RouterMainActivity::class.java).also { opened += it }
        await("the router's basics") { grid(main).childCount > 0 }
        return main
    }

    private fun open(sn: String, prepare: MqttRouterStub.() -> Unit = {}): Pair<RouterMainActivity, MqttRouterStub> {
        val router = router(sn, prepare)
        return openFromHome() to router
    }

    private fun card(home: TendaMainActivity): View? {
        // Returns null while the device list is not laid out, which keeps the await in
        // openFromHome polling instead of failing.
        val list = home.root.findId(ID.list_home_device) as RecyclerView? ?: return null
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(ID.text_nick)?.text?.toString() == "Study" }
    }

    /** The function grid the screen shows: the router's or the repeater's. */
    private fun grid(main: RouterMainActivity): RecyclerView =
        (main.root.findId(R.id.list_repeat_function) ?: main.root.findId(R.id.list_function) ?: main.root.withId(R.id.list_function)) as RecyclerView

    /** The tiles of a grid, by name. */
    private fun tiles(list: RecyclerView): Map<String, View> = (0 until list.childCount).map { list.getChildAt(it) }
        .associateBy { it.findViewById<TextView>(R.id.text_func_name).text.toString() }

    private fun text(activity: Activity, id: Int) = activity.root.withId<TextView>(id).text.toString()

    private fun shows(activity: Activity, text: String) = activity.root.findText(text) != null

    /** The screen the app started last, by its intent. */
    private fun started(): Intent = shadowOf(app).nextStartedActivity ?: error("no activity was started")

    private fun string(id: Int) = app.getString(id)

    @Test
    fun theMainScreenShowsTheRouterAndPollsItEveryTwoSeconds() {
        val (main, router) = open("SN-RM-P1") { update("/sys/basic") { it["alias"] = "Hall" } }
        await("the page data") { shows(main, "Hall") && text(main, R.id.text_terminal) == "1 devices online" }
        assertTrue(shows(main, string(RR.string.manage_network_normal)))
        assertTrue(main.root.withId<RecyclerView>(R.id.list_example).all().any { it is TextView && it.text == "Phone" })
        assertEquals("2 Wi-Fi networks", tiles(grid(main)).getValue("Wi-Fi settings").findViewById<TextView>(R.id.text_func_tip).text)

        // These changes are made after the screen has loaded, so only a later poll can show them.
        router.update("/dev/info") {
            it["hosts_list"] = (it["hosts_list"] as List<*>) + mapOf("host_name" to "Laptop", "mac" to "3C:22:FB:10:20:31",
                "online" to 1, "access_type" to 0, "curr_up_rate" to 5, "curr_down_rate" to 50)
        }
        router.update("/wifi/basic") { w ->
            val basic = MqttRouterStub.map(w["wifi_basic"])
            // Each entry of wifi_info is copied with enable set to 0; with every network off, the
            // screen is expected to show Wi-Fi as closed.
            w["wifi_basic"] = basic + ("wifi_info" to (basic["wifi_info"] as List<*>).map { MqttRouterStub.map(it) + ("enable" to 0) })
        }
        await("the next poll") { text(main, R.id.text_terminal) == "2 devices online" && shows(main, string(RR.string.manage_wifi_closed)) }
        assertTrue(main.root.withId<RecyclerView>(R.id.list_example).all().any { it is TextView && it.text == "Laptop" })
    }

    @Test
    fun theRouterGridOpensItsScreensAndParentalControlThroughTheCodesOwnMapping() {
        val (main, _) = open("SN-RM-G1")
        assertTrue(tiles(grid(main)).keys.containsAll(listOf("Wi-Fi settings", "Internet settings", "Parental control", "Reboot")))

        // Each tap is checked right away, because started() takes the intents in the order they
        // were queued.
        tiles(grid(main)).getValue("Parental control").tap()
        assertEquals(ParentListActivity::class.java.name, started().component?.className)
        tiles(grid(main)).getValue("Internet settings").tap()
        assertEquals(NetworkTypeActivity::class.java.name, started().component?.className)
    }

    @Test
    fun theRepeaterGridShowsTheLinkAndOpensTheTilesTheInlineHandlerLeftEmpty() {
        val (main, router) = open("SN-RM-R1") {
            update("/sys/basic") { it["workmode"] = "apclient" }
            update("/sys/home_page") { it["link_type"] = 1 }
            // The light's times are minutes of the day: 1320 is 22:00 and 420 is 7:00; the LED
            // screen is expected to get 1320 back in its extra.
            update("/smart_manage/led") { it.putAll(mapOf("led_status" to 1, "time_enable" to 1, "start_in_min" to 1320, "end_in_time" to 420)) }
        }
        await("the extender's link on 5 GHz") { shows(main, string(RR.string.common_access_5g)) }
        assertTrue(main.root.withId<View>(R.id.solid_line).isShown)
        assertTrue(main.root.findId(R.id.list_function) == null)
        val tiles = tiles(grid(main))
        assertTrue(tiles.keys.containsAll(listOf("Wi-Fi settings", "LAN settings", "Indicator light", "Reboot", "Login password",
            "Firmware update", "Account sharing")))

        tiles.getValue("LAN settings").tap()
        started().let {
            assertEquals(InnerNetworkActivity::class.java.name, it.component?.className)
            assertTrue(it.getBooleanExtra("extender_status", false))
            // For the tile's work mode, with the link type set above, the intent is expected to
            // carry 2.
            assertEquals(2, it.getIntExtra("work_mode", 0))
        }
        tiles.getValue("Indicator light").tap()
        // Unlike the LAN tile, this tile only starts its screen after a reply, hence the wait and
        // the check of the /smart_manage/led/get request below.
        await("the LED settings") { shadowOf(app).peekNextStartedActivity() != null }
        started().let {
            assertEquals(LedActivity::class.java.name, it.component?.className)
            assertEquals(1320, (it.getSerializableExtra("led_config") as LedConfig).start_in_min)
        }
        assertTrue(router.received.any { it.first == "/smart_manage/led/get" })
        tiles.getValue("Account sharing").tap()
        assertEquals(AccountAuthorizeActivity::class.java.name, started().component?.className)
    }

    @Test
    fun aRouterOffTheInternetTellsWhyByItsConnectCode() {
        val (main, router) = open("SN-RM-W1") {
            // The screen should name a wrong PPPoE password for connect code 7 and the WAN failure
            // for code 2.
            update("/wan/status") { it["connectStatus"] = "disconnected"; it["connectCode"] = 7 }
        }
        await("the error") { shows(main, string(RR.string.manage_net_abnormal_title)) }
        main.root.withId<View>(R.id.layout_net_info_child).tap()
        await("why") { shows(main, string(RR.string.internet_pppoe_fail_pwd)) }
        // The explanation dialog is dismissed so the second tap opens a new one.
        main.button(string(RR.string.common_knowned)).tap()

        // Only the code changes; the status stays disconnected, so the error card is still there
        // to tap.
        router.update("/wan/status") { it["connectCode"] = 2 }
        main.root.withId<View>(R.id.layout_net_info_child).tap()
        await("why") { shows(main, string(RR.string.internet_pppoe_fail_wan)) }
    }

    @Test
    fun newFirmwareIsPromptedOncePerSerialAndVersion() {
        cloud.latestFirmware["RX3"] = "V2.0.0.1"
        router("SN-RM-F1")
        val first = openFromHome()
        await("the prompt") { shows(first, string(RR.string.device_upgrade_check_new)) }
        first.button(string(RR.string.common_wait)).tap()

        // Same serial and same offered version: after 3 seconds of idling no prompt may show.
        val again = openFromHome()
        idle(3000)
        assertFalse(shows(again, string(RR.string.device_upgrade_check_new)))

        // A newer offered version for the same serial must prompt again.
        cloud.latestFirmware["RX3"] = "V2.0.0.2"
        val newer = openFromHome()
        await("the prompt of the newer version") { shows(newer, string(RR.string.device_upgrade_check_new)) }
        newer.button(string(RR.string.device_upgrade_check_new_go)).tap()
        assertEquals(UpgradeDeviceActivity::class.java.name, started().component?.className)
    }

    @Test
    fun theRouterRebootsAfterConfirming() {
        val (main, router) = open("SN-RM-B1")
        tiles(grid(main)).getValue("Reboot").tap()
        main.button(string(RR.string.node_opetation_reboot)).tap()
        await("the reboot") { MqttRouterStub.map(router.area("/sys/reboot"))["count"] == 1 }
        await("its progress") { main.root.all().any { it.id == com.obrelor.base.R.id.text_progress && it.isShown } }
    }

    @Test
    fun moreFunctionsShowsTheRoutersGridsAndOpensTheirScreens() {
        // With a newer firmware offered, the more-functions screen is expected to mark its
        // Firmware update tile as new.
        cloud.latestFirmware["RX3"] = "V2.0.0.1"
        val (main, _) = open("SN-RM-M1") {
            update("/wifi/guest") { it["guest_enable"] = 0 }
        }
        main.root.withId<View>(R.id.text_more_function).tap()
        val more = next(MoreFunctionActivity::class.java).also { opened += it }
        // The sn extra is how the more-functions screen learns which router it shows.
        assertEquals("SN-RM-M1", more.intent.getStringExtra("sn"))
        val usual = more.root.withId<RecyclerView>(R.id.list_usual)
        // The label is awaited because it appears only after the firmware check answers.
        await("the new firmware's label") {
            tiles(usual)["Firmware update"]?.findViewById<View>(R.id.text_new_label)?.isShown == true
        }
        assertTrue(tiles(usual).keys.containsAll(listOf("Guest Wi-Fi", "Login password", "Scheduled reboot", "System time",
            "Firmware update", "Account sharing")))
        val advance = more.root.withId<RecyclerView>(R.id.list_advance)
        assertTrue(tiles(advance).keys.containsAll(listOf("LAN settings", "Working mode", "WPS")))

        tiles(usual).getValue("Guest Wi-Fi").tap()
        assertEquals(GuestWiFiActivity::class.java.name, started().component?.className)
        tiles(advance).getValue("LAN settings").tap()
        assertEquals(InnerNetworkActivity::class.java.name, started().component?.className)
    }

    @Test
    fun leavingTheMainScreenClosesTheMqttClient() {
        val (main, _) = open("SN-RM-L1")
        assertNotNull(MqttController.get().getClient(Utils.getClientId()))
        main.root.withId<View>(com.obrelor.base.R.id.btn_back).tap()
        // The back button finishes the screen; the client of the app's id must be gone from the
        // controller at once.
        assertTrue(main.isFinishing)
        assertNull(MqttController.get().getClient(Utils.getClientId()))
    }

    companion object {
        private const val EMAIL = "rita@example.com"
        /**
         * Kept in the companion so the job connection service is started only once and not again
         * for each later test.
         */
        private var serviceStarted = false
    }
}
