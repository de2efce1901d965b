package com.obrelor.router

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.obrelor.base.base.convert
import com.obrelor.base.bean.router.TendaDevice
import com.obrelor.base.bean.router.mqtt.SysBasicInfo
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttController
import com.obrelor.base.mqtt.MqttRequestManager
import com.obrelor.base.utils.Utils
import com.obrelor.home.ui.home.HomeViewModel
import com.obrelor.router.morefunc.MoreFunctionActivity
import com.obrelor.stubs.cloud.CloudStub
import com.obrelor.stubs.mqttrouter.MqttRouterStub
import com.obrelor.testing.RouterTesting
import com.obrelor.testing.all
import com.obrelor.testing.await
import com.obrelor.testing.idle
import com.obrelor.testing.next
import com.obrelor.testing.root
import com.obrelor.testing.tap
import com.obrelor.testing.withText
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * A router stand-in for [sn], bound to [owner] at the cloud stand-in and opened as the device list opens an online
 * router (HomeViewModel.doConnectMqtt, the cloud link; [onLan]: the LAN search found it too); its basics read as the
 * router's main screen reads them.
 */
fun CloudStub.openRouter(owner: CloudStub.Account, sn: String, onLan: Boolean = false): MqttRouterStub {
    val router = RouterTesting.start(sn)
    addDevice(owner.uid, sn, "router", "RX3").version = "${router.area("/sys/basic")["soft_ver"]}"
    HomeViewModel().doConnectMqtt(TendaDevice(dev_type = "router", sn = sn, product = "RX3", state = 1, uuid = owner.uid,
        mesh_id = "", devserver_ip = router.host, devserver_port = router.port.toString(), bindstatus = 1, isOnline = true,
        isLocalDev = onLan))
    await("the link to $sn") { MqttController.get().getClient(Utils.getClientId())?.isConnected() == true }
    var basic: SysBasicInfo? = null
    var tries = 0
    // as the main screen does: asked again (4 tries) while no reply comes, e.g. before the link has subscribed
    while (basic == null && tries++ < 4) {
        var failed = false
        MqttRequestManager.get().getSysBasic(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                basic = baseMsg.resp_data!!.convert(SysBasicInfo::class.java)
            }

            override fun onMessageFailed(errCode: Int) {
                failed = true
            }
        })
        await("the basics of $sn") { basic != null || failed }
    }
    Utils.setRouterBasic(basic)
    return router
}

/** The content of the popup window shown last (menus, edit dialogs). */
fun popup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.also { idle() }

/** Taps the row of a popup menu's list that shows [text], as a touch on it does (the list's item click). */
fun choose(text: String) {
    val list = popup().all().filterIsInstance<ListView>().first()
    val index = (0 until list.adapter.count).first { list.adapter.getItem(it) == text }
    list.setSelection(index)
    idle()
    val row = list.withText(text).let { generateSequence(it) { v -> v.parent as? View }.first { v -> v.parent === list } }
    list.performItemClick(row, index, list.adapter.getItemId(index))
    idle()
}

/** The router's main screen of the running test and the screens opened from it; [leaveMain] stops their polls. */
private var mainScreen: ActivityController<RouterMainActivity>? = null
private val fromMain = mutableListOf<ComponentActivity>()

/**
 * The router's main screen, as the app opens it once linked to the router (HomeFragment, BindRouterActivity:
 * "/new/router/main", no extras), built once a test, or [main] (the intent the device list gave it).
 */
fun mainScreen(main: ActivityController<RouterMainActivity>? = null): RouterMainActivity {
    mainScreen?.takeIf { main == null && it.get().application === RuntimeEnvironment.getApplication() }?.let { return it.get() }
    val app = RuntimeEnvironment.getApplication()
    mainScreen = (main ?: Robolectric.buildActivity(RouterMainActivity::class.java, Intent(app, RouterMainActivity::class.java))).setup()
    idle()
    return mainScreen!!.get().also { await("the main screen's functions") { it.grid().childCount > 0 } }
}

/** The function grid the main screen shows (the router's or the repeater's). */
private fun RouterMainActivity.grid(): RecyclerView =
    listOf(R.id.list_function, R.id.list_repeat_function).map { root.findViewById<RecyclerView>(it) }.first { it.isShown }

/** The tile showing [name] of [grid], once the grid is laid out with its latest models. */
private fun tile(grid: RecyclerView, name: String): View? {
    await("the laid-out functions") { !grid.isLayoutRequested && !grid.hasPendingAdapterUpdates() && grid.childCount > 0 }
    return (0 until grid.childCount).map { grid.getChildAt(it) }
        .firstOrNull { it.findViewById<TextView>(R.id.text_func_name).text.toString() == name }
}

/**
 * Opens [type] as a user does: on the router's main screen (back on it if another screen covers it) a tap on the
 * tile [name] of its function grid, or More functions ▸ that tile when the grid has none, then the screen it starts.
 */
fun <T : Activity> openFromMain(name: String, type: Class<T>): T = fromMain(type) { main ->
    tile(main.grid(), name) ?: run {
        main.root.findViewById<View>(R.id.text_more_function).tap()
        val more = next(MoreFunctionActivity::class.java).also { fromMain += it }
        listOf(R.id.list_usual, R.id.list_advance).firstNotNullOfOrNull { tile(more.root.findViewById(it), name) }
    } ?: error("no function \"$name\" on the main screen or More functions")
}

/** Opens [type] by a tap on the main screen's view [id] (status card, device rows, title menu …). */
fun <T : Activity> openFromMain(id: Int, type: Class<T>): T = fromMain(type) { main -> main.root.findViewById(id) }

private fun <T : Activity> fromMain(type: Class<T>, find: (RouterMainActivity) -> View): T {
    val main = mainScreen()
    mainScreen!!.takeIf { main.lifecycle.currentState == Lifecycle.State.CREATED }?.restart()?.start()?.resume()
    idle()
    find(main).tap()
    await("the screen the tap opens") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
    // the main screen pauses while the next one shows (its 2-second polls stop), as on a phone
    mainScreen!!.pause()
    return next(type).also {
        mainScreen!!.stop()
        (it as? ComponentActivity)?.let(fromMain::add)
    }
}

/** For @After: the main screen and the screens opened from it stop their polls, and the link closes, as leaving it does. */
fun leaveMain() {
    (fromMain + listOfNotNull(mainScreen?.get())).forEach { it.viewModelStore.clear() }
    fromMain.clear()
    mainScreen = null
    MqttController.get().close(Utils.getClientId())
    idle(1000)
}
