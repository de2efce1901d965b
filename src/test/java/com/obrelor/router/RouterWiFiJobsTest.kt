package com.obrelor.router

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.obrelor.resource.R
import com.obrelor.router.RouterSettingsTesting.link
import com.obrelor.router.RouterSettingsTesting.pick
import com.obrelor.router.guest.GuestWiFiActivity
import com.obrelor.router.led.LedActivity
import com.obrelor.router.network.R.id as ID
import com.obrelor.router.power.PowerSaveActivity
import com.obrelor.router.signal.SignalActivity
import com.obrelor.router.timewifi.TimeWiFiActivity
import com.obrelor.router.wifi.WiFiAdvanceActivity
import com.obrelor.router.wifi.WiFiSettingActivity
import com.obrelor.stubs.mqttrouter.MqttRouterStub
import com.obrelor.stubs.mqttrouter.MqttRouterStub.Companion.map
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.all
import com.obrelor.testing.RouterTesting
import com.obrelor.testing.await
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
 * The router's Wi-Fi and power-saving settings over MQTT, each screen opened the way the router's main screen or
 * its "more" page opens it, against the router stand-in, which keeps what the app sets.
 */
@RunWith(RobolectricTestRunner::class)
class RouterWiFiJobsTest {
    /**
     * The application, used to read resource strings for the captions being checked.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set by start, so every helper that reads it must run after start.
     */
    private lateinit var router: MqttRouterStub

    private fun start(sn: String) {
        CloudTesting.fresh()
        RouterTesting.fresh()
        router = RouterTesting.start(sn)
        link(router)
    }

    /**
     * Unlike the other router suites, nothing here clears the database.
     */
    @After
    fun tearDown() {
        leaveMain()
        shutDialogs()
    }

    /**
     * Reads a band from the stored wifi_basic.wifi_info list; 0 is the 2.4 GHz band and 1 the 5
     * GHz band, as these tests use them. It throws if the list is too short.
     */
    private fun band(index: Int) = map((map(router.area("/wifi/basic")["wifi_basic"])["wifi_info"] as List<*>)[index])

    /**
     * Reads a child TextView's text as a String; it throws if the id is missing.
     */
    private fun View.text(id: Int) = withId<TextView>(id).text.toString()

    /** The Wi-Fi settings screen of the main screen's grid, with the bands apart. */
    private fun wifiSettings(): WiFiSettingActivity {
        // map plus a pair builds a new map, which is stored back into the area; double_band 0
        // keeps the bands as separate fields on the screen.
        router.update("/wifi/basic") { it["wifi_basic"] = map(it["wifi_basic"]) + ("double_band" to 0) }
        // Waits for the content layout, which shows once the router's settings are loaded.
        return openFromMain(app.getString(R.string.quick_wifi_set), WiFiSettingActivity::class.java).also { s -> await("the Wi-Fi settings") { s.root.findViewById<View>(ID.content_layout).isShown } }
    }

    @Test
    fun wifiNamesPasswordsSecurityBandsAndAdvancedSettingsPerBandAreSaved() {
        start("RA10001")
        val wifi = wifiSettings()
        wifi.root.withId<EditText>(ID.edit_wifi).type("Home")
        wifi.root.withId<EditText>(ID.edit_passwd).type("homepass1")
        wifi.root.withId<EditText>(ID.edit_wifi_5g).type("Home-5G")
        wifi.root.withId<View>(ID.text_wep).tap()
        // Gives the security bottom menu time to show, because pick reads whichever popup appeared
        // last.
        idle(200)
        pick(app.getString(R.string.tw_wifi_security_wpa3_sae_wpa2_psk))
        // Switches the 5 GHz band off, which is saved as enable 0 on band 1.
        wifi.root.withId<View>(ID.btn_5g).tap()

        wifi.root.withId<View>(ID.text_advance).tap()
        val advanced = next(WiFiAdvanceActivity::class.java)
        // Hides the 2.4 GHz name, which is saved as hide 1.
        advanced.root.withId<View>(ID.btn_close_wifi).tap()
        advanced.root.withId<View>(ID.text_channel).tap()
        pick("6")
        advanced.root.withId<View>(ID.btn_back).tap()
        // Hands the advanced screen's result back to the settings screen, as finishing it would.
        advanced.returnResultTo(wifi)

        wifi.root.withId<View>(ID.title_menu).tap()
        // the dialog goes to the screen shown last before (the advanced one, which the app has finished)
        (wifi.root.all() + advanced.root.all()).last { it.id == ID.btn_confirm && it.isShown }.tap()
        await("the saved Wi-Fi") { band(0)["ssid"] == "Home" }
        assertEquals(listOf("homepass1", "WPA3-SAE/WPA2-PSK", 1, 6), listOf("passwd", "security", "hide", "channel").map { band(0)[it].num() })
        assertEquals(listOf("Home-5G", 0), listOf("ssid", "enable").map { band(1)[it].num() })

        val again = openFromMain(app.getString(R.string.quick_wifi_set), WiFiSettingActivity::class.java)
        await("the Wi-Fi read again") { again.root.findViewById<EditText>(ID.edit_wifi).text.toString() == "Home" }
        // The 5 GHz switch is read back as off after the screen reopens.
        assertFalse(again.root.findViewById<CompoundButton>(ID.btn_5g).isChecked)
        assertEquals("WPA3-SAE/WPA2-PSK", again.root.text(ID.text_wep))
    }

    @Test
    fun aChannelTheNewWidthLacksTurnsToAuto() {
        start("RA10008")
        router.update("/wifi/basic") { cfg ->
            val bands = (map(cfg["wifi_basic"])["wifi_info"] as List<*>).map { map(it) }
            // On the 2.4 GHz band, channel 11 exists only in the 20 MHz list.
            val narrow = bands[0] + ("channel_list" to mapOf("band_20" to listOf(1, 6, 11), "band_40" to listOf(1, 6)))
            cfg["wifi_basic"] = map(cfg["wifi_basic"]) + ("wifi_info" to listOf(narrow, bands[1]))
        }
        val wifi = wifiSettings()
        wifi.root.withId<View>(ID.text_advance).tap()
        val advanced = next(WiFiAdvanceActivity::class.java)
        advanced.root.withId<View>(ID.text_bandwidth).tap()
        pick("20MHz")
        advanced.root.withId<View>(ID.text_channel).tap()
        pick("11")
        // the last width of the list stands for auto, which takes the 40 MHz channels
        advanced.root.withId<View>(ID.text_bandwidth).tap()
        pick("40MHz")
        // Leaves the advanced screen with 40MHz picked while channel 11 is still set.
        advanced.root.withId<View>(ID.btn_back).tap()
        advanced.returnResultTo(wifi)

        wifi.root.withId<View>(ID.title_menu).tap()
        (wifi.root.all() + advanced.root.all()).last { it.id == ID.btn_confirm && it.isShown }.tap()
        await("the saved Wi-Fi") { router.received.any { it.first == "/wifi/basic/set" } }
        // Channel 11 is not in the 40 MHz list, so it drops to auto: channel 0, with bandwidth
        // saved as "0".
        assertEquals(listOf("0", 0), listOf("bandwidth", "channel").map { band(0)[it].num() })
    }

    @Test
    fun theLoadedFiveGigNameIsShownWithTheSixGigBandMerged() {
        start("RA10009")
        router.update("/wifi/basic") { cfg ->
            val bands = (map(cfg["wifi_basic"])["wifi_info"] as List<*>).map { map(it) }
            // Turns triple_band on and adds a third band copied from 5 GHz, with type 2 and a 6G
            // name of its own.
            cfg["wifi_basic"] = map(cfg["wifi_basic"]) + mapOf("triple_band" to 1,
                "wifi_info" to listOf(bands[0], bands[1] + ("ssid" to "Attic-5G"), bands[1] + mapOf("type" to 2, "ssid" to "Attic-6G")))
        }
        // The 5 GHz field shows the 5 GHz name, not the 6 GHz one that follows it in the list.
        assertEquals("Attic-5G", wifiSettings().root.text(ID.edit_wifi_5g))
    }

    @Test
    fun theMergedFiveGigBandTakesTheTwoGigSecurityAndSwitchAsSaved() {
        start("RA10010")
        router.update("/wifi/basic") { cfg ->
            val bands = (map(cfg["wifi_basic"])["wifi_info"] as List<*>).map { map(it) }
            // The 2.4 GHz band is open with an empty password, while 5 GHz keeps its own security.
            val open = bands[0] + mapOf("security" to "NONE", "passwd" to "", "security_list" to listOf("NONE", "WPA-PSK", "WPA2-PSK", "WPA3-SAE/WPA2-PSK"))
            cfg["wifi_basic"] = map(cfg["wifi_basic"]) + ("wifi_info" to listOf(open, bands[1]))
        }
        val wifi = wifiSettings()
        // Merges the two bands into one set of fields.
        wifi.root.withId<View>(ID.btn_double).tap()
        // the open 2.4 GHz band merged over the protected 5 GHz one can be saved
        assertTrue(wifi.root.withId<View>(ID.title_menu).isEnabled)
        wifi.root.withId<View>(ID.text_wep).tap()
        idle(200)
        pick(app.getString(R.string.tw_wifi_security_wpa3_sae_wpa2_psk))
        wifi.root.withId<EditText>(ID.edit_passwd).type("homepass1")
        // Switches the merged band off, which is saved as enable 0 on both bands.
        wifi.root.withId<View>(ID.btn_24g).tap()
        wifi.root.withId<View>(ID.title_menu).tap()
        wifi.root.withId<View>(ID.btn_confirm).tap()
        await("the saved Wi-Fi") { router.received.any { it.first == "/wifi/basic/set" } }
        assertEquals(listOf("WPA3-SAE/WPA2-PSK", 0), listOf("security", "enable").map { band(0)[it].num() })
        // The merged save writes the 2.4 GHz security, password and switch to the 5 GHz band as
        // well.
        assertEquals(listOf("WPA3-SAE/WPA2-PSK", "homepass1", 0), listOf("security", "passwd", "enable").map { band(1)[it].num() })
    }

    @Test
    fun theSameNameOnTwoBandsIsRefused() {
        start("RA10002")
        val wifi = wifiSettings()
        // Copies the 2.4 GHz name into the 5 GHz field so both bands carry the same name.
        wifi.root.withId<EditText>(ID.edit_wifi_5g).type(wifi.root.findViewById<EditText>(ID.edit_wifi).text.toString())
        wifi.root.withId<View>(ID.title_menu).tap()
        // The refusal is checked right after the tap, without await.
        assertEquals(app.getString(R.string.tw_wifi_duplicate_ssid), lastToast())
        idle(1000)
        assertFalse(router.received.any { it.first == "/wifi/basic/set" })
    }

    @Test
    fun guestWiFiIsSwitchedOnWithItsNamesPasswordValidityAndBandwidthLimit() {
        start("RA10003")
        val guest = openFromMain(app.getString(R.string.manage_function_visitor), GuestWiFiActivity::class.java)
        // A non-empty guest name shows the router's guest settings have loaded.
        await("the guest Wi-Fi") { guest.root.findViewById<EditText>(ID.edit_guest).text.isNotEmpty() }
        guest.root.withId<View>(ID.image_guest_switch).tap()
        guest.root.withId<EditText>(ID.edit_guest).type("Visitors")
        guest.root.withId<EditText>(ID.edit_guest_5g).type("Visitors-5G")
        guest.root.withId<EditText>(ID.edit_guest_pwd).type("welcome123")
        guest.root.withId<View>(ID.text_visible_time).tap()
        pick(app.getString(R.string.guest_wifi_time_hour, 8))
        guest.root.withId<View>(ID.btn_band).tap()
        // The row text is 16 followed by the unit string, and it must match the menu row exactly.
        pick("16" + app.getString(R.string.guest_wifi_bandwidth_mbps))
        guest.root.withId<View>(ID.title_menu).tap()

        // guestEn is stored as a boolean, not a number, so no num is needed.
        await("the saved guest Wi-Fi") { map(router.area("/wifi/guest")["wifiGuest"])["guestEn"] == true }
        val saved = map(router.area("/wifi/guest")["wifiGuest"])
        // Validity and speed come back as strings, so they are compared as "8" and "16".
        assertEquals(listOf("Visitors", "Visitors-5G", "welcome123", "8", "16"),
            listOf("guestSSID", "guestSSID_5g", "guestPwd", "guestValidTime", "guestDownSpeed").map { saved[it] })
        val again = openFromMain(app.getString(R.string.manage_function_visitor), GuestWiFiActivity::class.java)
        await("the guest Wi-Fi read again") { again.root.findViewById<EditText>(ID.edit_guest).text.toString() == "Visitors" }
        // Reopening shows the 8-hour validity that was saved.
        assertEquals(app.getString(R.string.guest_wifi_time_hour, 8), again.root.text(ID.text_visible_time))
    }

    @Test
    fun aGuestPasswordShorterThanEightIsRefused() {
        start("RA10004")
        val guest = openFromMain(app.getString(R.string.manage_function_visitor), GuestWiFiActivity::class.java)
        await("the guest Wi-Fi") { guest.root.findViewById<EditText>(ID.edit_guest).text.isNotEmpty() }
        guest.root.withId<EditText>(ID.edit_guest_pwd).type("short")
        guest.root.withId<View>(ID.title_menu).tap()
        // A five-character password is refused with a toast on the tap, and no guest set is sent.
        assertEquals(app.getString(R.string.error_invalid_wifi_pwd_tip), lastToast())
        assertFalse(router.received.any { it.first == "/wifi/guest/set" })
    }

    /** Power saving, as the "more" page opens it, once the router's three states have arrived. */
    private fun powerSaving(): PowerSaveActivity = openFromMain(app.getString(R.string.manage_function_power_sav), PowerSaveActivity::class.java).also { p ->
        await("the power-saving states") { p.root.text(ID.btn_wifi_time).isNotEmpty() && p.root.text(ID.btn_led).isNotEmpty() }
    }

    @Test
    fun theWiFiOffScheduleIsSwitchedOnForItsTimesAndAnotherWeekday() {
        start("RA10005")
        val power = powerSaving()
        // The Wi-Fi-off schedule starts switched off.
        assertEquals(app.getString(R.string.net_terminal_child_off), power.root.text(ID.btn_wifi_time))
        power.root.withId<View>(ID.btn_wifi_time).tap()
        val schedule = next(TimeWiFiActivity::class.java)
        assertEquals("23:00-07:00", schedule.root.text(ID.text_time))
        schedule.root.withId<View>(ID.btn_switch).tap()
        schedule.root.withId<View>(ID.layout_time_rule).tap()
        // The weekday boxes share one id, so Sunday is found among all views by its text.
        schedule.root.all().first { it is TextView && it.id == ID.box_week && it.text == app.getString(R.string.child_time_sun) }.tap()
        // Taps the last shown confirm button, which belongs to the time-rule dialog.
        schedule.root.all().last { it.id == ID.btn_confirm && it.isShown }.tap()
        schedule.root.withId<View>(ID.title_menu).tap()

        await("the saved schedule") { router.area("/smart_manage/wifi")["wifiTimeEn"].num() == 1 }
        // The window stays the same, and the day string becomes 1111110 after the Sunday tap.
        assertEquals(listOf("23:00-07:00", "1111110"), listOf("wifiTimeClose", "wifiTimeDate").map { router.area("/smart_manage/wifi")[it] })
        // Reopening power saving shows the schedule as on.
        powerSaving().also { again -> assertEquals(app.getString(R.string.net_terminal_child_on), again.root.text(ID.btn_wifi_time)) }
    }

    @Test
    fun powerSavingShowsTheStatesAndTheLightGetsItsNightOffTime() {
        start("RA10006")
        val power = powerSaving()
        // The signal mode arrives separately from the other two states, so it is awaited on its
        // own.
        await("the signal mode") { power.root.text(ID.btn_signal).isNotEmpty() }
        assertEquals(app.getString(R.string.net_terminal_child_on), power.root.text(ID.btn_led))
        assertEquals(app.getString(R.string.power_signal_wall), power.root.text(ID.btn_signal))
        power.root.withId<View>(ID.btn_led).tap()
        val led = next(LedActivity::class.java)
        // Turns on the light's night-off time, which shows the 22:00-07:00 window.
        led.root.withId<View>(ID.btn_close).tap()
        assertEquals("22:00-07:00", led.root.text(ID.text_time))
        led.root.withId<View>(ID.title_menu).tap()

        await("the saved light") { router.area("/smart_manage/led")["time_enable"].num() == 1 }
        // The window is stored in minutes from midnight: 22 × 60 = 1320 for the start and 7 × 60 =
        // 420 for the end.
        assertEquals(listOf(1, 1320, 420), listOf("led_status", "start_in_min", "end_in_time").map { router.area("/smart_manage/led")[it].num() })
    }

    @Test
    fun theSignalModeTurnsToPowerSavingOnEveryBand() {
        start("RA10007")
        val power = powerSaving()
        await("the signal mode") { power.root.text(ID.btn_signal).isNotEmpty() }
        power.root.withId<View>(ID.btn_signal).tap()
        val signal = next(SignalActivity::class.java)
        // Neither screen shows a save caption, because the signal mode is saved as soon as it is
        // tapped.
        listOf(power, signal).forEach { assertNull(it.root.findText(app.getString(R.string.common_save))) }
        signal.root.withId<View>(ID.layout_power_save).tap()

        await("the saved signal mode") { lastToast() == app.getString(R.string.common_set_success) }
        // Every band in signal_info is set to signal mode 1.
        assertTrue((router.area("/smart_manage/signal")["signal_info"] as List<*>).all { map(it)["signal_mode"].num() == 1 })
        // The power-saving choice is marked on the signal screen.
        assertTrue(signal.root.findViewById<View>(ID.image_power_choice).isShown)
        val again = powerSaving()
        // Reopening power saving shows the energy-saving signal caption.
        await("the signal mode read again") { again.root.text(ID.btn_signal) == app.getString(R.string.power_signal_energy) }
    }
}

/** JSON numbers come back from the stand-in as doubles: a whole one as an Int, anything else as it is. */
internal fun Any?.num(): Any? = if (this is Double && this % 1 == 0.0) toInt() else this
