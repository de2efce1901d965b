package com.obrelor.router

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ListView
import com.obrelor.base.base.convert
import com.obrelor.base.bean.router.TendaDevice
import com.obrelor.base.bean.router.mqtt.SysBasicInfo
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttController
import com.obrelor.base.mqtt.MqttRequestManager
import com.obrelor.base.utils.Utils
import com.obrelor.home.ui.home.HomeViewModel
import com.obrelor.stubs.cloud.CloudStub
import com.obrelor.stubs.mqttrouter.MqttRouterStub
import com.obrelor.testing.RouterTesting
import com.obrelor.testing.all
import com.obrelor.testing.await
import com.obrelor.testing.idle
import com.obrelor.testing.withText
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A router stand-in for [sn], bound to [owner] at the cloud stand-in and opened as the device list opens an online
 * router (HomeViewModel.doConnectMqtt, the cloud link); its basics read as the router's main screen reads them.
 */
fun CloudStub.openRouter(owner: CloudStub.Account, sn: String): MqttRouterStub {
    val router = RouterTesting.start(sn)
    addDevice(owner.uid, sn, "router", "RX3").version = "${router.area("/sys/basic")["soft_ver"]}"
    HomeViewModel().doConnectMqtt(TendaDevice(dev_type = "router", sn = sn, product = "RX3", state = 1, uuid = owner.uid,
        mesh_id = "", devserver_ip = router.host, devserver_port = router.port.toString(), bindstatus = 1, isOnline = true))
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

/** Starts [type] as its caller does (the extras it hands on) and shows it. */
fun <T : Activity> screen(type: Class<T>, extras: Bundle = Bundle()): T =
    Robolectric.buildActivity(type, Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras)).setup().get().also { idle() }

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
