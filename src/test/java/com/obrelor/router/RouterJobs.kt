package com.obrelor.router

import com.obrelor.base.bean.router.TendaDevice
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.home.signIn
import com.obrelor.home.ui.home.HomeViewModel
import com.obrelor.stubs.mqttrouter.MqttRouterStub
import com.obrelor.stubs.mqttrouter.areas.LoginArea
import com.obrelor.stubs.mqttrouter.areas.WorkModeArea
import com.obrelor.stubs.mqttrouter.areas.hear
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.RouterTesting
import com.obrelor.testing.await
import com.obrelor.testing.idle
import com.obrelor.testing.shutDialogs
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment

/**
 * For the tests of a router's settings screens: router stand-ins, and the app linked to one the way the home tab
 * links it when the user opens the router (HomeViewModel.doConnectMqtt, then the admin login on the local link).
 */
abstract class RouterJobs {
    protected val cloud = CloudTesting.fresh()
    protected val app = RuntimeEnvironment.getApplication()

    @Before
    fun startRouters() {
        // the phone's id, which the splash screen saves at each launch
        SPUtil.get().saveDeviceId(PhoneUtil.deviceId)
        RouterTesting.fresh()
        System.setProperty("app.net.probeUrl", cloud.url + "/doc/probe")
    }

    @After
    fun closeDialogs() {
        shutDialogs()
    }

    /** A router for [sn] with Wi-Fi networks around it. */
    protected fun router(sn: String): MqttRouterStub = RouterTesting.start(sn).also {
        it.hear(
            WorkModeArea.network(0, "Upstairs", "50:0F:F5:00:00:01", "WPA2-PSK", -50),
            WorkModeArea.network(0, "Cafe", "50:0F:F5:00:00:02", "NONE", -60),
            WorkModeArea.network(0, "Garden", "50:0F:F5:00:00:04", "NONE", -70),
            WorkModeArea.network(1, "Upstairs_5G", "50:0F:F5:00:00:03", "WPA2-PSK", -55),
        )
    }

    /** Opens [router] found on the LAN, signed in, with its admin password saved ("admin"). */
    protected fun open(router: MqttRouterStub, devType: String = "router") {
        signIn(cloud, EMAIL)
        SPUtil.get().encode(router.sn, LoginArea.hash("admin"))
        connect(TendaDevice(dev_type = devType, sn = router.sn, mark = "Hall", state = 1, isLocal = true).apply {
            devserver_ip = router.host
        })
    }

    /** Opens [router] bound to a signed-in account and not found on the LAN: the cloud link. */
    protected fun openOverTheCloud(router: MqttRouterStub) {
        val user = signIn(cloud, EMAIL)
        cloud.addDevice(user.uid, router.sn, "router", "RX3")
        connect(TendaDevice(dev_type = "router", sn = router.sn, mark = "Hall", state = 1, bindstatus = 1).apply {
            devserver_ip = router.host
            devserver_port = router.port.toString()
        })
    }

    private fun connect(device: TendaDevice) {
        val home = HomeViewModel()
        home.onResume()
        home.doConnectMqtt(device)
        await("the router's login") { home.mDeviceLogin.value == true }
    }

    companion object {
        const val EMAIL = "mesh@example.com"
    }
}
