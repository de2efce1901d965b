package com.obrelor.old

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.obrelor.base.database.TendaDatabase
import com.obrelor.old.router.Anew.G0.APDetail.APDetailActivity
import com.obrelor.old.router.Anew.G0.APList.ApListActivity
import com.obrelor.old.router.Anew.G0.APWifi.OneWifi.OneWifiActivity
import com.obrelor.old.router.Anew.G0.ConnectDetail.ConnectDetailActivity
import com.obrelor.old.router.Anew.G0.EditApWifi.EditApWifiActivity
import com.obrelor.old.router.Anew.G0.G0Guide.GuideCheckingWanActivity
import com.obrelor.old.router.Anew.G0.G0Guide.GuideChooseNetActivity
import com.obrelor.old.router.Anew.G0.G0Guide.GuideDHCP.GuideDHCPActivity
import com.obrelor.old.router.Anew.G0.G0Guide.GuidePPPoE.GuidePPPoEActivity
import com.obrelor.old.router.Anew.G0.G0Guide.GuideStatic.GuideStaticActivity
import com.obrelor.old.router.Anew.G0.G0Guide.TroubleShootingActivity
import com.obrelor.old.router.Anew.G0.G0Main.G0MainActivity
import com.obrelor.old.router.Anew.G0.Port.PortListActivity
import com.obrelor.old.router.Anew.G0.Port.PortRulesActivity
import com.obrelor.old.router.Anew.G0.RouterDetail.RouterDetailActivity
import com.obrelor.old.router.Anew.G0.RouterDetail.routerName.RouterNameActivity
import com.obrelor.router.network.R.id as ID
import com.obrelor.router.network.R.string as S
import com.obrelor.router.network.net.NetWorkUtils
import com.obrelor.router.network.net.data.protocal.localprotobuf.G0
import com.obrelor.router.network.net.data.protocal.localprotobuf.Wan
import com.obrelor.router.network.net.socket.SocketManagerLocal
import com.obrelor.router.network.net.util.SharedPreferencesUtils
import com.obrelor.stubs.oldrouter.OldRouterStub
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.await
import com.obrelor.testing.findText
import com.obrelor.testing.idle
import com.obrelor.testing.next
import com.obrelor.testing.root
import com.obrelor.testing.shutDialogs
import com.obrelor.testing.tap
import com.obrelor.testing.type
import com.obrelor.testing.withId
import com.obrelor.testing.withText
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler

/**
 * A G0 router's jobs as a user reaches them: from its card on the home screen to its main screen
 * and on, against the older-router stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class G0JobsTest {
    private val cloud = CloudTesting.fresh()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var router: OldRouterStub
    /**
     * One TestScheduler for each test. Only tests that install it as the computation scheduler use
     * it, and its clock moves only when later() is called.
     */
    private val scheduler = TestScheduler()
    private val opened = mutableListOf<Activity>()

    @Before
    fun setUp() {
        startOldRouterApp(app, cloud.url)
        router = OldRouterStub()
        // serial lives in the companion object, so each test gets SN-G0-1, SN-G0-2 and so on.
        router.sn = "SN-G0-" + (++serial)
        router.model = "G0-5"
        // The last argument splits the APs: Hall AP appears on the AP list at once, and Attic AP
        // only after the offline tab is tapped.
        router.meshG0.addAp("Hall AP", "c8:3a:35:00:10:01", "192.168.0.201", true)
        router.meshG0.addAp("Attic AP", "c8:3a:35:00:10:02", "192.168.0.202", false)
        // the admin password the app saved when the router was first managed
        SharedPreferencesUtils.saveSharedPrefrences("login", router.sn, router.adminPassword)
    }

    @After
    fun tearDown() {
        opened.forEach { it.finish() }
        RxJavaHooks.reset()
        TendaDatabase.getInstance(app).clearAllTables()
        shutDialogs()
        router.close()
        // Only the local socket manager is reset here; these tests don't touch the other two.
        SocketManagerLocal.getInstance().resetSocket()
    }

    private fun text(id: Int, vararg args: Any) = app.getString(id, *args)

    /** Runs the app's timers (loading dialogs, polls) due within [seconds]. */
    private fun later(seconds: Long) {
        // advanceTimeBy runs every action due on the TestScheduler within that time. idle() then
        // runs whatever they posted to the main thread.
        scheduler.advanceTimeBy(seconds, TimeUnit.SECONDS)
        idle()
    }

    private fun shows(screen: Activity, text: String) = await("\"$text\"") { screen.root.findText(text) != null }

    private fun <T : Activity> open(type: Class<T>): T = next(type).also { opened += it }

    /** The G0 router's main screen, opened from its card on the home screen (found on the LAN, named by its model). */
    private fun openMain(): G0MainActivity {
        opened += tapRouterCard(G0MainActivity::class.java, router.model)
        return open(G0MainActivity::class.java)
    }

    @Test
    fun aG0RouterOpensOnItsMainScreenWithItsNameItsInternetAndItsAps() {
        val main = openMain()
        shows(main, "G0-Office")
        shows(main, text(S.mr_net_connected))
        shows(main, "2")
        assertEquals(router.sn, NetWorkUtils.getInstence().baseInfo.sn)
    }

    @Test
    fun anOfflineApIsOpenedFromTheApListAndDeleted() {
        val main = openMain()
        main.root.withText(text(S.g0_aplist_title)).tap()
        val list = open(ApListActivity::class.java)
        shows(list, "Hall AP")
        list.root.withText(text(S.g0_aplist_offline)).tap()
        shows(list, "Attic AP")
        list.root.withText("Attic AP").tap()
        val detail = open(APDetailActivity::class.java)
        shows(detail, text(S.g0_aplist_mac, "c8:3a:35:00:10:02"))
        // The expected signal text is built from g0_dbm twice: "2.4G:" with 20, then " / 5G:" with
        // 23.
        shows(detail, text(S.g0_dbm, 20) .let { "2.4G:$it / 5G:" + text(S.g0_dbm, 23) })
        detail.root.withText(text(S.common_delete)).tap()
        await("the AP deleted") { detail.isFinishing }
        assertEquals(listOf("Hall AP"), router.meshG0.aps.map { it.devName })
    }

    @Test
    fun oneApWifiIsRenamedAndAShortPasswordIsRefused() {
        val main = openMain()
        main.root.withText(text(S.g0_aplist_title)).tap()
        val list = open(ApListActivity::class.java)
        shows(list, "Hall AP")
        list.root.withText("Hall AP").tap()
        val detail = open(APDetailActivity::class.java)
        shows(detail, "Office")
        // the screen hands on the Wi-Fi list of its refresh, read on resume
        await("the AP's Wi-Fi list read") {
            (APDetailActivity::class.java.getDeclaredField("wlan_infos").apply { isAccessible = true }.get(detail) as List<*>).isNotEmpty()
        }
        detail.root.withText(text(S.g0_ap_wifi)).tap()
        val wifis = open(EditApWifiActivity::class.java)
        wifis.root.withText("Office").tap()
        val wifi = open(OneWifiActivity::class.java)
        await("the Wi-Fi") { wifi.root.withId<TextView>(ID.et_wifi_name).text.toString() == "Office" }
        // "short" is refused before anything is sent. The toast is checked with no wait.
        wifi.root.withId<View>(ID.et_wifi_pwd).type("short")
        wifi.root.withId<View>(ID.tv_bar_menu).tap()
        assertEquals(text(S.pop_tip_input_invalid_wifi_pwd), ShadowToast.getTextOfLatestToast())

        wifi.root.withId<View>(ID.et_wifi_name).type("Office-2")
        wifi.root.withId<View>(ID.et_wifi_pwd).type("office-pass-2")
        wifi.root.withId<View>(ID.tv_bar_menu).tap()
        // A valid name and password bring up a warning that must be confirmed before the change is
        // sent.
        shows(wifi, text(S.g0_ap_wifi_warning_tip))
        wifi.root.withId<View>(ID.btn_confirm).tap()
        await("the new Wi-Fi") { wifi.isFinishing }
        assertEquals("Office-2" to "office-pass-2", router.meshG0.wifis[0].let { it.ssid to it.passwd })
        // each AP broadcasts it
        assertEquals("Office-2", router.meshG0.aps[0].getWifiList(0).ssid)
    }

    @Test
    fun theRouterIsRenamedThenRebooted() {
        val main = openMain()
        main.root.withText(text(S.g0_main_router)).tap()
        val detail = open(RouterDetailActivity::class.java)
        shows(detail, "G0-Office")
        shows(detail, router.meshG0.lanIp)
        shows(detail, router.meshG0.wanPorts[0].ip)
        detail.root.withText(text(S.g0_router_name)).tap()
        val name = open(RouterNameActivity::class.java)
        // a name of spaces only can't be saved
        name.root.withId<View>(ID.et_router_name).type("   ")
        // A name of spaces only leaves the save menu disabled, so no tap is attempted.
        assertFalse(name.root.withId<View>(ID.tv_bar_menu).isEnabled)
        name.root.withId<View>(ID.et_router_name).type("G0-Shop")
        name.root.withId<View>(ID.tv_bar_menu).tap()
        await("the new name") { name.isFinishing }
        assertEquals("G0-Shop", router.meshG0.routerName)

        detail.root.withText(text(S.g0_router_reboot)).tap()
        shows(detail, text(S.g0_device_restart_tip))
        detail.root.withId<View>(ID.btn_confirm).tap()
        // reboots counts exactly one reboot after the confirm.
        await("the reboot") { router.meshG0.reboots == 1 }
    }

    @Test
    fun theWanConnectionShowsItsAddressesAndType() {
        val main = openMain()
        main.root.withText(text(S.g0_main_internet)).tap()
        val wan = open(ConnectDetailActivity::class.java)
        val port = router.meshG0.wanPorts[0]
        shows(wan, port.ip)
        shows(wan, port.gateway)
        shows(wan, port.mask)
        shows(wan, text(S.internet_type_dynamic_ip))
        shows(wan, text(S.mr_net_connected))
    }

    @Test
    fun theInternetGuideFindsTheTypeAndTheUserChoosesAnother() {
        router.meshG0.connType = Wan.MESH_CONN_TYPE.MESH_STATIC
        val main = openMain()
        // the guide's checks run on the app's timers
        RxJavaHooks.setOnComputationScheduler { scheduler }
        main.root.withText(text(S.common_internet_title)).tap()
        val checking = open(GuideCheckingWanActivity::class.java)
        shows(checking, text(S.guide_checking_title))
        // Three seconds of the TestScheduler's time let the guide's timed checks finish. Nothing
        // runs until this call.
        later(3)
        // Waits for the app to start the next screen. The open below then takes it as the static
        // IP step.
        await("the static IP step") { shadowOf(app).peekNextStartedActivity() != null }
        open(GuideStaticActivity::class.java)
        // the checking screen offers the other types
        shows(checking, text(S.mesh_guide_detected_none_type_android))
        checking.root.withText(text(S.g0_guide_other_mode)).tap()
        val choose = open(GuideChooseNetActivity::class.java)
        // the type found is suggested
        assertEquals(View.VISIBLE, choose.root.withId<View>(ID.static_sug).visibility)
        choose.root.withText(text(S.internet_type_adsl)).tap()
        open(GuidePPPoEActivity::class.java)
    }

    @Test
    fun backFromTheDhcpStepTheInternetGuideOffersToCheckAgain() {
        val main = openMain()
        RxJavaHooks.setOnComputationScheduler { scheduler }
        main.root.withText(text(S.common_internet_title)).tap()
        val checking = open(GuideCheckingWanActivity::class.java)
        later(3)
        await("the DHCP step") { shadowOf(app).peekNextStartedActivity() != null }
        // Going back from the DHCP step returns to the checking screen, which must now offer both
        // a new check and the other types.
        open(GuideDHCPActivity::class.java).root.withId<View>(ID.btn_back).tap()
        shows(checking, text(S.g0_guide_check_again))
        shows(checking, text(S.g0_guide_other_mode))
    }

    @Test
    fun aRefusedPppoeAccountIsExplainedFromTheMainScreen() {
        // The first WAN port is set to disconnected with an authentication error.
        router.meshG0.wanPorts[0].apply { status = Wan.MESH_CONN_STA.DISCONNECT; err = Wan.MESH_CONN_ERR.AUTH_ERROR; mode = 2 }
        val main = openMain()
        shows(main, text(S.mr_net_disconnected))
        main.root.withText(text(S.g0_main_trouble)).tap()
        val trouble = open(TroubleShootingActivity::class.java)
        // The trouble screen shows the PPPoE authentication failure and the password reason.
        shows(trouble, text(S.mesh_diaganosis_pppoe_auth_failed_android))
        shows(trouble, text(S.mesh_diagnosis_reason_pppoe_pwd))
    }

    /** The port forwarding list from the main screen, add tapped and the device [user] picked for a new rule. */
    private fun newRuleFor(user: String): PortRulesActivity {
        val main = openMain()
        main.root.withText(text(S.mesh_setting_box_port)).tap()
        val list = open(PortListActivity::class.java)
        // The add button is enabled only once the rules are read. Tapping it earlier would do
        // nothing.
        await("the rules") { list.root.withId<View>(ID.btn_add).isEnabled }
        list.root.withId<View>(ID.btn_add).tap()
        // The connected devices are listed on the port list screen itself, not on a separate
        // screen, and the test waits for the given user's row.
        await("the connected devices") { list.root.findText(user) != null }
        list.root.withText(user).tap()
        return open(PortRulesActivity::class.java)
    }

    @Test
    fun aPortRuleIsAddedForAConnectedDeviceThenDeleted() {
        val rule = newRuleFor("Desk-PC  192.168.0.120")
        shows(rule, "192.168.0.120")
        rule.root.withId<View>(ID.tv_external_port).type("8080")
        rule.root.withId<View>(ID.tv_bar_menu).tap()
        await("the list again") { shadowOf(app).peekNextStartedActivity() != null }
        // The stored rule has the picked device's IP and MAC, the default internal port 80 and the
        // typed external port 8080.
        assertEquals(listOf("Desk-PC 192.168.0.120 aa:bb:cc:00:10:01 80 8080"),
            router.g0Port.rules.map { "${it.name} ${it.ipadr} ${it.ethaddr} ${it.inPort} ${it.extPort}" })
        val list = open(PortListActivity::class.java)
        shows(list, "Desk-PC  192.168.0.120  8080 → 80")

        // Tapping the listed rule opens it for editing, with its external port filled in.
        list.root.withText("Desk-PC  192.168.0.120  8080 → 80").tap()
        val edit = open(PortRulesActivity::class.java)
        shows(edit, "8080")
        edit.root.withText(text(S.common_delete)).tap()
        await("the list again") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(0, router.g0Port.rules.size)
        val after = open(PortListActivity::class.java)
        await("the rules") { after.root.withId<View>(ID.btn_add).isEnabled }
        // The reopened list waits for its read (add enabled) before checking that the row is gone.
        assertEquals(null, after.root.findText("Desk-PC  192.168.0.120  8080 → 80"))
    }

    @Test
    fun aRuleOnAnExternalPortAnotherRuleUsesIsRefused() {
        // An existing rule already uses external port 80.
        router.g0Port.rules += G0.PORT_FWD_INFO.newBuilder().setName("NAS").setEthaddr("aa:bb:cc:00:10:09")
            .setIpadr("192.168.0.130").setInPort("80").setExtPort("80").build()
        val rule = newRuleFor("Desk-PC  192.168.0.120")
        // a new rule's ports are 80 at first, as the NAS's
        rule.root.withId<View>(ID.tv_bar_menu).tap()
        assertEquals(text(S.g0_port_tip5), ShadowToast.getTextOfLatestToast())
        assertFalse(router.received.contains(0x2803))
        assertEquals(listOf("NAS"), router.g0Port.rules.map { it.name })
    }

    @Test
    fun aRuleOnAPortThatOnlySharesDigitsWithAnotherRulesPortIsSaved() {
        // This time the existing rule uses 8080.
        router.g0Port.rules += G0.PORT_FWD_INFO.newBuilder().setName("NAS").setEthaddr("aa:bb:cc:00:10:09")
            .setIpadr("192.168.0.130").setInPort("8080").setExtPort("8080").build()
        val rule = newRuleFor("Desk-PC  192.168.0.120")
        // the new rule's external port 80 is not 8080
        rule.root.withId<View>(ID.tv_bar_menu).tap()
        await("the list again") { shadowOf(app).peekNextStartedActivity() != null }
        // The new rule is stored after the existing one. The comparison goes by whole port values,
        // so 80 is not mistaken for 8080.
        assertEquals(listOf("NAS 8080", "Desk-PC 80"), router.g0Port.rules.map { "${it.name} ${it.extPort}" })
    }

    companion object {
        /**
         * Shared by all of the class's test instances in the run, so each setUp gets the next
         * number.
         */
        private var serial = 0
    }
}
