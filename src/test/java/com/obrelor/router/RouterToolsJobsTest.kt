package com.obrelor.router

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.obrelor.base.database.TendaDatabase
import com.obrelor.base.database.bean.SpeedHistory
import com.obrelor.home.button
import com.obrelor.home.rows
import com.obrelor.home.shown
import com.obrelor.home.signIn
import com.obrelor.home.user
import com.obrelor.resource.R
import com.obrelor.router.accountauthorize.AccountAuthorizeActivity
import com.obrelor.router.diagnose.DiagnoseActivity
import com.obrelor.router.network.R.id as ID
import com.obrelor.router.speed.SpeedHistoryActivity
import com.obrelor.router.speed.SpeedPrepareActivity
import com.obrelor.router.speed.SpeedTestingActivity
import com.obrelor.stubs.cloud.CloudStub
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

/**
 * A router's tools over MQTT and the cloud: network diagnosis and optimization, the speed test and its
 * history, and sharing the router's management with other accounts, each reached from the router's main screen (its
 * grid or More functions), against the router and cloud stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class RouterToolsJobsTest {
    private val cloud = CloudTesting.fresh()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var user: CloudStub.Account

    @Before
    fun setUp() {
        // Reset before signing in, so the routers opened by the test are bound to this account.
        RouterTesting.fresh()
        user = cloud.signIn(EMAIL)
    }

    @After
    fun tearDown() {
        leaveMain()
        TendaDatabase.getInstance(app).clearAllTables()
        shutDialogs()
    }

    /**
     * Shorthand for reading a resource string through the application.
     */
    private fun string(id: Int) = app.getString(id)

    /** The speed test, from its tile on the router's main screen. */
    private fun speedTest() = openFromMain(string(R.string.manage_function_speed_test), SpeedPrepareActivity::class.java)

    @Test
    fun theNetworkIsCheckedStoppedAndCheckedAgain() {
        val router = cloud.openRouter(user, "SN-RT-D1")
        val screen = openFromMain(string(R.string.manage_function_net_check), DiagnoseActivity::class.java)
        val start = screen.shown<TextView>(ID.btn_diagnose)
        await("the check prepared") { router.received.any { it.first == "/syschk/set" } }

        start.tap()
        // The same button toggles the check: its caption turns to cancel while running and to the
        // again caption once stopped.
        await("the check running") { start.text == string(R.string.diagnosis_cancel) }
        start.tap()
        await("the check stopped") { start.text == string(R.string.diagnosis_again) }
        // Stopping is recorded on the router as the stopped flag.
        assertEquals(true, router.area("/syschk")["stopped"])
        val rows = screen.root.withId<RecyclerView>(ID.list_diagnose)
        // A check stopped part-way leaves at least one row still in its waiting state.
        assertTrue(rows.rows().any { it.findViewById<View>(ID.text_waite).isShown })

        start.tap()
        // The second run is seen on the router, first as checking and then as checked.
        await("the second check") { router.area("/syschk")["check_type"] == "checking" }
        await("its result") {
            router.area("/syschk")["check_type"] == "checked" && rows.rows().isNotEmpty() &&
                rows.rows().all { it.findViewById<View>(ID.image_result).isShown } && screen.root.findText(string(R.string.diagnosis_finish)) != null
        }
        // Starting again clears the stopped flag left by the first run.
        assertEquals(false, router.area("/syschk")["stopped"])
    }

    @Test
    fun aDownInternetLinkIsFoundAndOptimized() {
        val router = cloud.openRouter(user, "SN-RT-D2")
        // The WAN is marked down, with a cause code, before the screen opens, so the diagnosis
        // finds a problem to optimize.
        router.update("/wan/status") { it["connectStatus"] = "disconnected"; it["connectCode"] = 2 }
        val screen = openFromMain(string(R.string.manage_function_net_check), DiagnoseActivity::class.java)
        screen.shown<View>(ID.btn_diagnose).tap()
        val optimize = screen.shown<TextView>(ID.btn_optimize)
        await("the finding") { optimize.text == string(R.string.diagnosis_optimized) }
        await("the cause") { screen.root.findText(string(R.string.diagnosis_wan_connet_check_error1)) != null }

        optimize.tap()
        await("the optimization") { screen.root.findText(string(R.string.diagnosis_optimiz_finish)) != null }
        assertEquals("connected", router.area("/wan/status")["connectStatus"])
        // The summary text is formatted with the count 1.
        await("its summary") { screen.root.findText(app.getString(R.string.diagnosis_optimiz_finish_success, 1)) != null }
    }

    @Test
    fun theSpeedTestMeasuresTheLineAndKeepsTheResult() {
        val router = cloud.openRouter(user, "SN-RT-S1")
        val prepare = speedTest()
        prepare.root.withId<View>(ID.btn_start).tap()
        // Start launches the testing activity. Peeking confirms it was started before next takes
        // it.
        await("the test started") { shadowOf(app).peekNextStartedActivity() != null }
        // The router is told to run the test as soon as it starts.
        assertEquals(true, router.area("/spdtst")["running"])
        val testing = next(SpeedTestingActivity::class.java)
        assertEquals("Mbps", testing.root.withId<TextView>(ID.text_board_unit).text.toString())

        await("the result") { testing.root.findViewById<TextView>(ID.text_bandwidth)?.isShown == true }
        assertEquals(app.getString(R.string.tw_speed_test_result_format, "200~300M"), testing.root.withId<TextView>(ID.text_bandwidth).text.toString())
        assertEquals("50", testing.root.withId<TextView>(ID.text_router_upload).text.toString())
        assertEquals("300", testing.root.withId<TextView>(ID.text_router_download).text.toString())
        // The router's running flag is cleared once the test ends.
        await("the test ended on the router") { router.area("/spdtst")["running"] == false }
        val kept = TendaDatabase.getInstance(app).getSpeedHistoryDao().queryAllData("SN-RT-S1")
        // Exactly one history row is kept for the serial; its router rates are stored as 50, 300
        // and 12, in that order.
        assertEquals(listOf(50f, 300f, 12f), kept.single().routerRateList)
    }

    @Test
    fun overTheLanTheSpeedTestAlsoMeasuresThePhonesLinkToTheRouter() {
        // On the LAN the test also measures the phone's own link to the router.
        cloud.openRouter(user, "SN-RT-S4", onLan = true)
        speedTest().root.withId<View>(ID.btn_start).tap()
        await("the test started") { shadowOf(app).peekNextStartedActivity() != null }
        val testing = next(SpeedTestingActivity::class.java)
        // the router to the phone, 15 reports 1.5 s apart, then the phone to the router
        await("the phone's download") { testing.root.withId<TextView>(ID.text_down_terminal).text.isNotEmpty() }
        await("the phone's upload") { testing.root.findViewById<TextView>(ID.text_terminal_upload)?.isShown == true }
        val kept = TendaDatabase.getInstance(app).getSpeedHistoryDao().queryAllData("SN-RT-S4").single().appRateList
        // The upload shown is the first kept app rate cut to a whole number; 37.8 would show as
        // 37.
        assertEquals(kept[0]!!.toInt().toString(), testing.root.withId<TextView>(ID.text_terminal_upload).text.toString())
        assertTrue(kept[0]!! > 0f)
        assertEquals(12f, kept[2])
    }

    @Test
    fun aSecondSpeedTestWaitsForTheRunningOne() {
        val router = cloud.openRouter(user, "SN-RT-S2")
        // The router already reports a test running before the screen opens.
        router.update("/spdtst") { it["running"] = true }
        val prepare = speedTest()
        prepare.root.withId<View>(ID.btn_start).tap()
        // The refusal appears on the prepare screen itself.
        await("the refusal") { prepare.root.findText(string(R.string.tw_speed_test_error_testing)) != null }
    }

    @Test
    fun theSpeedHistoryKeepsTheLast30AndIsCleared() {
        cloud.openRouter(user, "SN-RT-S3")
        val dao = TendaDatabase.getInstance(app).getSpeedHistoryDao()
        (1..32).forEach { n ->
            dao.insert(SpeedHistory().apply {
                // The timestamps are one minute apart, so the 32 rows have distinct, increasing
                // times.
                testTime = 1_700_000_000_000L + n * 60_000L
                sn = "SN-RT-S3"
                // The middle rate grows with n, so the rows differ in content as well as time.
                routerRateList = mutableListOf(10f, 100f + n, 5f)
            })
        }
        // The speed-history page is reached from the speed test's title menu.
        speedTest().root.withId<View>(ID.title_menu).tap()
        val history = next(SpeedHistoryActivity::class.java)
        val page = history.root.withId<ViewGroup>(android.R.id.content).getChildAt(0).background as ColorDrawable
        // Contrast between the title colour and the page colour must be at least 4.5:1. The cast
        // above fails unless the content's first child has a plain colour background.
        assertTrue("the title reads on the page", ColorUtils.calculateContrast(history.root.withId<TextView>(ID.text_title).currentTextColor, page.color) >= 4.5)
        val list = history.shown<RecyclerView>(ID.list_history)
        // Of the 32 rows inserted, 30 show in the list.
        await("the history") { list.adapter?.itemCount == 30 }
        // The table also holds 30 afterwards, so two rows were removed, not just hidden.
        assertEquals(30, dao.queryAllData("SN-RT-S3").size)

        history.root.withId<View>(ID.title_menu).tap()
        history.button(string(R.string.tw_speed_test_clear_confirm)).tap()
        // Clearing is checked without await, so the rows are deleted by the time the confirm tap
        // returns.
        assertTrue(dao.queryAllData("SN-RT-S3").isEmpty())
        assertTrue(history.root.withId<View>(ID.layout_empty).isShown)
    }

    @Test
    fun theRouterIsSharedWithOtherAccountsUpToTheLimit() {
        cloud.openRouter(user, "SN-RT-A1")
        // The three accounts are registered in the cloud first, so sharing with them can succeed.
        listOf("ann@example.com", "ben@example.com", "cat@example.com").forEach { cloud.user(it) }
        val screen = openFromMain(string(com.obrelor.router.network.R.string.mesh_setting_share_accounts), AccountAuthorizeActivity::class.java)
        val add = screen.shown<View>(ID.btn_add)
        for (account in listOf("ann@example.com", "ben@example.com", "cat@example.com")) {
            add.tap()
            screen.root.withId<View>(com.obrelor.base.R.id.edit_content).type(account)
            screen.button(string(R.string.common_ok)).tap()
            // Each share must reach the cloud before the next one is added.
            await("$account added") { cloud.routerAccounts["SN-RT-A1"].orEmpty().contains(account) }
        }
        val list = screen.root.withId<RecyclerView>(ID.list_account)
        // After three shares the list holds four rows, and the add button is disabled at that
        // count.
        await("the list at the limit") { list.adapter?.itemCount == 4 && !add.isEnabled }

        list.rows().first().findViewById<View>(ID.ib_del).tap()
        screen.button(string(R.string.common_delete)).tap()
        // Removing one share leaves two and enables add again.
        await("the account removed") { cloud.routerAccounts["SN-RT-A1"]?.size == 2 && add.isEnabled }
    }

    @Test
    fun sharingWithAnUnknownAccountIsRefused() {
        cloud.openRouter(user, "SN-RT-A2")
        val screen = openFromMain(string(com.obrelor.router.network.R.string.mesh_setting_share_accounts), AccountAuthorizeActivity::class.java)
        screen.shown<View>(ID.btn_add).tap()
        screen.root.withId<View>(com.obrelor.base.R.id.edit_content).type("nobody@example.com")
        screen.button(string(R.string.common_ok)).tap()
        await("the refusal") { lastToast() == app.getString(com.obrelor.router.network.R.string.error_account_not_exist_tip_android) }
        // No share is recorded for the serial; orEmpty covers a serial with no entry at all.
        assertFalse(cloud.routerAccounts["SN-RT-A2"].orEmpty().isNotEmpty())
    }

    companion object {
        /**
         * The account every test here signs in with.
         */
        private const val EMAIL = "rt@example.com"
    }
}
