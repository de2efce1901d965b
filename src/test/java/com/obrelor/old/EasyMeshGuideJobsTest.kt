/*
 * Drives an EasyMesh router's quick-setup guide and its internet settings screen, then checks what
 * the OldRouterStub ends up holding. Each test starts the app against a fresh cloud with a set-up
 * router; openGuide marks the router as not set up before the main screen reads it, so the setup
 * tip leads into the guide. The guide runs from the ISP and connection choice through internet
 * settings and Wi-Fi to the done page, while the settings tests reach the same form from the main
 * screen's settings tab. Screens taken through open are recorded and finished in tearDown, before
 * the database, popups, dialogs, router and socket singletons are cleared.
 */
package com.obrelor.old

import android.provider.Settings
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.obrelor.base.database.TendaDatabase
import com.obrelor.old.router.Anew.EasyMesh.Guide.GuideTypeChooseActivity
import com.obrelor.old.router.Anew.EasyMesh.Guide.internetsettings.GuideInternetSettingsActivity
import com.obrelor.old.router.Anew.EasyMesh.Guide.isp.GuideISPActivity
import com.obrelor.old.router.Anew.EasyMesh.Guide.wifi.GuideDoneActivity
import com.obrelor.old.router.Anew.EasyMesh.Guide.wifi.GuideNetTroubleActivity
import com.obrelor.old.router.Anew.EasyMesh.Guide.wifi.GuideWiFiActivity
import com.obrelor.old.router.Anew.EasyMesh.InternetSettings.InternetSettingsActivity
import com.obrelor.old.router.Anew.EasyMesh.Main.EasyMeshMainActivity
import com.obrelor.old.router.R
import com.obrelor.router.network.R.string as S
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan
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
import com.obrelor.testing.phoneApp
import com.obrelor.testing.returnResultTo
import com.obrelor.testing.root
import com.obrelor.testing.shutDialogs
import com.obrelor.testing.tap
import com.obrelor.testing.type
import com.obrelor.testing.withId
import com.obrelor.testing.withText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * An EasyMesh router's quick-setup guide, reached from its main screen's setup tip, and its internet
 * settings, reached from the settings tab, against the older-router stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class EasyMeshGuideJobsTest {
    private val cloud = CloudTesting.fresh()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var router: OldRouterStub
    private val opened = mutableListOf<android.app.Activity>()

    @Before
    fun setUp() {
        startOldRouterApp(app, cloud.url)
        router = OldRouterStub().apply {
            // ++serial gives each setUp's router its own serial number, SN-EMG-1 first.
            sn = "SN-EMG-" + (++serial)
            model = "RX12"
            ssid = "Mesh-Home"
            guideDone = 1
            easyMesh.modes.addAll(listOf(1503, 909, 2000))
        }
        // The admin password is saved for this serial so the main screen can reach the router
        // without a sign-in.
        SharedPreferencesUtils.saveSharedPrefrences("login", router.sn, router.adminPassword)
    }

    @After
    fun tearDown() {
        opened.forEach { it.finish() }
        TendaDatabase.getInstance(app).clearAllTables()
        com.obrelor.old.router.Anew.EasyMesh.widget.PopUtils.hideSavePop()
        shutDialogs()
        router.close()
        SocketManagerLocal.getInstance().resetSocket()
        SocketManagerAssignServer.getInstance().resetSocket()
        SocketManagerDevicesServer.getInstance().resetSocket()
    }

    private fun text(id: Int, vararg args: Any) = app.getString(id, *args)

    /**
     * The app's own last toast wins; the shadow's latest toast text is only the fallback.
     */
    private fun toast(): String? = lastToast() ?: ShadowToast.getTextOfLatestToast()?.toString()

    private fun shows(screen: android.app.Activity, text: String) = await("\"$text\"") { screen.root.findText(text) != null }

    private fun <T : android.app.Activity> open(type: Class<T>): T = next(type).also { opened += it }

    /** Taps the router's card on the home screen (not signed in): its main screen. */
    private fun openMain(): EasyMeshMainActivity {
        // The screen the card was tapped on goes into opened too, so tearDown finishes it.
        opened += tapRouterCard(EasyMeshMainActivity::class.java, router.ssid)
        return open(EasyMeshMainActivity::class.java)
    }

    /** A router not set up yet: its main screen's setup tip opens the guide's first step. */
    private fun openGuide(): GuideTypeChooseActivity {
        // These router values change before the main screen opens, so its first read already sees
        // a router that is not set up.
        router.guideDone = 0
        router.adminPassword = ""
        router.wanSta = 1
        val main = openMain()
        shows(main, text(R.string.em_main_setup_tips))
        main.root.withText(text(R.string.em_main_setup)).tap()
        return open(GuideTypeChooseActivity::class.java)
    }

    /** Taps the row of this list that shows [name]. */
    private fun ListView.pick(name: String) {
        // Rows are matched by the adapter's item, not the visible text; first throws when no row
        // matches, and the child index subtracts the first visible position because the list only
        // holds views for rows in view.
        val position = (0 until adapter.count).first { adapter.getItem(it) == name }
        performItemClick(getChildAt(position - firstVisiblePosition), position, position.toLong())
        // idle runs the work the item click posted before the caller goes on.
        idle()
    }

    /** A tap the screens take as a new one (they drop a second tap within half a second). */
    private fun View.tapLater() {
        Thread.sleep(600)
        tap()
    }

    @Test
    fun theGuideSetsTheIspTheInternetAfterARefusedEmptyAccountAndTheWiFi() {
        // the router is in the dual-access ISP mode
        router.easyMeshWan.wanSettings = UcMWan.proto_wan_basic_detail.newBuilder()
            .setCfg(UcMWan.RouterMalaysiaCfg.newBuilder().setMode(1)).build()
        val choose = openGuide()
        // In mode 1 the first step shows the internet_isp_russia choice; picking
        // internet_isp_normal must later leave mode 0 on the router.
        shows(choose, text(S.internet_isp_russia))
        choose.root.withId<View>(R.id.isp_layout).tap()
        val isp = open(GuideISPActivity::class.java)
        isp.root.withId<ListView>(R.id.lv_layout).pick(text(S.internet_isp_normal))
        isp.root.withText(text(S.common_next)).tap()
        // The ISP screen's result goes back to the first step, which then shows the normal ISP.
        isp.returnResultTo(choose)
        shows(choose, text(S.internet_isp_normal))
        choose.root.withId<ListView>(R.id.lv_layout).pick(text(S.em_internet_pppoe))
        choose.root.withText(text(S.common_next)).tap()

        val internet = open(GuideInternetSettingsActivity::class.java)
        shows(internet, text(S.em_internet_pppoe))
        internet.root.withId<View>(R.id.et_pppoe_password).type("pppoe-pass")
        internet.root.withId<View>(R.id.btn_save).tap()
        // A blank account is refused with a toast, and no 0x0600 message reaches the router.
        assertEquals(text(S.em_internet_pppoe_account_hint), toast())
        assertFalse(0x0600 in router.received)
        internet.root.withId<View>(R.id.et_pppoe_account).type("home-line-1")
        internet.root.withId<View>(R.id.btn_save).tap()
        // The wait ends once the router holds the PPPoE (ADSL) type; the account, password and
        // mode are then checked.
        await("the internet saved") { router.easyMeshWan.wanSettings.type == UcMWan.NETWORKTYPE.ADSL }
        assertEquals("home-line-1", router.easyMeshWan.wanSettings.adslInfo.name)
        assertEquals("pppoe-pass", router.easyMeshWan.wanSettings.adslInfo.pwd)
        assertEquals(0, router.easyMeshWan.wanSettings.cfg.mode)
        // once the link is up the router has made its mesh
        awaitStarted(GuideWiFiActivity::class.java)
        assertEquals("MESH-" + router.sn, router.meshId)

        val wifi = open(GuideWiFiActivity::class.java)
        // The field being filled with the router's SSID marks the Wi-Fi read as done, and typing
        // any earlier would be overwritten.
        await("the Wi-Fi read") { wifi.root.withId<TextView>(R.id.et_wifi_ssid).text.toString() == router.ssid }
        wifi.root.withId<View>(R.id.et_wifi_ssid).type("Mesh-Family")
        wifi.root.withId<View>(R.id.et_wifi_pwd).type("Family-Pass-9")
        // tapLater's pause keeps this save tap from being dropped as a repeat.
        wifi.root.withId<View>(R.id.btn_save).tapLater()
        awaitStarted(GuideDoneActivity::class.java)
        assertEquals("Mesh-Family", router.ssid)
        assertEquals("Family-Pass-9", router.wifiPassword)
        // the admin password is the Wi-Fi's while its box stays checked
        assertEquals("Family-Pass-9", router.adminPassword)
        // Finishing the guide also leaves a time zone on the router.
        assertFalse(router.easyMeshWan.timeZone.isEmpty())

        val done = open(GuideDoneActivity::class.java)
        shows(done, "Mesh-Family")
        // the title, then each value under its label
        val texts = done.root.all().filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }.toList()
        assertEquals(listOf(text(S.em_guide_wifi_done), text(S.em_wifi_name), "Mesh-Family", text(S.em_wifi_password),
            "Family-Pass-9", text(S.em_main_login_pwd_hint), "Family-Pass-9"), texts.filter { it.isNotEmpty() }.take(7))
        // The Wi-Fi settings component and action are registered before the tap, after which the
        // next started intent must carry that action.
        phoneApp("com.android.settings/.WifiSettings", Settings.ACTION_WIFI_SETTINGS)
        done.root.withText(text(S.old_connect_wifi)).tap()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun afterSkippingTheInternetTheDonePagesTroubleHelpOpensAndGoesBack() {
        val choose = openGuide()
        shows(choose, text(S.internet_isp_normal))
        choose.root.withText(text(S.common_next)).tap()
        val internet = open(GuideInternetSettingsActivity::class.java)
        internet.root.withText(text(S.em_skip)).tap()
        // Skipping asks for confirmation; only after it does the guide move on to Wi-Fi.
        internet.root.withText(text(S.common_confirm)).tap()
        val wifi = open(GuideWiFiActivity::class.java)
        await("the Wi-Fi read") { wifi.root.withId<TextView>(R.id.et_wifi_ssid).text.toString() == router.ssid }
        wifi.root.withId<View>(R.id.btn_save).tapLater()
        awaitStarted(GuideDoneActivity::class.java)
        // The skipped internet step must send no 0x0600 message to the router.
        assertFalse(0x0600 in router.received)
        val done = open(GuideDoneActivity::class.java)
        done.root.withText(text(S.em_guide_net_trouble)).tap()
        val trouble = open(GuideNetTroubleActivity::class.java)
        shows(trouble, text(S.internet_pppoe_fail_connect_tip))
        trouble.root.withText(text(S.common_back)).tap()
        // The back button only finishes the trouble screen.
        assertTrue(trouble.isFinishing)
    }

    /** The main screen's internet settings, from its settings tab, once they have the router's link. */
    private fun EasyMeshMainActivity.internetSettings(): InternetSettingsActivity {
        root.withText(text(S.em_setting_box_internet)).tapLater()
        val settings = open(InternetSettingsActivity::class.java)
        // Three connection types in the list show the screen has heard from the router, and
        // picking a type any sooner could find no rows.
        await("the connection types") { (settings.root.findId(R.id.lv_type) as ListView?)?.count == 3 }
        return settings
    }

    @Test
    fun theInternetSettingsSaveAPppoeAccountAfterARefusedEmptyOneThenDhcp() {
        val main = openMain()
        shows(main, router.sn)
        // The settings tab is chosen first, since internetSettings taps only the row.
        main.root.withText(text(R.string.em_main_bottom_setting)).tapLater()
        val settings = main.internetSettings()
        settings.root.withId<ListView>(R.id.lv_type).pick(text(S.em_internet_pppoe))
        settings.root.withId<View>(R.id.et_pppoe_password).type("pppoe-pass")
        settings.root.withId<View>(R.id.btn_save).tap()
        assertEquals(text(S.em_internet_pppoe_account_hint), toast())
        assertFalse(0x0600 in router.received)
        settings.root.withId<View>(R.id.et_pppoe_account).type("home-line-2")
        settings.root.withId<View>(R.id.btn_save).tap()
        // The router's type turning to ADSL marks the save as done.
        await("the account saved") { router.wanType == UcMWan.NETWORKTYPE.ADSL }
        assertEquals("home-line-2", router.easyMeshWan.wanSettings.adslInfo.name)
        settings.finish()
        // opened again, the PPPoE form shows the account; DHCP is saved from there
        val again = main.internetSettings()
        // findId may return null while the form loads, so the cast and text read are both
        // null-safe.
        await("the account shown") { (again.root.findId(R.id.et_pppoe_account) as TextView?)?.text?.toString() == "home-line-2" }
        again.root.withId<ListView>(R.id.lv_type).pick(text(S.em_internet_dhcp))
        again.root.withId<View>(R.id.btn_save).tap()
        // DHCP is saved from the form that was showing the PPPoE account.
        await("DHCP saved") { router.wanType == UcMWan.NETWORKTYPE.DYNAMIC }
    }

    @Test
    fun theInternetSettingsSaveAStaticAddressAfterARefusedEmptyDns() {
        val main = openMain()
        shows(main, router.sn)
        main.root.withText(text(R.string.em_main_bottom_setting)).tapLater()
        val settings = main.internetSettings()
        settings.root.withId<ListView>(R.id.lv_type).pick(text(S.em_internet_static))
        settings.root.withId<View>(R.id.et_static_ip).type("100.64.7.20")
        settings.root.withId<View>(R.id.et_static_mask).type("255.255.255.0")
        settings.root.withId<View>(R.id.et_static_gateway).type("100.64.7.1")
        settings.root.withId<View>(R.id.btn_save).tap()
        // Empty DNS is refused with the empty-input message naming the DNS 1 field, and nothing
        // with code 0x0600 is sent.
        assertEquals(text(S.common_input_empty_format, text(S.em_internet_dns1)), toast())
        assertFalse(0x0600 in router.received)
        settings.root.withId<View>(R.id.et_static_dns1).type("100.64.7.1")
        settings.root.withId<View>(R.id.btn_save).tap()
        await("the address saved") { router.wanType == UcMWan.NETWORKTYPE.STATIC }
        assertEquals("100.64.7.20", router.wanIp)
        assertEquals("100.64.7.1", router.easyMeshWan.wanSettings.netaddrInfo.gateway)
        // opened again, the form shows what the router now holds
        settings.finish()
        val again = main.internetSettings()
        // The reopened form must read the saved address back from the router.
        await("the saved address shown") { again.root.withId<TextView>(R.id.et_static_ip).text.toString() == "100.64.7.20" }
    }

    companion object {
        private var serial = 0
    }
}
