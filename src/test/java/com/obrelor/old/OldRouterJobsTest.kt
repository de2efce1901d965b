/*
 * Drives the older-router screens under Robolectric, starting from the home screen's device list
 * or the LAN search and reaching the router's main screen, its tools and its device pages. Each
 * test gets a fresh cloud from the property initializer, and setUp builds a new OldRouterStub with
 * two hosts and a saved admin password. Tests change the stub's fields, open a screen, tap and
 * type, then wait on the stub's fields or on shown text. tearDown clears the database, dialogs,
 * the stub and the three socket singletons so the next test starts without leftover state. Tests
 * that swap the Rx computation scheduler restore it in a finally block.
 */
package com.obrelor.old

import android.Manifest
import android.view.View
import android.widget.TextView
import android.content.Intent
import android.graphics.Bitmap
import android.widget.CompoundButton
import android.widget.NumberPicker
import androidx.recyclerview.widget.RecyclerView
import com.obrelor.old.router.Anew.CloudAccountResetEmailActivity
import com.obrelor.old.router.Anew.FarAwakeActivity
import com.obrelor.old.router.Anew.GuestNet.GuestNetActivity
import com.obrelor.old.router.Anew.LedActivity
import com.obrelor.old.router.Anew.NotificationSwitch.NotificationSwitchActivity
import com.obrelor.old.router.Anew.ParentControlActivity
import com.obrelor.old.router.Anew.ParentControlTimeLimit.ParentControlTimeLimitActivity
import com.obrelor.old.router.Anew.WifiSettings.WifiSettingsActivity
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertFalse
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import android.text.Spanned
import android.text.style.ClickableSpan
import com.obrelor.old.router.Anew.ConnectHelpActivity
import com.obrelor.old.router.Anew.ConnectedOneDevice.ConnectedOneDeviceActivity
import com.obrelor.old.router.Anew.ConnectedOneDeviceInfo.ConnectedOneDeviceInfoActivity
import com.obrelor.old.router.Anew.InternetBaseInfoActivity
import com.obrelor.old.router.Anew.MobileData.MobileDataActivity
import com.obrelor.old.router.Anew.MobileInternet.BandListActivity
import com.obrelor.old.router.Anew.MobileInternet.MobileInternetActivity
import com.obrelor.old.router.Anew.SimPin.SimPinActivity
import com.obrelor.old.router.Anew.USBImageLoaderActivity
import com.obrelor.old.router.Anew.UsbAll.UsbAllFragment
import com.obrelor.old.router.model.usb.Info
import com.obrelor.old.router.R
import com.obrelor.router.network.R as NR
import com.obrelor.testing.shutDialogs
import com.obrelor.testing.type
import com.obrelor.testing.withText
import com.google.gson.Gson
import com.obrelor.base.database.TendaDatabase
import com.obrelor.home.search.AutoSearchActivity
import com.obrelor.home.signIn
import com.obrelor.old.router.Anew.Main.MainActivity
import com.obrelor.router.network.R.id as ID
import com.obrelor.router.network.net.NetWorkUtils
import com.obrelor.router.network.net.constants.Constants
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMParentControl
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan
import com.obrelor.router.network.net.socket.SocketManagerAssignServer
import com.obrelor.router.network.net.socket.SocketManagerDevicesServer
import com.obrelor.router.network.net.socket.SocketManagerLocal
import com.obrelor.router.network.net.util.SharedPreferencesUtils
import com.obrelor.stubs.oldrouter.CloudServerStub
import com.obrelor.stubs.oldrouter.OldRouterStub
import com.obrelor.stubs.oldrouter.RouterWebStub
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.all
import com.obrelor.testing.await
import com.obrelor.testing.findId
import com.obrelor.testing.findText
import com.obrelor.testing.idle
import com.obrelor.testing.next
import com.obrelor.testing.root
import com.obrelor.testing.tap
import com.obrelor.testing.withId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/**
 * The older routers' jobs as a user reaches them: from the home screen's device list (or the LAN
 * search) to the router's main screen and its screens, against the older-router stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class OldRouterJobsTest {
    /**
     * Evaluated once per test instance, so each test method gets its own fresh cloud; its url is
     * handed to the app in setUp.
     */
    private val cloud = CloudTesting.fresh()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set in setUp before any test body runs; the CloudServerStub and RouterWebStub instances are
     * built around it.
     */
    private lateinit var router: OldRouterStub

    @Before
    fun setUp() {
        startOldRouterApp(app, cloud.url)
        router = OldRouterStub()
        // The counter is pre-incremented before use, so the first serial is "SN-OLD-1", then
        // "SN-OLD-2", and so on.
        router.sn = "SN-OLD-" + (++serial)
        // Anns-Phone's downRate of 300 is the figure
        // aRouterOfTheListShowsItsRatesAndItsInformation later expects on the device page.
        router.hosts.add(OldRouterStub.Host("Anns-Phone", "aa:bb:cc:00:00:01", "192.168.0.101").apply { downRate = 300 })
        // With these two hosts the main screen's count reads router_devlist_num formatted with 2
        // and 2.
        router.hosts.add(OldRouterStub.Host("Laptop", "aa:bb:cc:00:00:02", "192.168.0.102").apply { accessType = 0 })
        // the admin password the app saved when the router was first managed
        SharedPreferencesUtils.saveSharedPrefrences("login", router.sn, router.adminPassword)
    }

    @After
    fun tearDown() {
        // The three socket managers are singletons reached through getInstance, so their sockets
        // are reset here and not left tied to the stub closed just before.
        TendaDatabase.getInstance(app).clearAllTables()
        shutDialogs()
        router.close()
        SocketManagerLocal.getInstance().resetSocket()
        SocketManagerAssignServer.getInstance().resetSocket()
        SocketManagerDevicesServer.getInstance().resetSocket()
    }

    /** The plain router's main screen, opened from the LAN router's card on the home screen (not signed in). */
    private fun openFromLan(): MainActivity {
        // When not signed in, the LAN router's card is labelled with the router's SSID, so it is
        // found by that text.
        tapRouterCard(MainActivity::class.java, router.ssid)
        return next(MainActivity::class.java)
    }

    /** The texts shown on [screen] (a list shows its rows a frame later). */
    private fun shows(screen: android.app.Activity, text: String) = await("\"$text\"") { screen.root.findText(text) != null }

    @Test
    fun aRouterOnTheLanOpensFromItsCardOnItsMainScreenWithItsDevices() {
        val main = openFromLan()
        shows(main, "Anns-Phone")
        shows(main, "Laptop")
        // router_devlist_num is formatted with 2 and 2, matching the two hosts added in setUp.
        shows(main, app.getString(com.obrelor.router.network.R.string.router_devlist_num, 2, 2))
        // The serial read from the live connection must match this test's stub, so the main screen
        // is bound to this router and not one from an earlier test.
        assertEquals(router.sn, NetWorkUtils.getInstence().baseInfo.sn)
    }

    @Test
    fun theDeviceListKeepsOneStickyHeaderAsItIsRefreshed() {
        // Only RxJava 1 computation work moves onto this TestScheduler, and its clock advances
        // only through advanceTimeBy; other schedulers are unchanged.
        val scheduler = TestScheduler()
        RxJavaHooks.setOnComputationScheduler { scheduler }
        try {
            val main = openFromLan()
            shows(main, "Anns-Phone")
            router.hosts.add(OldRouterStub.Host("Tablet", "aa:bb:cc:00:00:03", "192.168.0.103"))
            // the list's next read, 18 s on
            scheduler.advanceTimeBy(18, TimeUnit.SECONDS)
            shows(main, text(NR.string.router_devlist_num, 3, 3))
            // Exactly one decoration after the refresh means the sticky header was not added a
            // second time when the list reloaded.
            assertEquals(1, main.root.withId<RecyclerView>(ID.id_connect_host_list).itemDecorationCount)
        } finally {
            // Restores the default schedulers even if an assertion above fails, so later tests do
            // not inherit the frozen clock.
            RxJavaHooks.reset()
        }
    }

    @Test
    fun withoutTheKeptPasswordTheAdminPasswordIsTypedAndAWrongOneIsRefused() {
        // An empty kept password makes the main screen show the login form instead of logging in
        // on its own.
        SharedPreferencesUtils.saveSharedPrefrences("login", router.sn, "")
        val main = openFromLan()
        main.root.withId<View>(ID.et_login_pwd).type("wrong-pass")
        main.root.withId<View>(ID.btn_login).tap()
        await("the refusal") { toast() == text(NR.string.common_login_fail_tip) }
        // A refused login leaves the kept password empty; only the accepted one is stored, as the
        // last assertion checks.
        assertEquals("", SharedPreferencesUtils.getSharedPrefrences("login", router.sn))
        main.root.withId<View>(ID.et_login_pwd).type(router.adminPassword)
        main.root.withId<View>(ID.btn_login).tap()
        shows(main, "Anns-Phone")
        assertEquals(router.adminPassword, SharedPreferencesUtils.getSharedPrefrences("login", router.sn))
    }

    @Test
    fun aPasswordChangedElsewhereIsToldWhenTheListCantLogInAgain() {
        val scheduler = TestScheduler()
        RxJavaHooks.setOnComputationScheduler { scheduler }
        try {
            val main = openFromLan()
            shows(main, "Anns-Phone")
            // the session expires and the kept password no longer opens the router
            router.adminPassword = "changed-elsewhere"
            // Dropping the local socket ends the session, so the next list read has to log in
            // again with the kept password, which the stub now refuses.
            SocketManagerLocal.getInstance().resetSocket()
            scheduler.advanceTimeBy(18, TimeUnit.SECONDS)
            // The dialog may appear a frame after the timer fires, so the test waits for it before
            // reading its message.
            await("the login dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            assertEquals(text(NR.string.old_other_login_tip), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        } finally {
            RxJavaHooks.reset()
        }
    }

    @Test
    fun aRouterBoundToTheAccountOpensThroughTheOlderCloudsDeviceServer() {
        val user = cloud.signIn(EMAIL)
        router.cloudAccount = user.uid
        // use closes the device server stub when the block ends, even when an assertion fails;
        // device.port is the port it listens on and becomes the record's devserverPort.
        CloudServerStub(0, user.uid, user.password, router).use { device ->
            cloud.addDevice(user.uid, router.sn, product = router.model).apply { mark = "Study"; isOld = true; devserverPort = device.port.toString() }
            tapRouterCard(MainActivity::class.java, "Study")
            val main = next(MainActivity::class.java)
            shows(main, "Anns-Phone")
            // The link type must be the cloud direct link, showing the main screen was reached
            // through the device server and not over the LAN.
            assertEquals(Constants.LinkType.CLOUD_DIRECT_LINK, NetWorkUtils.getmLinkType())
            // bound to the router, then its commands relayed
            assertTrue(device.received.any { it.startsWith("211 ") } && device.received.count { it.startsWith("213 ") } >= 2)
        }
    }

    @Test
    fun aRouterFoundByTheLanSearchOpensOnItsMainScreen() {
        val search = Robolectric.buildActivity(AutoSearchActivity::class.java).setup().get()
        // btn_set only appears once the search has found the router, so the test waits for it
        // before tapping.
        await("the router found") { search.root.findId(ID.btn_set) != null }
        search.root.withId<View>(ID.btn_set).tap()
        // Waits until the main screen has been started, and only then has next build it.
        awaitStarted(MainActivity::class.java)
        val main = next(MainActivity::class.java)
        shows(main, "Laptop")
        assertEquals(router.sn, NetWorkUtils.getInstence().baseInfo.sn)
    }

    /** Opens the toolbox tool called [name] from the main screen; its screen, built. */
    private fun <T : android.app.Activity> MainActivity.tool(name: String, type: Class<T>): T {
        // The toolbox tab is opened first because the tool rows are found by their shown text,
        // which must be on screen.
        root.withId<View>(ID.btn_tab_toolbox).tap()
        root.withText(name).tap()
        return next(type)
    }

    /**
     * Formats the string resource with args spread as varargs, so text(id) and text(id, 3, 3) both
     * work.
     */
    private fun text(id: Int, vararg args: Any) = app.getString(id, *args)

    /** The text of the toast shown last (a plain text toast). */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Taps the link part of the text [text] shows. */
    private fun android.app.Activity.tapLink(text: String) {
        val view = root.withText(text) as TextView
        (view.text as Spanned).getSpans(0, view.text.length, ClickableSpan::class.java).first().onClick(view)
        // Runs the work the click posted, such as starting the next screen, before the caller
        // reads it.
        idle()
    }

    @Test
    fun aDeviceOfTheListShowsItsRatesAndItsInformation() {
        val main = openFromLan()
        shows(main, "Anns-Phone")
        main.root.withText("Anns-Phone").tap()
        val device = next(ConnectedOneDeviceActivity::class.java)
        shows(device, "300")
        shows(device, "192.168.0.101")
        device.root.withText(text(R.string.old_device_info)).tap()
        val info = next(ConnectedOneDeviceInfoActivity::class.java)
        // The stub keeps the MAC in lower case, and the info page shows it in upper case.
        shows(info, "AA:BB:CC:00:00:01")
        shows(info, text(NR.string.router_access_wireless_android))
    }

    @Test
    fun aRouterWithoutItsCableShowsTheBarThatLeadsToTheHelp() {
        // wanSta 0 puts the cable-missing bar on the main screen; tapping that bar leads to
        // ConnectHelpActivity.
        router.wanSta = 0
        val main = openFromLan()
        shows(main, text(NR.string.router_guide_wan_cable))
        main.root.withText(text(NR.string.router_guide_wan_cable)).tap()
        val help = next(ConnectHelpActivity::class.java)
        shows(help, app.resources.getStringArray(R.array.no_wan_cause)[0])
        shows(help, app.resources.getStringArray(R.array.no_wan_solution)[0])
    }

    @Test
    fun aSimCardLockedByItsPinIsUnlockedFromTheSimRow() {
        // workMode 1 gives the main screen its SIM row; simSta 3 is the state whose entry in
        // sim_card_status, index 3, the PIN page shows.
        router.workMode = 1
        router.simSta = 3
        val main = openFromLan()
        shows(main, text(NR.string.sim_guide_detect_pin_locked_result))
        main.tapLink(text(NR.string.main_menu_sim_pin_locked_status_tip, text(NR.string.main_menu_sim_pin_locked_status_tip_click)))
        val pin = next(SimPinActivity::class.java)
        shows(pin, app.resources.getStringArray(R.array.sim_card_status)[3])
        // a PIN of 4 to 8 digits only
        pin.root.withId<View>(ID.et_card_code).type("12")
        pin.root.withId<View>(ID.tv_save).tap()
        // "12" has 2 digits, under the minimum of 4, so the app refuses it with a toast and never
        // sends it.
        assertEquals(text(NR.string.sim_card_input_pin_length_tip), toast())
        // The attempt count is unchanged at 3, which confirms the short PIN never reached the
        // router.
        assertEquals(3, router.pinAttempts)

        pin.root.withId<View>(ID.et_card_code).type("1234")
        pin.root.withId<View>(ID.tv_save).tap()
        await("the PIN taken") { pin.isFinishing }
        // The stub moves the SIM from state 3 to state 5 once it accepts the PIN.
        assertEquals(5, router.simSta)
    }

    @Test
    fun theDataPlanIsSetFromTheSimRowsDataRing() {
        router.workMode = 1
        // a plan set earlier: 20 GB that limit the data
        router.dataPlan = UcMWan.proto_mobile_data.newBuilder().setAllowance(20L shl 30).setLimit(1).setUsageAlert("80%").build()
        val main = openFromLan()
        // The used 1.5GB comes from the stub's own usage figure; it is not set here.
        shows(main, text(NR.string.lte_data_used) + ":1.5GB")
        shows(main, text(NR.string.lte_data_allowed) + ":20GB")
        // the ring shows what is left: 18944 MB
        shows(main, "18.5GB")
        main.root.withText(text(NR.string.main_menu_set_mobile_data_label)).tap()
        val plan = next(MobileDataActivity::class.java)
        // The allowance field reading "20" means the saved plan has loaded, so the typing below is
        // not overwritten by it.
        await("the plan") { plan.root.withId<TextView>(ID.et_allowance).text.toString() == "20" }
        plan.root.withId<View>(ID.et_allowance).type("500")
        plan.root.withId<View>(ID.rb_mb).tap()
        plan.root.withId<View>(ID.et_usage_alert).type("90")
        plan.root.withId<View>(ID.sw_statistics).tap()
        plan.root.withId<View>(ID.tv_save).tap()
        await("the plan saved") { plan.isFinishing }
        // 500 typed with MB chosen becomes 500L shl 20, which is 524288000 bytes; the "90" typed
        // becomes "90%"; the tapped statistics switch gives statisticsSwitch 1; limit stays 1.
        assertEquals(UcMWan.proto_mobile_data.newBuilder().setStatisticsSwitch(1).setAllowance(500L shl 20).setLimit(1)
            .setUsageAlert("90%").build(), router.dataPlan)
    }

    @Test
    fun theLteBandsAreSearchedAndOneIsChosen() {
        router.workMode = 1
        val main = openFromLan()
        val mobile = main.tool(text(R.string.old_mobile_internet_title), MobileInternetActivity::class.java)
        mobile.root.withText(text(R.string.old_mobile_lte_band)).tap()
        val bands = next(BandListActivity::class.java)
        bands.root.withText(text(R.string.old_band_manual)).tap()
        bands.root.withId<View>(ID.btn_search).tap()
        shows(bands, "B3")
        bands.root.withText("B3").tap()
        // More than one btn_save exists in the hierarchy, so the last one that is shown is tapped.
        bands.root.all().last { it.id == ID.btn_save && it.isShown }.tap()
        // Waits until the stub's used bands are exactly B3; choosing bands by hand leaves bandMode
        // at 2.
        await("the band in use") { router.usedBands == listOf("B3") }
        assertEquals(2, router.bandMode)
        shows(bands, "B3")
    }

    @Test
    fun theInternetInformationShowsTheWanLink() {
        val main = openFromLan()
        val info = main.tool(text(NR.string.router_toolbox_netinfo), InternetBaseInfoActivity::class.java)
        shows(info, router.wanIp)
        shows(info, text(NR.string.internet_wan_connected))
        shows(info, text(NR.string.internet_type_dynamic_ip))
        shows(info, router.softVer)
    }

    @Test
    fun theWifiIsRenamedWithANewPasswordAndAShortPasswordIsRefused() {
        val main = openFromLan()
        val wifi = main.tool(text(NR.string.router_toolbox_wifi_android), WifiSettingsActivity::class.java)
        shows(wifi, router.ssid)
        // "short" has 5 characters, which the app refuses with a toast before anything is sent, so
        // the stub's SSID and password stay as they were.
        wifi.root.withId<View>(ID.wifi_settings_et_24g_password).type("short")
        wifi.root.withId<View>(ID.tv_save).tap()
        assertEquals(text(NR.string.error_invalid_wifi_pwd_tip), toast())

        wifi.root.withId<View>(ID.wifi_settings_et_24g_name).type("Den-WiFi")
        wifi.root.withId<View>(ID.wifi_settings_et_24g_password).type("new-pass-123")
        wifi.root.withId<View>(ID.tv_save).tap()
        await("the new Wi-Fi") { router.ssid == "Den-WiFi" && router.wifiPassword == "new-pass-123" }
    }

    @Test
    fun theGuestNetworkIsSwitchedOnWithItsName() {
        val main = openFromLan()
        val guest = main.tool(text(NR.string.router_toolbox_guest), GuestNetActivity::class.java)
        // The switch is enabled only after the guest settings have been read, so tapping earlier
        // could be lost.
        await("the guest network") { guest.root.findId(ID.id_guest_net_switch)?.isEnabled == true }
        guest.root.withId<View>(ID.id_guest_net_switch).tap()
        guest.root.withId<View>(ID.id_guest_net_24g_ssid).type("Visitors")
        guest.root.withId<View>(ID.id_guest_net_password).type("visit-pass")
        guest.root.withId<View>(ID.tv_save).tap()
        await("the guest network on") { router.guestEnable == 1 && router.guestSsid == "Visitors" }
        assertEquals("visit-pass", router.guestPassword)
    }

    @Test
    fun aDeviceGetsParentalControlWithTheHoursItMayGoOnline() {
        // a rule set earlier, off, for weekday evenings
        router.parentRules["aa:bb:cc:00:00:01"] = UcMParentControl.parent_control_rule.newBuilder().setMac("aa:bb:cc:00:00:01")
            .setDays("1#2#3#4#5").setTimeDesc("20:00-22:30").build()
        val main = openFromLan()
        shows(main, "Anns-Phone")
        main.root.withText("Anns-Phone").tap()
        val device = next(ConnectedOneDeviceActivity::class.java)
        device.root.withText(text(R.string.old_parent_control)).tap()
        val control = next(ParentControlActivity::class.java)
        // Waits for the rule to be read so that the tap switches it on from its stored state.
        await("the rule") { control.root.findId(ID.id_parent_control_switch)?.isEnabled == true }
        control.root.withId<View>(ID.id_parent_control_switch).tap()
        await("parental control on") { router.parentRules["aa:bb:cc:00:00:01"]?.pcFlag == 1 }
        shows(control, "20:00-22:30 | Mon, Tue, Wed, Thu, Fri")

        control.root.withId<View>(ID.id_parent_control_time_item).tap()
        val hours = next(ParentControlTimeLimitActivity::class.java)
        shows(hours, "Mon, Tue, Wed, Thu, Fri")
        val endHour = hours.root.withId<NumberPicker>(ID.id_time_limit_end_hour)
        // the end may not be the start
        endHour.value = hours.root.withId<NumberPicker>(ID.id_time_limit_start_hour).value
        hours.root.withId<View>(ID.id_time_limit_end_minute).let { (it as NumberPicker).value = 0 }
        hours.root.withId<View>(ID.tv_save).tap()
        assertEquals(text(NR.string.error_time_same_start_end_tip_android), toast())

        // Moves the end hour to 22 while the minute stays 0, so the saved range becomes
        // "20:00-22:00" and not the earlier "20:00-22:30".
        endHour.value = 22
        hours.root.withId<View>(ID.tv_save).tap()
        await("the hours saved") { hours.isFinishing }
        assertEquals("20:00-22:00", router.parentRules["aa:bb:cc:00:00:01"]?.timeDesc)
    }

    @Test
    fun theLedsAreSwitchedOff() {
        val main = openFromLan()
        val led = main.tool(text(NR.string.router_toolbox_led), LedActivity::class.java)
        // The switch reads checked only once the LED state has been read, so the tap below
        // switches the LEDs off and not on.
        await("the LED state") { (led.root.findId(ID.led_btn_switch) as CompoundButton?)?.isChecked == true }
        led.root.withId<View>(ID.led_btn_switch).tap()
        await("the LEDs off") { router.ledStatus == 0 }
    }

    @Test
    fun aSleepingRouterIsWokenUp() {
        // energyMode 0 makes the page show the router as sleeping; the tap wakes it, and the
        // stub's energyMode turns to 1.
        router.energyMode = 0
        val main = openFromLan()
        val wake = main.tool(text(NR.string.router_toolbox_remote_wake), FarAwakeActivity::class.java)
        shows(wake, text(R.string.old_far_awake_sleeping))
        wake.root.withText(text(R.string.old_far_awake_wake)).tap()
        await("the router awake") { router.energyMode == 1 }
        shows(wake, text(R.string.old_far_awake_working))
    }

    @Test
    fun thePushSwitchesAreOnFirstAndTheTimeIsSwitchedOff() {
        val user = cloud.signIn(EMAIL)
        router.cloudAccount = user.uid
        CloudServerStub(0, user.uid, user.password, router).use { server ->
            System.setProperty("app.old.assignHost", "127.0.0.1")
            System.setProperty("app.old.assignPort", server.port.toString())
            cloud.addDevice(user.uid, router.sn, product = router.model).apply { mark = "Study"; isOld = true; devserverPort = server.port.toString() }
            tapRouterCard(MainActivity::class.java, "Study")
            val main = next(MainActivity::class.java)
            val push = main.tool(text(NR.string.profile_notification), NotificationSwitchActivity::class.java)
            // Opening the push screen leads to both switches being set on before the test taps
            // anything.
            await("the switches set on") { server.notificationEnable == 1 && server.notificationTimeEnable == 1 }
            push.root.withId<View>(ID.notification_time_btn_switch).tap()
            await("the time off") { server.notificationTimeEnable == 0 }
            // Only the time switch changes; the main push switch stays at 1.
            assertEquals(1, server.notificationEnable)
        }
    }

    @Test
    fun thePasswordResetMailIsSentAgainAfterTheWait() {
        val scheduler = TestScheduler()
        RxJavaHooks.setOnComputationScheduler { scheduler }
        try {
            CloudServerStub(0, "ann", "token", router).use { server ->
                System.setProperty("app.old.assignHost", "127.0.0.1")
                System.setProperty("app.old.assignPort", server.port.toString())
                // The username is given in mixed case; the mail the server records carries it in
                // lower case.
                val intent = Intent(app, CloudAccountResetEmailActivity::class.java).putExtra("username", "Ann@Example.com")
                val reset = Robolectric.buildActivity(CloudAccountResetEmailActivity::class.java, intent).setup().get()
                val again = reset.root.withId<TextView>(ID.cloud_account_reset_email_btn_send_again)
                assertFalse(again.isEnabled)
                // Each poll moves the frozen clock 10 s and runs the main looper, so the countdown
                // ticks until the button is enabled again.
                await("the wait") {
                    scheduler.advanceTimeBy(10, TimeUnit.SECONDS)
                    idle()
                    again.isEnabled
                }
                again.tap()
                await("the mail") { server.resetMails.isNotEmpty() }
                // The recorded mail holds the lower-cased username, the number 3 and the device
                // locale as language_country, separated by spaces.
                assertEquals("ann@example.com 3 " + Locale.getDefault().let { it.language + "_" + it.country }, server.resetMails[0])
                // Sending again restarts the wait, so the button is disabled once more.
                assertFalse(again.isEnabled)
            }
        } finally {
            RxJavaHooks.reset()
        }
    }

    @Test
    fun aUsbPhotoIsSavedToThePhoneThenDeletedFromTheRouter() {
        RouterWebStub(router.adminPassword).use { web ->
            Constants.USB_IP = web.url
            val jpeg = java.io.ByteArrayOutputStream().also {
                // A 4×4 bitmap compressed as JPEG at quality 90 gives real JPEG bytes; the saved
                // file's length is checked against jpeg.size.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
            }.toByteArray()
            web.files["/Photos/a.jpg"] = jpeg
            // A name with a space and an ampersand checks that the path survives the request to
            // the web stub and the file written on the phone.
            web.files["/Photos/b & c.jpg"] = jpeg
            // the router's web password the app keeps
            app.getSharedPreferences("loginPwd", 0).edit().putString("pwd", router.adminPassword).commit()
            // Granting write storage lets the save go ahead without a permission prompt.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // Opening the main screen logs the app into this router before the viewer needs it.
            openFromLan()
            // as the USB file list hands the viewer its photos
            val photos = arrayListOf("a.jpg", "b & c.jpg").map { Gson().fromJson("{\"name\":\"$it\",\"size\":1}", Info::class.java) }
            // The viewer reads its photo list from this static setter, so it must be set before
            // the activity is built.
            USBImageLoaderActivity.setPhotoFiles(ArrayList(photos), UsbAllFragment())
            val intent = Intent(app, USBImageLoaderActivity::class.java).putExtra("selectFile", photos[0]).putExtra("currentPath", "/Photos")
            val viewer = Robolectric.buildActivity(USBImageLoaderActivity::class.java, intent).setup().get()
            // "1/2" shows the viewer opened on a.jpg, the first of the two photos.
            shows(viewer, "1/2")

            viewer.root.withId<View>(ID.id_save_image_line).tap()
            await("the saved photo") { java.io.File(app.getExternalFilesDir("USBDownload"), "a.jpg").length() == jpeg.size.toLong() }

            viewer.root.withId<View>(ID.id_delete_image_line).tap()
            await("the deletion") { "/Photos/a.jpg" !in web.files }
            // After the delete the viewer lists one photo, b & c.jpg, so the next save writes that
            // name.
            shows(viewer, "1/1")
            assertEquals(text(NR.string.common_delete_successfully), toast())
            // a name with a space and an ampersand
            viewer.root.withId<View>(ID.id_save_image_line).tap()
            await("the saved photo") { java.io.File(app.getExternalFilesDir("USBDownload"), "b & c.jpg").length() == jpeg.size.toLong() }
        }
    }

    companion object {
        /**
         * Used by the tests that sign in and bind the router to the account.
         */
        private const val EMAIL = "oli@example.com"
        /**
         * Kept in the companion object and pre-incremented in setUp to build each router's serial.
         */
        private var serial = 0
    }
}
