/*
 * Tests the app's mesh management screens under Robolectric, each against its own stub MQTT router
 * with a distinct serial. mesh gives the router's controller a child node Kitchen (serial sn-K)
 * plus optional extra rooms, attaches a Tablet host to Kitchen and opens the router. After that,
 * topology and detail navigate from the main screen to the topology view and to a node's page.
 * Checks read the router's state back through node, nodes, area and times, or wait on toasts and
 * visible text. The add-node helpers seed the router's free node list before the add screen scans,
 * and result reads the success or failure page that follows.
 */
package com.obrelor.router.mesh

import android.Manifest
import android.content.pm.ActivityInfo
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import com.obrelor.base.bean.router.mqtt.MeshTopo
import com.obrelor.base.widget.NodeTopologyView
import com.obrelor.home.button
import com.obrelor.home.rows
import com.obrelor.home.shown
import com.obrelor.resource.R
import com.obrelor.router.R.id as ID
import com.obrelor.router.RouterJobs
import com.obrelor.router.openFromMain
import com.obrelor.router.addnode.AddListActivity
import com.obrelor.router.addnode.AddNodeActivity
import com.obrelor.router.moreinfo.DeviceMoreInfoActivity
import com.obrelor.router.node.NodeDetailActivity
import com.obrelor.router.node.NodeListActivity
import com.obrelor.router.scan.ManualInputActivity
import com.obrelor.router.scan.ScanNodeActivity
import com.obrelor.router.topology.NodeTopologyActivity
import com.obrelor.stubs.mqttrouter.MqttRouterStub
import com.obrelor.stubs.mqttrouter.areas.MeshArea
import com.obrelor.stubs.mqttrouter.areas.MeshArea.changeNodes
import com.obrelor.stubs.mqttrouter.areas.MeshArea.nodes
import com.obrelor.testing.all
import com.obrelor.testing.await
import com.obrelor.testing.idle
import com.obrelor.testing.lastToast
import com.obrelor.testing.next
import com.obrelor.testing.root
import com.obrelor.testing.tap
import com.obrelor.testing.type
import com.obrelor.testing.withId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A router's mesh over the local link: the topology (main screen ▸ topology), its nodes, adding one, the mesh button.
 */
@RunWith(RobolectricTestRunner::class)
class MeshJobsTest : RouterJobs() {

    /**
     * Returns the resource id Robolectric recorded for the image's drawable, so the switch state
     * can be compared with R.mipmap ids.
     */
    private fun ImageView.image() = shadowOf(drawable).createdFromResId

    /** A router with the node "Kitchen" (serial [sn]-K) on 5 GHz, the tablet on it, and [more] other nodes. */
    private fun mesh(sn: String, more: Int = 0): MqttRouterStub = router(sn).also { router ->
        router.changeNodes { node ->
            if (node["nodeType"] != "controller") node
            else node + ("childNode" to listOf(MeshArea.node("$sn-K", "Kitchen", clients = 1)) +
                (1..more).map { MeshArea.node("$sn-$it", "Room $it", status = if (it == 1) 0 else 2) })
        }
        // Appends the Tablet host with assoc_sn sn-K, tying it to Kitchen, which is why Kitchen's
        // detail page lists exactly one device.
        router.update("/dev/info") {
            it["hosts_list"] = (it["hosts_list"] as List<*>) + mapOf("host_name" to "Tablet", "mac" to "3C:22:FB:10:20:31",
                "ip" to "192.168.5.102", "online" to 1, "access_type" to 2, "online_time" to 60, "assoc_sn" to "$sn-K")
        }
        // Opens the router in the app, since the navigation helpers start from its main screen.
        open(router)
    }

    /**
     * Returns null when no node has that serial, which is how a removal is detected.
     */
    private fun MqttRouterStub.node(sn: String) = nodes().firstOrNull { it["sn"] == sn }

    /**
     * Counts the received messages whose first element equals topic, for example 1 after a single
     * whole-network reboot.
     */
    private fun MqttRouterStub.times(topic: String) = received.count { it.first == topic }

    /** The topology screen, from the router main screen's topology link, once it shows [name]. */
    private fun topology(name: String): NodeTopologyActivity =
        openFromMain(ID.text_tology, NodeTopologyActivity::class.java).also { it.tile(name) }

    private fun NodeTopologyActivity.tile(name: String): View {
        // Tiles are searched only inside the topology view, so the same text elsewhere on the
        // screen does not match.
        val view = root.withId<NodeTopologyView>(ID.view_topology)
        // Waits because the tiles appear only after the topology is drawn; once this passes, the
        // !! below cannot fail.
        await("the node $name") { view.findText(name) != null }
        return view.findText(name)!!
    }

    /**
     * Matches only visible TextViews whose whole text equals the given string, and returns the
     * first one found.
     */
    private fun View.findText(text: String) = all().firstOrNull { it is TextView && it.isShown && it.text.toString() == text }

    private fun NodeTopologyActivity.detail(name: String): NodeDetailActivity {
        tile(name).tap()
        return next(NodeDetailActivity::class.java)
    }

    @Test
    fun theTopologyShowsTheNodesAndTheInternet() {
        mesh("SN-MT-1")
        val screen = topology("Kitchen")
        screen.tile("RX3")
        await("the internet state") { screen.root.withId<TextView>(ID.text_net_status).text == screen.getString(R.string.topology_internet_connected_title) }
    }

    @Test
    fun theWholeNetworkReboots() {
        val router = mesh("SN-MT-2")
        val screen = topology("Kitchen")
        // Rebooting also needs the confirming button; the 1.5 s idle lets pending work run before
        // the count is checked.
        screen.root.withId<View>(ID.btn_reboot).tap()
        screen.button(screen.getString(R.string.node_opetation_reboot)).tap()
        idle(1500)
        // Exactly one reboot_all message, after which every node reports connectTime 0.
        await("the reboot") { router.times("/node/reboot_all") == 1 }
        assertTrue(router.nodes().all { (it["connectTime"] as Number).toInt() == 0 })
        await("the toast") { lastToast() == screen.getString(R.string.node_reboot_success) }
    }

    @Test
    fun theNetworkIsOptimized() {
        val router = mesh("SN-MT-3")
        val screen = topology("Kitchen")
        screen.root.withId<View>(ID.btn_optimize).tap()
        screen.button(screen.getString(R.string.topology_optimization_pop_comfirm)).tap()
        // The router counts optimize requests in its /node/optimize area; one confirmed tap gives
        // times 1.
        await("the optimization") { router.area("/node/optimize")["times"] == 1 }
        await("the toast") { lastToast() == screen.getString(R.string.node_optimize_success) }
    }

    @Test
    fun allLedsTurnOff() {
        val router = mesh("SN-MT-4")
        val screen = topology("Kitchen")
        val led = screen.root.withId<TextView>(ID.btn_led)
        // The LED label is the format string filled with the on or off word, so the comparison
        // follows the app's own resources.
        val on = screen.getString(R.string.topology_led_status_format, screen.getString(R.string.topology_led_status_on))
        await("the LED state") { led.text == on }
        led.tap()
        // One tap turns off the LED of every node, not just the controller's.
        await("the LEDs off") { router.nodes().all { (it["ledEn"] as Number).toInt() == 0 } }
        await("the toast") { lastToast() == screen.getString(R.string.topology_led_closed) }
        val off = screen.getString(R.string.topology_led_status_format, screen.getString(R.string.topology_led_status_off))
        await("the LED state shown") { led.text == off }
    }

    @Test
    fun moreNodesThanFitAreListed() {
        // Six extra rooms make eight nodes counting the controller, and the topology then offers a
        // "more" tile.
        mesh("SN-MT-5", more = 6)
        val screen = topology("Kitchen")
        // The "more" tile is found by its resource label, like any node name.
        screen.tile(screen.getString(R.string.topology_node_more)).tap()
        val list = next(NodeListActivity::class.java)
        val rows = list.shown<RecyclerView>(ID.list_device)
        await("the rows") { rows.rows().size >= 2 }
        assertEquals(listOf("RX3", "Kitchen"), rows.rows().take(2).map { it.findViewById<TextView>(ID.text_device_name).text.toString() })
        // every node, the offline one last
        val listed = (rows.adapter as BindingAdapter).models!!.map { (it as MeshTopo).nodeName }
        // Room 1 was made with status 0 and the others with status 2, so the expected order is
        // RX3, Kitchen, Room 2 to Room 6, then Room 1.
        assertEquals(listOf("RX3", "Kitchen") + (2..6).map { "Room $it" } + "Room 1", listed)
    }

    @Test
    fun aNodeShowsItsDevices() {
        mesh("SN-MD-1")
        val detail = topology("Kitchen").detail("Kitchen")
        val list = detail.shown<RecyclerView>(ID.list_terminal)
        // Only the Tablet has assoc_sn SN-MD-1-K, so Kitchen lists one device and its count text
        // is the format filled with 1.
        await("its devices") { list.rows().size == 1 }
        assertEquals("Tablet", list.rows()[0].findViewById<TextView>(ID.text_device_name).text.toString())
        assertEquals(detail.getString(R.string.node_manage_terminal_count_format, 1), detail.root.withId<TextView>(ID.text_terminal_num).text.toString())
    }

    @Test
    fun aNodesLedTurnsOff() {
        val router = mesh("SN-MD-2")
        val detail = topology("Kitchen").detail("Kitchen")
        detail.shown<View>(ID.layout_led).tap()
        await("its LED off") { (router.node("SN-MD-2-K")!!["ledEn"] as Number).toInt() == 0 }
        // The controller, whose serial is the router's own, keeps ledEn 1: the tap affects only
        // the node whose page is open.
        assertEquals(1, (router.node("SN-MD-2")!!["ledEn"] as Number).toInt())
        await("the toast") { lastToast() == detail.getString(R.string.topology_led_closed) }
    }

    @Test
    fun aNodeReboots() {
        val router = mesh("SN-MD-3")
        val detail = topology("Kitchen").detail("Kitchen")
        detail.shown<View>(ID.layout_reboot).tap()
        detail.button(detail.getString(R.string.node_opetation_reboot)).tap()
        // The node's reboot shows as its connectTime reset to 0.
        await("its reboot") { (router.node("SN-MD-3-K")!!["connectTime"] as Number).toInt() == 0 }
        await("the toast") { lastToast() == detail.getString(R.string.node_reboot_success) }
    }

    @Test
    fun aNodeIsRemoved() {
        val router = mesh("SN-MD-4")
        val detail = topology("Kitchen").detail("Kitchen")
        detail.shown<View>(ID.layout_node_remove).tap()
        detail.button(detail.getString(R.string.node_opetation_remove)).tap()
        // The node disappears from the router's list, and after a 1.5 s idle the detail page has
        // closed itself.
        await("its removal") { router.node("SN-MD-4-K") == null }
        await("the toast") { lastToast() == detail.getString(R.string.node_manage_remove_success) }
        idle(1500)
        assertTrue(detail.isFinishing)
    }

    @Test
    fun aNodeOpensItsMoreInfoAndIsRenamedThere() {
        val router = mesh("SN-MD-5")
        val detail = topology("Kitchen").detail("Kitchen")
        // The title menu starts the more-info screen for a result, passing isNode true and the
        // node as a serialized MeshTopo.
        detail.root.withId<View>(com.obrelor.base.R.id.title_menu).tap()
        val intent = shadowOf(detail).nextStartedActivityForResult.intent
        assertEquals(DeviceMoreInfoActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("isNode", false))
        assertEquals("SN-MD-5-K", (intent.getSerializableExtra("node") as MeshTopo).sn)
        next(DeviceMoreInfoActivity::class.java).shown<View>(ID.text_device_name).tap()
        // Renaming goes through a popup window whose view comes from the application's shadow; its
        // ids are in the network module's R.
        val popup = shadowOf(app).latestPopupWindow.contentView.also { idle() }
        popup.withId<View>(com.obrelor.router.network.R.id.edit_content).type("Pantry")
        popup.withId<View>(com.obrelor.router.network.R.id.btn_confirm).tap()
        await("the new name") { router.node("SN-MD-5-K")?.get("nodeName") == "Pantry" }
        await("the message") { lastToast() == app.getString(R.string.common_save_success) }
    }

    /** The add-node screen from the topology's "+"; it scans as it opens. */
    private fun addNode(router: MqttRouterStub, free: List<Map<String, Any?>>): AddNodeActivity {
        // The free list is seeded before the topology opens, because the add screen scans as soon
        // as it starts.
        router.update(MeshArea.FREE) { it["free_node_list"] = free }
        val screen = topology("Kitchen")
        screen.root.withId<View>(com.obrelor.base.R.id.title_menu).tap()
        return next(AddNodeActivity::class.java)
    }

    /** The progress page of an add, then its result page: success or not. */
    private fun AddListActivity.result(): Boolean {
        // The idle covers the progress page; the wait then ends when either the finish button
        // (success) or the retry button (failure) is visible.
        idle(3000)
        await("the result page") { root.all().any { it.id == ID.btn_finish && it.isShown || it.id == ID.btn_retry && it.isShown } }
        // Success is told apart from failure by the success title text being on screen.
        return root.findText(getString(R.string.add_node_success_title)) != null
    }

    @Test
    fun aNodeFoundByTheScanIsAdded() {
        val router = mesh("SN-MA-1")
        addNode(router, listOf(mapOf("sn" to "SN-MA-1-N", "model" to "RX3")))
        // Ten seconds of idle let the scan finish and open the list of found nodes.
        idle(10_000)
        val list = next(AddListActivity::class.java)
        val rows = list.shown<RecyclerView>(ID.list_add_node)
        await("the found node") { rows.rows().size == 1 }
        assertEquals("SN-MA-1-N", rows.rows()[0].findViewById<TextView>(ID.text_node_sn).text.toString())
        rows.rows()[0].findViewById<View>(ID.btn_connect).tap()

        // Once connected, the found node appears in the router's node list.
        assertTrue(list.result())
        assertTrue(router.node("SN-MA-1-N") != null)
        list.root.withId<View>(ID.btn_finish).tap()
        // the map below comes back, closing the add screens above it
        val map = shadowOf(app).peekNextStartedActivity()
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.packageManager.resolveActivity(map, 0)!!.activityInfo.launchMode)
        next(NodeTopologyActivity::class.java).tile("RX3")
    }

    @Test
    fun aLaterAddThatFailsShowsItsOwnResult() {
        val router = mesh("SN-MA-2")
        // Two free nodes, A and B, are seeded; A is connected first and succeeds.
        addNode(router, listOf("A", "B").map { mapOf("sn" to "SN-MA-2-$it", "model" to "RX3") })
        idle(10_000)
        val list = next(AddListActivity::class.java)
        val rows = list.shown<RecyclerView>(ID.list_add_node)
        await("the found nodes") { rows.rows().size == 2 }
        rows.rows()[0].findViewById<View>(ID.btn_connect).tap()
        assertTrue(list.result())
        // Continue returns to the list, where the added node is gone and one row is left.
        list.shown<View>(ID.btn_continue).tap()
        await("the node left") { rows.rows().size == 1 }
        // the next node is out of the router's reach by now
        router.update(MeshArea.FREE) { it["free_node_list"] = emptyList<Any>() }
        rows.rows()[0].findViewById<View>(ID.btn_connect).tap()
        // With the free list emptied, connecting B ends on the failure page.
        assertFalse(list.result())
    }

    /** The QR code scanner from the add-node screen's scan icon, the camera allowed. */
    private fun scanner(router: MqttRouterStub): ScanNodeActivity {
        // The camera permission is granted before the scanner opens, so it starts without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val add = addNode(router, listOf(mapOf("sn" to "SN-QR-N", "model" to "RX3")))
        // On the add-node screen, the title menu opens the QR scanner.
        add.root.withId<View>(com.obrelor.base.R.id.title_menu).tap()
        return next(ScanNodeActivity::class.java)
    }

    @Test
    fun aNodeIsAddedByItsQrCode() {
        val router = mesh("SN-MQ-1")
        val scan = scanner(router)
        // the camera decodes the label's code
        scan.handleAnalyzeSuccess(null, "RX3;C8:3A:35:00:00:09;SN-QR-N")
        // The code's serial SN-QR-N is the node seeded in the free list, so the add ends on the
        // success page.
        val adding = next(AddListActivity::class.java)
        assertTrue(adding.result())
        assertTrue(router.node("SN-QR-N") != null)
    }

    @Test
    fun aNodeIsAddedByItsTypedSerial() {
        val router = mesh("SN-MS-1")
        val scan = scanner(router)
        // The help text carries clickable spans; clicking the first one opens manual serial entry.
        val help = scan.root.withId<TextView>(ID.text_help)
        (help.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).first().onClick(help) }
        val input = next(ManualInputActivity::class.java)
        input.root.withId<View>(ID.edit_sn).type("SN-QR-N")
        input.root.withId<View>(ID.btn_confirm).tap()
        val adding = next(AddListActivity::class.java)
        assertTrue(adding.result())
        assertTrue(router.node("SN-QR-N") != null)
    }

    @Test
    fun aSerialTheRouterDoesNotHearFails() {
        val router = mesh("SN-MS-2")
        val scan = scanner(router)
        // A code whose serial is not in the free list leads to the failure page, which shows the
        // manual-failed reason.
        scan.handleAnalyzeSuccess(null, "SN-NOT-NEAR")
        val adding = next(AddListActivity::class.java)
        assertTrue(!adding.result())
        assertEquals(adding.getString(R.string.home_page_manual_failed_tip), adding.root.withId<TextView>(ID.tv_fail_reason).text.toString())
        assertTrue(router.node("SN-NOT-NEAR") == null)
    }

    @Test
    fun theMeshButtonTurnsOff() {
        // Opened without the mesh helper, so this router has none of its extra nodes or the Tablet
        // host.
        val router = router("SN-MB-1")
        open(router)
        val screen = openFromMain(app.getString(R.string.manage_function_mesh), MeshActivity::class.java)
        val switch = screen.shown<ImageView>(ID.btn_mesh)
        // The switch must show the on image before the tap, so the test starts from the on state.
        await("the button's state") { switch.image() == R.mipmap.ic_switch_on }

        switch.tap()
        // The router's /mesh/button enable drops to 0; after that the image switches to off and
        // the toast shows the off message.
        await("the button off") { (router.area("/mesh/button")["enable"] as Number).toInt() == 0 }
        await("the switch off") { switch.image() == R.mipmap.ic_switch_off }
        assertEquals(screen.getString(R.string.net_terminal_child_off), lastToast())
    }
}
