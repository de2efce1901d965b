package com.obrelor.router

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ListView
import com.obrelor.base.base.convert
import com.obrelor.base.bean.router.mqtt.SysBasicInfo
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttClient
import com.obrelor.base.mqtt.MqttConfig
import com.obrelor.base.mqtt.MqttController
import com.obrelor.base.mqtt.MqttRequestManager
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.stubs.mqttrouter.MqttRouterStub
import com.obrelor.testing.await
import com.obrelor.testing.idle
import com.obrelor.testing.shutDialogs
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The router settings screens' tests: the app's local MQTT link to a router stand-in, made the way the home tab
 * makes it (HomeViewModel.doConnectMqtt) and followed by the basics read the router's main screen starts with
 * (RouterMainViewModel: getSysBasic, which also picks the link MqttRequestManager sends on), and the bottom menus.
 */
object RouterSettingsTesting {
    /** Links the app to [router] over its local link and reads its basics, as opening it from the home tab does. */
    fun link(router: MqttRouterStub, devType: String = "router") {
        // as the splash screen does on a first launch: the local link's client id
        SPUtil.get().saveDeviceId(PhoneUtil.deviceId)
        Utils.setRequestLink(0).setManageSn(router.sn).setMageDevType(devType)
        val config = MqttConfig().apply {
            mContext = Utils.getApp()
            clientId = Utils.getClientId()
            ipAddr = router.host
        }
        var linked = false
        MqttController.get().setMqttOptions(config, object : MqttClient.IMqttConnectListener {
            override fun onConnected() {
                linked = true
            }

            override fun onConnectFailed() {}
        })
        await("the app's MQTT link to ${router.sn}") { linked }
        var basic: SysBasicInfo? = null
        MqttRequestManager.get().getSysBasic(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                basic = baseMsg.resp_data!!.convert(SysBasicInfo::class.java)
            }

            override fun onMessageFailed(errCode: Int) {}
        })
        await("the router's basics") { basic != null }
        Utils.setRouterBasic(basic)
    }

    /** Closes the app's link, as leaving the router's main screen does. */
    fun unlink() {
        MqttController.get().close(Utils.getClientId())
        shutDialogs()
    }

    /** Opens [type] as its caller does (no extras unless given) and waits for what it reads first. */
    fun <T : Activity> open(type: Class<T>, extras: Intent.() -> Unit = {}): T =
        Robolectric.buildActivity(type, Intent(RuntimeEnvironment.getApplication(), type).apply(extras)).setup().get()
            .also { idle() }

    /** Picks the row showing [text] in the bottom menu shown last. */
    fun pick(text: String) {
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
            .findViewById<ListView>(com.obrelor.base.R.id.option_list)
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == text }
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        idle(300)
    }

    /** The content of the popup (bottom menu or edit dialog) shown last. */
    fun popup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.also { idle() }
}
