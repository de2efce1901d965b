package com.obrelor.router.terminal

import android.view.View
import android.widget.EditText
import com.obrelor.base.database.TendaDatabase
import com.obrelor.resource.R
import com.obrelor.router.host
import com.obrelor.router.list
import com.obrelor.router.network.R.id as ID
import com.obrelor.router.openRouter
import com.obrelor.router.rowWith
import com.obrelor.router.RouterMainActivity
import com.obrelor.stubs.mqttrouter.MqttRouterStub
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.RouterTesting
import com.obrelor.testing.await
import com.obrelor.testing.findText
import com.obrelor.testing.idle
import com.obrelor.testing.lastToast
import com.obrelor.testing.next
import com.obrelor.testing.root
import com.obrelor.testing.shutDialogs
import com.obrelor.testing.tap
import com.obrelor.testing.withId
import com.obrelor.testing.withText
import com.obrelor.home.button
import com.obrelor.home.shown
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The router's connected devices (the online, offline and blocked lists) and one device's page, against the MQTT
 * router stand-in, reached from the router's main screen ("all devices").
 */
@RunWith(RobolectricTestRunner::class)
class TerminalJobsTest {
    private val cloud = CloudTesting.fresh()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var router: MqttRouterStub
    private lateinit var main: RouterMainActivity

    @Before
    fun setUp() {
        RouterTesting.fresh()
        System.setProperty("app.net.probeUrl", cloud.url + "/doc/probe")
        val (stub, screen) = openRouter(cloud, EMAIL, "SN-TERM-${++serial}") { router ->
            router.update("/dev/info") {
                it["hosts_list"] = listOf(
                    host("Laptop", "3C:22:FB:00:00:11", accessType = 0),
                    host("Tablet", "3C:22:FB:00:00:12", online = 0),
                )
            }
            router.update("/dev/blacklist") { it["black_list"] = listOf(mapOf("dev_mac" to "3C:22:FB:00:00:13", "dev_name" to "Console", "manufactory_desc" to "")) }
        }
        router = stub
        main = screen
    }

    @After
    fun tearDown() {
        TendaDatabase.getInstance(app).clearAllTables()
        shutDialogs()
    }

    /** The device list, from the router main screen's "all devices". */
    private fun devices(): TerminalListActivity {
        main.shown<View>(ID.text_all_terminal).tap()
        return next(TerminalListActivity::class.java)
    }

    private fun hosts() = router.list("/dev/info", "hosts_list")

    private fun hostOf(mac: String) = hosts().first { it["mac"] == mac }

    /** One device's page, opened from its row in the device list. */
    private fun device(name: String, page: String? = null): TerminalDetailActivity {
        val list = devices()
        page?.let { list.root.withText(it).tap() }
        rowWith(list, name).tap()
        return next(TerminalDetailActivity::class.java)
    }

    private fun popup(): View = shadowOf(app).latestPopupWindow.contentView.also { idle() }

    @Test
    fun theListsShowOnlineOfflineAndBlockedDevices() {
        val list = devices()
        rowWith(list, "Laptop")
        list.root.withText(app.getString(R.string.net_terminal_offline)).tap()
        rowWith(list, "Tablet")
        list.root.withText(app.getString(R.string.net_terminal_black)).tap()
        rowWith(list, "Console")
        assertTrue(router.received.any { it.first == "/dev/info/get" } && router.received.any { it.first == "/dev/blacklist/get" })
    }

    @Test
    fun offlineDevicesAreDeleted() {
        val list = devices()
        list.root.withText(app.getString(R.string.net_terminal_offline)).tap()
        rowWith(list, "Tablet")
        list.shown<View>(ID.title_menu).tap()
        rowWith(list, "Tablet").tap()
        list.shown<View>(ID.btn_remove).tap()
        await("the deletion") { lastToast() == app.getString(R.string.net_terminal_delete_success) }
        assertEquals(listOf("Laptop"), hosts().map { it["host_name"] })
    }

    @Test
    fun aBlockedDeviceIsUnblocked() {
        val list = devices()
        list.root.withText(app.getString(R.string.net_terminal_black)).tap()
        rowWith(list, "Console").findViewById<View>(ID.btn_recover).tap()
        await("the unblock") { lastToast() == app.getString(R.string.net_terminal_black_recover_success) }
        assertTrue(router.list("/dev/blacklist", "black_list").isEmpty())
    }

    @Test
    fun aDeviceIsRenamed() {
        val page = device("Laptop")
        page.shown<View>(ID.text_terminal_name).tap()
        popup().withId<EditText>(ID.edit_content).setText("Work laptop")
        popup().withId<View>(ID.btn_confirm).tap()
        await("the new name") { hostOf("3C:22:FB:00:00:11")["host_name"] == "Work laptop" }
        await("the new name shown") { page.root.findText("Work laptop") != null }
    }

    @Test
    fun aDeviceIsMarkedAsCared() {
        val page = device("Laptop")
        page.shown<View>(ID.title_menu).tap()
        await("the care mark") { "${hostOf("3C:22:FB:00:00:11")["notify_enable"]}" == "1.0" }
        await("the message") { lastToast() == app.getString(R.string.net_terminal_care_on) }
    }

    @Test
    fun theSmartRateLimitIsSwitchedOn() {
        val page = device("Laptop")
        page.shown<View>(ID.btn_net_limit).tap()
        await("the smart limit") { "${hostOf("3C:22:FB:00:00:11")["bw_limited"]}" == "1.0" }
        await("the message") { lastToast() == app.getString(R.string.net_terminal_speed_on) }
        page.shown<View>(ID.layout_limit)
    }

    @Test
    fun aManualRateLimitIsSetWithinItsRange() {
        router.update("/dev/info") { it["hosts_list"] = listOf(host("Laptop", "3C:22:FB:00:00:11", extra = mapOf("bw_limited" to 1))) }
        val page = device("Laptop")
        page.shown<View>(ID.layout_limit).tap()
        popup().withId<EditText>(ID.edit_up_limit).setText("63")
        popup().withId<EditText>(ID.edit_down_limit).setText("1024")
        popup().withId<View>(ID.btn_confirm).tap()
        await("the message") { lastToast() == app.getString(R.string.router_devlist_qos_limit_range_tip, "64", "128000") }
        popup().withId<EditText>(ID.edit_up_limit).setText("512")
        popup().withId<View>(ID.btn_confirm).tap()
        await("the limits") { "${hostOf("3C:22:FB:00:00:11")["up_limit"]}" == "512.0" }
        assertEquals(1024.0, hostOf("3C:22:FB:00:00:11")["down_limit"])
        assertEquals(1, router.received.count { it.first == "/dev/rate_limit/set" })
        await("the limit shown") { page.root.findText("512" + app.getString(R.string.net_terminal_speed_unit)) != null }
    }

    @Test
    fun aDeviceIsBlocked() {
        val page = device("Laptop")
        page.shown<View>(ID.btn_black).tap()
        page.button(app.getString(R.string.net_terminal_black_pop_join)).tap()
        await("the block") { router.list("/dev/blacklist", "black_list").any { it["dev_mac"] == "3C:22:FB:00:00:11" } }
        await("the toast") { lastToast() == app.getString(R.string.net_terminal_black_success) }
        assertTrue(hosts().none { it["host_name"] == "Laptop" })
    }

    @Test
    fun anOfflineDeviceIsRemoved() {
        val page = device("Tablet", app.getString(R.string.net_terminal_offline))
        page.shown<View>(ID.btn_remove).tap()
        page.button(app.getString(R.string.common_delete)).tap()
        await("the removal") { hosts().none { it["host_name"] == "Tablet" } }
        await("the toast") { lastToast() == app.getString(R.string.net_terminal_delete_success) }
    }

    companion object {
        private const val EMAIL = "terminal@example.com"
        private var serial = 0
    }
}
