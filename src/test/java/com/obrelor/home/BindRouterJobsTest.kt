package com.obrelor.home

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.home.bind.BindRouterActivity
import com.obrelor.resource.R
import com.obrelor.router.network.R.id as ID
import com.obrelor.stubs.cloud.CloudStub
import com.obrelor.stubs.mqttrouter.MqttRouterStub
import com.obrelor.stubs.mqttrouter.areas.LoginArea
import com.obrelor.stubs.mqttrouter.areas.setAdminPassword
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.RouterTesting
import com.obrelor.testing.all
import com.obrelor.testing.await
import com.obrelor.testing.findId
import com.obrelor.testing.findText
import com.obrelor.testing.idle
import com.obrelor.testing.lastToast
import com.obrelor.testing.root
import com.obrelor.testing.tap
import com.obrelor.testing.type
import com.obrelor.testing.withId
import com.obrelor.testing.withText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Binding a new router found on the LAN to the account: the home tab's found-router popup, the bind screen's admin
 * login (locked after five wrong passwords), the bind in the cloud, the router's place and name.
 */
@RunWith(RobolectricTestRunner::class)
class BindRouterJobsTest {
    private val cloud = CloudTesting.cloud
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var user: CloudStub.Account

    @Before
    fun setUp() {
        user = homeWithRouters("cai@example.com")
    }

    @After
    fun tearDown() = leaveHome()

    /** An unbound router on the LAN, set up, admin password "secret9". */
    private fun newRouter(sn: String): MqttRouterStub = RouterTesting.start(sn, onLan = true).also { it.setAdminPassword("secret9") }

    /** The found-router popup's offer to bind a router. */
    private val offer get() = app.getString(R.string.home_page_find_not_bind_router_mesh, app.getString(R.string.home_page_router_device_type))

    /** The home tab, once it offers to bind the router it found. */
    private fun popup(): TendaMainActivity = mainScreen().also { main ->
        await("the found-router popup") { main.root.findText(offer) != null }
    }

    /** The bind screen the popup's "bind now" opens. */
    private fun bindScreen(main: TendaMainActivity): BindRouterActivity {
        main.button(app.getString(R.string.common_bind_rightnow)).tap()
        return awaitNext(BindRouterActivity::class.java).also { assertTrue(it.isBind) }
    }

    @Test
    fun aFoundRouterIsBoundThenGivenItsPlaceAndName() {
        val router = newRouter("SN-MQ-B1")
        val main = popup()
        val bind = bindScreen(main)

        bind.shown<EditText>(ID.edit_passwd).type("secret9")
        bind.shown<View>(ID.btn_bind).tap()
        await("the bind in the cloud") { cloud.device("SN-MQ-B1")?.owner == user.uid }
        assertEquals("RX3", cloud.device("SN-MQ-B1")!!.product)
        assertEquals(LoginArea.hash("secret9"), SPUtil.get().getStrValue("SN-MQ-B1"))

        bind.shown<View>(ID.text_nick).tap()
        val dialog = shadowOf(app).latestPopupWindow.contentView.also { idle() }
        dialog.withId<EditText>(ID.edit_content).type("Den")
        dialog.withId<View>(ID.btn_confirm).tap()
        await("the new name") { router.area("/sys/basic")["alias"] == "Den" }
        val livingRoom = app.getString(R.string.add_device_position_living_room)
        await("the places") { bind.root.findText(livingRoom) != null }
        bind.root.withText(livingRoom).tap()
        bind.shown<View>(ID.btn_complete).tap()
        await("the place") { router.area("/sys/basic")["location"] == livingRoom }
        awaitRoute("/new/router/main")
        // the home tab's card of it, as the cloud lists it
        await("its place on its card") { (main.card("Den").findId(ID.text_place) as TextView?)?.text == livingRoom }
    }

    @Test
    fun laterKeepsTheRouterUnboundAndOutOfTheOffers() {
        val router = newRouter("SN-MQ-B2")
        val main = popup()
        main.button(app.getString(R.string.common_bind_not)).tap()
        assertNull(main.root.findText(offer))
        assertTrue("SN-MQ-B2" in Utils.getLocalSnList())
        // its card still offers the bind
        assertTrue(main.card(main.home().viewModel.mDeviceList.value!!.first { it.sn == "SN-MQ-B2" }.mark).withId<View>(ID.text_bind).isShown)
        assertNull(cloud.device("SN-MQ-B2"))
        assertTrue(router.received.isEmpty())
    }

    @Test
    fun theAdminLoginLocksAfterFiveWrongPasswords() {
        val router = newRouter("SN-MQ-B3")
        val bind = bindScreen(popup())
        val password = bind.shown<EditText>(ID.edit_passwd)
        val login = bind.shown<View>(ID.btn_bind)
        val locked = app.getString(R.string.add_device_admin_password_error_locked)
        repeat(4) { n ->
            password.type("wrong$n")
            login.tap()
            await("the answer to try ${n + 1}") { router.received.count { it.first == "/login/info/post" } == n + 1 }
            // the wrong-password dialog, with the tries left
            bind.button(app.getString(R.string.common_knowned)).tap()
        }
        password.type("wrong4")
        login.tap()
        await("the lock") { lastToast() == locked }

        // the right password is not even sent while locked
        password.type("secret9")
        login.tap()
        idle(500)
        assertEquals(5, router.received.count { it.first == "/login/info/post" })
        assertEquals(locked, lastToast())
    }
}
