// Stand-in for a new router's child control: the rules per child device and the apps it can filter.
package com.obrelor.stubs.mqttrouter.areas

import com.obrelor.stubs.mqttrouter.Action
import com.obrelor.stubs.mqttrouter.Area
import com.obrelor.stubs.mqttrouter.MqttRouterStub

/** "/child_online" (ChildOnlineResp): no child yet; "/applyfilter_list" (FilterTotal): the apps of each category. */
object ChildArea : Area {
    override fun initial(router: MqttRouterStub) = mapOf(
        "/child_online" to mapOf("child_online_info" to mapOf("access" to 0, "child_list" to emptyList<Any>())),
        "/applyfilter_list" to mapOf(
            "game" to listOf("Puzzle game", "Racing game"), "video" to listOf("Video player", "Short videos"),
            "pay" to listOf("Wallet", "Bank"), "socialcontact" to listOf("Chat", "Photo sharing"),
            "installapp" to listOf("App store", "Updater"),
        ),
    )

    // the app sends the whole rule list each time
    override fun actions() = mapOf<String, Action>(
        "/child_online/set" to { body -> null.also { update("/child_online") { it["child_online_info"] = body } } },
    )
}
