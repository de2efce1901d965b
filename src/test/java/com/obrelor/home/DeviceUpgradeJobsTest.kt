/*
 * Drives the firmware upgrade from the Me tab against a cloud that lists a newer firmware for
 * product RX3 and a router that serves its basic settings. upgradeScreen opens the upgrade list
 * and waits until the upgrade is offered, then taps the button and confirms the dialog. Each test
 * then waits for the router's soft_ver to change. The cloud's firmware table is cleared in the
 * tear-down because the cloud object is shared between tests.
 */
package com.obrelor.home

import android.view.View
import android.widget.TextView
import com.obrelor.home.upgrade.DeviceUpgradeActivity
import com.obrelor.resource.R
import com.obrelor.router.network.R.id as ID
import com.obrelor.stubs.mqttrouter.MqttRouterStub
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.RouterTesting
import com.obrelor.testing.await
import com.obrelor.testing.idle
import com.obrelor.testing.lastToast
import com.obrelor.testing.root
import com.obrelor.testing.tap
import com.obrelor.testing.withText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Upgrading a new router's firmware from home (Me tab → device upgrade), over the cloud link. */
@RunWith(RobolectricTestRunner::class)
class DeviceUpgradeJobsTest {
    private val cloud = CloudTesting.cloud
    private val app = RuntimeEnvironment.getApplication()

    private lateinit var user: com.obrelor.stubs.cloud.CloudStub.Account

    @Before
    fun setUp() {
        user = homeWithRouters("eve@example.com")
        cloud.addDevice(user.uid, "SN-MQ-U1", "router", "RX3").apply { mark = "Office"; version = "V1.0.0.1" }
        cloud.latestFirmware["RX3"] = "V1.0.0.2"
    }

    @After
    fun tearDown() {
        cloud.latestFirmware.clear()
        leaveHome()
    }

    /** The Me tab's device upgrade, once it offers the new firmware; tapping its button asks to upgrade. */
    private fun upgradeScreen(main: TendaMainActivity): Pair<DeviceUpgradeActivity, TextView> {
        main.shown<View>(ID.radio_me).tap()
        main.shown<View>(ID.layout_upgrade).tap()
        val upgrade = awaitNext(DeviceUpgradeActivity::class.java)
        val button = upgrade.shown<TextView>(ID.btn_operate)
        await("the new firmware offered") { button.text == app.getString(R.string.device_upgrade_once) }
        upgrade.root.withText("Office")
        button.tap()
        upgrade.button(app.getString(R.string.device_upgrade_detail_update)).tap()
        return upgrade to button
    }

    @Test
    fun anUpgradeAfterOpeningAnotherRouterOnTheLanGoesToTheRouterUpgraded() {
        val router = RouterTesting.start("SN-MQ-U1")
        RouterTesting.start("SN-MQ-U2", onLan = true).update("/sys/basic") { it["alias"] = "Porch" }
        // The second router is offline in the cloud (state 0) but present on the LAN. A saved
        // login hash for admin under its serial lets the app open it, as the bind test shows the
        // app storing such a hash.
        cloud.addDevice(user.uid, "SN-MQ-U2", "router", "RX3").apply { state = 0 }
        com.obrelor.base.utils.SPUtil.get().encode("SN-MQ-U2", com.obrelor.stubs.mqttrouter.areas.LoginArea.hash("admin"))
        val main = mainScreen()
        main.card("Porch").tap()
        awaitRoute("/new/router/main")

        upgradeScreen(main)
        // The check is on the first router: having opened the second one must not send the upgrade
        // to it.
        await("the upgrade") { router.area("/sys/basic")["soft_ver"] == "V1.0.0.2" }
    }

    @Test
    fun aRouterIsUpgradedToTheCloudsLatestFirmware() {
        val router = RouterTesting.start("SN-MQ-U1")
        val main = mainScreen()
        val (_, button) = upgradeScreen(main)
        await("the upgrade") { router.area("/sys/basic")["soft_ver"] == "V1.0.0.2" }
        assertEquals("V1.0.0.2", cloud.device("SN-MQ-U1")!!.version)
        // the progress runs on; from 80 % on the screen asks the cloud whether the new version runs
        val success = app.getString(R.string.device_upgrade_success)
        // Runs up to 300 rounds, each idling 1000 and sleeping 10 ms of real time; once the
        // success toast shows, the remaining rounds do nothing.
        repeat(300) { if (lastToast() != success) { idle(1000); Thread.sleep(10) } }
        assertEquals(success, lastToast())
        assertEquals(app.getString(R.string.device_upgrade_detect), button.text.toString())
    }
}
