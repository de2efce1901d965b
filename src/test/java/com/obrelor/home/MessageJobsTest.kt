package com.obrelor.home

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obrelor.base.alipush.AliPushMsgHandler
import com.obrelor.base.bean.router.AliPushBean
import com.obrelor.base.bean.router.AliPushExtra
import com.obrelor.home.message.MessageCenterActivity
import com.obrelor.home.message.MessageDisturbActivity
import com.obrelor.home.message.MessageListActivity
import com.obrelor.home.message.MessageSettingActivity
import com.obrelor.home.message.MonthlyReportActivity
import com.obrelor.resource.R
import com.obrelor.router.network.R.id as ID
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.all
import com.obrelor.testing.await
import com.obrelor.testing.lastToast
import com.obrelor.testing.next
import com.obrelor.testing.root
import com.obrelor.testing.shutDialogs
import com.obrelor.testing.tap
import com.obrelor.testing.withId
import com.obrelor.testing.withText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The message centre, monthly reports, notification settings and push payloads against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class MessageJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val cloud = CloudTesting.fresh()
    /**
     * Signs in during construction, before any screen is built, because the screens load ann's
     * data from the cloud.
     */
    private val ann = cloud.signIn("ann@example.com")

    /**
     * A report payload shared by the tests. online_duration is three days in seconds (3 × 86400),
     * which the report screen shows as "3" followed by the day string. speed_test_times 3 feeds
     * the speed test format. The single traffic_rank and terminals_rank entries give the names of
     * the first rows.
     */
    private val report = mapOf(
        "online_duration" to 3 * 86400, "all_traffic" to 20971520, "busiest_time" to "20:00", "speed_test_times" to 3,
        "traffic_list" to listOf(mapOf("date" to "2026-11-02", "all_traffic" to 8192 * 40)),
        "traffic_rank" to listOf(mapOf("name" to "Phone", "all_traffic" to 8192 * 30)),
        "internet_time" to listOf(mapOf("hour" to "20:00", "all_traffic" to 8192 * 20)),
        "terminals_rank" to listOf(mapOf("name" to "Laptop", "online_duration" to 7200)),
    )

    /** A setting as the cloud keeps it, the number it got from JSON as an Int. */
    private fun Map<String, Any?>.int(key: String) = (get(key) as Number).toInt()

    @After
    fun tearDown() = shutDialogs()

    @Test
    fun theMessageCentreShowsGroupsWithUnreadCountsAndMarksAllRead() {
        // Two messages of type 2 and one of type 3 give two groups, with unread counts 2 and 1 in
        // that order.
        cloud.addMessage(ann.uid, 2, 2, "Device connected", "A phone joined")
        cloud.addMessage(ann.uid, 2, 2, "Device connected", "A laptop joined")
        cloud.addMessage(ann.uid, 3, 3, "Monthly report", "November", """{"sn":"SN0001","month":"2026-11"}""")
        val centre = Robolectric.buildActivity(MessageCenterActivity::class.java).setup().get()
        val groups = centre.shown<RecyclerView>(ID.list_message)
        await("the groups") { groups.childCount == 2 }
        val device = groups.rows()[0]
        assertEquals(app.getString(R.string.message_center_type_device_connect), device.withId<TextView>(ID.text_nick).text)
        assertEquals(listOf("2", "1"), groups.rows().map { it.withId<TextView>(ID.text_num).text.toString() })

        centre.root.withText(app.getString(R.string.message_center_mark_all_read)).tap()
        // After mark-all-read each group's count text is empty rather than "0".
        await("the read groups") { groups.rows().all { it.withId<TextView>(ID.text_num).text.isEmpty() } }
        device.tap()
        // Tapping a group opens its list with the group's type as the Long msg_type extra, here 2.
        assertEquals(2L, next(MessageListActivity::class.java).intent.getLongExtra("msg_type", 0))
    }

    @Test
    fun groupMessagesAreReadAndDeletedAndOpenTheirMonthlyReport() {
        cloud.addDevice(ann.uid, "SN0001", product = "MX3")
        cloud.addReport("SN0001", "2026-11", report)
        cloud.advance(-86_400_000)
        cloud.addMessage(ann.uid, 3, 3, "Monthly report", "October", """{"sn":"SN0001","month":"2026-10"}""")
        cloud.advance(86_401_000)
        cloud.addMessage(ann.uid, 3, 3, "Monthly report", "November", """{"sn":"SN0001","month":"2026-11"}""")
        val screen = Robolectric.buildActivity(MessageListActivity::class.java, Intent().putExtra("msg_type", 3L)).setup().get()
        val list = screen.shown<RecyclerView>(ID.list_message)
        await("the reports") { list.childCount == 2 }
        // The newer report comes first in the list.
        assertEquals("2026-11", list.rows()[0].withId<TextView>(ID.tv_month_report_month).text)
        assertEquals(app.getString(R.string.common_just_now), list.rows()[0].withId<TextView>(ID.text_msg_time).text)
        assertTrue(Regex("Yesterday \\d\\d:\\d\\d").matches(list.rows()[1].withId<TextView>(ID.text_msg_time).text))

        // A raw ACTION_DOWN at (0, 0) is sent to the title menu, not a tap, and this puts the list
        // into selection mode, so its check boxes appear.
        screen.root.withId<View>(ID.title_menu).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        await("the check boxes") { list.rows()[1].findViewById<View>(ID.box_check).isShown }
        // Only the older, October row is checked and deleted.
        list.rows()[1].withId<View>(ID.box_check).tap()
        screen.root.withId<View>(ID.tv_delete).tap()
        await("the deletion") { lastToast() == app.getString(R.string.message_delete_success) }
        // A second list screen reloads from the cloud, so a count of one proves the deletion was
        // stored and not just removed from the adapter.
        Robolectric.buildActivity(MessageListActivity::class.java, Intent().putExtra("msg_type", 3L)).setup().get().also {
            val again = it.shown<RecyclerView>(ID.list_message)
            await("the kept report") { again.childCount == 1 }
        }

        // The first screen's list still holds its earlier rows, and the November row opens the
        // report for its month.
        list.rows()[0].withId<View>(ID.layout_message).tap()
        val monthly = next(MonthlyReportActivity::class.java)
        await("the report") { monthly.findViewById<TextView>(ID.tv_month).text == "2026-11" }
    }

    @Test
    fun aMonthlyReportWithoutTrafficOpensFromItsMessage() {
        cloud.addDevice(ann.uid, "SN0001", product = "MX3")
        // The report without its traffic list or hourly traffic must still open and show its flow
        // total.
        cloud.addReport("SN0001", "2026-11", report + ("traffic_list" to emptyList<Any>()) + ("internet_time" to emptyList<Any>()))
        cloud.addMessage(ann.uid, 3, 3, "Monthly report", "November", """{"sn":"SN0001","month":"2026-11"}""")
        val screen = Robolectric.buildActivity(MessageListActivity::class.java, Intent().putExtra("msg_type", 3L)).setup().get()
        val list = screen.shown<RecyclerView>(ID.list_message)
        await("the report's message") { list.childCount == 1 }
        list.rows()[0].withId<View>(ID.layout_message).tap()
        val monthly = next(MonthlyReportActivity::class.java)
        await("the report") { monthly.findViewById<TextView>(ID.tv_month).text == "2026-11" }
        assertEquals("2.50GB", monthly.root.withId<TextView>(ID.tv_flow_statistics).text)
    }

    @Test
    fun aRoutersMonthlyReportShowsItsLatestMonth() {
        // The device's mark is what the report screen shows as the device name.
        cloud.addDevice(ann.uid, "SN0001", product = "MX3").mark = "Living room"
        // Two months are stored, and with only sn and mark in the intent the screen picks the
        // later month, 2026-11.
        cloud.addReport("SN0001", "2026-10", report + ("speed_test_times" to 1))
        cloud.addReport("SN0001", "2026-11", report)
        val screen = Robolectric.buildActivity(MonthlyReportActivity::class.java,
            Intent().putExtra("sn", "SN0001").putExtra("mark", "Living room")).setup().get()
        await("the latest month") { screen.findViewById<TextView>(ID.tv_month).text == "2026-11" }
        assertEquals("Living room", screen.root.withId<TextView>(ID.tv_device_name).text)
        assertEquals("3" + app.getString(R.string.common_day), screen.root.withId<TextView>(ID.tv_day_statistics).text)
        assertEquals("2.50GB", screen.root.withId<TextView>(ID.tv_flow_statistics).text)
        // speed_test_times 3 of the November report is formatted with tw_report_speed_test_format,
        // so the October report's 1 must not be shown.
        assertEquals(app.getString(R.string.tw_report_speed_test_format, 3), screen.root.withId<TextView>(ID.tv_speed_statistics).text)
        assertEquals("Phone", screen.root.withId<TextView>(ID.tv_rank1_name).text)
        assertEquals("Laptop", screen.root.withId<TextView>(ID.tv_online_rank1_name).text)
    }

    @Test
    fun notificationSwitchesAndNoDisturbHoursDaysAndDevicesAreSet() {
        // a serial no other test's router has: the app keeps the devices it has seen for the whole process
        val router = cloud.addDevice(ann.uid, "SN0517", product = "MX3").apply { mark = "Study" }
        val settings = Robolectric.buildActivity(MessageSettingActivity::class.java).setup().get()
        // The master notification switch shows its state through the drawable resource, so the
        // test waits until it is built from ic_switch_on.
        val master = settings.root.withId<ImageView>(ID.image_switch_notify)
        await("the switches") { shadowOf(master.drawable).createdFromResId == R.mipmap.ic_switch_on }
        settings.root.withId<View>(ID.image_switch_sysytem).tap()
        // The cloud keeps each setting as a JSON number, read through int(). Turning system
        // notices off leaves monthly_report at 1.
        await("the system notices off") { ann.notify.int("system_notice") == 0 }
        assertEquals(1, ann.notify.int("monthly_report"))

        settings.root.withId<View>(ID.layout_disturb).tap()
        val disturb = next(MessageDisturbActivity::class.java)
        val devices = disturb.findViewById<RecyclerView>(ID.list_effect)
        // The no-disturb screen lists the account's one router once the settings arrive.
        await("the no-disturb settings") { devices.adapter?.itemCount == 1 }
        disturb.root.withId<View>(ID.btn_switch_effect).tap()
        // Switching no-disturb on sets no_disturb to 1 in the cloud and shows the device row. It
        // also enables the repeat layout.
        await("no-disturb on") { ann.noDisturb.int("no_disturb") == 1 && devices.childCount == 1 }
        assertTrue(disturb.root.withId<View>(ID.layout_repeat).isEnabled)
        devices.rows()[0].withId<View>(ID.btn_switch).tap()
        // The row's switch sets no-disturb on the router itself, confirmed by the success toast.
        await("the device in no-disturb") { router.noDisturb == 1 && lastToast() == app.getString(R.string.common_set_success) }

        disturb.root.withId<View>(ID.layout_repeat).tap()
        // Saturday and Sunday are tapped, which leaves the five other days set. The cloud then
        // stores week_days as "1,1,1,1,1,0,0".
        listOf(R.string.child_time_sat, R.string.child_time_sun).forEach { day ->
            disturb.root.all().first { it is CheckBox && it.text == app.getString(day) }.tap()
        }
        disturb.button(app.getString(R.string.common_ok)).tap()
        await("the work days") { ann.noDisturb["week_days"] == "1,1,1,1,1,0,0" }
        // The start time was never touched, so the cloud's stored value is "22:00".
        assertEquals("22:00", ann.noDisturb["start_time"])
    }

    @Test
    fun pushPayloadsOpenTheirScreens() {
        // handJump picks the screen by group_type. For "3" it opens the monthly report with the
        // payload's sn and month as extras.
        AliPushMsgHandler.handJump(AliPushBean(extraMap = AliPushExtra(group_type = "3", sn = "SN0001", month = "2026-11")))
        next(MonthlyReportActivity::class.java).intent.also {
            assertEquals(listOf("SN0001", "2026-11"), listOf(it.getStringExtra("sn"), it.getStringExtra("month")))
        }
        // For group_type "1" it opens the message list with msg_type 1 as a Long.
        AliPushMsgHandler.handJump(AliPushBean(extraMap = AliPushExtra(group_type = "1")))
        assertEquals(1L, next(MessageListActivity::class.java).intent.getLongExtra("msg_type", 0))
    }
}
