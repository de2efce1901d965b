/*
 * Drives the parental-control screens end to end against the MQTT router stub. Each test calls
 * open, which builds a router with a group limit, two hosts and the named groups under a fresh
 * serial, then reaches ParentListActivity from the router's main screen. The test taps through the
 * list, add, device, time, website and detail screens, then reads the stub's /parent_ctrl state to
 * check what the app wrote. Waits are polled with await on stub state or on the last toast.
 * tearDown leaves the main screen, clears the app database and shuts any dialog left open.
 */
package com.obrelor.router.parent

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.obrelor.base.database.TendaDatabase
import com.obrelor.home.button
import com.obrelor.home.shown
import com.obrelor.resource.R
import com.obrelor.router.host
import com.obrelor.router.list
import com.obrelor.router.network.R.id as ID
import com.obrelor.router.network.R.string as NS
import com.obrelor.router.openRouter
import com.obrelor.router.rowWith
import com.obrelor.router.leaveMain
import com.obrelor.router.openFromMain
import com.obrelor.stubs.mqttrouter.MqttRouterStub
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
 * Parental control groups (list, switch, create, edit, delete, the router's group limit) against the MQTT router
 * stand-in, with the router opened from the home tab to its main screen.
 */
@RunWith(RobolectricTestRunner::class)
class ParentControlJobsTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own cloud from
     * CloudTesting.fresh().
     */
    private val cloud = CloudTesting.fresh()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var router: MqttRouterStub

    @Before
    fun setUp() {
        RouterTesting.fresh()
        // The app's network probe is pointed at this test's cloud, on its /doc/probe path.
        System.setProperty("app.net.probeUrl", cloud.url + "/doc/probe")
    }

    /** The router's main screen, its group limit [maxGroups] and its groups [names]. */
    private fun open(vararg names: String, maxGroups: Int = 10) {
        // The companion counter gives SN-PARENT-1, SN-PARENT-2 and so on, so no two tests in one
        // run share a serial. The router stub is the first component of what openRouter returns.
        router = openRouter(cloud, EMAIL, "SN-PARENT-${++serial}") { router ->
            router.update("/sys/basic") { it["parent_control_rules_max_num"] = maxGroups }
            router.update("/dev/info") { it["hosts_list"] = listOf(host("Kid phone", "3C:22:FB:00:00:31"), host("Kid laptop", "3C:22:FB:00:00:32")) }
            // Group ids follow the order of names, counting from "1": open("School days",
            // "Weekend") gives ids "1" and "2".
            router.update("/parent_ctrl") { state -> state["parentControlList"] = names.mapIndexed { i, name -> group("${i + 1}", name) } }
        }.first
    }

    @After
    fun tearDown() {
        leaveMain()
        TendaDatabase.getInstance(app).clearAllTables()
        shutDialogs()
    }

    /**
     * Reads the stub's current group list each call, so await lambdas see changes the app writes.
     */
    private fun groups() = router.list("/parent_ctrl", "parentControlList")

    /** A group as the router keeps it. */
    private fun group(id: String, name: String) = mapOf(
        "id" to id, "groupName" to name, "controlEn" to 1,
        "deviceList" to listOf(mapOf("mac" to "3C:22:FB:00:00:31", "hostname" to "Kid phone", "manufacturer" to ""),
            mapOf("mac" to "3C:22:FB:00:00:32", "hostname" to "Kid laptop", "manufacturer" to "")),
        "timeEn" to 0, "allowDateList" to emptyList<Any>(), "urlEn" to 0, "urlFilterMode" to "", "urlList" to emptyList<Any>(),
    )

    /** The group list, from the parental control tile of the router's main screen (UsualFunctionClickHandler). */
    private fun groupList() = openFromMain(app.getString(NS.em_setting_box_family), ParentListActivity::class.java)

    @Test
    fun groupsAreListedAndSwitchedOff() {
        open("School days", "Weekend")
        val list = groupList()
        rowWith(list, "Weekend")
        rowWith(list, "School days").findViewById<CompoundButton>(ID.btn_switch).tap()
        // The value the app wrote reads back as the Double 0.0, hence the string compare. Weekend
        // still holds the Int 1 that group() seeded, which shows only the tapped group was
        // written.
        await("the group off") { "${groups().first { it["groupName"] == "School days" }["controlEn"]}" == "0.0" }
        assertEquals(1, groups().first { it["groupName"] == "Weekend" }["controlEn"])
    }

    @Test
    fun aGroupIsCreatedWithItsDevicesTimesAndWebsites() {
        open()
        val list = groupList()
        // With no groups, adding starts from btn_add_child; the tests that already have groups use
        // title_menu instead.
        list.shown<View>(ID.btn_add_child).tap()
        val add = next(ParentAddActivity::class.java)
        add.shown<EditText>(ID.et_group_name).type("Homework")
        add.shown<View>(ID.btn_next).tap()
        val devices = next(ParentDeviceActivity::class.java)
        // Only Kid laptop is picked, so the created group's deviceList holds just the ...:32 MAC.
        rowWith(devices, "Kid laptop").tap()
        devices.shown<View>(ID.btn_next).tap()
        val times = next(ParentTimeActivity::class.java)
        times.shown<CompoundButton>(ID.btn_switch).tap()
        times.shown<View>(ID.btn_next).tap()
        val sites = next(ParentWebsiteActivity::class.java)
        sites.shown<CompoundButton>(ID.btn_switch).tap()
        // a site already listed is refused, the dialog staying open with what was typed
        sites.shown<View>(ID.cl_add_web).tap()
        val edit = sites.shown<EditText>(ID.edit_content)
        edit.type("example.com")
        sites.button(app.getString(R.string.common_ok)).tap()
        await("the warning") { lastToast() == app.getString(NS.em_family_web_filter_existed) }
        // Idling a further second first gives the dialog time to close, if it were going to,
        // before checking that it stays open with the typed text.
        idle(1000)
        assertTrue(edit.isShown)
        assertEquals("example.com", edit.text.toString())
        edit.setText("school.org")
        sites.button(app.getString(R.string.common_ok)).tap()
        await("the dialog closed") { !edit.isShown }
        sites.shown<View>(ID.btn_next).tap()
        await("the new group") { groups().size == 1 }
        val created = groups().single()
        assertEquals("Homework", created["groupName"])
        assertEquals(listOf("3C:22:FB:00:00:32"), (created["deviceList"] as List<*>).map { (it as Map<*, *>)["mac"] })
        // Turning the time switch on with no edits gives the single default allowDateList entry
        // asserted next.
        assertEquals(1.0, created["timeEn"])
        assertEquals(listOf(mapOf("accessDate" to "1111111", "accessTime" to "06:00-22:00", "accessEn" to 1.0)), created["allowDateList"])
        assertEquals(listOf("example.com", "school.org"), created["urlList"])
        assertEquals("permit", created["urlFilterMode"])
        await("the message") { lastToast() == app.getString(R.string.add_node_success_title) }
        // then back on the group list, which shows it
        idle(1600)
        rowWith(next(ParentListActivity::class.java), "Homework")
    }

    @Test
    fun aGroupNameInUseIsRefused() {
        open("Homework")
        val list = groupList()
        rowWith(list, "Homework")
        list.shown<View>(ID.title_menu).tap()
        val add = next(ParentAddActivity::class.java)
        // The add screen shows no Save text; it moves on with btn_next instead.
        assertNull(add.root.findText(app.getString(R.string.common_save)))
        add.shown<EditText>(ID.et_group_name).type("Homework")
        add.shown<View>(ID.btn_next).tap()
        await("the message") { lastToast() == app.getString(NS.em_family_rule_name_existed) }
        // No activity was started, so the flow stayed on the add screen after the refused name.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aGroupIsRenamedAndGetsOnlineTimes() {
        open("Homework")
        rowWith(groupList(), "Homework").tap()
        val detail = next(ParentDetailActivity::class.java)
        // the group's devices side by side
        await("both devices") { detail.shown<RecyclerView>(ID.rv_dev_list).childCount == 2 }
        detail.shown<View>(ID.cl_group_name).tap()
        // idle() runs pending main-looper work before the popup's views are used.
        val popup = shadowOf(app).latestPopupWindow.contentView.also { idle() }
        popup.withId<EditText>(ID.edit_content).setText("Study time")
        popup.withId<View>(ID.btn_confirm).tap()
        await("the new name") { groups().single()["groupName"] == "Study time" }
        detail.shown<View>(ID.cl_online_time).tap()
        val times = next(ParentTimeActivity::class.java)
        times.shown<CompoundButton>(ID.btn_switch).tap()
        times.shown<View>(ID.title_menu).tap()
        // Saving goes through title_menu on the time screen, and the value the app wrote reads
        // back as 1.0.
        await("the online times on") { "${groups().single()["timeEn"]}" == "1.0" }
        await("the message") { lastToast() == app.getString(R.string.common_save_success) }
    }

    @Test
    fun aGroupIsDeleted() {
        open("Homework", "Weekend")
        rowWith(groupList(), "Weekend").tap()
        // No confirmation button is tapped; the deletion is awaited in the stub's list directly.
        next(ParentDetailActivity::class.java).shown<View>(ID.btn_delete).tap()
        await("the deletion") { groups().size == 1 }
        assertEquals("Homework", groups().single()["groupName"])
        await("the message") { lastToast() == app.getString(R.string.message_delete_success) }
    }

    @Test
    fun noGroupIsAddedPastTheRoutersLimit() {
        // With a limit of 2 and two groups already present, tapping add shows the limit message
        // formatted with 2, and no add screen starts.
        open("Homework", "Weekend", maxGroups = 2)
        val list = groupList()
        rowWith(list, "Weekend")
        list.shown<View>(ID.title_menu).tap()
        await("the message") { lastToast() == app.getString(R.string.parent_ctrl_group_max, 2) }
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /**
     * serial lives in the companion, so it keeps counting across the per-test instances.
     */
    companion object {
        private const val EMAIL = "parent@example.com"
        private var serial = 0
    }
}
