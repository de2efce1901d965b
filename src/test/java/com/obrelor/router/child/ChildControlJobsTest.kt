/*
 * Drives the app's child-control screens under Robolectric against a stub MQTT router, and checks
 * each tap by reading back the rules the router stores under /child_online. Every test starts from
 * setUp, which gives the router one host, Kid tablet with MAC. Most tests then call childOn, which
 * goes from the main screen through the device list and the device page and switches child mode
 * on. rules and rule read the router's child_list back, and loaded waits until a screen's view
 * model holds those rules before any tap. Stored numbers print as doubles, so flags are compared
 * as "1.0" or "0.0".
 */
package com.obrelor.router.child

import android.view.View
import android.widget.EditText
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.database.TendaDatabase
import com.obrelor.home.button
import com.obrelor.home.shown
import com.obrelor.resource.R
import com.obrelor.router.host
import com.obrelor.router.list
import com.obrelor.router.network.R.id as ID
import com.obrelor.router.openRouter
import com.obrelor.router.rowWith
import com.obrelor.router.leaveMain
import com.obrelor.router.openFromMain
import com.obrelor.router.terminal.TerminalDetailActivity
import com.obrelor.router.terminal.TerminalListActivity
import com.obrelor.stubs.mqttrouter.MqttRouterStub
import com.obrelor.stubs.mqttrouter.MqttRouterStub.Companion.map
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.RouterTesting
import com.obrelor.testing.await
import com.obrelor.testing.findText
import com.obrelor.testing.idle
import com.obrelor.testing.lastToast
import com.obrelor.testing.next
import com.obrelor.testing.root
import com.obrelor.testing.shutDialogs
import com.obrelor.testing.tap
import com.obrelor.testing.withId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Child control per device (child mode, pausing the internet, today's limit, online times, apps, websites) and the
 * list of children, against the MQTT router stand-in. A device's child control is reached from its page in the
 * router's device list, the list of children from its tile on the router's main screen.
 */
@RunWith(RobolectricTestRunner::class)
class ChildControlJobsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh test cloud; its url
     * feeds both the probe property and openRouter.
     */
    private val cloud = CloudTesting.fresh()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var router: MqttRouterStub

    @Before
    fun setUp() {
        // Resets router test state before a new router is opened, so nothing from an earlier test
        // carries into this one.
        RouterTesting.fresh()
        // Set before openRouter so that the app's probe requests go to this test's cloud at
        // /doc/probe.
        System.setProperty("app.net.probeUrl", cloud.url + "/doc/probe")
        // Each run gets a new serial (SN-CHILD-1, SN-CHILD-2, ...); the lambda puts the single
        // host Kid tablet with MAC into /dev/info, and .first keeps only the router from the
        // returned pair.
        router = openRouter(cloud, EMAIL, "SN-CHILD-${++serial}") { router ->
            router.update("/dev/info") { it["hosts_list"] = listOf(host("Kid tablet", MAC)) }
        }.first
    }

    @After
    fun tearDown() {
        // Leaves the main screen first, then empties the app database so stored data does not
        // carry over, then closes any dialog a test left open.
        leaveMain()
        TendaDatabase.getInstance(app).clearAllTables()
        shutDialogs()
    }

    /** The child rules the router keeps. */
    private fun rules() = map(router.area("/child_online")["child_online_info"])["child_list"] as List<Map<String, Any?>>? ?: emptyList()

    /**
     * single fails when the device has no rule or more than one, so it is only called once child
     * mode has created the rule.
     */
    private fun rule() = rules().single { it["mac"] == MAC }

    /** [screen] once it has the router's child rules, which it edits. */
    private fun <T : BaseVMActivity<*, ChildPageViewModel>> loaded(screen: T): T {
        // Polls until the view model holds the router's child info; idle then lets the screen bind
        // it before the caller taps anything.
        await("the child rules") { screen.mViewModel.mChildInfo.value != null }
        idle()
        return screen
    }

    /** The device's child control, from its page in the device list. */
    private fun childControl(): ChildControlActivity {
        // Path: the main screen's all-devices entry, the Kid tablet row, then the child tile on
        // the device's detail page.
        rowWith(openFromMain(ID.text_all_terminal, TerminalListActivity::class.java), "Kid tablet").tap()
        next(TerminalDetailActivity::class.java).shown<View>(ID.layout_child).tap()
        return loaded(next(ChildControlActivity::class.java))
    }

    /** The list of children, from its tile on the router's main screen. */
    private fun children() = openFromMain(app.getString(R.string.manage_function_child_net), ChildPageActivity::class.java)

    /** Child control already on for the device, as the router keeps it. */
    private fun childOn(): ChildControlActivity {
        val control = childControl()
        // The tap is confirmed against the router rather than the screen: the wait ends when the
        // device's rule has access printed as 1.0.
        control.shown<View>(ID.image_child_switch).tap()
        await("child mode on") { rules().any { it["mac"] == MAC && "${it["access"]}" == "1.0" } }
        // The extra half second lets the screen redraw with the rule's controls after the router
        // answers.
        idle(500)
        return control
    }

    @Test
    fun childModeIsTurnedOnForADevice() {
        val control = childOn()
        await("the message") { lastToast() == app.getString(R.string.child_turn_on_success) }
        // the new rule blocks nothing yet and lists the router's apps as not allowed
        assertEquals(listOf("Puzzle game", "Racing game"), map(map(rule()["applyfilter"])["game"])["forbidlist"])
        assertTrue(control.shown<View>(ID.layout_child_rule).isShown)
    }

    @Test
    fun theInternetIsPausedAndResumed() {
        val control = childOn()
        // Pausing takes two taps: the pause button, then the confirming button in the dialog it
        // opens.
        control.button(app.getString(R.string.child_net_disconnet)).tap()
        control.button(app.getString(R.string.child_net_disconnet_sure)).tap()
        // internetaccess 1.0 marks the paused state and 0.0 the resumed one, as the two waits in
        // this test show.
        await("paused") { "${rule()["internetaccess"]}" == "1.0" }
        await("the tip") { control.shown<View>(ID.text_break_tip).isShown }
        control.button(app.getString(R.string.child_net_connet)).tap()
        await("resumed") { "${rule()["internetaccess"]}" == "0.0" }
        await("the message") { lastToast() == app.getString(R.string.child_net_connet_success) }
    }

    @Test
    fun todaysLimitIsCancelledAndRestored() {
        val control = childOn()
        // Cancelling asks for confirmation with the common OK button; restoring below needs no
        // confirmation.
        control.button(app.getString(R.string.child_limit_cancel)).tap()
        control.button(app.getString(R.string.common_ok)).tap()
        // todaylimit drops from 1.0 to 0.0 on cancel and returns to 1.0 on restore.
        await("cancelled") { "${rule()["todaylimit"]}" == "0.0" }
        control.button(app.getString(R.string.child_limit_recover)).tap()
        await("restored") { "${rule()["todaylimit"]}" == "1.0" }
    }

    @Test
    fun onlineTimesAreAdded() {
        val control = childOn()
        control.shown<View>(ID.layout_time).tap()
        // The times screen shares ChildPageViewModel, so loaded can wait on it in the same way.
        val times = loaded(next(ChildTimeActivity::class.java))
        times.shown<View>(ID.image_noon_choice).tap()
        // Choosing the noon option sets timeset type to 1.0.
        await("the noon break") { "${map(rule()["timeset"])["type"]}" == "1.0" }
        // Adding and confirming with OK, without changing any field, stores exactly one period in
        // custom_time.
        times.shown<View>(ID.btn_time_add).tap()
        times.button(app.getString(R.string.common_ok)).tap()
        await("the period") { (map(rule()["timeset"])["custom_time"] as List<*>).size == 1 }
        val period = map((map(rule()["timeset"])["custom_time"] as List<*>)[0])
        // The default period covers weekdays 1 to 5, joined by '#', and is enabled.
        assertEquals("1#2#3#4#5", period["weekday"])
        assertEquals(true, period["enable"])
        // The row's text is the stored start and end joined by a dash, so the screen must match
        // what the router kept.
        await("the period's row") { rowWith(times, "${period["starttime"]}-${period["endtime"]}").isShown }
    }

    @Test
    fun appsAreBlockedByCategoryAndAllowedOneByOne() {
        val control = childOn()
        control.shown<View>(ID.layout_application).tap()
        val apps = loaded(next(ChildApplyActivity::class.java))
        // The game switch blocks the whole category by setting enable true in applyfilter.game.
        apps.shown<View>(ID.switch_game).tap()
        await("games blocked") { map(map(rule()["applyfilter"])["game"])["enable"] == true }
        apps.shown<View>(ID.layout_video).tap()
        val video = loaded(next(ChildApplyOptionActivity::class.java))
        // Tapping one app in the video category moves it from the forbidden list to the allowed
        // list, and the other app stays forbidden.
        rowWith(video, "Short videos").tap()
        await("the app allowed") { map(map(rule()["applyfilter"])["video"])["allowlist"] == listOf("Short videos") }
        assertEquals(listOf("Video player"), map(map(rule()["applyfilter"])["video"])["forbidlist"])
    }

    @Test
    fun websitesAreBlockedAndAnInvalidAddressIsRefused() {
        val control = childOn()
        control.shown<View>(ID.layout_application).tap()
        val apps = loaded(next(ChildApplyActivity::class.java)).also { it.shown<View>(ID.layout_website).tap() }
        val sites = loaded(next(ChildWebsiteActivity::class.java))
        // no title menu on screens that have none to offer
        listOf(control, apps, sites).forEach { assertNull(it.root.findText(app.getString(R.string.common_save))) }
        sites.shown<View>(ID.btn_add).tap()
        // The add button opens a popup window rather than a dialog, so its view is taken from the
        // application's shadow; idle lets it lay out.
        val popup = shadowOf(app).latestPopupWindow.contentView.also { idle() }
        // Text that is not a site address is refused with a toast; the same popup is then reused
        // for a valid address.
        popup.withId<EditText>(ID.edit_content).setText("not a site")
        popup.withId<View>(ID.btn_confirm).tap()
        await("the message") { lastToast() == app.getString(R.string.child_black_invalid_url) }
        popup.withId<EditText>(ID.edit_content).setText("www.games.example.com")
        popup.withId<View>(ID.btn_confirm).tap()
        // The accepted address is the only entry in the blacklist's forbidlist.
        await("the blocked site") { map(map(rule()["applyfilter"])["website_blacklist"])["forbidlist"] == listOf("www.games.example.com") }
        rowWith(sites, "www.games.example.com")
    }

    @Test
    fun aDeviceIsAddedToTheChildren() {
        // Starts from the children tile instead of the device page, so child control is reached by
        // guarding a device in the add list.
        children().shown<View>(ID.btn_add_child).tap()
        val add = next(ChildAddActivity::class.java)
        rowWith(add, "Kid tablet").findViewById<View>(ID.btn_guard).tap()
        // Child control reached this way uses the image_switch id rather than image_child_switch.
        val control = loaded(next(ChildControlActivity::class.java))
        control.shown<View>(ID.image_switch).tap()
        await("the child") { rules().any { it["mac"] == MAC && "${it["access"]}" == "1.0" } }
        // the list of children shows it
        rowWith(children(), "Kid tablet")
    }

    companion object {
        private const val EMAIL = "child@example.com"
        /**
         * Matches the MAC given to Kid tablet in setUp; every rule lookup goes by it.
         */
        private const val MAC = "3C:22:FB:00:00:21"
        /**
         * Shared across test instances and raised in each setUp, so successive tests open routers
         * with distinct serials.
         */
        private var serial = 0
    }
}
