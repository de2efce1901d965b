/*
 * Drives the EasyMesh screens end to end under Robolectric: each test starts the app against a
 * CloudTesting server, builds an OldRouterStub with a new serial, taps through the real activities
 * and then checks both what the screens show and what the router object received or now holds.
 * setUp must run startOldRouterApp before the router exists, and it saves the router's admin
 * password in the "login" preferences under the serial so the main screen can log in without
 * asking. tearDown finishes every activity gathered in opened, clears the database, pop and
 * dialogs, closes the router and resets the three socket managers, so that each test opens its own
 * connections. The helpers carry the waiting: shows polls the view tree for a text, tapLater
 * spaces taps past the screens' debounce, row switches to the settings tab and opens a row's
 * screen, and searchUntil pumps the main looper while the node search polls.
 */
package com.obrelor.old

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.obrelor.base.database.TendaDatabase
import com.obrelor.home.signIn
import com.obrelor.home.user
import com.obrelor.old.router.Anew.EasyMesh.AdminPwd.AdminPwdActivity
import com.obrelor.old.router.Anew.EasyMesh.BlackList.BlackWhiteChooseActivity
import com.obrelor.old.router.Anew.EasyMesh.Led.LEDActivity
import com.obrelor.old.router.Anew.EasyMesh.Led.TimingCloseActivity
import com.obrelor.old.router.Anew.EasyMesh.Main.EasyMeshMainActivity
import com.obrelor.old.router.Anew.EasyMesh.MonthReport.MonthReportActivity
import com.obrelor.old.router.Anew.EasyMesh.ShareAccount.ShareAccountActivity
import com.obrelor.old.router.Anew.EasyMesh.SmartDev.SmartDevActivity
import com.obrelor.old.router.Anew.EasyMesh.WiFi.WiFiAdvanceActivity
import com.obrelor.old.router.Anew.EasyMesh.WiFi.WiFiSettingsActivity
import com.obrelor.old.router.R
import com.obrelor.router.network.net.data.protocal.localprotobuf.Node
import com.obrelor.router.network.net.socket.SocketManagerAssignServer
import com.obrelor.router.network.net.socket.SocketManagerDevicesServer
import com.obrelor.router.network.net.socket.SocketManagerLocal
import com.obrelor.router.network.net.util.SharedPreferencesUtils
import com.obrelor.stubs.oldrouter.CloudServerStub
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
import java.io.File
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
 * The EasyMesh routers' jobs as a user reaches them: from the router's card on the home screen to its
 * main screen, its settings tab and the screens the rows open, against the older-router stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class EasyMeshJobsTest {
    /**
     * A new CloudTesting per test instance; setUp hands its url to the app, and the cloud tests
     * sign in and add devices and reports to it.
     */
    private val cloud = CloudTesting.fresh()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Assigned in setUp and closed in tearDown, so every test and the teardown can rely on it
     * being set.
     */
    private lateinit var router: OldRouterStub
    /**
     * Every activity the test reaches through open or tapCard is kept here so that tearDown can
     * finish it, even when an assertion fails partway.
     */
    private val opened = mutableListOf<android.app.Activity>()

    @Before
    fun setUp() {
        // The app is started first, and only then is the router built and its password saved.
        startOldRouterApp(app, cloud.url)
        // serial lives in the companion object and is incremented before use, so the first test in
        // a run gets "SN-EM-1", the next "SN-EM-2", and each test writes its password under a
        // preference key of its own.
        router = newRouter("SN-EM-" + (++serial))
        // the admin password the app saved when the router was first managed
        SharedPreferencesUtils.saveSharedPrefrences("login", router.sn, router.adminPassword)
    }

    /** An EasyMesh router (command 1503 among its commands), set up, with two devices. */
    private fun newRouter(sn: String) = OldRouterStub().apply {
        // The explicit receiver is needed because the parameter sn shadows the property of the
        // same name inside apply.
        this.sn = sn
        model = "RX12"
        ssid = "Mesh-Home"
        // With 1 the main screen goes past its setup tip; aRouterNotSetUpShowsTheSetupTip sets 0
        // to bring that tip up.
        guideDone = 1
        easyMesh.modes.addAll(listOf(1503, 909, 2000))
        hosts.add(OldRouterStub.Host("Anns-Phone", "aa:bb:cc:00:00:01", "192.168.0.101"))
        hosts.add(OldRouterStub.Host("Laptop", "aa:bb:cc:00:00:02", "192.168.0.102").apply { accessType = 0 })
    }

    @After
    fun tearDown() {
        // Activities are finished before shared state is cleared, while what they might still
        // touch is still in place.
        opened.forEach { it.finish() }
        TendaDatabase.getInstance(app).clearAllTables()
        // The save pop is hidden here so that popText in the next test cannot read a pop left over
        // from this one.
        com.obrelor.old.router.Anew.EasyMesh.widget.PopUtils.hideSavePop()
        shutDialogs()
        router.close()
        // The socket managers are resets of process-wide instances; without these a later test
        // could reuse a connection to a router that is already closed.
        SocketManagerLocal.getInstance().resetSocket()
        SocketManagerAssignServer.getInstance().resetSocket()
        SocketManagerDevicesServer.getInstance().resetSocket()
    }

    /**
     * Formats a resource string with arguments, e.g.
     * text(R.string.em_add_node_wireless_content_iptv, "85") for the cable screen.
     */
    private fun text(id: Int, vararg args: Any) = app.getString(id, *args)

    /** The text of the toast shown last (the older screens' toasts are plain). */
    private fun toast(): String? = lastToast() ?: ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Waits through await, labelled with the quoted text, until some view under the screen's root
     * shows the text.
     */
    private fun shows(screen: android.app.Activity, text: String) = await("\"$text\"") { screen.root.findText(text) != null }

    /** Taps the router's card on the home screen (not signed in) until its main screen is started, not yet built. */
    private fun tapCard() {
        // tapRouterCard returns the activity it starts, which is kept in opened even though the
        // test then reaches the screen again through open.
        opened += tapRouterCard(EasyMeshMainActivity::class.java, router.ssid)
    }

    /**
     * Takes the next started activity of the given type from next and records it for tearDown.
     */
    private fun <T : android.app.Activity> open(type: Class<T>): T = next(type).also { opened += it }

    /** The router's main screen, opened from its card, on its home page. */
    private fun openHome(): EasyMeshMainActivity {
        tapCard()
        val main = open(EasyMeshMainActivity::class.java)
        // The serial only appears once the home page has its router data, so waiting for it means
        // the login and the read are done.
        shows(main, router.sn)
        return main
    }

    /** A tap the screens take as a new one (they drop a second tap within half a second). */
    private fun View.tapLater() {
        // 600 ms is longer than the half second within which the screens drop a repeated tap.
        Thread.sleep(600)
        tap()
    }

    /** The settings tab's row called [name], tapped; the screen it opens. */
    private fun <T : android.app.Activity> EasyMeshMainActivity.row(name: String, type: Class<T>): T {
        // The settings tab is tapped every time, so the helper works whether the main screen is on
        // its home page or already on settings.
        root.withText(text(R.string.em_main_bottom_setting)).tapLater()
        root.withText(name).tapLater()
        return open(type)
    }

    @Test
    fun aRouterOnTheLanOpensOnItsHomePageLoggedInWithTheSavedPassword() {
        val main = openHome()
        shows(main, "RX12")
        shows(main, text(R.string.em_main_wan_connected))
        // The router must have received this command, and the serial must be stored as the "sn"
        // value of "login" after opening.
        assertTrue(0x0401 in router.received)
        assertEquals(router.sn, SharedPreferencesUtils.getSharedPrefrences("login", "sn"))
    }

    @Test
    fun withoutASavedPasswordItAsksForTheLoginPasswordAndRefusesAWrongOne() {
        SharedPreferencesUtils.saveSharedPrefrences("login", router.sn, "")
        tapCard()
        val main = open(EasyMeshMainActivity::class.java)
        shows(main, text(R.string.em_main_login_tips))
        main.root.withId<View>(R.id.et_login_pwd).type("wrong-pass")
        main.root.withText(text(R.string.em_main_login)).tap()
        // Waiting until the router has answered means the tip checked next is the screen's state
        // after the refusal, not before the request.
        await("the refusal") { router.answered(0x0401) }
        shows(main, text(R.string.em_main_login_tips))
        // refused as a wrong password, not told as a router gone offline
        assertEquals(null, org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
        main.root.withId<View>(R.id.et_login_pwd).type(router.adminPassword)
        main.root.withText(text(R.string.em_main_login)).tap()
        shows(main, router.sn)
        // A password accepted on login replaces the one saved under the serial.
        assertEquals(router.adminPassword, SharedPreferencesUtils.getSharedPrefrences("login", router.sn))
    }

    @Test
    fun aRouterNotSetUpShowsTheSetupTip() {
        router.guideDone = 0
        tapCard()
        val main = open(EasyMeshMainActivity::class.java)
        shows(main, text(R.string.em_main_setup_tips))
    }

    @Test
    fun anotherRouterAnsweringShowsTheOfflineTipAndRetryReachesTheRouterAgain() {
        tapCard()
        val sn = router.sn
        // another router answers at the router's address
        router.sn = "SN-EM-OTHER-$serial"
        val main = open(EasyMeshMainActivity::class.java)
        shows(main, text(com.obrelor.router.network.R.string.router_offline_title_android))
        // Restored before the retry so that the retried connection finds the expected serial.
        router.sn = sn
        // the screen drops a new connection within 1.5 s of the last one
        Thread.sleep(1500)
        main.root.withText(text(R.string.em_main_retry)).tap()
        shows(main, sn)
    }

    @Test
    fun theAppsCacheIsClearedFromTheHomePage() {
        val main = openHome()
        // A 4096-byte file in the cache directory gives the clear action something to delete;
        // afterwards it must be gone and the success toast shown.
        val cached = File(app.cacheDir, "page.bin").apply { writeBytes(ByteArray(4096)) }
        main.root.withText(text(com.obrelor.router.network.R.string.mine_functionname_clear_cache)).tap()
        assertFalse(cached.exists())
        assertEquals(text(com.obrelor.router.network.R.string.mine_functionname_clear_success), toast())
    }

    @Test
    fun theSettingsRowsOpenTheirScreensAndAnAccessPointHidesTheInternetRows() {
        val main = openHome()
        // Each opened screen is finished at once so that the next row tap lands on the main screen
        // again.
        main.row(text(R.string.em_setting_box_led), LEDActivity::class.java).finish()
        main.row(text(R.string.em_setting_box_adminpwd), AdminPwdActivity::class.java).finish()
        main.row(text(R.string.em_white_black_list), BlackWhiteChooseActivity::class.java).finish()
        main.row(text(R.string.em_setting_box_smart_dev), SmartDevActivity::class.java).finish()
        main.row(text(R.string.em_setting_box_wifi), WiFiSettingsActivity::class.java).finish()
        // In the router's default mode the internet row is listed.
        assertTrue(main.root.findText(text(R.string.em_setting_box_internet)) != null)
        // After workMode becomes 1, going to the home tab and back makes the settings tab load
        // again; the await is needed because the rows change only after that load.
        router.workMode = 1
        main.root.withText(text(R.string.em_main_bottom_home)).tapLater()
        main.root.withText(text(R.string.em_main_bottom_setting)).tapLater()
        await("the internet rows hidden") { main.root.findText(text(R.string.em_setting_box_internet)) == null }
        // The guest row disappears along with the internet rows in this mode.
        assertTrue(main.root.findText(text(R.string.em_setting_box_guest)) == null)
    }

    @Test
    fun theRouterIsSharedWithAnotherCloudAccountAndAnUnknownOneRefused() {
        val user = cloud.signIn("emma@example.com")
        val friend = cloud.user("finn@example.com")
        router.cloudAccount = user.uid
        router.meshId = "MESH-EM-$serial"
        router.easyMesh.modes.add(2312)
        // Port 0 lets the server pick a free port; it is read back as device.port and stored on
        // the cloud device as devserverPort, and use closes the server when the block ends.
        CloudServerStub(0, user.uid, user.password, router).use { device ->
            cloud.addDevice(user.uid, router.sn, product = router.model, meshId = router.meshId)
                .apply { mark = "Hall"; isOld = true; devserverPort = device.port.toString() }
            // The card is found by the mark "Hall" set on the cloud device, not by the SSID.
            opened += tapRouterCard(EasyMeshMainActivity::class.java, "Hall")
            val main = open(EasyMeshMainActivity::class.java)
            shows(main, router.sn)
            val share = main.row(text(R.string.em_setting_box_share), ShareAccountActivity::class.java)
            shows(share, text(R.string.em_share_account_empty))
            fun add(account: String) {
                share.root.withText(text(R.string.em_account_share_add)).tapLater()
                // Only shown views are matched, so a hidden view with the same id is never typed
                // into; the 20 ms sleep spaces the polls.
                await("the add dialog") { Thread.sleep(20); share.root.all().any { it.id == R.id.et_share_account && it.isShown } }
                share.root.all().first { it.id == R.id.et_share_account && it.isShown }.type(account)
                share.root.all().first { it.id == R.id.tv_confirm && it.isShown }.tap()
            }
            add("nobody@example.com")
            await("the refusal") { toast() == text(R.string.error_account_not_exist_tip_android) }
            add("finn@example.com")
            shows(share, "finn@example.com")
            assertEquals(text(R.string.mesh_setting_share_accounts_add_success), toast())
        }
    }

    @Test
    fun theWiFiNameIsChangedAndAShortPasswordRefused() {
        router.ssid5g = "Mesh-Home-5G"
        val wifi = openHome().row(text(R.string.em_setting_box_wifi), WiFiSettingsActivity::class.java)
        // The 2.4 GHz name field equal to router.ssid means the screen has read the settings, so
        // typing starts after the fields are filled.
        await("the Wi-Fi read") { (wifi.root.findId(R.id.et_wifi_ssid_24g) as TextView?)?.text?.toString() == router.ssid }
        val ssid = wifi.root.withId<View>(R.id.et_wifi_ssid_24g)
        val pwd = wifi.root.withId<View>(R.id.et_wifi_pwd_24g)
        // "short" has five characters and is refused with the password tip toast.
        pwd.type("short")
        wifi.root.withId<View>(R.id.btn_save).tap()
        assertEquals(text(com.obrelor.router.network.R.string.em_wifi_pwd_tips), toast())
        ssid.type("Mesh-Upstairs")
        pwd.type("new-wifi-pass")
        wifi.root.withId<View>(R.id.btn_save).tap()
        // the Wi-Fi restarts: confirmed
        await("the restart asked") { wifi.root.findText(text(R.string.em_dialog_reboot_wifi_tip)) != null }
        wifi.root.withText(text(R.string.em_confirm)).tap()
        // Nothing reaches the router until the restart is confirmed, so the name and password are
        // checked only after the tap on confirm.
        await("the Wi-Fi saved") { router.ssid == "Mesh-Upstairs" }
        assertEquals("new-wifi-pass", router.wifiPassword)
    }

    @Test
    fun theWiFiChannelIsPickedInTheAdvancedSettingsAndSaved() {
        router.ssid5g = "Mesh-Home-5G"
        // Channels 1 to 13 are offered for 2.4 GHz; before a pick the advanced screen shows the
        // automatic channel.
        router.channels24.addAll(1..13)
        val wifi = openHome().row(text(R.string.em_setting_box_wifi), WiFiSettingsActivity::class.java)
        await("the Wi-Fi read") { (wifi.root.findId(R.id.et_wifi_ssid_24g) as TextView?)?.text?.toString() == router.ssid }
        wifi.root.withId<View>(R.id.tv_advance_24g).tapLater()
        val advance = open(WiFiAdvanceActivity::class.java)
        assertEquals(text(com.obrelor.router.network.R.string.em_wifi_advance_channel_auto),
            advance.root.withId<TextView>(R.id.tv_channel).text.toString())
        advance.root.withId<View>(R.id.channel_layout).tap()
        advance.pick("6")
        advance.root.withId<View>(R.id.tv_bar_menu).tap()
        // The advanced screen's result is handed back to the Wi-Fi screen, which sends the picked
        // channel only with its own save and confirm.
        advance.returnResultTo(wifi)
        wifi.root.withId<View>(R.id.btn_save).tap()
        await("the restart asked") { wifi.root.findText(text(R.string.em_dialog_reboot_wifi_tip)) != null }
        wifi.root.withText(text(R.string.em_confirm)).tap()
        await("the channel saved") { router.channel24 == 6 }
    }

    @Test
    fun theMonthsOfTheRoutersReportsAreListedAndOneOpensItsReport() {
        val user = cloud.signIn("mona@example.com")
        router.cloudAccount = user.uid
        router.meshId = "MESH-EM-$serial"
        CloudServerStub(0, user.uid, user.password, router).use { device ->
            cloud.addDevice(user.uid, router.sn, product = router.model, meshId = router.meshId)
                .apply { mark = "Hall"; isOld = true; devserverPort = device.port.toString() }
            // Online durations are in seconds: 86400 is one day and 2 * 86400 = 172800 is two, so
            // the two months carry different data.
            cloud.addReport(router.sn, "2026-10", mapOf("online_duration" to 86400))
            cloud.addReport(router.sn, "2026-11", mapOf("online_duration" to 2 * 86400))
            opened += tapRouterCard(EasyMeshMainActivity::class.java, "Hall")
            val main = open(EasyMeshMainActivity::class.java)
            shows(main, router.sn)
            main.root.withText(text(R.string.em_main_bottom_setting)).tapLater()
            // The report row is awaited rather than tapped at once, because it may not be listed
            // as soon as the tab opens.
            await("the report row") { main.root.findText(text(R.string.em_setting_box_month)) != null }
            main.root.withText(text(R.string.em_setting_box_month)).tapLater()
            val months = open(MonthReportActivity::class.java)
            shows(months, "2026-11")
            months.root.withText("2026-10").tap()
            val report = open(com.obrelor.home.message.MonthlyReportActivity::class.java)
            // The report screen must show the month that was tapped, not the newer one listed
            // first.
            await("the month's report") { report.findViewById<TextView>(com.obrelor.router.network.R.id.tv_month).text.toString() == "2026-10" }
        }
    }

    @Test
    fun theLoginPasswordIsChangedAfterAWrongOldOneAndARefusedNewOne() {
        val admin = openHome().row(text(R.string.em_setting_box_adminpwd), AdminPwdActivity::class.java)
        admin.root.withId<View>(R.id.et_old_pwd).type(router.adminPassword)
        // A new password in Cyrillic letters is refused with the new-password tip toast, even
        // though it matches its confirmation.
        admin.root.withId<View>(R.id.et_new_pwd).type("пароль")
        admin.root.withId<View>(R.id.et_confirm_pwd).type("пароль")
        admin.root.withId<View>(R.id.btn_save).tap()
        assertEquals(text(R.string.em_admin_new_pwd_tips), toast())
        admin.root.withId<View>(R.id.et_old_pwd).type("not-the-pass")
        admin.root.withId<View>(R.id.et_new_pwd).type("new-admin-1")
        admin.root.withId<View>(R.id.et_confirm_pwd).type("new-admin-1")
        admin.root.withId<View>(R.id.btn_save).tap()
        // A wrong old password is told in the saving pop, not in a toast, so popText reads it.
        await("the wrong old password told") { popText() == text(R.string.em_admin_old_pwd_error) }
        admin.root.withId<View>(R.id.et_old_pwd).type(router.adminPassword)
        admin.root.withId<View>(R.id.btn_save).tap()
        await("the password changed") { router.adminPassword == "new-admin-1" }
        // After the change the app also updates the password saved under the serial, so the next
        // login uses the new one.
        await("the password kept") { SharedPreferencesUtils.getSharedPrefrences("login", router.sn) == "new-admin-1" }
    }

    /** The text the saving pop shows, null when none shows. */
    private fun popText(): String? = shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }?.contentView
        ?.let { it as? TextView }?.text?.toString()

    @Test
    fun theLedsAreTurnedOffAtSetTimesAndASameStartAndEndRefused() {
        val led = openHome().row(text(R.string.em_setting_box_led), LEDActivity::class.java)
        // The LED switch turning on shows that the router's LED state has been read.
        await("the LEDs read") { led.root.withId<CompoundButton>(R.id.led_switch).isChecked }
        led.root.withId<CompoundButton>(R.id.close_switch).tap()
        await("the timed close on") { router.easyMesh.ledTimeEnable == 1 }
        led.root.withId<View>(R.id.close_setting_layout).tap()
        val timing = open(TimingCloseActivity::class.java)
        // Saving the untouched pickers gives the same start and end, which the screen refuses with
        // the same-time toast.
        timing.root.withId<View>(R.id.btn_save).tap()
        assertEquals(text(R.string.error_time_same_start_end_tip_android), toast())
        // Setting a NumberPicker's value does not call its change listener, so the listener held
        // by the shadow is called by hand with the old and new hours.
        timing.root.withId<android.widget.NumberPicker>(R.id.picker_hour).value = 22
        shadowOf(timing.root.withId<android.widget.NumberPicker>(R.id.picker_hour)).onValueChangeListener.onValueChange(
            timing.root.withId(R.id.picker_hour), 0, 22)
        // Tapping the end time moves the same hour picker over to editing the end.
        timing.root.withId<View>(R.id.tv_end_time).tap()
        timing.root.withId<android.widget.NumberPicker>(R.id.picker_hour).value = 7
        shadowOf(timing.root.withId<android.widget.NumberPicker>(R.id.picker_hour)).onValueChangeListener.onValueChange(
            timing.root.withId(R.id.picker_hour), 22, 7)
        timing.root.withId<View>(R.id.btn_save).tap()
        // Times are counted in minutes since midnight: 22 * 60 = 1320 for the start and 7 * 60 =
        // 420 for the end, a range across midnight.
        await("the range saved") { router.easyMesh.ledStartMin == 22 * 60 && router.easyMesh.ledEndMin == 7 * 60 }
        assertEquals(1, router.ledStatus)
    }

    @Test
    fun theSmartDeviceAssistantHelpsThisPhone() {
        // the phone on the router's Wi-Fi, which the router lists among its hosts under the phone's MAC
        val wifi = app.getSystemService(android.net.wifi.WifiManager::class.java)
        // The phone's MAC is the first host's MAC in capitals, so finding the phone among the
        // hosts must match it regardless of case.
        shadowOf(wifi).setConnectionInfo(org.robolectric.shadows.ShadowWifiInfo.newInstance().apply {
            shadowOf(this).setMacAddress("AA:BB:CC:00:00:01")
        })
        val smart = openHome().row(text(R.string.em_setting_box_smart_dev), SmartDevActivity::class.java)
        // the screen keeps the address the router lists for the phone (no view shows it) and sends it on a tap
        val address = SmartDevActivity::class.java.getDeclaredField("mIp").apply { isAccessible = true }
        await("the phone's address found") { address.get(smart) == "192.168.0.101" }
        smart.root.withId<View>(R.id.btn_helper).tap()
        // The tap must send this command, then leave the button disabled, and the router must keep
        // the phone's address as the assistant.
        await("the assistant set") { 0x2311 in router.received }
        await("the button done") { !smart.root.withId<View>(R.id.btn_helper).isEnabled }
        assertEquals("192.168.0.101", router.easyMesh.assistantIp)
    }

    @Test
    fun theAccessControlIsSwitchedOnInBlackListMode() {
        val choose = openHome().row(text(R.string.em_white_black_list), BlackWhiteChooseActivity::class.java)
        // a tap before the router's answer sends nothing
        await("the access control read") { router.answered(0x0907) }
        choose.root.withId<View>(R.id.black_white_switch).tap()
        await("the access control on") { router.easyMesh.macFilterEnable == 1 }
        // The switch turns MAC filtering on, and the router's macMode is then 1.
        assertEquals(1, router.macMode)
    }

    /** Taps the link part [link] of the text of view [id]. */
    private fun android.app.Activity.tapLink(id: Int, link: String) {
        // Only the span inside the link's range is clicked; when no ClickableSpan covers that
        // range, first throws.
        val view = root.withId<TextView>(id)
        val text = view.text as android.text.Spanned
        val start = text.toString().indexOf(link)
        text.getSpans(start, start + link.length, android.text.style.ClickableSpan::class.java).first().onClick(view)
        // idle runs what the click posted, so the screen it starts is there for the next open.
        idle()
    }

    /** Lets the node search poll the router (once a second, 14 times) until it opens its result. */
    private fun searchUntil(type: Class<out android.app.Activity>) {
        // A wall-clock limit of one minute; check fails with the awaited screen's name when it
        // passes.
        val end = System.currentTimeMillis() + 60_000
        // peekNextStartedActivity looks at the next started activity without taking it, so open
        // can still take it after the loop.
        while (shadowOf(app).peekNextStartedActivity()?.component?.className != type.name) {
            check(System.currentTimeMillis() < end) { "timed out waiting for ${type.simpleName}" }
            // Each pass advances the looper by one second, so 14 passes cover the 14 polls; the
            // sleep gives the socket threads time to answer.
            idle(1000)
            Thread.sleep(20)
        }
    }

    @Test
    fun aNodeIsSearchedForFromTheHowToNotFoundThenFound() {
        openHome().root.withText(text(R.string.em_main_add_node)).tap()
        val how = open(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.HowAddNode.HowAddNodeActivity::class.java)
        how.root.withId<View>(R.id.btn_next).tap()
        val pressed = open(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.HowAddNode.MeshPressedActivity::class.java)
        pressed.root.withId<View>(R.id.btn_next).tap()
        val done = open(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.HowAddNode.AddDoneActivity::class.java)
        // The first link of the help text opens the node search.
        done.tapLink(R.id.how_add_node_help, text(R.string.em_how_add_node_help_click1))
        open(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.AddNode.SearchNodeActivity::class.java)
        // With no free nodes the search ends on the not-found screen.
        searchUntil(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.AddResult.NotFoundNodeActivity::class.java)
        val notFound = open(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.AddResult.NotFoundNodeActivity::class.java)
        // A free node added now is the one the retried search finds and shows.
        router.easyMesh.freeNodes.add("SN-EM-NODE-$serial")
        notFound.root.withText(text(R.string.em_add_node_retry)).tap()
        open(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.AddNode.SearchNodeActivity::class.java)
        searchUntil(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.AddNode.FoundNodeActivity::class.java)
        val found = open(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.AddNode.FoundNodeActivity::class.java)
        shows(found, "SN-EM-NODE-$serial")
    }

    @Test
    fun aFoundNodeNotJoiningFailsAndOnceJoinedOnRetryIsAdded() {
        val sn = "SN-EM-NODE-$serial"
        router.easyMesh.freeNodes.add(sn)
        openHome().root.withText(text(R.string.em_main_add_node)).tap()
        open(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.HowAddNode.HowAddNodeActivity::class.java).root.withId<View>(R.id.btn_next).tap()
        open(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.HowAddNode.MeshPressedActivity::class.java).root.withId<View>(R.id.btn_next).tap()
        open(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.HowAddNode.AddDoneActivity::class.java)
            .tapLink(R.id.how_add_node_help, text(R.string.em_how_add_node_help_click1))
        fun addFound() {
            open(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.AddNode.SearchNodeActivity::class.java)
            searchUntil(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.AddNode.FoundNodeActivity::class.java)
            open(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.AddNode.FoundNodeActivity::class.java)
                .root.withText(text(R.string.em_add)).tap()
        }
        // The first add fails because the node is not yet in the router's node list.
        addFound()
        // not in the router's node list in time
        searchUntil(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.AddResult.AddNodeFailedActivity::class.java)
        val failed = open(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.AddResult.AddNodeFailedActivity::class.java)
        // The node is now listed with role 2 and status 1, so after the retry the add ends on the
        // success screen.
        router.easyMeshHosts.nodes.add(Node.MxpInfo.newBuilder().setSerialNum(sn).setRole(2).setStatus(1).build())
        failed.root.withId<View>(R.id.btn_retry).tap()
        addFound()
        searchUntil(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.AddResult.AddNodeSuccessActivity::class.java)
        shows(open(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.AddResult.AddNodeSuccessActivity::class.java),
            text(R.string.em_add_node_success_title))
    }

    @Test
    fun aNodeThatTurnsUpWhileTheSearchRunsIsFoundWithTheFirst() {
        router.easyMesh.freeNodes.add("SN-EM-NODE-$serial")
        openHome().root.withText(text(R.string.em_main_add_node)).tap()
        open(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.HowAddNode.HowAddNodeActivity::class.java).root.withId<View>(R.id.btn_next).tap()
        open(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.HowAddNode.MeshPressedActivity::class.java).root.withId<View>(R.id.btn_next).tap()
        open(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.HowAddNode.AddDoneActivity::class.java)
            .tapLink(R.id.how_add_node_help, text(R.string.em_how_add_node_help_click1))
        val search = open(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.AddNode.SearchNodeActivity::class.java)
        // mFreeNodeList stays null until the search's first answer; the loop waits up to 20
        // seconds for it while running the looper.
        val collected = search.javaClass.getDeclaredField("mFreeNodeList").apply { isAccessible = true }
        val end = System.currentTimeMillis() + 20_000
        while (collected.get(search) == null) {
            check(System.currentTimeMillis() < end) { "no search answer" }
            Thread.sleep(20)
            idle()
        }
        // a second node answers a later poll
        router.easyMesh.freeNodes.add("SN-EM-NODE2-$serial")
        searchUntil(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.AddNode.FoundNodeActivity::class.java)
        val found = open(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.AddNode.FoundNodeActivity::class.java)
        shows(found, "SN-EM-NODE-$serial")
        shows(found, "SN-EM-NODE2-$serial")
    }

    @Test
    fun theHowToLeadsToTheTroubleTipsAndToAddingByCableWithTheIptvPort() {
        // Command 2901 and stbEnable 1 are set so that the cable screen's text is the IPTV form
        // checked at the end.
        router.easyMesh.modes.add(2901)
        router.easyMesh.stbEnable = 1
        openHome().root.withText(text(R.string.em_main_add_node)).tap()
        open(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.HowAddNode.HowAddNodeActivity::class.java).root.withId<View>(R.id.btn_next).tap()
        open(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.HowAddNode.MeshPressedActivity::class.java).root.withId<View>(R.id.btn_next).tap()
        val done = open(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.HowAddNode.AddDoneActivity::class.java)
        // The trouble link opens its tips screen, while done stays open for the second link.
        done.root.withText(text(R.string.em_add_node_trouble)).tap()
        val trouble = open(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.AddResult.NodeTroubleActivity::class.java)
        shows(trouble, text(R.string.em_add_node_trouble_title))
        // The second link of the help text opens the cable screen, whose text is formatted with
        // "85".
        done.tapLink(R.id.how_add_node_help, text(R.string.em_how_add_node_help_click2))
        val cable = open(com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.HowAddNode.WirelessAddActivity::class.java)
        shows(cable, text(R.string.em_add_node_wireless_content_iptv, "85"))
    }

    companion object {
        /**
         * JUnit creates a new instance for each test, so the counter lives here to give every test
         * its own serial.
         */
        private var serial = 0
    }
}
