package com.obrelor.router

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obrelor.base.database.TendaDatabase
import com.obrelor.base.utils.Utils
import com.obrelor.home.button
import com.obrelor.home.rows
import com.obrelor.home.shown
import com.obrelor.home.signIn
import com.obrelor.resource.R
import com.obrelor.router.admin.AdminPasswdActivity
import com.obrelor.router.moreinfo.DeviceMoreInfoActivity
import com.obrelor.router.network.R.id as ID
import com.obrelor.router.system.SummerTimeActivity
import com.obrelor.router.system.SystemTimeActivity
import com.obrelor.router.timereboot.TimeRebootActivity
import com.obrelor.router.upgrade.UpgradeDeviceActivity
import com.obrelor.router.wps.WPSActivity
import com.obrelor.stubs.cloud.CloudStub
import com.obrelor.stubs.mqttrouter.areas.LoginArea
import com.obrelor.stubs.mqttrouter.areas.wpsOpen
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.RouterTesting
import com.obrelor.testing.all
import com.obrelor.testing.await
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A router's system settings over MQTT: timed reboot, system time, admin password, device info, WPS and
 * firmware upgrade, each screen opened from the router's main screen (its title menu or More functions), against the router and cloud stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class RouterSystemJobsTest {
    private val cloud = CloudTesting.fresh()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Filled in setUp; openRouter binds each test's routers to this account.
     */
    private lateinit var user: CloudStub.Account

    @Before
    fun setUp() {
        // Reset before signing in, so the sign-in and every router opened afterwards start from
        // reset router testing state.
        RouterTesting.fresh()
        user = cloud.signIn(EMAIL)
    }

    @After
    fun tearDown() {
        // Teardown order: first leave the screens the test opened, then empty the database, then
        // close any dialogs still up.
        leaveMain()
        TendaDatabase.getInstance(app).clearAllTables()
        shutDialogs()
    }

    /**
     * Returns the text as a plain String so it can be compared with string literals; it throws if
     * the id is not in the view tree.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun timedRebootIsSwitchedOnWithoutTheBusyDelay() {
        val router = cloud.openRouter(user, "SN-RB-T1")
        val screen = openFromMain(app.getString(R.string.manage_function_reboot), TimeRebootActivity::class.java)
        await("the router's timed reboot") { text(screen.root, ID.text_reboot_time) == "03:00" }

        screen.root.withId<CompoundButton>(ID.btn_reboot).tap()
        screen.root.withId<CompoundButton>(ID.btn_delay).tap()
        screen.root.withId<View>(ID.title_menu).tap()
        await("the saved timed reboot") { router.area("/sys/auto_maintenance")["enable"] == 1.0 }
        assertEquals(mapOf("enable" to 1.0, "delay" to 0.0, "time" to "03:00"), router.area("/sys/auto_maintenance"))
        // The success toast comes after the router stores the save, so it is awaited separately.
        await("the toast") { lastToast() == app.getString(R.string.common_save_success) }
    }

    @Test
    fun systemTimeTakesATimeZoneLocalTimeAndDaylightSaving() {
        val router = cloud.openRouter(user, "SN-RB-S1")
        val screen = openFromMain(app.getString(R.string.manage_function_time), SystemTimeActivity::class.java)
        val web = app.getString(R.string.systime_timing_method_web)
        // The web timing caption appears once the router's time settings have been read, so the
        // taps below act on loaded values.
        await("the router's time") { text(screen.root, ID.text_time_mode) == web }

        screen.root.withId<View>(ID.text_timezone).tap()
        choose("(GMT+01:00) Berlin, Paris, Rome, Madrid")
        // The router stores its own zone code, not the label picked in the list.
        await("the time zone set") { router.area("/sys/time")["timeZone"] == "14:00" }
        // Choosing the zone also writes a daylight-saving start rule; only the rule's ending is
        // compared.
        assertTrue("${router.area("/sys/time")["startSummerTime"]}".endsWith("-3-5-7 02:00"))

        screen.root.withId<View>(ID.text_time_mode).tap()
        choose(app.getString(R.string.systime_timing_method_local))
        await("local time") { router.area("/sys/time")["timeType"] == "manual" }
        // Local time is checked on both sides: the router's timeType and the label the screen
        // shows.
        await("the screen in local time") { text(screen.root, ID.text_time_label) == app.getString(R.string.systime_local_time) }

        screen.root.withId<View>(ID.text_summer_set).tap()
        // Daylight saving opens as a separate activity, which next hands back so its switch and
        // save button can be tapped.
        val summer = next(SummerTimeActivity::class.java)
        summer.root.withId<CompoundButton>(ID.btn_summer).tap()
        summer.root.withId<View>(ID.title_menu).tap()
        await("daylight saving on") { router.area("/sys/time")["summerTimeEn"] == 1.0 }
        // Saving daylight saving leaves the timing method picked earlier untouched.
        assertEquals("manual", router.area("/sys/time")["timeType"])
    }

    @Test
    fun theAdminPasswordChanges() {
        val router = cloud.openRouter(user, "SN-RB-A1")
        val screen = openFromMain(app.getString(R.string.quick_wifi_manage), AdminPasswdActivity::class.java)
        screen.root.withId<View>(ID.edit_old).type("admin")
        screen.root.withId<View>(ID.edit_new).type("Secret99")
        screen.root.withId<View>(ID.btn_confirm).tap()

        await("the new password") { router.area("/login/pwd")["pwd"] == LoginArea.hash("Secret99") }
        await("the toast") { lastToast() == app.getString(R.string.manage_pwd_set_success) }
    }

    @Test
    fun theAdminPasswordScreenRefusesAShortOrUnchangedPasswordAndTheRouterAWrongOldOne() {
        val router = cloud.openRouter(user, "SN-RB-A2")
        val screen = openFromMain(app.getString(R.string.quick_wifi_manage), AdminPasswdActivity::class.java)
        val confirm = screen.root.withId<View>(ID.btn_confirm)
        screen.root.withId<View>(ID.edit_old).type("admin")
        screen.root.withId<View>(ID.edit_new).type("abcd")
        // With four characters the confirm button stays disabled, so a new password this short
        // cannot be sent at all.
        assertFalse(confirm.isEnabled)

        screen.root.withId<View>(ID.edit_new).type("admin")
        // A new password equal to the old one is refused with a toast right on the tap; the assert
        // runs without await.
        confirm.tap()
        assertEquals(app.getString(R.string.manage_pwd_new_is_same), lastToast())

        screen.root.withId<View>(ID.edit_old).type("wrong1")
        screen.root.withId<View>(ID.edit_new).type("Secret99")
        confirm.tap()
        // A wrong old password gets past the screen's own checks and is refused by the router. The
        // stored hash below is still the one for admin.
        await("the router's refusal") { lastToast() == app.getString(R.string.manage_pwd_old_error) }
        assertEquals(LoginArea.hash("admin"), router.area("/login/pwd")["pwd"])
    }

    /** The router's info, from the main screen's title menu. */
    private fun moreInfo() = openFromMain(com.obrelor.base.R.id.title_menu, DeviceMoreInfoActivity::class.java)

    @Test
    fun theRouterIsRenamedAndPlaced() {
        val router = cloud.openRouter(user, "SN-RB-I1")
        val screen = moreInfo()
        screen.shown<View>(ID.text_device_name).tap()
        popup().withId<View>(ID.edit_content).type("Hall router")
        popup().withId<View>(ID.btn_confirm).tap()
        // The new alias is checked first on the router, then on the info page.
        await("the new name") { router.area("/sys/basic")["alias"] == "Hall router" }
        await("the name shown") { text(screen.root, ID.text_device_name) == "Hall router" }

        screen.root.withId<View>(ID.text_place_setting).tap()
        // The place list must be shown before the study-room row can be found by its text.
        screen.shown<View>(ID.list_place)
        screen.root.withText(app.getString(R.string.add_device_position_study_room)).tap()
        screen.root.withId<View>(ID.title_menu).tap()
        val study = app.getString(R.string.add_device_position_study_room)
        await("the new place") { router.area("/sys/basic")["location"] == study }
        // Saving the place switches the screen back to the info page; waiting for that row avoids
        // reading it while the list is still up.
        await("back on the info page") { screen.root.findViewById<View>(ID.text_place_setting)?.isShown == true }
        assertEquals(study, text(screen.root, ID.text_place_setting))
        // The new place also reaches the app-wide router basics that link stored with
        // Utils.setRouterBasic.
        assertEquals(study, Utils.getRouterBasic()!!.location)
    }

    @Test
    fun theRouterShowsItsPortsAndDetails() {
        cloud.openRouter(user, "SN-RB-I2")
        val screen = moreInfo()
        val ports = screen.shown<RecyclerView>(ID.list_wan)
        await("the ports") { ports.rows().size == 4 }

        screen.root.withId<View>(ID.text_detail).tap()
        await("the details") { screen.root.findViewById<TextView>(ID.text_sn)?.isShown == true }
        assertEquals("SN-RB-I2", text(screen.root, ID.text_sn))
        assertEquals("RX3", text(screen.root, ID.text_mode))
        // The clock is matched only on its year-month-day shape, since its value follows the
        // running clock.
        await("the router's clock") { text(screen.root, ID.text_system_time).matches(Regex("\\d{4}-\\d\\d-\\d\\d .*")) }
    }

    @Test
    fun theRouterIsResetToFactorySettings() {
        val router = cloud.openRouter(user, "SN-RB-I3")
        // A non-empty alias is set first so the reset can be seen emptying it.
        router.update("/sys/basic") { it["alias"] = "Den" }
        val screen = moreInfo()
        screen.shown<View>(ID.btn_reset).tap()
        screen.button(app.getString(R.string.manage_reset_pop_confirm)).tap()

        await("the reset") { router.area("/sys/basic")["alias"] == "" }
        // The reset also brings back the default admin password.
        assertEquals(LoginArea.hash("admin"), router.area("/login/pwd")["pwd"])
        // Advances the clock in one-second steps, 91 of them, so delayed work queued after the
        // reset can run before the navigation home is awaited.
        repeat(91) { idle(1000) }
        // The space after the route path keeps longer paths that merely begin with the same text
        // from matching.
        await("the way home") { RouterTesting.navigations().any { it.startsWith("/home/module/main ") } }
    }

    @Test
    fun theRouterIsUnboundFromTheAccount() {
        cloud.openRouter(user, "SN-RB-I4")
        val screen = moreInfo()
        screen.shown<View>(ID.text_unbind).tap()
        screen.button(app.getString(R.string.common_unbind)).tap()

        await("the unbind") { cloud.device("SN-RB-I4") == null }
        await("the way home") { RouterTesting.navigations().any { it.startsWith("/home/module/main ") } }
    }

    @Test
    fun wpsPairingOpensAndCountsDown() {
        val router = cloud.openRouter(user, "SN-RB-W1")
        val screen = openFromMain(app.getString(R.string.manage_function_wps), WPSActivity::class.java)
        val wps = app.getString(R.string.manage_function_wps)
        // The WPS button is tapped only after it has become enabled.
        await("the router's WPS") { screen.root.findViewById<View>(ID.btn_wps)?.isEnabled == true }
        screen.root.withId<View>(ID.btn_wps).tap()
        screen.button(app.getString(R.string.common_ok)).tap()

        await("pairing open") { router.wpsOpen("SN-RB-W1") }
        // The countdown replaces the button's WPS caption, so any other text means it has started.
        await("the countdown") { text(screen.root, ID.btn_wps) != wps }
        // The first run of digits in the caption is the count. If it reads 110, it must read less
        // than 110 after 3000 ms of idling.
        val left = Regex("\\d+").find(text(screen.root, ID.btn_wps))!!.value.toInt()
        idle(3000)
        assertTrue(Regex("\\d+").find(text(screen.root, ID.btn_wps))!!.value.toInt() < left)
    }

    @Test
    fun theRouterIsUpgradedToTheNewFirmware() {
        // Set before the router is opened so the upgrade check finds a newer firmware for model
        // RX3.
        cloud.latestFirmware["RX3"] = "V1.0.0.2"
        val router = cloud.openRouter(user, "SN-RB-U1")
        val screen = openFromMain(app.getString(R.string.mine_functionname_device_upgrade), UpgradeDeviceActivity::class.java)
        // One row: the single router that has a newer firmware.
        await("the firmware list") { screen.root.findViewById<RecyclerView>(ID.list_device)?.rows()?.size == 1 }
        assertEquals(app.getString(R.string.device_upgrade_found, "V1.0.0.2"), text(screen.root, ID.text_new_version))

        screen.root.withId<View>(ID.text_node_name).tap()
        await("the detail") { screen.root.findViewById<TextView>(ID.text_content)?.isShown == true }
        assertEquals("Fixes and improvements", text(screen.root, ID.text_content))
        // Goes back from the release notes to the list; idle lets the back step settle before the
        // upgrade button is looked up.
        screen.onBackPressed()
        idle()

        screen.root.withText(app.getString(R.string.device_upgrade_once)).tap()
        screen.button(app.getString(R.string.device_upgrade_detail_update)).tap()
        await("the upgrade") { router.area("/sys/basic")["soft_ver"] == "V1.0.0.2" }
        // Steps the clock 245 times by one second so the screen's waiting after the upgrade can
        // run out before its toast is awaited.
        repeat(245) { idle(1000) }
        await("the upgraded list") { lastToast() == app.getString(R.string.device_upgrade_success) }
        // After success, no shown view carries the new-version line anymore.
        assertNull(screen.root.all().firstOrNull { it is TextView && it.isShown && it.id == ID.text_new_version })
    }

    companion object {
        /**
         * The account every test here signs in with.
         */
        private const val EMAIL = "rb@example.com"
    }
}
