/*
 * Robolectric tests that change a router's or an extender's work mode through the app's screens,
 * then check what a MqttRouterStub stored. Each test opens a stub router and reaches the work mode
 * screen. It taps a mode and its confirmation, then follows each activity the app starts by
 * building it from the started intent with next. The stub answers off the main looper, so every
 * check of its state, or of a screen that waits on it, goes through await, which idles the looper
 * until the condition holds. rebootsAndGoesHome ends the flows that change the mode by reading the
 * ARouter navigation log that RouterTesting gathers.
 */
package com.obrelor.router.workmode

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.obrelor.home.button
import com.obrelor.home.rows
import com.obrelor.home.shown
import com.obrelor.resource.R
import com.obrelor.router.R.id as ID
import com.obrelor.router.RouterJobs
import com.obrelor.router.openFromMain
import com.obrelor.router.workmode.expander.ExpanderConfigActivity
import com.obrelor.router.workmode.wireless.ExpanderManualActivity
import com.obrelor.router.workmode.wireless.ExpanderWirelessActivity
import com.obrelor.router.workmode.wireless.WiFiRechoiceActivity
import com.obrelor.stubs.mqttrouter.MqttRouterStub
import com.obrelor.stubs.mqttrouter.MqttRouterStub.Companion.map
import com.obrelor.testing.RouterTesting
import com.obrelor.testing.all
import com.obrelor.testing.await
import com.obrelor.testing.findId
import com.obrelor.testing.idle
import com.obrelor.testing.lastToast
import com.obrelor.testing.next
import com.obrelor.testing.returnResultTo
import com.obrelor.testing.root
import com.obrelor.testing.tap
import com.obrelor.testing.type
import com.obrelor.testing.withId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Work mode of a router or an extender (More functions ▸ Work mode) over the local link: router, wired relay,
 * wireless relay, then the reboot and the way home.
 */
@RunWith(RobolectricTestRunner::class)
class WorkModeJobsTest : RouterJobs() {

    /** The work mode screen, from its tile on the router's main screen or More functions. */
    private fun workMode() = openFromMain(app.getString(R.string.manage_function_work_mode), WorkModeActivity::class.java)

    /**
     * Reads the stored mode as a Number so an Int and a Long compare alike; in these tests a
     * switch to router mode leaves 0, to wired relay 1 and to wireless relay 2.
     */
    private fun MqttRouterStub.mode() = (area("/sys/workmode")["mode"] as Number).toInt()

    /**
     * Each upstream entry of "wifi_info" goes through MqttRouterStub.map so that its "ssid",
     * "passwd" and "type" keys can be read.
     */
    private fun MqttRouterStub.upstream() = (area("/sys/workmode")["wifi_info"] as List<*>).map { map(it) }

    /**
     * withId finds only a shown view, so this fails with an error while the view is hidden.
     */
    private fun Activity.text(id: Int) = root.withId<TextView>(id).text.toString()

    /** The view of page [index] of the screen's pager (its fragment is tagged with the page's item id). */
    private fun Activity.page(index: Int): View {
        // FragmentStateAdapter tags each page's fragment "f" followed by the adapter's item id, so
        // the fragment is looked up by that tag; the first ViewPager2 under the window is the one
        // used.
        val tag = "f" + (root.all().first { it is ViewPager2 } as ViewPager2).adapter!!.getItemId(index)
        // The pager adds page fragments on later looper rounds, so the lookup waits until the
        // fragment's view is shown.
        await("page $index") { (this as FragmentActivity).supportFragmentManager.findFragmentByTag(tag)?.view?.isShown == true }
        return (this as FragmentActivity).supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    /** The Wi-Fi list here once the router's scan has come (the search shows until then) and it lists [count] networks. */
    private fun View.wifiList(count: Int): RecyclerView {
        // The row count must equal count exactly; a list that is still filling, or one with more
        // rows, keeps the wait going until await's 20 s run out.
        await("$count scanned networks") { (findId(ID.list_wifi) as RecyclerView?)?.rows()?.size == count }
        return withId(ID.list_wifi)
    }

    /** The title bar's title sits in line with its back arrow. */
    private fun Activity.assertTitleInLine() {
        // The back arrow is looked up in the title's own parent, so both come from the same bar.
        val title = root.withId<View>(com.obrelor.base.R.id.text_title)
        val back = (title.parent as View).findViewById<View>(com.obrelor.base.R.id.btn_back)
        // Compares vertical centres using integer halves: a back arrow at top 10 with height 44
        // and a title at top 21 with height 23 both give 32.
        assertEquals(back.top + back.height / 2, title.top + title.height / 2)
    }

    /**
     * first throws NoSuchElementException when no row shows that SSID.
     */
    private fun RecyclerView.row(ssid: String) = rows().first { it.findViewById<TextView>(ID.text_ssid).text == ssid }

    private fun RecyclerView.ssids() = rows().map { it.findViewById<TextView>(ID.text_ssid).text.toString() }

    private fun WorkModeActivity.switchTo(button: Int) {
        // The confirm button is found by its text among shown views, so the dialog this tap opens
        // must be up before the second tap; tap idles the looper in between.
        shown<TextView>(button).tap()
        button(getString(R.string.tw_workmode_switch_confirm)).tap()
    }

    /** Types [password] into the Wi-Fi password popup and saves it. */
    private fun password(password: String) {
        // The popup is the shadow application's latest popup window; the idle after taking it lets
        // the popup lay out before its field is typed into.
        val popup = shadowOf(app).latestPopupWindow.contentView.also { idle() }
        popup.withId<View>(com.obrelor.base.R.id.edit_content).type(password)
        popup.withId<View>(com.obrelor.base.R.id.btn_confirm).tap()
    }

    /** The reboot progress shows over this screen and runs its minute of app time, then the app goes to its main screen. */
    private fun Activity.rebootsAndGoesHome() {
        // Checked first, so the later navigation home is known to come after the reboot's wait and
        // not before it.
        assertTrue(RouterTesting.navigations().none { it.startsWith("/home/module/main ") })
        // the reboot's minute starts once the app has the router's answer
        await("the reboot's progress") { root.all().any { it.id == ID.text_progress && it.isShown } }
        // The reboot runs for a minute; 61 000 ms passes those 60 000 ms by one second so that the
        // navigation it ends with has run.
        idle(61_000)
        assertTrue(RouterTesting.navigations().any { it.startsWith("/home/module/main ") })
    }

    @Test
    fun aRelayGoesBackToRouterMode() {
        val router = router("SN-WM-R1")
        // Mode 1 on the stub makes the router start as a wired relay, so that mode's title carries
        // the current-mode mark.
        router.update("/sys/workmode") { it["mode"] = 1 }
        open(router)
        val screen = workMode()
        val current = "(" + screen.getString(R.string.tw_workmode_current_mode) + ")"
        // The current-mode label, wrapped in brackets, is appended to the title of the mode the
        // router has.
        await("the mode the router has") { screen.text(ID.text_wired_title).endsWith(current) }

        screen.switchTo(ID.btn_router_mode)
        await("the router mode") { router.mode() == 0 }
        // Besides the mode number, the router's "/sys/basic" reports "router" once it is back in
        // router mode.
        assertEquals("router", router.area("/sys/basic")["workmode"])
        screen.rebootsAndGoesHome()
    }

    @Test
    fun wiredRelayWaitsOnTheNoLinkScreenForTheWanCable() {
        val router = router("SN-WM-W1")
        // A lineup_status of 0 means no WAN cable, which sends the wired-relay choice to
        // ExpanderNoWanActivity.
        router.update("/wan/lineup") { it["lineup_status"] = 0 }
        open(router)
        val screen = workMode()
        // The switch is made only after the screen's first WAN line check has reached the stub and
        // its answer has been handled, so the screen knows the cable is out.
        await("the WAN line check") { router.received.any { it.first == "/wan/lineup/get" } }
        idle(100)

        screen.switchTo(ID.btn_wried_mode)
        val noWan = next(ExpanderNoWanActivity::class.java)
        noWan.shown<TextView>(ID.btn_connect).tap()
        // After the connect tap the screen checks the line again; with the cable still out, that
        // second "/wan/lineup/get" leaves the mode at 0.
        idle(1500)
        await("the second line check") { router.received.count { it.first == "/wan/lineup/get" } == 2 }
        idle(100)
        assertEquals(0, router.mode())

        // Once the cable is in on the stub, the next connect tap goes on to the wired relay, mode
        // 1, which "/sys/basic" reports as "ap".
        router.update("/wan/lineup") { it["lineup_status"] = 1 }
        noWan.root.withId<TextView>(ID.btn_connect).tap()
        idle(1500)
        await("the wired relay mode") { router.mode() == 1 }
        assertEquals("ap", router.area("/sys/basic")["workmode"])
        noWan.rebootsAndGoesHome()
    }

    @Test
    fun aRouterRelaysAWiFiItScans() {
        val router = router("SN-WM-S1")
        open(router)
        workMode().switchTo(ID.btn_wireless_mode)
        val wireless = next(ExpanderWirelessActivity::class.java)

        // The router's screen puts the networks of both bands in one list, four here.
        val list = wireless.page(0).wifiList(4)
        // both bands, the strongest first
        assertEquals(listOf("Upstairs", "Upstairs_5G", "Cafe", "Garden"), list.ssids())
        list.row("Upstairs").tap()
        // A secured network asks for its password in a popup before the switch goes on.
        password("upstairs-pw")

        await("the wireless relay mode") { router.mode() == 2 }
        // Exactly one upstream network is stored, with the password that was typed.
        assertEquals(listOf("Upstairs" to "upstairs-pw"), router.upstream().map { it["ssid"] to it["passwd"] })
        wireless.rebootsAndGoesHome()
    }

    @Test
    fun anExtenderExtendsBothBandsWithAHiddenNetworkAndChoosesOneAgain() {
        val router = router("SN-WM-E1")
        router.update("/sys/workmode") { it["mode"] = 1 }
        open(router, devType = "extender")
        val screen = workMode()
        // Opened as an extender, the screen shows no router mode, so findId finds no shown
        // layout_router_mode and returns null.
        assertNull(screen.root.findId(ID.layout_router_mode))
        screen.switchTo(ID.btn_wireless_mode)
        val wireless = next(ExpanderWirelessActivity::class.java)

        // 2.4 GHz: an open network
        val list = wireless.page(0).wifiList(3)
        list.row("Cafe").tap()
        // An open network needs no password, so Next goes straight on to the 5 GHz page.
        wireless.button(wireless.getString(R.string.common_next)).tap()

        // 5 GHz: a hidden network, typed
        val page5 = wireless.page(1)
        page5.wifiList(1)
        // text_handle opens the form for a network typed by hand, here a hidden one that the scan
        // can't list.
        page5.withId<View>(ID.text_handle).tap()
        val manual = next(ExpanderManualActivity::class.java)
        manual.root.withId<View>(ID.edit_ssid).type("Hidden5")
        manual.root.withId<View>(ID.edit_passwd).type("hidden-pw")
        manual.root.withId<View>(com.obrelor.base.R.id.title_menu).tap()
        // Robolectric does not deliver an activity's result on its own, so the typed network is
        // handed to the wireless screen, which then starts ExpanderConfigActivity.
        manual.returnResultTo(wireless)
        val config = next(ExpanderConfigActivity::class.java)
        // The 2.4 GHz name is read inside the config screen's first pager page; the 5 GHz name is
        // read from anywhere under its window.
        assertEquals("Cafe", config.page(0).withId<TextView>(ID.text_ssid_24g).text.toString())
        assertEquals("Hidden5", config.text(ID.text_ssid_5g))

        // the 2.4 GHz network chosen again
        config.root.withId<View>(ID.text_select_24g).tap()
        val rechoice = next(WiFiRechoiceActivity::class.java)
        // The rechoice screen lists the three 2.4 GHz networks; Garden replaces Cafe once its
        // result is returned.
        rechoice.root.wifiList(3).row("Garden").tap()
        rechoice.root.withId<View>(ID.btn_save).tap()
        rechoice.returnResultTo(config)
        assertEquals("Garden", config.text(ID.text_ssid_24g))

        config.root.withId<View>(ID.btn_save).tap()
        await("the wireless relay mode") { router.mode() == 2 }
        // Upstream entries keep band order: the 2.4 GHz network with type 0 first, the 5 GHz one
        // with type 1 second.
        assertEquals(listOf("Garden" to 0, "Hidden5" to 1), router.upstream().map { it["ssid"] to (it["type"] as Number).toInt() })
        // The reboot's minute passes on this screen without rebootsAndGoesHome; the complete
        // button then leads home.
        idle(61_000)
        config.shown<View>(ID.btn_complete).tap()
        assertTrue(RouterTesting.navigations().any { it.startsWith("/home/module/main ") })
    }

    @Test
    fun theTitleSitsInLineWithTheBackArrow() {
        open(router("SN-WM-T1"))
        workMode().assertTitleInLine()
    }

    @Test
    fun overTheCloudLinkTheModeCannotChange() {
        val router = router("SN-WM-C1")
        openOverTheCloud(router)
        val screen = workMode()
        // Over the cloud link the mode tap alone brings up the not-supported toast, and no
        // "/sys/workmode/set" reaches the stub.
        screen.shown<TextView>(ID.btn_wireless_mode).tap()
        assertEquals(screen.getString(R.string.common_not_support_when_cloud), lastToast())
        assertTrue(router.received.none { it.first == "/sys/workmode/set" })
    }

    @Test
    fun aTypedNetworkNeedsAPasswordOfEightToSixtyThreeCharacters() {
        val router = router("SN-WM-P1")
        open(router)
        workMode().switchTo(ID.btn_wireless_mode)
        val wireless = next(ExpanderWirelessActivity::class.java)
        wireless.shown<View>(ID.text_handle).tap()
        val manual = next(ExpanderManualActivity::class.java)
        manual.assertTitleInLine()
        manual.root.withId<View>(ID.edit_ssid).type("Hidden")
        manual.root.withId<View>(ID.edit_passwd).type("short")
        manual.root.withId<View>(com.obrelor.base.R.id.title_menu).tap()

        // "short" has 5 characters, under the 8 the range starts at, so saving is refused with the
        // 8 to 63 message and no mode change is sent.
        assertEquals(manual.getString(R.string.error_wifi_pwd, 8, 63), lastToast())
        assertTrue(router.received.none { it.first == "/sys/workmode/set" })
    }
}
