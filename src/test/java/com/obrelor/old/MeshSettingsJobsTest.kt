/*
 * Runs the Mesh main screen, and the screens its settings tab, node list and host list open, under
 * Robolectric against an OldRouterStub. It checks both what the screens show and what the stub
 * receives or stores. openMain taps the router card, waits for the logged-in text and keeps the
 * main screen in main, which hostPage, nodeScreen and the QR test use later; openSettings then
 * switches to the settings tab. open waits for a started activity before taking it and keeps every
 * screen for tearDown. Pickers return results through returnResultTo, and list rows are chosen
 * with pick.
 */
package com.obrelor.old

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.ToggleButton
import androidx.test.platform.app.InstrumentationRegistry
import com.obrelor.old.router.Anew.Mesh.ConnectDevGroup.GroupSelectActivity
import com.obrelor.old.router.Anew.Mesh.DeviceRemarks.RemarksActivity
import com.obrelor.old.router.Anew.Mesh.FamilyAccess.FamilyControl.FamilyAccessActivity
import com.obrelor.old.router.Anew.Mesh.MSOneDeviceInfo.EquipmentDetailsActivity
import com.obrelor.old.router.Anew.Mesh.MSOneDeviceInfo.MSDeviceLimit.DeviceLimitActivity
import com.obrelor.old.router.Anew.Mesh.MSOneDeviceInfo.OneDeviceInfoActivity
import com.obrelor.old.router.Anew.Mesh.MasterDevice.LEDSettingActivity
import com.obrelor.old.router.Anew.Mesh.MasterDevice.LocationListSelectActivity
import com.obrelor.old.router.Anew.Mesh.MasterDevice.LocationSettingActivity
import com.obrelor.old.router.Anew.Mesh.MeshInternet.InternetSettingNewActivity
import com.obrelor.old.router.Anew.Mesh.MeshInternet.InternetTypeSelecteActivity
import com.obrelor.old.router.Anew.Mesh.QR.capture.CaptureActivity
import com.obrelor.router.network.net.data.protocal.localprotobuf.Family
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
 * A Mesh router's settings as a user reaches them: its card on the home screen, its main screen
 * (its home page's nodes and hosts), the settings tab and the rows that open each job, against the
 * older-router stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class MeshSettingsJobsTest {
    /**
     * A fresh cloud fixture for each test instance; its url goes to startOldRouterApp in setUp.
     */
    private val cloud = CloudTesting.fresh()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var router: OldRouterStub
    /**
     * Every screen a test opens, finished in tearDown so none carries over into the next test.
     */
    private val opened = mutableListOf<Activity>()
    /**
     * Set by openMain and read by hostPage, nodeScreen and the QR test; it is lateinit, so
     * openMain must run before any of them.
     */
    private lateinit var main: MeshMainActivity

    @Before
    fun setUp() {
        startOldRouterApp(app, cloud.url)
        // the WAN mode the settings tab learnt from another router
        NetWorkUtils.getInstence().setMode(-1)
        router = OldRouterStub()
        // serial is shared through the companion object, so each test's router has its own serial
        // number, mesh id and SSID, e.g. SN-MS-1 and then SN-MS-2.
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
        // peekNextStartedActivity leaves the intent in place for next, so waiting first keeps next
        // from running before the previous tap has started a screen.
        await("the next screen") { shadowOf(app).peekNextStartedActivity() != null }
        return next(type).also { opened += it }
    }

    /** The Mesh router's main screen, opened from its card on the home screen (found on the LAN), logged in. */
    private fun openMain(): MeshMainActivity {
        opened += tapRouterCard(MeshMainActivity::class.java, router.ssid, router.model)
        // The wait for the connected text is part of opening, so every caller gets a main screen
        // that is logged in.
        main = open(MeshMainActivity::class.java).also { shows(it, text(S.mr_net_connected)) }
        return main
    }

    /** The main screen's settings tab. */
    private fun openSettings(): MeshMainActivity = openMain().also {
        it.root.withText(text(S.mesh_home_setting)).tap()
        // The add-node row shows that the settings tab has drawn its rows.
        shows(it, text(S.mesh_setting_add_node_title))
    }

    @Test
    fun theSettingsTabShowsTheRowsTheRouterOffersAndARowOpensItsScreen() {
        // the router offers port forwarding (2300) and not UPnP (2302)
        router.easyMesh.modes.add(2300)
        val main = openSettings()
        // Loading the tab replaces the -1 set in setUp with the mode of this router's port, here
        // 0.
        await("the WAN mode") { NetWorkUtils.getInstence().mode == 0 }
        shows(main, text(S.mesh_setting_box_port))
        // A row whose mode was not added to easyMesh.modes is not drawn at all, so no view carries
        // its text.
        assertNull(main.root.findText(text(S.mesh_setting_box_upnp)))
        // Both request codes must have reached the stub while the tab loaded.
        assertTrue(0x1802 in router.received && 0x1700 in router.received)
        main.root.withText(text(S.mesh_setting_box_port)).tap()
        shows(open(PortListActivity::class.java), text(S.mesh_setting_box_port))
    }

    @Test
    fun inBridgeModeTheSettingsTabHidesTheRoutingRows() {
        router.easyMesh.modes.add(2300)
        // Port mode 16 comes back as the shared WAN mode 16, and the tab then drops the guest
        // network and port forwarding rows, even though port forwarding is offered.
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
        // Retry finishes the result screen and leaves plugIn, the screen below it, ready to tap
        // again.
        assertTrue(notFound.isFinishing)

        // The node goes into the stub's mesh only now, so the second search finds it; serial keeps
        // its serial number unique.
        router.mesh.plugIn("SN-NODE-" + serial, "MW3")
        plugIn.root.withText(text(S.common_next)).tap()
        shows(open(LookingForNovaActivity::class.java), text(S.common_joined_successfully))
        assertEquals(MeshArea.IN_MESH, router.mesh.node("SN-NODE-" + serial).role)
    }

    @Test
    fun theNoDeviceHelpOpensTheNodePurchaseLink() {
        // Built directly with the type extra 2, without going through the main screen; setup takes
        // it through create, start and resume.
        val help = Robolectric.buildActivity(AddNewNovaActivity::class.java, Intent(app, AddNewNovaActivity::class.java).putExtra("type", 2))
            .setup().get().also { opened += it }
        shows(help, text(S.add_nova1))
        phoneApp("com.android.browser/.Browser", Intent.ACTION_VIEW, "http", "https")
        help.root.withText(text(S.cloud_list_no_dev_mesh_link_desc)).tap()
        // nextStartedActivity takes the view intent the tap started, and its data must equal the
        // purchase address exactly.
        assertEquals("http://api1.cloud.vendor.example/app/purchase_link/nova/v1", shadowOf(app).nextStartedActivity.dataString)
    }

    /** The host "Tablet" the router sees (its device id 1 when the first). */
    private fun addHost(mac: String) = OldRouterStub.Host("Tablet", mac, "192.168.0.120").also { router.hosts.add(it) }

    /** The host's page, from the main screen's host list. */
    private fun hostPage(): OneDeviceInfoActivity {
        shows(main, "Tablet")
        main.root.withText("Tablet").tap()
        return open(OneDeviceInfoActivity::class.java)
    }

    /**
     * The host is added before openMain, so the main screen's host list already holds it when it
     * loads.
     */
    private fun openHost(mac: String): OneDeviceInfoActivity {
        addHost(mac)
        openMain()
        return hostPage()
    }

    /** Picks row [position] of [list] as a tap on it does. */
    private fun pick(list: ListView, position: Int) {
        // getChildAt counts the rows laid out on screen, so position must be one of those; the
        // position is also passed as the row id, and idle lets what the click started run before
        // the next step.
        list.performItemClick(list.getChildAt(position), position, position.toLong())
        idle()
    }

    /** A node's screen [item] (LED, location), from the main screen's node list. */
    private fun nodeScreen(item: Int) {
        openMain()
        // The primary node's row opens a menu, and item is the string id of the entry to tap, e.g.
        // S.mesh_node_led.
        shows(main, text(S.master_device_node_primary))
        main.root.withText(text(S.master_device_node_primary)).tap()
        main.root.withText(text(item)).tap()
    }

    @Test
    fun oneHostShowsItsRemarkAndGroupAndIsBlocked() {
        // The last part of the MAC is 10 plus serial, e.g. aa:bb:cc:00:20:11 for serial 1, so no
        // two runs reuse a host.
        val mac = "aa:bb:cc:00:20:" + (10 + serial)
        addHost(mac).alias = "Kids tablet"
        // The rule lists user id 1, the device id the first added host gets, so the host page
        // shows the group Kids.
        router.easyMeshHosts.family = Family.FamilyCfg.newBuilder()
            .addFamilyRule(Family.familyRule.newBuilder().setId(1).setName("Kids").addRefUsrId(1)).build()
        openMain()
        val host = hostPage()
        shows(host, "Kids tablet")
        shows(host, "Kids")
        host.root.withText(text(S.mesh_blacklist)).tap()
        // More than one view can carry the confirm id, so only the one now shown, in the dialog,
        // is tapped.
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
        // The expected toast is built from the same string resource with 0 and 128000 as
        // arguments, so it must match the screen's text exactly.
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
        // The test waits for the screen to finish before it reads the stub's limits.
        await("the save") { limit.isFinishing }
        assertEquals(2048, router.mesh.limits[mac]!!.upLimit)
        assertEquals(300, router.mesh.limits[mac]!!.downLimit)
        // 2048 shows as 2.0MB/s (2048 / 1024), while 300 stays as 300KB/s.
        shows(hostPage(), app.getString(S.router_devlist_curr_up_down, "2.0MB/s", "300KB/s"))
    }

    @Test
    fun aHostsRemarkIsPickedOnTheNameWheelsAndSaved() {
        val host = openHost("aa:bb:cc:00:50:" + (10 + serial))
        host.root.withId<View>(ID.remarks_layout).tap()
        val remarks = open(RemarksActivity::class.java)
        // Row 3 of the person wheel and row 1 of the device wheel join into the name Kid's Tablet
        // in the remark field.
        pick(remarks.root.withId(ID.remarks_person_name), 3)
        pick(remarks.root.withId(ID.remarks_dev_name), 1)
        assertEquals("Kid's Tablet", remarks.root.withId<EditText>(ID.tv_remark_name).text.toString())
        remarks.root.withText(text(S.common_save)).tap()
        // The host is the only one in the stub's list, so its alias is read at index 0.
        await("the remark") { router.hosts[0].alias == "Kid's Tablet" }
        shows(hostPage(), "Kid's Tablet")
    }

    @Test
    fun oneHostsDetailsShowTheHostItsPageHandsOver() {
        val mac = "aa:bb:cc:00:70:" + (10 + serial)
        // Only the upload rate is set: 2048 shows as 2MB/s with no decimal, and the unset download
        // rate shows as 0KB/s.
        addHost(mac).upRate = 2048
        openMain()
        hostPage().root.withText(text(S.mesh_one_dev_detail)).tap()
        val details = open(EquipmentDetailsActivity::class.java)
        shows(details, mac)
        shows(details, "192.168.0.120")
        shows(details, text(S.one_dev_info_access_24g))
        shows(details, app.getString(S.em_device_info_speed, "2MB/s", "0KB/s"))
    }

    @Test
    fun aHostIsMovedToAnotherFamilyGroup() {
        // Two groups and one time rule; the host, as user id 1, starts out in Kids.
        router.easyMeshHosts.family = Family.FamilyCfg.newBuilder()
            .setTimeGroup(Family.TimeGroup.newBuilder().addTmRule(Family.TimeRule.newBuilder().setId(0).setDesc("Nights")))
            .addFamilyRule(Family.familyRule.newBuilder().setId(1).setName("Kids").addRefUsrId(1))
            .addFamilyRule(Family.familyRule.newBuilder().setId(2).setName("Guests")).build()
        val host = openHost("aa:bb:cc:00:60:" + (10 + serial))
        shows(host, "Kids")
        host.root.withId<View>(ID.group_layout).tap()
        val groups = open(GroupSelectActivity::class.java)
        // Row 1 is the second rule, Guests, as the assertion below confirms.
        pick(groups.root.withId(ID.lv_group), 1)
        await("the move") { groups.isFinishing }
        // The move takes id 1 out of Kids and puts it in Guests, and the map checks both groups at
        // once.
        assertEquals(mapOf("Kids" to listOf(), "Guests" to listOf(1)), router.easyMeshHosts.family.familyRuleList.associate { it.name to it.refUsrIdList })
        // the time rules stay
        assertEquals("Nights", router.easyMeshHosts.family.timeGroup.getTmRule(0).desc)
        shows(hostPage(), "Guests")
    }

    @Test
    fun familyAccessBlocksAGroupAndShowsItsTimeRules() {
        // The rule runs from minute 1200 (20:00) to minute 1350 (22:30) on days 1 to 5 joined by
        // #, and Kids refers to it by time id 0.
        router.easyMeshHosts.family = Family.FamilyCfg.newBuilder()
            .setTimeGroup(Family.TimeGroup.newBuilder().addTmRule(Family.TimeRule.newBuilder().setId(0).setDesc("School nights")
                .setBeginInMin(20 * 60).setEndInMin(22 * 60 + 30).setWeek("1#2#3#4#5")))
            .addFamilyRule(Family.familyRule.newBuilder().setId(1).setName("Kids").addRefTmId(0)).build()
        openSettings().root.withText(text(S.em_setting_box_family)).tap()
        val family = open(FamilyAccessActivity::class.java)
        shows(family, text(S.mesh_setting_family_allow_access_internet))
        // Tapping the group's image switches its internet access, and the stub's only rule then
        // has block set.
        family.root.withId<View>(ID.family_acc_item_img).tap()
        await("the block") { router.easyMeshHosts.family.familyRuleList.single().block }
        shows(family, text(S.mesh_setting_family_disallow_access_internet))
        assertEquals("School nights", router.easyMeshHosts.family.timeGroup.getTmRule(0).desc)
        family.root.withText("Kids").tap()
        shows(family, "School nights")
        // The minutes are shown as hh:mm, so 1200 becomes 20:00 and 1350 becomes 22:30, and days 1
        // to 5 show as the weekday label.
        shows(family, app.getString(S.schdule_item_time, "20:00", "22:30", text(S.mesh_family_time_scdule_weekday)))
    }

    @Test
    fun aNodesQrCodeIsScannedAndTheNodeJoins() {
        // This test goes through the QR scanner, so the camera permission is granted here rather
        // than in setUp.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // the router adds nodes by their QR code (1707)
        router.easyMesh.modes.add(1707)
        openSettings().root.withText(text(S.mesh_setting_add_node_title)).tap()
        open(SetPlaceOtherNovaActivity::class.java).root.withText(text(S.common_next)).tap()
        open(SetPlugInNovaActivity::class.java).root.withText(text(S.common_next)).tap()
        // a node not plugged in does not join; the retry scans again
        open(CaptureActivity::class.java).handleAnalyzeSuccess(null, "SN:SN-AWAY;SSID:Nova")
        open(LookingForNovaActivity::class.java)
        val failed = open(ManualAddResultActivity::class.java)
        shows(failed, text(S.common_joined_failed))
        // Retry opens the scanner again, and a node with a fresh serial is plugged in before the
        // second scan.
        failed.root.withText(text(S.common_retry)).tap()
        val sn = "SN-QR-$serial"
        router.mesh.plugIn(sn, "MW3")
        open(CaptureActivity::class.java).handleAnalyzeSuccess(null, "SN:$sn;SSID:Nova")
        open(LookingForNovaActivity::class.java)
        val result = open(ManualAddResultActivity::class.java)
        shows(result, text(S.common_joined_successfully))
        assertEquals(MeshArea.IN_MESH, router.mesh.node(sn).role)
        // done: the main screen below comes back (the add screens above it closed) on its home page
        result.root.withText(text(S.common_finish)).tap()
        // The intent started by Finish carries clear-top and single-top, so the existing main
        // screen is reused instead of a new one being opened.
        val back = shadowOf(app).nextStartedActivity
        val flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        assertEquals(flags, back.flags and flags)
        // The recorded intent is handed to main's onNewIntent by hand, as the system would do for
        // a single-top activity that is already running.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, back)
        shows(main, text(S.mr_net_connected))
    }

    @Test
    fun aNodesLedIsSwitchedOff() {
        nodeScreen(S.mesh_node_led)
        val led = open(LEDSettingActivity::class.java)
        led.root.withId<ToggleButton>(ID.tlb_led_set).tap()
        // Tapping the toggle switches the main node's LED off, which the stub records as 0.
        await("the LED off") { router.mesh.mainNode().led == 0 }
    }

    @Test
    fun aNodesLocationIsPickedThenTypedAndSpacesAreRefused() {
        nodeScreen(S.mesh_node_location_android)
        val select = open(LocationListSelectActivity::class.java)
        // The same array that fills the list, so the expected room matches the picked row by
        // index.
        val rooms = app.resources.getStringArray(com.obrelor.old.router.R.array.mesh_location_list)
        val list = select.root.withId<ListView>(ID.lv_location_list)
        pick(list, 1)
        await("the location") { router.mesh.mainNode().location == rooms[1] }

        // The last row opens the screen for a typed location and does not save a room.
        pick(list, rooms.size - 1)
        val custom = open(LocationSettingActivity::class.java)
        val field = custom.root.withId<EditText>(ID.et_location_set)
        // A name of only spaces is refused with a toast before the typed name is accepted.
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
        // ADSL, once picked and returned, shows on the internet screen, and saving it makes the
        // port's mode 2.
        val types = open(InternetTypeSelecteActivity::class.java)
        types.root.withText(text(S.internet_type_adsl)).tap()
        types.returnResultTo(internet)
        shows(internet, text(S.internet_type_adsl))
        internet.root.withText(text(S.common_save)).tap()
        await("the new type") { router.meshG0.wanPorts[0].mode == 2 }
    }

    companion object {
        /**
         * Counts across every test of the class, since companion state outlives each test
         * instance.
         */
        private var serial = 0
    }
}
