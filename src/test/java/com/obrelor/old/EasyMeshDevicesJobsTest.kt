/*
 * Walks an EasyMesh router's screens the way a user does and checks each change against what the
 * OldRouterStub records: device details, alias, speed limit, blocking, black list, family and
 * schedules, and node LED, location and details. setUp starts the app against a fresh cloud,
 * builds a router with a new serial number and saves its admin password, so each test opens the
 * router unsigned from its home card. Every screen a test takes goes through open, which records
 * it so tearDown can finish it before clearing the database, popups, dialogs, the router and the
 * socket singletons. Helpers chain: openHome, then openDevice or row, then the screen under test.
 */
package com.obrelor.old

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.obrelor.base.database.TendaDatabase
import com.obrelor.old.router.Anew.EasyMesh.BlackList.BlackAdd.BlackAddActivity
import com.obrelor.old.router.Anew.EasyMesh.BlackList.BlackListActivity
import com.obrelor.old.router.Anew.EasyMesh.BlackList.BlackWhiteChooseActivity
import com.obrelor.old.router.Anew.EasyMesh.ConnectDevice.ConnectDeviceActivity
import com.obrelor.old.router.Anew.EasyMesh.DeviceInfo.DetailsInfoActivity
import com.obrelor.old.router.Anew.EasyMesh.DeviceInfo.DeviceAliasActivity
import com.obrelor.old.router.Anew.EasyMesh.DeviceInfo.DeviceInfoActivity
import com.obrelor.old.router.Anew.EasyMesh.DeviceInfo.SelectFamilyActivity
import com.obrelor.old.router.Anew.EasyMesh.DeviceInfo.SpeedLimitActivity
import com.obrelor.old.router.Anew.EasyMesh.FamilyAccess.FamilyList.FamilyListActivity
import com.obrelor.old.router.Anew.EasyMesh.FamilyAccess.ModifySchedule.ModifyScheduleActivity
import com.obrelor.old.router.Anew.EasyMesh.FamilyAccess.Schedules.SchedulesActivity
import com.obrelor.old.router.Anew.EasyMesh.Main.EasyMeshMainActivity
import com.obrelor.old.router.Anew.EasyMesh.NodeInfo.LedInfoActivity
import com.obrelor.old.router.Anew.EasyMesh.NodeInfo.LocationCustomActivity
import com.obrelor.old.router.Anew.EasyMesh.NodeInfo.MoreInfoActivity
import com.obrelor.old.router.Anew.EasyMesh.NodeInfo.NodeInfoActivity
import com.obrelor.old.router.R
import com.obrelor.router.network.net.data.protocal.localprotobuf.Family
import com.obrelor.router.network.net.data.protocal.localprotobuf.Node
import com.obrelor.router.network.net.socket.SocketManagerAssignServer
import com.obrelor.router.network.net.socket.SocketManagerDevicesServer
import com.obrelor.router.network.net.socket.SocketManagerLocal
import com.obrelor.router.network.net.util.SharedPreferencesUtils
import com.obrelor.stubs.oldrouter.OldRouterStub
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.all
import com.obrelor.testing.await
import com.obrelor.testing.findId
import com.obrelor.testing.findText
import com.obrelor.testing.idle
import com.obrelor.testing.lastToast
import com.obrelor.testing.next
import com.obrelor.testing.root
import com.obrelor.testing.shutDialogs
import com.obrelor.testing.tap
import com.obrelor.testing.type
import com.obrelor.testing.withId
import com.obrelor.testing.withText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * An EasyMesh router's connected devices, family schedules and nodes as a user reaches them: from
 * the router's card on the home screen to its main screen, its links and settings rows, against the
 * older-router stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class EasyMeshDevicesJobsTest {
    private val cloud = CloudTesting.fresh()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var router: OldRouterStub
    /**
     * Every activity taken through open or openHome, finished in tearDown so no screen outlives
     * its test.
     */
    private val opened = mutableListOf<android.app.Activity>()

    @Before
    fun setUp() {
        startOldRouterApp(app, cloud.url)
        // ++serial makes the first router SN-EMD-1 and each later setUp the next number, so no two
        // tests in one run share a serial.
        router = newRouter("SN-EMD-" + (++serial))
        // the admin password the app saved when the router was first managed
        SharedPreferencesUtils.saveSharedPrefrences("login", router.sn, router.adminPassword)
    }

    /** An EasyMesh router (command 1503 among its commands), set up, with two devices and its primary node. */
    private fun newRouter(sn: String) = OldRouterStub().apply {
        this.sn = sn
        model = "RX12"
        ssid = "Mesh-Home"
        guideDone = 1
        easyMesh.modes.addAll(listOf(1503, 909, 2000, 1005))
        // accessSn equal to the router's own serial ties this host to the primary node, which is
        // why its details show the primary-node label.
        hosts.add(OldRouterStub.Host("Anns-Phone", "aa:bb:cc:00:00:01", "192.168.0.101").apply { accessSn = sn })
        hosts.add(OldRouterStub.Host("Laptop", "aa:bb:cc:00:00:02", "192.168.0.102").apply { accessType = 0 })
        // The primary node: role 1, LED on (so the LED switch starts checked), with the firmware
        // and MAC the node's more-info screen is expected to show.
        easyMeshHosts.nodes.add(Node.MxpInfo.newBuilder().setSerialNum(sn).setRole(1).setLed(1).setMode("RX12")
            .setFwversion("V16.03.30").setIpaddr("192.168.0.1").setEthaddrL("aa:bb:cc:10:00:01").setStatus(1).build())
    }

    @After
    fun tearDown() {
        opened.forEach { it.finish() }
        TendaDatabase.getInstance(app).clearAllTables()
        // The saving pop is reached statically, so it is hidden here rather than left showing into
        // the next test.
        com.obrelor.old.router.Anew.EasyMesh.widget.PopUtils.hideSavePop()
        shutDialogs()
        router.close()
        SocketManagerLocal.getInstance().resetSocket()
        SocketManagerAssignServer.getInstance().resetSocket()
        SocketManagerDevicesServer.getInstance().resetSocket()
    }

    private fun text(id: Int, vararg args: Any) = app.getString(id, *args)

    /** The text of the toast shown last (the older screens' toasts are plain). */
    private fun toast(): String? = lastToast() ?: ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Waits until the text appears anywhere under the screen's root; the quoted text labels the
     * wait if it times out.
     */
    private fun shows(screen: android.app.Activity, text: String) = await("\"$text\"") { screen.root.findText(text) != null }

    /** The text the saving pop shows, null when none shows. */
    private fun popText(): String? = shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }?.contentView
        ?.let { it as? TextView }?.text?.toString()

    /**
     * next takes the started activity of that type; the also step keeps it for tearDown.
     */
    private fun <T : android.app.Activity> open(type: Class<T>): T = next(type).also { opened += it }

    /** The router's main screen, opened from its card on the home screen (not signed in), on its home page. */
    private fun openHome(): EasyMeshMainActivity {
        // The screen the card was tapped on is recorded too, so tearDown finishes it as well.
        opened += tapRouterCard(EasyMeshMainActivity::class.java, router.ssid)
        val main = open(EasyMeshMainActivity::class.java)
        // The serial number appearing marks that the main screen has read the router, so later
        // taps find their rows.
        shows(main, router.sn)
        return main
    }

    /** A tap the screens take as a new one (they drop a second tap within half a second). */
    private fun View.tapLater() {
        Thread.sleep(600)
        tap()
    }

    /** The settings tab's row called [name], tapped; the screen it opens. */
    private fun <T : android.app.Activity> EasyMeshMainActivity.row(name: String, type: Class<T>): T {
        // The settings tab comes first because its rows are not in view until it is chosen.
        root.withText(text(R.string.em_main_bottom_setting)).tapLater()
        root.withText(name).tapLater()
        return open(type)
    }

    /** The device called [name] in the connected devices' list from the main screen, tapped: its screen. */
    private fun openDevice(name: String, main: EasyMeshMainActivity = openHome()): DeviceInfoActivity {
        // The net_terminal entry on the main screen opens the connected devices list.
        main.root.withText(text(R.string.net_terminal)).tapLater()
        val list = open(ConnectDeviceActivity::class.java)
        shows(list, name)
        list.root.withText(name).tap()
        val device = open(DeviceInfoActivity::class.java)
        // Waiting for the name means the device screen has its data before the caller taps
        // anything.
        shows(device, name)
        return device
    }

    @Test
    fun aDevicesDetailsShowAndItsNameIsSavedAfterABlankOneRefused() {
        val device = openDevice("Anns-Phone")
        device.root.withId<View>(R.id.device_details_layout).tap()
        val details = open(DetailsInfoActivity::class.java)
        shows(details, "192.168.0.101")
        // The MAC is stored lower-case on the router but must show upper-case here.
        shows(details, "AA:BB:CC:00:00:01")
        shows(details, text(R.string.master_device_node_primary))
        // Finishing details leaves the device screen on top for the alias row.
        details.finish()
        device.root.withId<View>(R.id.device_alias_layout).tap()
        val alias = open(DeviceAliasActivity::class.java)
        // Three spaces count as blank: the save is refused with a toast and the router's alias
        // stays unchanged.
        alias.root.withId<View>(R.id.et_device_alias).type("   ")
        alias.root.withId<View>(R.id.btn_save).tap()
        assertEquals(text(R.string.em_device_alias_all_space_tips), toast())
        alias.root.withId<View>(R.id.et_device_alias).type("Anns-Tablet")
        alias.root.withId<View>(R.id.btn_save).tap()
        await("the name saved") { router.hosts[0].alias == "Anns-Tablet" }
        // A saved alias closes the alias screen once the router has it.
        await("the screen closed") { alias.isFinishing }
    }

    @Test
    fun aDevicesSpeedLimitIsSetAndShownWithIt() {
        val main = openHome()
        val device = openDevice("Anns-Phone", main)
        // The speed-limit label is read only once the stub has answered 0x2334, so it reflects the
        // router's reply and not the screen's starting text.
        await("the limits read") { router.answered(0x2334) }
        assertEquals(text(R.string.em_option_no_set), device.root.withId<TextView>(R.id.tv_device_speed_limit).text.toString())
        device.root.withId<View>(R.id.device_speed_limit_layout).tap()
        val limit = open(SpeedLimitActivity::class.java)
        limit.root.withId<View>(R.id.et_up_limit).type("512")
        limit.root.withId<View>(R.id.et_down_limit).type("1024")
        limit.root.withId<View>(R.id.btn_save).tap()
        // Limits are keyed by the lower-case MAC; the down value is checked as the last one typed.
        await("the limit saved") { router.mesh.limits["aa:bb:cc:00:00:01"]?.downLimit == 1024 }
        await("the screen closed") { limit.isFinishing }
        device.finish()
        // The same main screen opens a fresh device screen, which must read back the limit just
        // saved.
        val again = openDevice("Anns-Phone", main)
        // Worked: 512 stays in KB and shows as "512.0" plus the KB unit, while 1024 shows as "1.0"
        // plus the MB unit, that is 1024 divided by 1024.
        val shown = text(R.string.em_device_info_speed, "512.0" + text(R.string.em_speed_unit_kb), "1.0" + text(R.string.em_speed_unit_mb))
        await("the limit shown") { again.root.withId<TextView>(R.id.tv_device_speed_limit).text.toString() == shown }
    }

    @Test
    fun aDeviceIsBlocked() {
        val device = openDevice("Laptop")
        device.root.withId<View>(R.id.tv_add_black).tap()
        // Several views may carry tv_confirm; only the visible one belongs to the confirmation
        // just opened.
        device.root.all().first { it.id == R.id.tv_confirm && it.isShown }.tap()
        await("the device blocked") { "aa:bb:cc:00:00:02" in router.blackList }
        // Blocking must also leave the router's MAC mode and the mesh MAC filter at 1.
        assertEquals(1, router.macMode)
        assertEquals(1, router.easyMesh.macFilterEnable)
    }

    @Test
    fun aDeviceIsNotBlockedOnceTheBlackListIsFull() {
        // The list's limit as this test expects it: 32 when isRtk11ax holds for the model, 64
        // otherwise.
        val max = if (com.obrelor.old.router.Anew.EasyMesh.base.EMUtils.isRtk11ax(router.model)) 32 else 64
        // Fills the list exactly: for example it = 0 gives aa:bb:cc:ff:00:00 and it = 31 gives
        // aa:bb:cc:ff:00:1f.
        repeat(max) { router.blackList.add("aa:bb:cc:ff:00:%02x".format(it)) }
        val device = openDevice("Laptop")
        // At least two 0x0905 requests must have arrived and been answered before the tap, or the
        // screen could still think the list has room.
        await("both black list reads answered") { router.received.count { it == 0x0905 } >= 2 && router.answered(0x0905) }
        device.root.withId<View>(R.id.tv_add_black).tap()
        // The tip is formatted with the same limit, and the Laptop's MAC must not reach the list.
        assertEquals(text(R.string.em_black_dev_add_max_tips, max), toast())
        assertTrue("aa:bb:cc:00:00:02" !in router.blackList)
    }

    @Test
    fun theRouterTellsWhenADeviceComesOnlineOnceSwitchedOn() {
        router.easyMesh.modes.add(30400)
        router.cloudAccount = "ann@example.com"
        val main = openHome()
        // the cloud account the phone is signed in with
        SharedPreferencesUtils.saveSharedPrefrences("cloud_login", "username", "ann@example.com")
        val device = openDevice("Anns-Phone", main)
        // the screen reads the device twice (its start runs twice), each read ending with the cloud
        // account: both answers in before the tap (the link answers in order; an earlier screen's
        // host read may go unanswered when its link is reset)
        await("the notify row") { device.root.findId(R.id.device_special_concern_layout) != null }
        await("both device reads answered") { router.received.count { it == 0x0318 } >= 2 && router.answered(0x0318) }
        device.root.withId<CompoundButton>(R.id.concern_switch).tap()
        // The answer to 0x1006 must be in before the second tap so the switch-off does not race
        // the switch-on reply.
        await("the notify switched on") { router.hosts[0].notifyEnable == 1 && router.answered(0x1006) }
        device.root.withId<CompoundButton>(R.id.concern_switch).tap()
        // Tapped again, the switch turns notifications back off on the same host.
        await("the notify switched off") { router.hosts[0].notifyEnable == 0 }
    }

    @Test
    fun theBlackListShowsItsDevicesAndOneMoreIsAddedFromTheSettingsUpToTheLimit() {
        router.macMode = 1
        // The router starts in black-list mode with the MAC filter on.
        router.easyMesh.macFilterEnable = 1
        router.hosts.add(OldRouterStub.Host("Console", "aa:bb:cc:00:00:03", "192.168.0.103"))
        // one short of full
        val max = if (com.obrelor.old.router.Anew.EasyMesh.base.EMUtils.isRtk11ax(router.model)) 32 else 64
        // One free slot: selecting Console fills it, so selecting Laptop next is refused with the
        // limit tip.
        repeat(max - 1) { router.blackList.add("aa:bb:cc:ff:00:%02x".format(it)) }
        val list = openBlackList()
        // The first seeded MAC shows upper-case on the list.
        shows(list, "AA:BB:CC:FF:00:00")
        val add = addConnected(list, "Console")
        add.root.withText("Console").tap()
        add.root.withText("Laptop").tap()
        assertEquals(text(R.string.em_black_dev_add_max_tips, max), toast())
        // Only Console was kept selected, so only its MAC may reach the router.
        add.root.withId<View>(R.id.btn_select_add).tap()
        await("the device blocked") { "aa:bb:cc:00:00:03" in router.blackList }
        assertTrue("aa:bb:cc:00:00:02" !in router.blackList)
    }

    @Test
    fun aDeviceEnteredByHandIsBlockedAndTheListStillLeavesThePhoneOut() {
        router.macMode = 1
        router.easyMesh.macFilterEnable = 1
        val list = openBlackList()
        list.root.withId<View>(R.id.btn_add).tapLater()
        list.pick("Enter by hand")
        val add = open(BlackAddActivity::class.java)
        await("the devices read") { add.root.findId(R.id.btn_add) != null }
        // The MAC is typed upper-case and the router is expected to receive it exactly as typed.
        add.root.withId<View>(R.id.et_input_mac).type("AA:BB:CC:00:00:09")
        add.root.withId<View>(R.id.et_input_name).type("Printer")
        add.root.withId<View>(R.id.btn_add).tap()
        await("the device blocked") { "AA:BB:CC:00:00:09" in router.blackList }
        // peekNextStartedActivity looks at the next started intent without taking it, so open can
        // still take the new black list screen.
        await("the list again") { shadowOf(app).peekNextStartedActivity()?.component?.className == BlackListActivity::class.java.name }
        val again = open(BlackListActivity::class.java)
        shows(again, "AA:BB:CC:00:00:09")
        // The new list still offers connected devices and still leaves the phone out.
        addConnected(again, "Laptop")
    }

    /** Add on [list], a connected device: the add screen, once it offers [device], never this phone. */
    private fun addConnected(list: BlackListActivity, device: String): BlackAddActivity {
        list.root.withId<View>(R.id.btn_add).tapLater()
        list.pick("Connected device")
        val add = open(BlackAddActivity::class.java)
        shows(add, device)
        // Anns-Phone is this phone itself, matched through the DHCP address openBlackList sets, so
        // the add screen must never offer it.
        assertEquals(null, add.root.findText("Anns-Phone"))
        return add
    }

    /**
     * The black list from the settings' black/white list row, with this phone on the router's Wi-Fi
     * at the address the router lists for Anns-Phone, once the row's screen has found the phone.
     */
    private fun openBlackList(): BlackListActivity {
        val dhcp = android.net.DhcpInfo().apply { ipAddress = (101 shl 24) or (168 shl 8) or 192 }
        shadowOf(app.getSystemService(android.net.wifi.WifiManager::class.java)).setDhcpInfo(dhcp)
        val choose = openHome().row(text(R.string.em_white_black_list), BlackWhiteChooseActivity::class.java)
        // selfMac is private, so it is read through reflection; the wait ends once the screen has
        // matched the phone's address to Anns-Phone's MAC.
        val selfMac = BlackWhiteChooseActivity::class.java.getDeclaredField("selfMac").apply { isAccessible = true }
        await("the phone found") { selfMac.get(choose) == "aa:bb:cc:00:00:01" }
        // The black list row appears only after the access-control read, and tapping it any
        // earlier would find nothing.
        await("the access control read") { choose.root.findId(R.id.cl_black_list) != null }
        choose.root.withId<View>(R.id.cl_black_list).tapLater()
        return open(BlackListActivity::class.java)
    }

    @Test
    fun aDeviceIsPutInAnotherFamily() {
        // Two families, Kids (id 1) and Guests (id 2); both hosts start in Guests.
        router.easyMeshHosts.family = Family.FamilyCfg.newBuilder()
            .setFamilyGroup(Family.familyGroup.newBuilder().addFamily(Family.familyInfo.newBuilder().setId(1).setName("Kids"))
                .addFamily(Family.familyInfo.newBuilder().setId(2).setName("Guests")))
            .setUserGroup(Family.UserGroup.newBuilder().addUser(Family.userInfo.newBuilder().setMac("aa:bb:cc:00:00:01").setFamilyId(2))
                .addUser(Family.userInfo.newBuilder().setMac("aa:bb:cc:00:00:02").setFamilyId(2))).build()
        val device = openDevice("Anns-Phone")
        await("the family read") { device.root.withId<TextView>(R.id.tv_device_family).text.toString() == "Guests" }
        device.root.withId<View>(R.id.device_family_layout).tap()
        val select = open(SelectFamilyActivity::class.java)
        select.root.withText("Kids").tap()
        // The user count staying at 2 shows the phone was moved, not added a second time.
        await("the family saved") { router.easyMeshHosts.family.userGroup.userCount == 2 && select.isFinishing }
        assertEquals(mapOf("aa:bb:cc:00:00:01" to 1, "aa:bb:cc:00:00:02" to 2),
            router.easyMeshHosts.family.userGroup.userList.associate { it.mac.lowercase() to it.familyId })
    }

    @Test
    fun aFamilysScheduleIsSwitchedOnAndAWeekdayRuleAdded() {
        router.easyMeshHosts.family = Family.FamilyCfg.newBuilder()
            .setFamilyGroup(Family.familyGroup.newBuilder().addFamily(Family.familyInfo.newBuilder().setId(1).setName("Kids")))
            .setTimeGroup(Family.TimeGroup.newBuilder().addTmRule(Family.TimeRule.newBuilder().setId(0)
                .setBeginInMin(21 * 60).setEndInMin(7 * 60).setWeek("0#0#0#0#0#0#1").setEnable(true)))
            .addFamilyRule(Family.familyRule.newBuilder().setId(1).setEnable(1).addRefTmId(0)).build()
        val families = openHome().row(text(R.string.em_setting_box_family), FamilyListActivity::class.java)
        shows(families, "Kids")
        // Counting the reads before the tap lets the next wait tell the schedules screen's own
        // read apart from the family list's.
        val reads = router.received.count { it == 0x2700 }
        families.root.withText("Kids").tapLater()
        val schedules = open(SchedulesActivity::class.java)
        // its own read in before the tap (a later answer would set the switch back)
        await("the rules read") { router.received.count { it == 0x2700 } > reads && router.answered(0x2700) }
        schedules.root.withId<CompoundButton>(R.id.schedule_switch).tap()
        await("the schedules on") { router.easyMeshHosts.family.familyRuleList.single { it.id == 1 }.tmGrpEnable }
        // The last week field shows as the add_schdule_sa label, next to both times.
        shows(schedules, text(R.string.schdule_item_time, "21:00", "07:00", text(R.string.add_schdule_sa)))
        // a weekday rule added: 22:00 to 06:00, every day but the weekend
        schedules.root.withText(text(R.string.common_add)).tapLater()
        val rule = open(ModifyScheduleActivity::class.java)
        val hour = rule.root.withId<android.widget.NumberPicker>(R.id.picker_hour)
        hour.value = 22
        // Setting the value in code does not notify NumberPicker's listener, so the listener is
        // called by hand with the old and new values.
        shadowOf(hour).onValueChangeListener.onValueChange(hour, 0, 22)
        // The same hour picker then edits the end time, which is why it is set to 6 next.
        rule.root.withId<View>(R.id.tv_end_time).tap()
        hour.value = 6
        shadowOf(hour).onValueChangeListener.onValueChange(hour, 22, 6)
        rule.root.withText(text(R.string.add_schdule_su)).tap()
        rule.root.withText(text(R.string.add_schdule_sa)).tap()
        rule.root.withId<View>(R.id.btn_save).tap()
        await("the rule added") { router.easyMeshHosts.family.timeGroup.tmRuleCount == 2 }
        val added = router.easyMeshHosts.family.timeGroup.getTmRule(1)
        // Worked: the new rule takes id 1 after the existing 0, begins at 1320 minutes (22:00),
        // ends at 360 (06:00), and has its first and last week fields cleared by the su and sa
        // taps.
        assertEquals(listOf(1, 22 * 60, 6 * 60, "0#1#1#1#1#1#0"), listOf(added.id, added.beginInMin, added.endInMin, added.week))
        // The family's rule now refers to both time rules, the old one first.
        assertEquals(listOf(0, 1), router.easyMeshHosts.family.familyRuleList.single { it.id == 1 }.refTmIdList)
    }

    @Test
    fun aNodesLedIsTurnedOffItsLocationNamedAfterABlankOneRefusedAndItsDetailsShown() {
        val main = openHome()
        main.root.withText(text(R.string.nodelist_title)).tapLater()
        val node = open(NodeInfoActivity::class.java)
        shows(node, router.sn)
        node.root.withId<View>(R.id.tv_node_led).tapLater()
        val led = open(LedInfoActivity::class.java)
        // The node's LED value of 1 shows as a checked switch.
        assertTrue(led.root.withId<CompoundButton>(R.id.led_switch).isChecked)
        led.root.withId<CompoundButton>(R.id.led_switch).tap()
        await("the LEDs off") { router.easyMeshHosts.node(router.sn).led == 0 }
        // The LED screen is finished so the node screen is on top again.
        led.finish()
        node.root.withId<View>(R.id.tv_node_location_custom).tapLater()
        val location = open(LocationCustomActivity::class.java)
        location.root.withId<View>(R.id.et_node_location).type("  ")
        location.root.withId<View>(R.id.btn_save).tap()
        assertEquals(text(R.string.em_node_location_custom_tips_all_space), toast())
        location.root.withId<View>(R.id.et_node_location).type("Hall")
        location.root.withId<View>(R.id.btn_save).tap()
        await("the location saved") { router.easyMeshHosts.node(router.sn).location == "Hall" }
        // saved, the screen goes back to the node, which shows its new location
        await("the node again") { shadowOf(app).peekNextStartedActivity() != null }
        // to the node's screen below, not a new one above (the node screen opens the other nodes' own screens)
        val flags = shadowOf(app).peekNextStartedActivity().flags
        // Only the two flags are masked out, so other flags the intent carries do not fail the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP,
            flags and (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        val saved = open(NodeInfoActivity::class.java)
        shows(saved, "Hall")
        saved.root.withId<View>(R.id.tv_node_more).tapLater()
        val more = open(MoreInfoActivity::class.java)
        shows(more, "V16.03.30")
        shows(more, "AA:BB:CC:10:00:01")
    }

    @Test
    fun everyNodeOfTheMeshOpensFromTheMainScreen() {
        // The second node takes the current serial in its number, so it differs from the primary's
        // and from other tests' routers.
        router.easyMeshHosts.nodes.add(Node.MxpInfo.newBuilder().setSerialNum("SN-EMD-NODE-$serial").setRole(2).setLed(1)
            .setMode("RX12").setLocation("Attic").setFwversion("V16.03.31").setStatus(1).build())
        openHome().root.withText(text(R.string.nodelist_title)).tapLater()
        val primary = open(NodeInfoActivity::class.java)
        shows(primary, router.sn)
        // Tapping Attic on the primary's screen opens that node's own screen, with its own
        // firmware.
        primary.root.withText("Attic").tapLater()
        val node = open(NodeInfoActivity::class.java)
        shows(node, "Attic")
        node.root.withId<View>(R.id.tv_node_more).tapLater()
        shows(open(MoreInfoActivity::class.java), "V16.03.31")
    }

    companion object {
        /**
         * Lives in the companion so it is shared across every instance of the class and keeps
         * counting from one test to the next.
         */
        private var serial = 0
    }
}
