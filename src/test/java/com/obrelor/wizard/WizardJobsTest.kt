/*
 * Robolectric tests of the set-up flows the app opens for a new router or extender found on the
 * LAN, and of the values those screens refuse. setUp builds a home with routers for an account and
 * reports an active, connected Wi-Fi network. Each test then starts a MqttRouterStub in quick-set
 * mode with quickSet, keeps it in router, and reaches the flow through setUpNow, setUpWizard or
 * extenderScan. Each screen is taken with awaitNext, which waits until the app starts it and
 * builds it from its intent. Checks read the screens and the stub's stored areas or, for refusals,
 * confirm that no set topic reached the stub.
 */
package com.obrelor.wizard

import android.app.Activity
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obrelor.base.mqtt.MqttController
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.home.button
import com.obrelor.home.home
import com.obrelor.home.homeWithRouters
import com.obrelor.home.leaveHome
import com.obrelor.home.mainScreen
import com.obrelor.home.manual.WizardSelectActivity
import com.obrelor.home.search.AutoSearchActivity
import com.obrelor.home.rows
import com.obrelor.home.shown
import com.obrelor.resource.R
import com.obrelor.router.network.net.NetWorkUtils
import com.obrelor.router.network.R.id as ID
import com.obrelor.stubs.mqttrouter.MqttRouterStub
import com.obrelor.stubs.mqttrouter.areas.LoginArea
import com.obrelor.testing.RouterTesting
import com.obrelor.testing.all
import com.obrelor.testing.await
import com.obrelor.testing.findText
import com.obrelor.testing.idle
import com.obrelor.testing.lastToast
import com.obrelor.testing.next
import com.obrelor.testing.returnResultTo
import com.obrelor.testing.root
import com.obrelor.testing.tap
import com.obrelor.testing.type
import com.obrelor.testing.withId
import com.obrelor.testing.withText
import com.obrelor.wizard.check.SetupWizardActivity
import com.obrelor.wizard.confignet.ConfigNetworkActivity
import com.obrelor.wizard.expander.LineBlockActivity
import com.obrelor.wizard.expander.adminpwd.RepeatAdminActivity
import com.obrelor.wizard.expander.config.RepeatConfigActivity
import com.obrelor.wizard.expander.upersignal.ChoiceWiFiActivity
import com.obrelor.wizard.expander.upersignal.RepeatManualActivity
import com.obrelor.wizard.expander.upersignal.RepeatWiFiSignalFragment
import com.obrelor.wizard.expander.upersignal.RepeatWizardActivity
import com.obrelor.wizard.pwdimport.ImportAdslActivity
import com.obrelor.wizard.wifisetting.GuideWiFiActivity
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
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * The set-up wizard of a router and the set-up of an extender, each found in quick-set mode by the search for new
 * devices on the LAN (the home tab's add button), against the cloud stand-in and router stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class WizardJobsTest {
    /**
     * The application Robolectric made for the test, used for strings, the shadow's started
     * activities and system services.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        homeWithRouters(EMAIL)
        // the phone is on the routers' Wi-Fi
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // The shadow makes getActiveNetworkInfo report a connected TYPE_WIFI network, as when the
        // phone is on the routers' Wi-Fi.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    }

    @After
    fun tearDown() {
        // MqttController.get() gives one controller for the app, so the client of this test's
        // client id is closed before the next test starts its own.
        MqttController.get().close(Utils.getClientId())
        leaveHome()
    }

    /** A router (or extender) on the LAN that waits for its quick setup. */
    private fun quickSet(sn: String, devType: String = "router") = RouterTesting.start(sn, onLan = true).apply {
        // devType "extender" sends setUpNow to the extender's set-up, RepeatAdminActivity, instead
        // of the router's wizard choice.
        this.devType = devType
        // A quickset_flag of 1 marks the device as waiting for its quick setup, the state every
        // test here starts from.
        update("/sys/basic") { it["quickset_flag"] = 1 }
    }

    /** The search for new devices (the home tab's add button) finds the device on the LAN: "Set up". */
    private fun setUpNow() {
        // The add button sits on the home fragment of the main screen.
        mainScreen().home().requireView().findViewById<View>(ID.btn_add).tap()
        val search = awaitNext(AutoSearchActivity::class.java)
        // layout_find_new shows once the search has found the device, which can take several
        // looper rounds of LAN discovery.
        await("the device found") { search.root.findViewById<View>(ID.layout_find_new).isShown }
        search.shown<View>(ID.btn_set).tap()
    }

    /** The activity the app starts next, once it starts it. */
    private fun <T : Activity> awaitNext(type: Class<T>): T {
        // peekNextStartedActivity leaves the intent in place for next to take; the start may come
        // only after a reply from the stub.
        await("${type.simpleName} to start") { shadowOf(app).peekNextStartedActivity() != null }
        return next(type)
    }

    /** The router's set-up wizard from the home tab: a new network, its line detected (a 3 s wait). */
    private fun setUpWizard(): SetupWizardActivity {
        setUpNow()
        val choice = awaitNext(WizardSelectActivity::class.java)
        choice.root.withId<View>(ID.btn_next).tap()
        // The 3000 ms idle covers the wizard's 3 s line detection before the screen is handed
        // back.
        return awaitNext(SetupWizardActivity::class.java).also { idle(3000) }
    }

    /** A tap on the link (a clickable part) of [text]. */
    private fun TextView.tapLink() {
        (text as Spanned).getSpans(0, text.length, ClickableSpan::class.java).single().onClick(this)
        // Runs what the span's click posted; single() above fails unless the text holds exactly
        // one ClickableSpan.
        idle()
    }

    /** Picks the [position]th entry of the bottom menu shown last. */
    private fun pick(position: Int) {
        // The bottom menu's entries come from the option_list of the latest popup window.
        val list = shadowOf(app).latestPopupWindow.contentView.findViewById<ListView>(ID.option_list)
        // The row view is made by the adapter, as ListView itself does, and positions start at 0,
        // so pick(3) takes the fourth entry.
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        idle()
    }

    /**
     * Reads the router field, so it can be called only after the test has set it; the WAN config
     * becomes a map with keys such as "wanType" and "wanIP".
     */
    private fun wan() = MqttRouterStub.map(router.area("/wan/basic")["wanBasicCfg"])

    /**
     * Each test that uses wan, pollsRunOut or router assigns it first, through quickSet or
     * extenderScan; reading it earlier throws.
     */
    private lateinit var router: MqttRouterStub

    /** The internet settings page, once it has the router's WAN settings (it fills its fields from them). */
    private fun configNetwork(): ConfigNetworkActivity = awaitNext(ConfigNetworkActivity::class.java).also { config ->
        await("the router's WAN settings") { config.mViewModel.mWanBasic.value != null }
    }

    /**
     * A toast can come after the stub's reply, so the wait polls lastToast until it shows exactly
     * text.
     */
    private fun awaitToast(text: String) = await("the warning \"$text\"") { lastToast() == text }

    /** The router answers the status polls of a connection attempt (every 3 s) until the app gives up. */
    private fun pollsRunOut() {
        // Twenty rounds: each waits until the stub has had n + 1 "/wan/status/get" polls, then
        // moves 3 s on to the next one, 60 s of app time in all.
        repeat(20) { n ->
            await("status poll ${n + 1}") { router.received.count { it.first == "/wan/status/get" } > n }
            idle(3000)
        }
    }

    @Test
    fun aRouterFoundInQuickSetModeOpensTheWizardChosenForIt() {
        // an extender's set-up left at its login page with the back key first, the extender then gone from the LAN
        val extender = quickSet("SN-WZ-00", "extender")
        setUpNow()
        // The extender's login page is left with the back key, so none of its set-up runs.
        awaitNext(RepeatAdminActivity::class.java).onBackPressed()
        extender.onLan = false
        // With the extender off the LAN and routerDatas replaced by an empty map, the second
        // search can offer only SN-WZ-01.
        NetWorkUtils.getInstence().routerDatas = HashMap()
        router = quickSet("SN-WZ-01")
        setUpNow()
        val choice = awaitNext(WizardSelectActivity::class.java)
        // The extend choice is tapped before the new-network choice, so the flow that opens
        // follows the choice made last.
        choice.root.withText(app.getString(R.string.router_set_extend_network)).tap()
        choice.root.withText(app.getString(R.string.router_set_new_network)).tap()
        choice.root.withId<View>(ID.btn_next).tap()

        val setup = awaitNext(SetupWizardActivity::class.java)
        // The app's router basics now name the router being set up, and the first topic the stub
        // received asks for "/sys/basic".
        assertEquals("SN-WZ-01", Utils.getRouterBasic()!!.sn)
        assertEquals("/sys/basic/get", router.received.first().first)
        // withText fails unless the wizard shows its check text.
        setup.root.withText(app.getString(R.string.quick_setup_check))
    }

    @Test
    fun theWizardDetectsTheLineAndAsksForTheWanCableFirst() {
        router = quickSet("SN-WZ-02")
        // The stub reports PPPoE as the type it detects, and lineup 0 means no WAN cable, which
        // the wizard asks for first.
        router.update("/isp") { it["type"] = "pppoe" }
        router.update("/wan/lineup") { it["lineup_status"] = 0 }
        val setup = setUpWizard()
        // The no-cable page is recognised by the quick_setup_wan text on a shown TextView.
        await("the no-cable page") { setup.root.all().any { it is TextView && it.isShown && it.text == app.getString(R.string.quick_setup_wan) } }

        router.update("/wan/lineup") { it["lineup_status"] = 1 }
        // With the cable in, redoing the detection and waiting its 3 s leads to the internet
        // settings with the PPPoE type.
        setup.root.withId<View>(ID.btn_redo_detect).tap()
        idle(3000)
        val config = configNetwork()
        config.root.withText(app.getString(R.string.internet_pppoe))
        // the other types, under the type found, shown whole
        config.root.withId<View>(ID.btn_other).tap()
        // btn_other opens the type choice, headed by the type that was found.
        val header = awaitNext(GuideTypeChooseActivity::class.java).shown<TextView>(ID.text_detect_type)
        await("the type found") { header.text.toString() == "Detected connection type: PPPoE" }
        idle()
        // The header's bottom edge must lie within its parent's height, so no part of it is cut
        // off.
        assertTrue(header.bottom <= (header.parent as View).height)
    }

    @Test
    fun anIspAreaAndInternetTypeAreChosenAndTheRouterConnects() {
        router = quickSet("SN-WZ-03")
        // Seven areas, in this order; supportArea maps each one to a list holding itself, and an
        // area of "" leaves none chosen.
        val areas = listOf("normal", "russia", "unifi", "maxis", "celcom", "digi", "manual")
        router.update("/wan/basic") { cfg ->
            cfg["wanBasicCfg"] = MqttRouterStub.map(cfg["wanBasicCfg"]) + mapOf("area" to "", "supportArea" to areas.associateWith { listOf(it) })
        }
        // The stub detects a static line and supplies its gateway and mask.
        router.update("/isp") { it["type"] = "static"; it["gateway"] = "100.64.1.1"; it["mask"] = "255.255.255.0" }
        router.update("/wan/lineup") { it["lineup_status"] = 0 }
        val setup = setUpWizard()
        await("the no-cable page") { setup.root.all().any { it.id == ID.btn_continue && it.isShown } }
        // btn_continue goes on from the no-cable page without the cable.
        setup.root.withId<View>(ID.btn_continue).tap()

        val types = awaitNext(GuideTypeChooseActivity::class.java)
        await("the ISPs of the router's area") { types.root.all().any { it.id == ID.btn_isp && it.isShown } }
        types.root.withId<View>(ID.btn_isp).tap()
        // pick(3) takes the fourth area, "maxis", which the stored ispType confirms below.
        pick(3)
        types.root.withId<View>(ID.layout_foreign_area).tap()
        // The second entry of the foreign area menu is the maxis special area, stored as
        // "maxis-special".
        pick(1)
        assertEquals(app.getString(R.string.internet_isp_maxis_special), types.root.withId<TextView>(ID.text_area).text.toString())
        types.root.withText(app.getString(R.string.internet_static)).tap()

        val config = awaitNext(ConfigNetworkActivity::class.java)
        await("the router's WAN settings") { config.mViewModel.mWanBasic.value != null }
        config.shown<View>(ID.edit_ipaddr).type("100.64.1.20")
        config.root.withId<View>(ID.edit_mask).type("255.255.255.0")
        config.root.withId<View>(ID.edit_gateway).type("100.64.1.1")
        config.root.withId<View>(ID.edit_dns_primary).type("9.9.9.9")
        // The cable goes in only now, so the connection after Next can succeed and the stub
        // reports "connected".
        router.update("/wan/lineup") { it["lineup_status"] = 1 }
        config.root.withId<View>(ID.btn_next).tap()

        awaitNext(GuideWiFiActivity::class.java)
        // A static address is stored as wanType 1, with the typed address as wanIP.
        assertEquals(1, (wan()["wanType"] as Number).toInt())
        assertEquals("100.64.1.20", wan()["wanIP"])
        assertEquals("maxis", wan()["ispType"])
        assertEquals("maxis-special", wan()["area"])
        assertEquals("connected", router.area("/wan/status")["connectStatus"])
    }

    @Test
    fun anIspOfAShorterListKeepsItsOwnAreas() {
        router = quickSet("SN-WZ-22")
        // Only two areas here, so maxis comes second.
        router.update("/wan/basic") { cfg ->
            cfg["wanBasicCfg"] = MqttRouterStub.map(cfg["wanBasicCfg"]) + mapOf("area" to "", "supportArea" to listOf("normal", "maxis").associateWith { listOf(it) })
        }
        router.update("/wan/lineup") { it["lineup_status"] = 0 }
        val setup = setUpWizard()
        await("the no-cable page") { setup.root.all().any { it.id == ID.btn_continue && it.isShown } }
        setup.root.withId<View>(ID.btn_continue).tap()
        val types = awaitNext(GuideTypeChooseActivity::class.java)
        await("the ISPs of the router's area") { types.root.all().any { it.id == ID.btn_isp && it.isShown } }
        types.root.withId<View>(ID.btn_isp).tap()
        // pick(1) picks maxis from this shorter list, and its foreign area row still shows, so the
        // row follows the ISP and not position 3, where maxis sat in the longer list.
        pick(1)
        assertTrue(types.root.withId<View>(ID.layout_foreign_area).isShown)
        assertEquals(app.getString(R.string.internet_isp_maxis), types.root.withId<TextView>(ID.text_area).text.toString())
    }

    @Test
    fun aRefusedPppoeAccountShowsWhatToCheckAndTheWizardCanSkipToWiFi() {
        router = quickSet("SN-WZ-04")
        // The stub's PPPoE account is acc-04 with line-pass; the app sends wrong-pass instead, so
        // the connection fails.
        router.update("/isp") { it["type"] = "pppoe"; it["user"] = "acc-04"; it["pwd"] = "line-pass" }
        setUpWizard()
        val config = configNetwork()
        config.shown<View>(ID.edit_pppoe_account).type("acc-04")
        config.root.withId<View>(ID.edit_pppoe_pwd).type("wrong-pass")
        config.root.withId<View>(ID.btn_next).tap()
        // The trouble page appears only after all the status polls have run out.
        pollsRunOut()

        val trouble = awaitNext(GuideTroubleActivity::class.java)
        trouble.root.withText(app.getString(R.string.internet_pppoe_fail_pwd))
        // The typed password was stored on the router even though the connection failed.
        assertEquals("wrong-pass", wan()["wanPPPoEPwd"])
        trouble.root.withId<TextView>(ID.text_jump).tapLink()
        // The link in text_jump raises a question whose skip button leads on to the Wi-Fi page.
        trouble.button(app.getString(R.string.internet_pppoe_fail_atten_skip)).tap()
        awaitNext(GuideWiFiActivity::class.java)
    }

    @Test
    fun thePppoeAccountImportGoesThroughItsSteps() {
        router = quickSet("SN-WZ-05")
        router.update("/isp") { it["type"] = "pppoe" }
        setUpWizard()
        val config = configNetwork()
        config.shown<TextView>(ID.text_import).tapLink()

        val steps = awaitNext(ImportAdslActivity::class.java)
        // The import goes one step at a time: connected, then obtain, after which the continue
        // link shows beside the import-failed text.
        steps.shown<View>(ID.btn_connected).tap()
        steps.shown<View>(ID.btn_obtain).tap()
        steps.shown<TextView>(ID.text_continue)
        steps.root.withText(app.getString(R.string.internet_pppoe_import_fail))
        steps.root.withId<TextView>(ID.text_continue).tapLink()
        // The continue link closes the import screen.
        assertTrue(steps.isFinishing)
    }

    @Test
    fun theWiFiAndLoginPasswordAreSetTheCredentialsShownAndTheAppGoesHome() {
        router = quickSet("SN-WZ-06")
        setUpWizard()
        val wifi = awaitNext(GuideWiFiActivity::class.java)
        // Waits until the field shows the router's own SSID, so the typed name is not overwritten
        // when the page fills in.
        await("the router's Wi-Fi") { wifi.root.withId<TextView>(ID.edit_ssid).text.toString() == "WiFi-Z-06" }
        wifi.root.withId<View>(ID.edit_ssid).type("Home")
        wifi.root.withId<View>(ID.edit_passwd).type("home-pass-6")
        // After btn_switch the login password follows the Wi-Fi password, as the done page and
        // "/login/pwd" show below.
        wifi.root.withId<View>(ID.btn_switch).tap()
        wifi.root.withId<View>(ID.btn_next).tap()

        val done = awaitNext(GuideDoneActivity::class.java)
        assertEquals("Home", done.root.withId<TextView>(ID.text_ssid).text.toString())
        assertEquals("home-pass-6", done.root.withId<TextView>(ID.text_pwd).text.toString())
        assertEquals("home-pass-6", done.root.withId<TextView>(ID.text_admin).text.toString())
        val bands = (MqttRouterStub.map(router.area("/wifi/basic")["wifi_basic"])["wifi_info"] as List<*>).map { MqttRouterStub.map(it) }
        // Both bands get the same name and password.
        assertEquals(listOf("Home", "Home"), bands.map { it["ssid"] })
        assertEquals(listOf("home-pass-6", "home-pass-6"), bands.map { it["passwd"] })
        // The router stores only the hash of the login password, and the app keeps the same hash
        // under the serial number.
        assertEquals(LoginArea.hash("home-pass-6"), router.area("/login/pwd")["pwd"])
        assertEquals(LoginArea.hash("home-pass-6"), SPUtil.get().getStrValue("SN-WZ-06"))

        done.root.withId<View>(ID.btn_done).tap()
        // The done button navigates to the main screen's path.
        assertTrue(RouterTesting.navigations().last().startsWith("/home/module/main "))
        // the home screen below comes back, closing the wizard's screens above it
        val home = shadowOf(app).nextStartedActivity
        // The main screen resolves to a singleTask activity, so starting it brings the existing
        // home forward and closes the wizard screens above it.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.packageManager.resolveActivity(home, 0)!!.activityInfo.launchMode)
        // set up now: home offers to bind it, no longer to set it up
        val bind = app.getString(R.string.home_page_find_not_bind_router_mesh, app.getString(R.string.home_page_router_device_type))
        // A router that has just been set up is offered for binding, no longer for set-up.
        mainScreen().also { home -> await("the offer to bind it") { home.root.findText(bind) != null } }
    }

    /** The extender's set-up from the home tab, up to its scan of the Wi-Fi around it. */
    private fun extenderScan(sn: String, password: String = "ext-admin-1"): RepeatWizardActivity {
        router = quickSet(sn, "extender")
        // The scan holds two 2.4 GHz networks (type 0), Near with WPA2 at -50 and the open Far at
        // -82, plus one 5 GHz network (type 1).
        router.update("/air") {
            it["wifi_scan"] = listOf(
                mapOf("type" to 0, "ssid" to "Near", "mac" to "C8:3A:35:10:00:01", "security" to "WPA2-PSK", "crypto" to "aes", "rssi" to -50),
                mapOf("type" to 0, "ssid" to "Far", "mac" to "C8:3A:35:10:00:02", "security" to "NONE", "crypto" to "", "rssi" to -82),
                mapOf("type" to 1, "ssid" to "Near_5G", "mac" to "C8:3A:35:10:00:03", "security" to "WPA2-PSK", "crypto" to "aes", "rssi" to -60),
            )
        }
        setUpNow()
        val admin = awaitNext(RepeatAdminActivity::class.java)
        // The login password is typed twice, into the field and into its confirmation.
        admin.root.withId<View>(ID.edit_passwd).type(password)
        admin.root.withId<View>(ID.edit_confirm).type(password)
        admin.root.withId<View>(ID.btn_confirm).tap()
        return awaitNext(RepeatWizardActivity::class.java)
    }

    /** The page of the 2.4 GHz (0) or 5 GHz (1) networks, once it shows. */
    private fun RepeatWizardActivity.page(band: Int): View {
        // The page fragment is found by its mPageIndex and looked up afresh on each call.
        fun find() = supportFragmentManager.fragments.filterIsInstance<RepeatWiFiSignalFragment>().firstOrNull { it.mPageIndex == band }?.view
        await("the page of band $band") { find()?.isShown == true }
        return find()!!
    }

    /** The networks the 2.4 GHz page lists, once the scan's result is in. */
    private fun RepeatWizardActivity.networks(): List<String> {
        // The page counts as loaded once its list shows at least one row.
        await("the scanned networks") { page(0).all().any { it.id == ID.list_wifi && it.isShown && (it as RecyclerView).childCount > 0 } }
        return page(0).withId<RecyclerView>(ID.list_wifi).rows().map { it.findViewById<TextView>(ID.text_ssid).text.toString() }
    }

    @Test
    fun anExtenderGetsItsPasswordExtendsTheWiFiPickedAndRestarts() {
        val scan = extenderScan("SN-WZ-07")
        // The admin page stored the hash of the extender's login password.
        assertEquals(LoginArea.hash("ext-admin-1"), router.area("/login/pwd")["pwd"])
        // Only the type 0 networks appear on the 2.4 GHz page, stronger first: Near at -50 before
        // Far at -82.
        assertEquals(listOf("Near", "Far"), scan.networks())
        assertEquals("Extender setup", scan.page(0).withId<TextView>(ID.text_title).text.toString())
        // a weak open network on 2.4 GHz: the warning, then on
        scan.page(0).withText("Far").tap()
        // Far is open and weak, so tapping it raises a warning whose go-on button keeps the
        // choice.
        scan.button(app.getString(R.string.add_device_repeater_button_go_on)).tap()
        // 5 GHz: a network typed by hand
        scan.page(1).withId<View>(ID.text_handle).tap()
        val manual = awaitNext(RepeatManualActivity::class.java)
        manual.root.withId<View>(ID.edit_ssid).type("Attic_5G")
        manual.root.withId<View>(ID.edit_passwd).type("attic-pass")
        manual.root.withId<View>(ID.title_menu).tap()
        // The manual entry's result goes back to the scan screen, which then starts
        // RepeatConfigActivity.
        manual.returnResultTo(scan)

        val config = awaitNext(RepeatConfigActivity::class.java)
        // another 2.4 GHz network after all: a stronger one, with its password
        config.shown<View>(ID.text_select_24g).tap()
        val choice = awaitNext(ChoiceWiFiActivity::class.java)
        choice.root.withText("Near").tap()
        // Near is secured, so a popup asks for its password.
        val popup = shadowOf(app).latestPopupWindow.contentView
        popup.withId<View>(ID.edit_content).type("near-pass-1")
        popup.withId<View>(ID.btn_confirm).tap()
        choice.root.withId<View>(ID.btn_save).tap()
        // returnResultTo hands the new choice back, and the config page then shows Near.
        choice.returnResultTo(config)
        assertEquals("Near", config.root.withId<TextView>(ID.text_ssid_24g).text.toString())
        config.root.withId<View>(ID.edit_passwd_24g).type("ext-wifi-24")
        // These are the extender's own Wi-Fi passwords, not those of the upstream networks.
        config.root.withId<View>(ID.edit_passwd_5g).type("ext-wifi-50")
        config.root.withId<View>(ID.btn_save).tap()
        // the restart's progress (a dialog over the screen shown last) runs for a minute
        await("the settings applied") { config.mViewModel.mWiFiSetting.value == true }
        // 61 000 ms passes the restart's minute by one second.
        idle(61_000)
        config.shown<View>(ID.btn_complete)

        val mode = router.area("/sys/workmode")
        assertEquals(2, (mode["mode"] as Number).toInt())
        // Mode 2 keeps both upstream networks in band order, with Near's password on the first.
        assertEquals(listOf("Near", "Attic_5G"), (mode["wifi_info"] as List<*>).map { MqttRouterStub.map(it)["ssid"] })
        assertEquals("near-pass-1", MqttRouterStub.map((mode["wifi_info"] as List<*>)[0])["passwd"])
        val bands = (MqttRouterStub.map(router.area("/wifi/basic")["wifi_basic"])["wifi_info"] as List<*>).map { MqttRouterStub.map(it) }
        // The extender's own SSIDs are the upstream names with "_EXT" added: Near gives Near_EXT
        // and Attic_5G gives Attic_5G_EXT.
        assertEquals(listOf("Near_EXT", "Attic_5G_EXT"), bands.map { it["ssid"] })
        assertEquals(listOf("ext-wifi-24", "ext-wifi-50"), bands.map { it["passwd"] })
        config.root.withId<View>(ID.btn_complete).tap()
        assertTrue(RouterTesting.navigations().last().startsWith("/home/module/main "))
    }

    @Test
    fun anExtenderOnACableIsSetUpAsAWiredRepeaterOnceTheCableIsIn() {
        val scan = extenderScan("SN-WZ-08")
        // The cable is out when the work mode is chosen, so picking the wired mode opens
        // LineBlockActivity.
        router.update("/wan/lineup") { it["lineup_status"] = 0 }
        scan.networks()
        // The work mode entry on the 2.4 GHz page leads to the choice of modes.
        scan.page(0).withText(app.getString(R.string.manage_function_work_mode)).tap()
        scan.root.all().first { it.id == ID.layout_wired && it.isShown }.tap()
        val block = awaitNext(LineBlockActivity::class.java)

        router.update("/wan/lineup") { it["lineup_status"] = 1 }
        // With the cable in, connect checks the line again within 1500 ms and goes on to the
        // config page.
        block.root.withId<View>(ID.btn_connect).tap()
        idle(1500)
        val config = awaitNext(RepeatConfigActivity::class.java)
        await("the cable state") { config.root.all().any { it is TextView && it.isShown && it.text == app.getString(R.string.repeater_extendor_cable_connected) } }
        // The SSIDs the page fills in are kept and later compared with what the stub stored, so
        // the wired repeater keeps them as they are.
        val names = listOf(ID.edit_ssid_24g, ID.edit_ssid_5g).map { config.root.withId<TextView>(it).text.toString() }
        config.root.withId<View>(ID.edit_passwd_24g).type("wired-pass-1")
        config.root.withId<View>(ID.edit_passwd_5g).type("wired-pass-5")
        config.root.withId<View>(ID.btn_save).tap()
        await("the restart") { config.root.all().any { it.id == ID.text_progress && it.isShown } }
        idle(61_000)
        config.shown<View>(ID.btn_complete)
        // A wired repeater is stored as mode 1.
        assertEquals(1, (router.area("/sys/workmode")["mode"] as Number).toInt())
        val bands = (MqttRouterStub.map(router.area("/wifi/basic")["wifi_basic"])["wifi_info"] as List<*>).map { MqttRouterStub.map(it) }
        assertEquals(names, bands.map { it["ssid"] })
        assertEquals(listOf("wired-pass-1", "wired-pass-5"), bands.map { it["passwd"] })
    }

    // Values the screens refuse, once per screen that checks them: nothing goes to the router.

    @Test
    fun thePppoePageWantsAnAccount() {
        router = quickSet("SN-WZ-11")
        router.update("/isp") { it["type"] = "pppoe" }
        setUpWizard()
        val config = configNetwork()
        config.shown<View>(ID.edit_pppoe_account).type("")
        config.root.withId<View>(ID.edit_pppoe_pwd).type("line-pass")
        // An empty account leaves Next disabled, so no tap is needed to show that nothing is sent.
        assertFalse(config.root.withId<View>(ID.btn_next).isEnabled)
    }

    @Test
    fun theStaticPageRefusesAnAddressOutsideIPv4() {
        router = quickSet("SN-WZ-12")
        router.update("/isp") { it["type"] = "static" }
        setUpWizard()
        val config = configNetwork()
        // 300 is over 255, so the address falls outside IPv4 and the page refuses it with a toast
        // before any "/wan/basic/set".
        config.shown<View>(ID.edit_ipaddr).type("100.64.1.300")
        config.root.withId<View>(ID.edit_mask).type("255.255.255.0")
        config.root.withId<View>(ID.edit_gateway).type("100.64.1.1")
        config.root.withId<View>(ID.edit_dns_primary).type("9.9.9.9")
        config.root.withId<View>(ID.btn_next).tap()
        awaitToast(app.getString(R.string.error_internet_invalid_ip_tip))
        assertTrue(router.received.none { it.first == "/wan/basic/set" })
    }

    @Test
    fun theRussianPageRefusesABadServerAddress() {
        router = quickSet("SN-WZ-13")
        // An ispType of russia with a dhcp VPN side and PPTP as the detected type makes the page
        // show the server field.
        router.update("/wan/basic") { cfg -> cfg["wanBasicCfg"] = MqttRouterStub.map(cfg["wanBasicCfg"]) + mapOf("area" to "", "ispType" to "russia", "vpnWanType" to "dhcp") }
        router.update("/isp") { it["type"] = "pptp" }
        setUpWizard()
        val config = configNetwork()
        // "vpn..example" has an empty label between its dots, and the page refuses it as a server
        // address.
        config.shown<View>(ID.edit_russia_server).type("vpn..example")
        config.root.withId<View>(ID.edit_pppoe_account).type("acc-13")
        config.root.withId<View>(ID.edit_pppoe_pwd).type("pass-13")
        config.root.withId<View>(ID.btn_next).tap()
        awaitToast(app.getString(R.string.error_invalid_internet_server))
        assertTrue(router.received.none { it.first == "/wan/basic/set" })
    }

    @Test
    fun theManualIspsDynamicPageRefusesAVlanOutOfRange() {
        router = quickSet("SN-WZ-19")
        val areas = listOf("normal", "russia", "unifi", "maxis", "celcom", "digi", "manual")
        router.update("/wan/basic") { cfg ->
            cfg["wanBasicCfg"] = MqttRouterStub.map(cfg["wanBasicCfg"]) + mapOf("area" to "", "supportArea" to areas.associateWith { listOf(it) })
        }
        setUpWizard()
        val wifi = awaitNext(GuideWiFiActivity::class.java)
        // The link on the Wi-Fi page leads back to the type choice, reached here without the
        // no-cable page.
        wifi.root.withId<TextView>(ID.text_net_tip).tapLink()
        val types = awaitNext(GuideTypeChooseActivity::class.java)
        await("the ISPs of the router's area") { types.root.all().any { it.id == ID.btn_isp && it.isShown } }
        types.root.withId<View>(ID.btn_isp).tap()
        // pick(6) takes the seventh area, "manual", whose dynamic page asks for a VLAN.
        pick(6)
        types.root.withText(app.getString(R.string.internet_dynamic_ip)).tap()
        val config = configNetwork()
        // A VLAN of 1 is below the range of 2 to 4094 that the toast states.
        config.shown<View>(ID.edit_internet).type("1")
        config.root.withId<View>(ID.btn_next).tap()
        awaitToast(app.getString(R.string.internet_internet_vlan) + app.getString(R.string.common_range_format, 2, 4094))
        assertTrue(router.received.none { it.first == "/wan/basic/set" })
    }

    @Test
    fun aWiFiNameLongerThanTheRouterTakesIsCutToItsLength() {
        router = quickSet("SN-WZ-21")
        setUpWizard()
        val wifi = awaitNext(GuideWiFiActivity::class.java)
        await("the router's Wi-Fi") { wifi.mViewModel.mWiFiConfig.value != null }
        wifi.root.withId<View>(ID.edit_ssid).type("Home-".repeat(8))
        // Eight "Home-" make 40 characters; the field keeps the first 29, which is "Home-" five
        // times followed by "Home".
        assertEquals("Home-".repeat(8).take(29), wifi.root.withId<TextView>(ID.edit_ssid).text.toString())
    }

    @Test
    fun theWiFiPageRefusesAShortWiFiPassword() {
        router = quickSet("SN-WZ-14")
        setUpWizard()
        val wifi = awaitNext(GuideWiFiActivity::class.java)
        await("the router's Wi-Fi") { wifi.mViewModel.mWiFiConfig.value != null }
        wifi.root.withId<View>(ID.edit_ssid).type("Home")
        // Five characters against a minimum of 8; this page allows up to 32, while the extender
        // pages allow up to 63.
        wifi.root.withId<View>(ID.edit_passwd).type("short")
        wifi.root.withId<View>(ID.edit_admin_pwd).type("admin-pass")
        wifi.root.withId<View>(ID.btn_next).tap()
        awaitToast(app.getString(R.string.error_wifi_pwd, 8, 32))
        // Neither the login password nor the Wi-Fi settings reach the router.
        assertTrue(router.received.none { it.first == "/login/pwd/set" || it.first == "/wifi/basic/set" })
    }

    @Test
    fun theExtenderRefusesAShortLoginPassword() {
        router = quickSet("SN-WZ-15", "extender")
        setUpNow()
        val admin = awaitNext(RepeatAdminActivity::class.java)
        // A four-character login password is refused before any "/login/pwd/set".
        admin.root.withId<View>(ID.edit_passwd).type("abcd")
        admin.root.withId<View>(ID.edit_confirm).type("abcd")
        admin.root.withId<View>(ID.btn_confirm).tap()
        awaitToast(app.getString(R.string.error_manage_wifi_pwd))
        assertTrue(router.received.none { it.first == "/login/pwd/set" })
    }

    @Test
    fun theUpstreamWiFiPasswordMustBeLongEnough() {
        val scan = extenderScan("SN-WZ-16")
        scan.networks()
        scan.page(0).withText("Near").tap()
        val popup = shadowOf(app).latestPopupWindow.contentView
        popup.withId<View>(ID.edit_content).type("short")
        popup.withId<View>(ID.btn_confirm).tap()
        awaitToast(app.getString(R.string.error_wifi_pwd, 8, 63))
        // The popup refuses the short password, and the page's Next stays disabled because no
        // network was chosen.
        assertFalse(scan.page(0).withId<View>(ID.btn_next).isEnabled)
    }

    @Test
    fun aTypedUpstreamWiFiNeedsALongEnoughPassword() {
        val scan = extenderScan("SN-WZ-17")
        scan.networks()
        scan.page(0).withId<View>(ID.text_handle).tap()
        val manual = awaitNext(RepeatManualActivity::class.java)
        manual.root.withId<View>(ID.edit_ssid).type("Attic")
        manual.root.withId<View>(ID.edit_passwd).type("short")
        manual.root.withId<View>(ID.title_menu).tap()
        awaitToast(app.getString(R.string.error_wifi_pwd, 8, 63))
        // The manual page refuses the short password and stays open instead of returning its
        // result.
        assertFalse(manual.isFinishing)
    }

    @Test
    fun theExtendersOwnWiFiRefusesAShortPassword() {
        val scan = extenderScan("SN-WZ-18")
        scan.networks()
        scan.page(0).withText("Far").tap()
        scan.button(app.getString(R.string.add_device_repeater_button_go_on)).tap()
        // btn_jump skips the 5 GHz choice and goes on to the config page.
        scan.page(1).withId<View>(ID.btn_jump).tap()
        val config = awaitNext(RepeatConfigActivity::class.java)
        // Here it is the extender's own 2.4 GHz password that is too short, so no work mode set is
        // sent.
        config.shown<View>(ID.edit_passwd_24g).type("short")
        config.root.withId<View>(ID.btn_save).tap()
        awaitToast(app.getString(R.string.error_wifi_pwd, 8, 63))
        assertTrue(router.received.none { it.first == "/sys/workmode/set" })
    }

    @Test
    fun theWiredRepeatersWiFiRefusesAShortPassword() {
        val scan = extenderScan("SN-WZ-20")
        scan.networks()
        scan.page(0).withText(app.getString(R.string.manage_function_work_mode)).tap()
        scan.root.all().first { it.id == ID.layout_wired && it.isShown }.tap()
        val config = awaitNext(RepeatConfigActivity::class.java)
        // The wired repeater's config page keeps the same 8 to 63 rule.
        config.shown<View>(ID.edit_passwd_24g).type("short")
        config.root.withId<View>(ID.btn_save).tap()
        awaitToast(app.getString(R.string.error_wifi_pwd, 8, 63))
        assertTrue(router.received.none { it.first == "/sys/workmode/set" })
    }

    @Test
    fun theWiredRepeatersSharedNameAsksBeforeItsWiFiGoesOpen() {
        val scan = extenderScan("SN-WZ-23")
        scan.networks()
        scan.page(0).withText(app.getString(R.string.manage_function_work_mode)).tap()
        scan.root.all().first { it.id == ID.layout_wired && it.isShown }.tap()
        val config = awaitNext(RepeatConfigActivity::class.java)
        // The 5 GHz name is emptied and btn_double is set, so saving asks a question before the
        // Wi-Fi goes open; its no button must be there, and nothing is sent in the meantime.
        config.shown<View>(ID.edit_ssid_5g).type("")
        config.root.withId<View>(ID.edit_passwd_5g).type("wired-pass-5")
        config.root.withId<View>(ID.btn_double).tap()
        config.root.withId<View>(ID.btn_save).tap()
        config.button(app.getString(R.string.add_repeater_wifi_empty_warning_button_no))
        assertTrue(router.received.none { it.first == "/sys/workmode/set" })
    }

    companion object {
        /**
         * The account the home in setUp is built for.
         */
        private const val EMAIL = "wes@example.com"
    }
}
