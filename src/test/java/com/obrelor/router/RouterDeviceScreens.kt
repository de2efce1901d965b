package com.obrelor.router

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.home.TendaMainActivity
import com.obrelor.home.signIn
import com.obrelor.router.network.R.id as ID
import com.obrelor.stubs.cloud.CloudStub
import com.obrelor.stubs.mqttrouter.MqttRouterStub
import com.obrelor.testing.RouterTesting
import com.obrelor.testing.all
import com.obrelor.testing.await
import com.obrelor.testing.idle
import com.obrelor.testing.root
import com.obrelor.testing.tap
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Signed in as [email] with the router [sn] bound to the account ([setUp] changes its state first), opens it as a
 * user does: its card on the home tab, over the cloud link, to the router's main screen, once that has the router's
 * basics.
 */
fun openRouter(cloud: CloudStub, email: String, sn: String, setUp: (MqttRouterStub) -> Unit = {}): Pair<MqttRouterStub, RouterMainActivity> {
    val router = RouterTesting.start(sn).also(setUp)
    SPUtil.get().saveDeviceId(com.obrelor.base.utils.PhoneUtil.deviceId)
    val user = cloud.signIn(email)
    cloud.addDevice(user.uid, sn, "router", "RX3").apply { mark = "Study" }
    val home = Robolectric.buildActivity(TendaMainActivity::class.java).setup().get().also { idle() }
    fun card(): View? = home.root.all().firstOrNull { it.id == ID.text_nick && it.isShown && (it as TextView).text.toString() == "Study" }
    await("the router's card") { card() != null }
    card()!!.tap()
    await("the router's main screen") { RouterTesting.navigations().any { it.startsWith("/new/router/main ") } }
    val app = shadowOf(RuntimeEnvironment.getApplication())
    val intent = generateSequence { app.nextStartedActivity }.first { it.component?.className == RouterMainActivity::class.java.name }
    val main = mainScreen(Robolectric.buildActivity(RouterMainActivity::class.java, intent))
    await("the router's basics") { Utils.getRouterBasic()?.sn == sn }
    router.received.clear()
    return router to main
}

/** The shown row of a list on [screen] that shows [text], once it shows. */
fun rowWith(screen: Activity, text: String): View {
    fun find() = screen.root.all().filterIsInstance<RecyclerView>().filter { it.isShown }
        .flatMap { list -> (0 until list.childCount).map { list.getChildAt(it) } }
        // the innermost list's row (a ViewPager2 is a list too, of pages)
        .lastOrNull { row -> row.all().any { it is TextView && it.isShown && it.text.toString() == text } }
    await("a row with $text") { find() != null }
    return find()!!
}

/** A device of the router's list "/dev/info" as the router reports it. */
fun host(name: String, mac: String, online: Int = 1, accessType: Int = 2, extra: Map<String, Any?> = emptyMap()) = mapOf(
    "host_name" to name, "mac" to mac, "ip" to "192.168.5.1" + mac.takeLast(2), "manufactory_desc" to "", "online" to online,
    "access_type" to accessType, "online_time" to 600, "up_limit" to 0, "down_limit" to 0, "curr_up_rate" to 10,
    "curr_down_rate" to 200, "bw_limited" to 0, "notify_enable" to 0, "assoc_sn" to "", "devModel" to "",
) + extra

/** The list [key] of the router's state of [area]. */
@Suppress("UNCHECKED_CAST")
fun MqttRouterStub.list(area: String, key: String): List<Map<String, Any?>> =
    (area(area)[key] as? List<Map<String, Any?>>).orEmpty()
