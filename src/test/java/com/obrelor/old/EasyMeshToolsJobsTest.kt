package com.obrelor.old

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.obrelor.base.database.TendaDatabase
import com.obrelor.old.router.Anew.EasyMesh.IPv6.IPv6Activity
import com.obrelor.old.router.Anew.EasyMesh.Iptv.IptvActivity
import com.obrelor.old.router.Anew.EasyMesh.Main.EasyMeshMainActivity
import com.obrelor.old.router.Anew.EasyMesh.NetworkDetails.NetDetailsActivity
import com.obrelor.old.router.Anew.EasyMesh.OperationMode.OperationModeActivity
import com.obrelor.old.router.Anew.EasyMesh.Port.PortList.PortListActivity
import com.obrelor.old.router.Anew.EasyMesh.Port.PortRuleActivity
import com.obrelor.old.router.Anew.EasyMesh.SettingBox.AdvanceSettingsActivity
import com.obrelor.old.router.Anew.EasyMesh.StaticIP.IPList.StaticIPListActivity
import com.obrelor.old.router.Anew.EasyMesh.StaticIP.SelectDevice.SelectDeviceActivity
import com.obrelor.old.router.Anew.EasyMesh.StaticIP.StaticIPRuleActivity
import com.obrelor.old.router.R
import com.obrelor.router.network.net.NetWorkUtils
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance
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
import com.obrelor.testing.returnResultTo
import com.obrelor.testing.root
import com.obrelor.testing.shutDialogs
import com.obrelor.testing.tap
import com.obrelor.testing.type
import com.obrelor.testing.withId
import com.obrelor.testing.withText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler

/**
 * The EasyMesh routers' advanced settings as a user reaches them: from the router's card on the home
 * screen to its main screen, the settings tab, the advanced settings and the screens its rows open,
 * against the older-router stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class EasyMeshToolsJobsTest {
    private val cloud = CloudTesting.fresh()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var router: OldRouterStub
    /**
     * Every screen the test gets through open() or tapRouterCard, kept so that tearDown can finish
     * it.
     */
    private val opened = mutableListOf<android.app.Activity>()

    @Before
    fun setUp() {
        startOldRouterApp(app, cloud.url)
        router = OldRouterStub().apply {
            // serial lives in the companion object, so each test in the run gets its own number:
            // SN-EMT-1, then SN-EMT-2, and so on.
            sn = "SN-EMT-" + (++serial)
            model = "RX12"
            ssid = "Mesh-Tools"
            guideDone = 1
            easyMesh.modes.addAll(listOf(1503, 2000))
            // The only host at first. The port forwarding test picks it, and the static IP test
            // reserves it so that it is left out of the device list.
            hosts.add(OldRouterStub.Host("Anns-Phone", "aa:bb:cc:00:00:01", "192.168.0.101"))
        }
        // the admin password the app saved when the router was first managed
        SharedPreferencesUtils.saveSharedPrefrences("login", router.sn, router.adminPassword)
    }

    @After
    fun tearDown() {
        // Removes any scheduler hook a test installed, such as the operation mode test's
        // TestScheduler, so that the next test runs on the real schedulers.
        RxJavaHooks.reset()
        // the access point mode the app noted stays with the router of this test
        NetWorkUtils.getInstence().setBridge(false)
        opened.forEach { it.finish() }
        TendaDatabase.getInstance(app).clearAllTables()
        com.obrelor.old.router.Anew.EasyMesh.widget.PopUtils.hideSavePop()
        shutDialogs()
        router.close()
        SocketManagerLocal.getInstance().resetSocket()
        SocketManagerAssignServer.getInstance().resetSocket()
        SocketManagerDevicesServer.getInstance().resetSocket()
    }

    /**
     * Formats a string resource with arguments. For example, em_net_details_up with 8000 gives the
     * up-rate text that the details screen should show.
     */
    private fun text(id: Int, vararg args: Any) = app.getString(id, *args)

    /** The text of the toast shown last (the older screens' toasts are plain). */
    private fun toast(): String? = lastToast() ?: ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Polls through await until findText finds the text anywhere in the screen's view tree.
     * await's timeout fails the test if it never appears.
     */
    private fun shows(screen: android.app.Activity, text: String) = await("\"$text\"") { screen.root.findText(text) != null }

    /**
     * next(type) gives the activity that the app started next, as type, and the also block records
     * it for tearDown.
     */
    private fun <T : android.app.Activity> open(type: Class<T>): T = next(type).also { opened += it }

    /** A tap the screens take as a new one (they drop a second tap within half a second). */
    private fun View.tapLater() {
        // 600 ms is more than the screens' half-second guard. Without it, the settings tab tap and
        // the advanced row tap in advancedSettings would arrive close together and the second
        // would be dropped.
        Thread.sleep(600)
        tap()
    }

    /** The router's advanced settings, opened from its card, its main screen and its settings tab. */
    private fun advancedSettings(): AdvanceSettingsActivity {
        // The home screen is recorded too, so that tearDown finishes it with the others.
        opened += tapRouterCard(EasyMeshMainActivity::class.java, router.ssid)
        val main = open(EasyMeshMainActivity::class.java)
        // The serial number showing means the main screen has its router info before the tab is
        // tapped.
        shows(main, router.sn)
        main.root.withText(text(R.string.em_main_bottom_setting)).tapLater()
        main.root.withText(text(R.string.em_setting_box_advance)).tapLater()
        return open(AdvanceSettingsActivity::class.java)
    }

    /** The screen the advanced settings' row [name] opens. */
    private fun <T : android.app.Activity> AdvanceSettingsActivity.row(name: Int, type: Class<T>): T {
        // A row may be tapped soon after the screen's previous tap, as when the same row is
        // reopened, so tapLater is used here.
        root.withText(text(name)).tapLater()
        return open(type)
    }

    @Test
    fun theNetworkDetailsShowTheLinkEachWanPortAndFollowTheRates() {
        // Both addresses are given in lower case. The details screen shows them in capitals, as in
        // 2001:DB8::2 below.
        router.ipv6WanAddr = "2001:db8::2"
        router.ipv6WanAddr2 = "2001:db8:2::2"
        // A plain tap is enough here. The screen is built by hand below rather than through
        // open(), so that the test holds its controller.
        advancedSettings().root.withText(text(R.string.em_setting_box_net_details)).tap()
        // destroyed at the end, as a user leaving it, so that its 3 s reads stop
        val controller = Robolectric.buildActivity(NetDetailsActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        try {
            val details = controller.get()
            shows(details, text(R.string.em_main_wan_connected))
            shows(details, text(R.string.em_net_details_up, 8000))
            // each port as the internet details show it: its type, addresses in capitals, none for an empty one
            for (shown in listOf("DHCPv6", "2001:DB8::2", "FE80::1", "FD00::1", "PPPoEv6", "2001:DB8:2::2", "FE80::2", "2001:DB8::54")) {
                shows(details, shown)
            }
            // Exactly three TextViews must show the em_none text; a fourth or a missing one fails
            // the test.
            assertEquals(3, details.root.all().count { it is TextView && it.text.toString() == text(R.string.em_none) })
            router.wanUpRate = 9000
            // The new rate appears without reopening the screen, because the screen keeps reading
            // while it is open.
            shows(details, text(R.string.em_net_details_up, 9000))
        } finally {
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun theIptvVlanAndSetTopBoxPortAreSaved() {
        // the router lists its ports, none yet the set-top box's
        router.easyMesh.modes.add(118)
        val settings = advancedSettings()
        val iptv = settings.row(R.string.em_setting_box_iptv, IptvActivity::class.java)
        await("the IPTV read") { iptv.root.withId<TextView>(R.id.et_iptv_vlan).text.toString() == "85" }
        shows(iptv, text(R.string.em_internet_dhcp))
        // The set-top box switch exists only after the ports are read. Tapping it earlier would
        // fail in withId.
        await("the ports read") { iptv.root.findId(R.id.stb_switch) != null }
        iptv.root.withId<View>(R.id.et_iptv_vlan).type("20")
        iptv.root.withId<CompoundButton>(R.id.stb_switch).tap()
        iptv.root.withId<View>(R.id.btn_save).tap()
        await("the IPTV saved") { router.easyMesh.iptvVlan == 20 }
        assertEquals(1, router.easyMesh.stbEnable)
        val again = settings.row(R.string.em_setting_box_iptv, IptvActivity::class.java)
        await("the IPTV read again") { again.root.withId<TextView>(R.id.et_iptv_vlan).text.toString() == "20" }
        assertEquals(true, again.root.withId<CompoundButton>(R.id.stb_switch).isChecked)
    }

    @Test
    fun staticIPv6IsSavedAfterARefusedLanPrefix() {
        // Only lanCfgSupport is set, so ipv6Enable stays unset and the switch tap below turns IPv6
        // on. With LAN support, the form also takes a LAN prefix.
        router.easyMeshTools.ipv6 = router.easyMeshTools.ipv6.toBuilder().setLanCfgSupport(true).build()
        val settings = advancedSettings()
        val ipv6 = settings.row(R.string.em_setting_box_ipv6, IPv6Activity::class.java)
        // the screen's loading stays up (touch blocked) until the router's answer is shown
        await("the IPv6 read") { 0x2329 in router.received && !ipv6.isShowLoading }
        ipv6.root.withId<CompoundButton>(R.id.ipv6_switch).tap()
        ipv6.root.withId<View>(R.id.ipv6_wan_type_layout).tap()
        ipv6.pick("Static IPv6")
        ipv6.root.withId<View>(R.id.et_static_ip).type("2001:db8:1::2")
        ipv6.root.withId<View>(R.id.et_static_prefix).type("64")
        ipv6.root.withId<View>(R.id.et_static_gateway).type("2001:db8:1::1")
        ipv6.root.withId<View>(R.id.et_lan_prefix).type("fd00:1::")
        ipv6.root.withId<View>(R.id.btn_save).tap()
        assertEquals(text(R.string.em_ipv6_lan_prefix_tips), toast())
        ipv6.root.withId<View>(R.id.et_lan_prefix).type("2400:da00::")
        ipv6.root.withId<View>(R.id.btn_save).tap()
        await("the IPv6 saved") { router.easyMeshTools.ipv6.ipv6Enable }
        val saved = router.easyMeshTools.ipv6
        assertEquals(Advance.MESH_IPV6_TYPE.MESH_IPV6_STATIC, saved.mode)
        assertEquals("2001:db8:1::2", saved.ipv6Static.wanAddr)
        assertEquals("2400:da00::", saved.lanPrefix)
        val again = settings.row(R.string.em_setting_box_ipv6, IPv6Activity::class.java)
        await("the IPv6 read again") { again.root.findText("Static IPv6") != null }
        assertEquals("2400:da00::", again.root.withId<TextView>(R.id.et_lan_prefix).text.toString())
        assertEquals("2001:db8:1::2", again.root.withId<TextView>(R.id.et_static_ip).text.toString())
    }

    @Test
    fun ipv6IsSwitchedOffAfterASave() {
        // IPv6 starts enabled, so the first save leaves it on and the later switch tap turns it
        // off.
        router.easyMeshTools.ipv6 = router.easyMeshTools.ipv6.toBuilder().setIpv6Enable(true).build()
        val ipv6 = advancedSettings().row(R.string.em_setting_box_ipv6, IPv6Activity::class.java)
        await("the IPv6 read") { 0x2329 in router.received && !ipv6.isShowLoading }
        ipv6.root.withId<View>(R.id.btn_save).tap()
        await("the IPv6 saved") { router.answered(0x2330) }
        ipv6.root.withId<CompoundButton>(R.id.ipv6_switch).tap()
        // No save tap follows the switch, so the switch itself sends the change.
        await("the IPv6 switched off") { !router.easyMeshTools.ipv6.ipv6Enable }
    }

    @Test
    fun staticIPv6IsSavedOnARouterWithoutLanSettings() {
        // lanCfgSupport is false, so no LAN prefix is typed and the save goes through with the
        // static addresses alone.
        router.easyMeshTools.ipv6 = router.easyMeshTools.ipv6.toBuilder().setIpv6Enable(true).setLanCfgSupport(false).setDispType(-1).build()
        val ipv6 = advancedSettings().row(R.string.em_setting_box_ipv6, IPv6Activity::class.java)
        await("the IPv6 read") { 0x2329 in router.received && !ipv6.isShowLoading }
        ipv6.root.withId<View>(R.id.ipv6_wan_type_layout).tap()
        ipv6.pick("Static IPv6")
        ipv6.root.withId<View>(R.id.et_static_ip).type("2001:db8:1::2")
        ipv6.root.withId<View>(R.id.et_static_prefix).type("64")
        ipv6.root.withId<View>(R.id.et_static_gateway).type("2001:db8:1::1")
        ipv6.root.withId<View>(R.id.btn_save).tap()
        await("the IPv6 saved") { router.easyMeshTools.ipv6.mode == Advance.MESH_IPV6_TYPE.MESH_IPV6_STATIC }
        assertEquals("2001:db8:1::2", router.easyMeshTools.ipv6.ipv6Static.wanAddr)
    }

    @Test
    fun theRouterIsSwitchedToAccessPointMode() {
        val settings = advancedSettings()
        val mode = settings.row(R.string.em_setting_box_operation_mode, OperationModeActivity::class.java)
        await("the mode read") { 0x2343 in router.received && !mode.isShowLoading }
        // the reboot's wait runs on a clock of the test's own, not advanced here
        RxJavaHooks.setOnComputationScheduler { TestScheduler() }
        mode.root.withId<View>(R.id.ap_mode_layout).tap()
        // Several tv_confirm views may exist in the tree. The first one that is shown, the open
        // dialog's, is tapped.
        mode.root.all().first { it.id == R.id.tv_confirm && it.isShown }.tap()
        await("the mode saved") { router.workMode == 1 }
        await("the access point mode current") {
            mode.root.withId<TextView>(R.id.tv_ap_mode).text.toString() == text(R.string.em_operation_mode_cur)
        }
        // Counts the mode reads so far, so that the wait below needs a read made by the reopened
        // screen, not an earlier one.
        val reads = router.received.count { it == 0x2343 }
        val again = settings.row(R.string.em_setting_box_operation_mode, OperationModeActivity::class.java)
        await("the mode read again") { router.received.count { it == 0x2343 } > reads }
        await("the access point mode read") {
            again.root.withId<TextView>(R.id.tv_ap_mode).text.toString() == text(R.string.em_operation_mode_cur)
        }
    }

    @Test
    fun aPortForwardingRuleIsAddedForAConnectedDeviceAfterARefusedRange() {
        val list = advancedSettings().row(R.string.em_setting_box_port, PortListActivity::class.java)
        await("the rules read") { 0x2300 in router.received }
        list.root.withId<View>(R.id.btn_add).tap()
        // The add button first opens the device picker; the rule screen follows once a device is
        // returned.
        val select = open(SelectDeviceActivity::class.java)
        shows(select, "Anns-Phone  192.168.0.101")
        select.root.withText("Anns-Phone  192.168.0.101").tap()
        // Hands the picked device back to the list, which then starts the rule screen opened
        // below.
        select.returnResultTo(list)
        val rule = open(PortRuleActivity::class.java)
        // An internal range of 8000-8010 against the single external port 80 is refused with
        // em_port_port_mx12_ext_err, checked with no wait below.
        rule.root.withId<View>(R.id.et_mx12_internal_port).type("8000-8010")
        rule.root.withId<View>(R.id.et_mx12_external_port).type("80")
        rule.root.withId<View>(R.id.btn_save).tap()
        assertEquals(text(R.string.em_port_port_mx12_ext_err), toast())
        rule.root.withId<View>(R.id.et_mx12_internal_port).type("80")
        rule.root.withId<View>(R.id.et_mx12_external_port).type("8080")
        rule.root.withId<View>(R.id.btn_save).tap()
        await("the rule saved") { router.easyMeshTools.portRules.size == 1 }
        assertEquals(8080, router.easyMeshTools.portRules[0].extPort)
        assertEquals("aa:bb:cc:00:00:01", router.easyMeshTools.portRules[0].ethaddr)
        // After the save the app starts the list again. The test waits for that intent before
        // opening it.
        await("the list again") { shadowOf(app).peekNextStartedActivity()?.component?.className == PortListActivity::class.java.name }
        // The list row reads the device name, two spaces, the IP, two spaces, then the external →
        // internal port.
        shows(open(PortListActivity::class.java), "Anns-Phone  192.168.0.101  8080 → 80")
    }

    @Test
    fun aStaticIpIsReservedAfterOneOutsideTheLan() {
        val list = advancedSettings().row(R.string.em_setting_box_static_ip, StaticIPListActivity::class.java)
        await("the static IPs read") { 0x2306 in router.received }
        list.root.withId<View>(R.id.btn_add).tap()
        val rule = open(StaticIPRuleActivity::class.java)
        // the screen's loading stays up until the LAN address it checks IPs against has come
        await("the LAN read") { router.received.count { it == 0x2306 } >= 2 && !rule.isShowLoading }
        rule.root.withId<View>(R.id.et_dev_name).type("Printer")
        rule.root.withId<View>(R.id.et_dev_mac).type("aa:bb:cc:00:00:09")
        rule.root.withId<View>(R.id.et_dev_ip).type("10.0.0.5")
        rule.root.withId<View>(R.id.btn_save).tap()
        assertEquals(text(R.string.em_static_ip_in_lan_tips, "192.168.0.1"), toast())
        rule.root.withId<View>(R.id.et_dev_ip).type("192.168.0.50")
        rule.root.withId<View>(R.id.btn_save).tap()
        // The MAC was typed in lower case but is stored under its upper-case form.
        await("the static IP saved") { router.easyMeshTools.staticIps.containsKey("AA:BB:CC:00:00:09") }
        assertEquals("192.168.0.50", router.easyMeshTools.staticIps["AA:BB:CC:00:00:09"]!!.ip)
        await("the list again") { shadowOf(app).peekNextStartedActivity()?.component?.className == StaticIPListActivity::class.java.name }
        // the list below comes back anew (its IPs read again), closing the rule screen above it
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, shadowOf(app).peekNextStartedActivity().flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
        shows(open(StaticIPListActivity::class.java), "Printer  192.168.0.50  AA:BB:CC:00:00:09")
    }

    @Test
    fun aStaticIpIsReservedForAConnectedDeviceNotYetReserved() {
        // A second, unreserved host. The existing reservation below covers Anns-Phone's MAC, so
        // only Tv should be offered.
        router.hosts.add(OldRouterStub.Host("Tv", "aa:bb:cc:00:00:05", "192.168.0.105"))
        router.easyMeshTools.staticIps["AA:BB:CC:00:00:01"] = Advance.StaticIpCfg.newBuilder().setName("Anns-Phone")
            .setMac("AA:BB:CC:00:00:01").setIp("192.168.0.101").build()
        val list = advancedSettings().row(R.string.em_setting_box_static_ip, StaticIPListActivity::class.java)
        shows(list, "Anns-Phone  192.168.0.101  AA:BB:CC:00:00:01")
        list.root.withId<View>(R.id.btn_add).tap()
        val rule = open(StaticIPRuleActivity::class.java)
        // the screen's loading stays up until the LAN address it checks IPs against has come
        await("the LAN read") { router.received.count { it == 0x2306 } >= 2 && !rule.isShowLoading }
        rule.root.withId<View>(R.id.connect_dev_layout).tap()
        rule.pick("Connected device")
        val select = open(SelectDeviceActivity::class.java)
        shows(select, "Tv  192.168.0.105")
        // The host that already has a reservation is left out of the device picker.
        assertEquals(null, select.root.findText("Anns-Phone  192.168.0.101"))
        select.root.withText("Tv  192.168.0.105").tap()
        // The picked device goes back to the rule screen, so the save needs no typed name, MAC or
        // IP.
        select.returnResultTo(rule)
        rule.root.withId<View>(R.id.btn_save).tap()
        await("the static IP saved") { router.easyMeshTools.staticIps.containsKey("AA:BB:CC:00:00:05") }
        assertEquals("192.168.0.105", router.easyMeshTools.staticIps["AA:BB:CC:00:00:05"]!!.ip)
    }

    companion object {
        /**
         * Shared by all of the class's test instances in the run, so each setUp gets the next
         * number.
         */
        private var serial = 0
    }
}
