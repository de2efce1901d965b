/*
 * Runs the Mesh internet settings screen under Robolectric against an OldRouterStub whose first
 * WAN port is preset by each test, then checks what that port holds after Save. Each test reaches
 * the screen through openInternet, which taps the router card, waits for the main screen to report
 * a connection and walks the settings tab. open waits until Robolectric has recorded a started
 * activity, takes it and keeps it so tearDown can finish it. tearDown then clears the database,
 * dismisses dialogs, closes the stub and resets the local socket, so the next test starts with no
 * connection. Picker screens hand their choices back through returnResultTo.
 */
package com.obrelor.old

import android.app.Activity
import android.widget.EditText
import com.obrelor.base.database.TendaDatabase
import com.obrelor.old.router.Anew.Mesh.ISPSecondActivity
import com.obrelor.old.router.Anew.Mesh.ISPTypeChoose
import com.obrelor.old.router.Anew.Mesh.MeshInternet.InternetSettingNewActivity
import com.obrelor.old.router.Anew.Mesh.MeshInternet.malaysia.MalaysiaInternetTypeSelectedActivity
import com.obrelor.old.router.Anew.Mesh.MeshMain.MeshMainActivity
import com.obrelor.router.network.R.id as ID
import com.obrelor.router.network.R.string as S
import com.obrelor.router.network.net.NetWorkUtils
import com.obrelor.router.network.net.data.protocal.localprotobuf.Wan
import com.obrelor.router.network.net.socket.SocketManagerLocal
import com.obrelor.router.network.net.util.SharedPreferencesUtils
import com.obrelor.stubs.oldrouter.OldRouterStub
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.await
import com.obrelor.testing.findText
import com.obrelor.testing.next
import com.obrelor.testing.returnResultTo
import com.obrelor.testing.root
import com.obrelor.testing.shutDialogs
import com.obrelor.testing.tap
import com.obrelor.testing.type
import com.obrelor.testing.withId
import com.obrelor.testing.withText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * A Mesh router's WAN and ISP settings as a user reaches them: its card on the home screen, its
 * main screen, the settings tab's internet row, against the older-router stand-in whose WAN port
 * has ISP settings.
 */
@RunWith(RobolectricTestRunner::class)
class MeshInternetJobsTest {
    /**
     * A fresh cloud fixture for each test instance; its url goes to startOldRouterApp in setUp.
     */
    private val cloud = CloudTesting.fresh()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var router: OldRouterStub
    /**
     * Every screen a test opens, finished in tearDown so none carries over into the next test.
     */
    private val opened = mutableListOf<Activity>()

    @Before
    fun setUp() {
        startOldRouterApp(app, cloud.url)
        // NetWorkUtils is a singleton that outlives a test, so its WAN mode is set back to -1
        // before each one.
        NetWorkUtils.getInstence().setMode(-1)
        router = OldRouterStub()
        // serial lives in the companion object and keeps counting across test instances, so each
        // router gets its own serial number, mesh id and SSID, e.g. SN-MI-1 and then SN-MI-2.
        router.sn = "SN-MI-" + (++serial)
        router.model = "MW6"
        router.meshId = "MESH-I" + serial
        router.ssid = "Nova-I" + serial
        router.guideDone = 1
        router.meshPwdSta = 3
        // With the admin password saved under the router's serial number, openInternet reaches a
        // main screen that is already logged in.
        SharedPreferencesUtils.saveSharedPrefrences("login", router.sn, router.adminPassword)
    }

    @After
    fun tearDown() {
        opened.forEach { it.finish() }
        TendaDatabase.getInstance(app).clearAllTables()
        shutDialogs()
        router.close()
        SocketManagerLocal.getInstance().resetSocket()
    }

    private fun text(id: Int) = app.getString(id)

    /**
     * Polls until some view under the screen's root shows exactly this text; the quoted text names
     * the wait.
     */
    private fun shows(screen: Activity, text: String) = await("\"$text\"") { screen.root.findText(text) != null }

    private fun <T : Activity> open(type: Class<T>): T {
        // peekNextStartedActivity only looks and leaves the intent for next to take, so waiting
        // first keeps next from running before the last tap has started anything.
        await("the next screen") { shadowOf(app).peekNextStartedActivity() != null }
        return next(type).also { opened += it }
    }

    /** The internet settings, opened from the settings tab of the router's main screen (its card on the home screen). */
    private fun openInternet(): InternetSettingNewActivity {
        // tapRouterCard returns the home screen, kept in opened so that tearDown finishes it too.
        opened += tapRouterCard(MeshMainActivity::class.java, router.ssid, router.model)
        val main = open(MeshMainActivity::class.java)
        // The taps below wait for the connected text, so they never land on a main screen that is
        // still logging in.
        shows(main, text(S.mr_net_connected))
        main.root.withText(text(S.mesh_home_setting)).tap()
        shows(main, text(S.manage_function_net_set))
        main.root.withText(text(S.manage_function_net_set)).tap()
        return open(InternetSettingNewActivity::class.java)
    }

    private fun Activity.field(id: Int) = root.withId<EditText>(id)

    @Test
    fun aStaticAddressWithAnIspOfTheSecondLevelIsPickedAndSaved() {
        val port = router.meshG0.wanPorts[0]
        // With mode 0 the screen opens on dynamic IP, as the wait below checks; the save later
        // turns it into mode 1 with the static fields.
        port.mode = 0
        // VLAN ids typed by hand before; the router offers every ISP (mode_enable 2)
        port.isp = Wan.MalaysiaCfg.newBuilder().setMode(4).setModeEnable(2).setWanvlan(500).setLanvlan(600).build()
        val internet = openInternet()
        shows(internet, text(S.internet_type_dynamic_ip))
        internet.root.withText(text(S.g0_wan_type)).tap()
        val types = open(MalaysiaInternetTypeSelectedActivity::class.java)
        types.root.withText(text(S.internet_type_static_ip)).tap()
        types.returnResultTo(internet)
        // Picking static brings up the ISP row, labelled custom, with the WAN VLAN field already
        // filled from the port's 500.
        shows(internet, text(S.mesh_isp_type_custom))
        assertEquals("500", internet.field(ID.mesh_internet_static_wan_id_et).text.toString())
        internet.field(ID.et_static_ip).type("100.64.3.20")
        internet.field(ID.et_static_mask).type("255.255.255.0")
        internet.field(ID.et_static_gateway).type("100.64.3.1")
        internet.field(ID.et_static_dns1).type("100.64.3.1")

        internet.root.withText(text(S.mesh_isp_type_custom)).tap()
        val isps = open(ISPTypeChoose::class.java)
        isps.root.withText(text(S.internet_isp_celcom)).tap()
        val second = open(ISPSecondActivity::class.java)
        second.root.withText(text(S.internet_isp_celcom_ehome)).tap()
        // The results go back innermost first: the second-level ISP to the ISP list, and then the
        // list to the internet screen.
        second.returnResultTo(isps)
        isps.returnResultTo(internet)
        shows(internet, text(S.internet_isp_celcom_ehome))
        internet.root.withText(text(S.common_save)).tap()
        // Saving runs asynchronously, so the test polls the port until it has both the static mode
        // and the Celcom home ISP mode.
        await("the static port") { port.mode == 1 && port.isp.mode == ISPTypeChoose.CELCOME_EAST_HOME }
        // the preset ISP takes no VLAN ids
        assertFalse(port.isp.hasWanvlan() || port.isp.hasLanvlan())
        // The mode_enable value the router offered, 2, comes back unchanged.
        assertEquals(2, port.isp.modeEnable)
        assertEquals("100.64.3.20", port.staticInfo.ipaddr)
        assertEquals("100.64.3.1", port.staticInfo.dns.dns1)
    }

    @Test
    fun aHandTypedVlanIdOutOfRangeIsRefused() {
        val port = router.meshG0.wanPorts[0]
        port.mode = 1
        port.isp = Wan.MalaysiaCfg.newBuilder().setMode(4).setModeEnable(1).setWanvlan(500).setLanvlan(600).build()
        port.staticInfo = Wan.StaticCfg.newBuilder().setIpaddr("100.64.3.20").setMask("255.255.255.0").setGateway("100.64.3.1")
            .setDns(Wan.WanDnsCfg.newBuilder().setDns1("100.64.3.1")).build()
        val internet = openInternet()
        // Mode 1 with a stored static config opens the screen straight on the static form, so the
        // WAN VLAN field shows 500 without picking a type.
        shows(internet, "500")
        internet.field(ID.mesh_internet_static_wan_id_et).type("5000")
        internet.root.withText(text(S.common_save)).tap()
        await("the refusal") { ShadowToast.getTextOfLatestToast() == text(S.wan_id_over_range) }
        // Request code 0x1801 never reaches the stub, so the refusal stops the save before
        // anything is sent and the port keeps VLAN 500.
        assertFalse(0x1801 in router.received)
        assertEquals(500, port.isp.wanvlan)
    }

    companion object {
        private var serial = 0
    }
}
