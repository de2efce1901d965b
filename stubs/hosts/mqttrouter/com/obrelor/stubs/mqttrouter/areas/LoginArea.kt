// Stand-in for a new router's admin login and admin password.
package com.obrelor.stubs.mqttrouter.areas

import com.obrelor.stubs.mqttrouter.Action
import com.obrelor.stubs.mqttrouter.Area
import com.obrelor.stubs.mqttrouter.MqttRouterStub
import com.obrelor.stubs.mqttrouter.Refused

/** "/login/pwd": the admin password as the app sends it (upper-case MD5); it starts as "admin". */
object LoginArea : Area {
    override fun initial(router: MqttRouterStub) = mapOf("/login/pwd" to mapOf("pwd" to hash("admin")))

    override fun actions() = mapOf<String, Action>(
        "/login/info/post" to { body -> if (body["pwd"] == area("/login/pwd")["pwd"]) null else throw Refused(MqttRouterStub.WRONG_PASSWORD) },
        "/login/pwd/set" to { body ->
            // in quick-set mode (before the first setup) the router asks for no old password
            val setUp = (area("/sys/basic")["quickset_flag"] as? Number)?.toInt() == 0
            if (setUp && body["old_password"] != area("/login/pwd")["pwd"]) throw Refused(MqttRouterStub.WRONG_PASSWORD)
            null.also { update("/login/pwd") { it["pwd"] = body["new_password"] } }
        },
    )

    /** The app's form of an admin password. */
    fun hash(password: String) = MqttRouterStub.md5(password).uppercase()
}

/** Sets the admin password, as a person types it. */
fun MqttRouterStub.setAdminPassword(password: String) = update("/login/pwd") { it["pwd"] = LoginArea.hash(password) }
