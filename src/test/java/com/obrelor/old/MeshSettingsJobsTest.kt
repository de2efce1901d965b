package com.obrelor.old

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.ListView
import android.widget.ToggleButton
import com.obrelor.old.router.Anew.Mesh.MSOneDeviceInfo.MSDeviceLimit.DeviceLimitActivity
import com.obrelor.old.router.Anew.Mesh.MSOneDeviceInfo.OneDeviceInfoActivity
import com.obrelor.old.router.Anew.Mesh.MasterDevice.LEDSettingActivity
import com.obrelor.old.router.Anew.Mesh.MasterDevice.LocationListSelectActivity
import com.obrelor.old.router.Anew.Mesh.MasterDevice.LocationSettingActivity
import com.obrelor.old.router.Anew.Mesh.MeshInternet.InternetSettingNewActivity
import com.obrelor.old.router.Anew.Mesh.MeshInternet.InternetTypeSelecteActivity
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts
import com.obrelor.testing.returnResultTo
import com.obrelor.testing.type
import com.obrelor.testing.withId
import org.robolectric.shadows.ShadowToast
import com.obrelor.base.database.TendaDatabase
import com.obrelor.old.router.Anew.Mesh.MeshMain.MeshMainActivity
import com.obrelor.old.router.Anew.Mesh.AddNewNovaActivity
import com.obrelor.old.router.Anew.Mesh.MeshPort.PortListActivity
import com.obrelor.old.router.Anew.Mesh.SetNewNova.ManualAddResultActivity
import com.obrelor.old.router.Anew.Mesh.SetNewNova.SetPlaceOtherNovaActivity
import com.obrelor.old.router.Anew.Mesh.SetNewNova.SetPlugInNovaActivity
import com.obrelor.old.router.Anew.Mesh.SetNewNova.AutoAdd.LookingForNovaActivity
import com.obrelor.stubs.oldrouter.MeshArea
import com.obrelor.router.network.R.id as ID
import com.obrelor.router.network.R.string as S
import com.obrelor.router.network.net.NetWorkUtils
import com.obrelor.router.network.net.socket.SocketManagerLocal
import com.obrelor.router.network.net.util.SharedPreferencesUtils
import com.obrelor.stubs.oldrouter.OldRouterStub
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.all
import com.obrelor.testing.await
import com.obrelor.testing.findText
import com.obrelor.testing.idle
import com.obrelor.testing.next
import com.obrelor.testing.phoneApp
import com.obrelor.testing.root
import com.obrelor.testing.shutDialogs
import com.obrelor.testing.tap
import com.obrelor.testing.withText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A Mesh router's jobs as a user reaches them: from its card on the home screen to its main
 * screen, which logs in as the router's password state asks, against the older-router stand-in.
 */
/**
 * A Mesh router's settings as a user reaches them: its card on the home screen, its main screen,
 * the settings tab and the rows that open each job, against the older-router stand-in. The screens
 * of one host, a node's LED and its location have no caller in the code: they are opened, once
 * logged in, with what their callers would hand them.
 */
@RunWith(RobolectricTestRunner::class)
class MeshSettingsJobsTest {
    private val cloud = CloudTesting.fresh()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var router: OldRouterStub
    private val opened = mutableListOf<Activity>()

    @Before
    fun setUp() {
        startOldRouterApp(app, cloud.url)
        // the WAN mode the settings tab learnt from another router
        NetWorkUtils.getInstence().setMode(-1)
        router = OldRouterStub()
        router.sn = "SN-MS-" + (++serial)
        router.model = "MW6"
        router.meshId = "MESH-S" + serial
        router.ssid = "Nova-S" + serial
        router.guideDone = 1
        router.meshPwdSta = 3
        // the admin password the app saved when the router was first managed
        SharedPreferencesUtils.saveSharedPrefrences("login", router.sn, router.adminPassword)
    }

    @After
    fun tearDown() {
        opened.forEach { it.finish() }
        TendaDatabase.getInstance(app).clearAllTables()
        shutDialogs()
        router.close()
        SocketManagerLocal.getInstance().resetSocket()
    }

    private fun text(id: Int) = app.getString(id)

    private fun shows(screen: Activity, text: String) = await("\"$text\"") { screen.root.findText(text) != null }

    private fun <T : Activity> open(type: Class<T>): T {
        await("the next screen") { shadowOf(app).peekNextStartedActivity() != null }
        return next(type).also { opened += it }
    }

    /** The Mesh router's main screen, opened from its card on the home screen (found on the LAN), logged in. */
    private fun openMain(): MeshMainActivity {
        opened += tapRouterCard(MeshMainActivity::class.java, router.ssid, router.model)
        return open(MeshMainActivity::class.java).also { shows(it, text(S.mr_net_connected)) }
    }

    /** The main screen's settings tab. */
    private fun openSettings(): MeshMainActivity = openMain().also {
        it.root.withText(text(S.mesh_home_setting)).tap()
        shows(it, text(S.mesh_setting_add_node_title))
    }

    @Test
    fun theSettingsTabShowsTheRowsTheRouterOffersAndARowOpensItsScreen() {
        // the router offers port forwarding (2300) and not UPnP (2302)
        router.easyMesh.modes.add(2300)
        val main = openSettings()
        await("the WAN mode") { NetWorkUtils.getInstence().mode == 0 }
        shows(main, text(S.mesh_setting_box_port))
        assertNull(main.root.findText(text(S.mesh_setting_box_upnp)))
        assertTrue(0x1802 in router.received && 0x1700 in router.received)
        main.root.withText(text(S.mesh_setting_box_port)).tap()
        shows(open(PortListActivity::class.java), text(S.mesh_setting_box_port))
    }

    @Test
    fun inBridgeModeTheSettingsTabHidesTheRoutingRows() {
        router.easyMesh.modes.add(2300)
        router.meshG0.wanPorts[0].mode = 16
        val main = openSettings()
        await("the bridge mode") { NetWorkUtils.getInstence().mode == 16 }
        assertNull(main.root.findText(text(S.old_guest_network)))
        assertNull(main.root.findText(text(S.mesh_setting_box_port)))
        main.root.withText(text(S.router_toolbox_wifi_android))
    }

    @Test
    fun aNodePluggedInLaterIsFoundAndJoinsTheMesh() {
        val main = openSettings()
        main.root.withText(text(S.mesh_setting_add_node_title)).tap()
        open(SetPlaceOtherNovaActivity::class.java).root.withText(text(S.common_next)).tap()
        val plugIn = open(SetPlugInNovaActivity::class.java)
        plugIn.root.withText(text(S.common_next)).tap()
        // nothing plugged in yet: the not-found result, whose retry goes back to plugging in
        open(LookingForNovaActivity::class.java)
        val notFound = open(ManualAddResultActivity::class.java)
        shows(notFound, text(S.mesh_add_node_not_found))
        notFound.root.withText(text(S.common_retry)).tap()
        assertTrue(notFound.isFinishing)

        router.mesh.plugIn("SN-NODE-" + serial, "MW3")
        plugIn.root.withText(text(S.common_next)).tap()
        shows(open(LookingForNovaActivity::class.java), text(S.common_joined_successfully))
        assertEquals(MeshArea.IN_MESH, router.mesh.node("SN-NODE-" + serial).role)
    }

    @Test
    fun theNoDeviceHelpOpensTheNodePurchaseLink() {
        val help = Robolectric.buildActivity(AddNewNovaActivity::class.java, Intent(app, AddNewNovaActivity::class.java).putExtra("type", 2))
            .setup().get().also { opened += it }
        shows(help, text(S.add_nova1))
        phoneApp("com.android.browser/.Browser", Intent.ACTION_VIEW, "http", "https")
        help.root.withText(text(S.cloud_list_no_dev_mesh_link_desc)).tap()
        assertEquals("http://api1.cloud.vendor.example/app/purchase_link/nova/v1", shadowOf(app).nextStartedActivity.dataString)
    }

    /** One host's screen, once logged in, as the host list hands the host over. */
    private fun openHost(mac: String): OneDeviceInfoActivity {
        router.hosts.add(OldRouterStub.Host("Tablet", mac, "192.168.0.120"))
        openMain()
        return hostScreen(mac)
    }

    private fun hostScreen(mac: String): OneDeviceInfoActivity {
        return Robolectric.buildActivity(OneDeviceInfoActivity::class.java, Intent(app, OneDeviceInfoActivity::class.java).putExtra("hostInfo",
            Onhosts.hostInfo.newBuilder().setName("Tablet").setEthaddr(mac).setIpaddr("192.168.0.120").setAccess(1).setOnline(true).build()))
            .setup().get().also { opened += it }
    }

    @Test
    fun oneHostShowsItsRemarkAndGroupAndIsBlocked() {
        val mac = "aa:bb:cc:00:20:" + (10 + serial)
        router.mesh.remarks[mac] = "Kids tablet"
        router.mesh.families["Kids"] = listOf(mac)
        val host = openHost(mac)
        shows(host, "Kids tablet")
        shows(host, "Kids")
        host.root.withText(text(S.mesh_blacklist)).tap()
        host.root.all().first { it.id == ID.tv_confirm && it.isShown }.tap()
        await("the block") { router.mesh.blocked.any { it.ethaddr == mac } }
    }

    @Test
    fun oneHostsRateLimitAboveTheMaximumIsRefused() {
        val mac = "aa:bb:cc:00:30:" + (10 + serial)
        // the router offers rate limits (2334)
        router.easyMesh.modes.add(2334)
        val host = openHost(mac)
        host.root.withText(text(S.router_devlist_qos_limit_title)).tap()
        val limit = open(DeviceLimitActivity::class.java)
        // above 128000 KB/s is refused and nothing is sent
        limit.root.withId<EditText>(ID.id_dialogplus_upload_limit_edit).type("200000")
        limit.root.withText(text(S.common_save)).tap()
        await("the refusal") { ShadowToast.getTextOfLatestToast() == app.getString(S.router_devlist_qos_limit_range_tip, "0", "128000") }
        assertTrue(router.mesh.limits.isEmpty())
    }

    @Test
    fun oneHostsRateLimitIsSavedAndShownOnReopening() {
        val mac = "aa:bb:cc:00:40:" + (10 + serial)
        router.easyMesh.modes.add(2334)
        val host = openHost(mac)
        host.root.withText(text(S.router_devlist_qos_limit_title)).tap()
        val limit = open(DeviceLimitActivity::class.java)
        limit.root.withId<EditText>(ID.id_dialogplus_upload_limit_edit).type("2048")
        limit.root.withId<EditText>(ID.id_dialogplus_download_limit_edit).type("300")
        limit.root.withText(text(S.common_save)).tap()
        await("the save") { limit.isFinishing }
        assertEquals(2048, router.mesh.limits[mac]!!.upLimit)
        assertEquals(300, router.mesh.limits[mac]!!.downLimit)
        shows(hostScreen(mac), app.getString(S.router_devlist_curr_up_down, "2.0MB/s", "300KB/s"))
    }

    @Test
    fun aNodesLedIsSwitchedOff() {
        openMain()
        val led = Robolectric.buildActivity(LEDSettingActivity::class.java, Intent(app, LEDSettingActivity::class.java)
            .putExtra("MxpInfo", router.mesh.mainNode())).setup().get().also { opened += it }
        led.root.withId<ToggleButton>(ID.tlb_led_set).tap()
        await("the LED off") { router.mesh.mainNode().led == 0 }
    }

    @Test
    fun aNodesLocationIsPickedThenTypedAndSpacesAreRefused() {
        openMain()
        val select = Robolectric.buildActivity(LocationListSelectActivity::class.java, Intent(app, LocationListSelectActivity::class.java)
            .putExtra("SN", router.sn).putExtra("Select", "")).setup().get().also { opened += it }
        val rooms = app.resources.getStringArray(com.obrelor.old.router.R.array.mesh_location_list)
        val list = select.root.withId<ListView>(ID.lv_location_list)
        fun pick(position: Int) {
            list.performItemClick(list.getChildAt(position), position, position.toLong())
            idle()
        }
        pick(1)
        await("the location") { router.mesh.mainNode().location == rooms[1] }

        pick(rooms.size - 1)
        val custom = open(LocationSettingActivity::class.java)
        val field = custom.root.withId<EditText>(ID.et_location_set)
        field.type("   ")
        custom.root.withText(text(S.common_save)).tap()
        await("the refusal") { ShadowToast.getTextOfLatestToast() == text(S.error_mesh_node_location_all_space_tip) }
        field.type("Attic")
        custom.root.withText(text(S.common_save)).tap()
        await("the typed location") { router.mesh.mainNode().location == "Attic" }
    }

    @Test
    fun theInternetTypeIsChangedFromTheSettingsTab() {
        val main = openSettings()
        main.root.withText(text(S.manage_function_net_set)).tap()
        val internet = open(InternetSettingNewActivity::class.java)
        shows(internet, text(S.internet_type_dynamic_ip))
        shows(internet, text(S.mr_net_connected))
        internet.root.withText(text(S.g0_wan_type)).tap()
        val types = open(InternetTypeSelecteActivity::class.java)
        types.root.withText(text(S.internet_type_adsl)).tap()
        types.returnResultTo(internet)
        shows(internet, text(S.internet_type_adsl))
        internet.root.withText(text(S.common_save)).tap()
        await("the new type") { router.meshG0.wanPorts[0].mode == 2 }
    }

    companion object {
        private var serial = 0
    }
}
