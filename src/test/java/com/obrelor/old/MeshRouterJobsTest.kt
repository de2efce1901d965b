package com.obrelor.old

import android.Manifest
import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obrelor.base.database.TendaDatabase
import com.obrelor.home.TendaMainActivity
import com.obrelor.old.router.Anew.Mesh.MeshMain.MeshMainActivity
import com.obrelor.old.router.Anew.Mesh.QR.capture.CaptureActivity
import com.obrelor.old.router.service.JobConnectionService
import com.obrelor.router.network.R.id as ID
import com.obrelor.router.network.R.string as S
import com.obrelor.router.network.net.NetWorkUtils
import com.obrelor.router.network.net.socket.SocketManagerLocal
import com.obrelor.router.network.net.util.SharedPreferencesUtils
import com.obrelor.stubs.oldrouter.OldRouterStub
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.all
import com.obrelor.testing.await
import com.obrelor.testing.findText
import com.obrelor.testing.idle
import com.obrelor.testing.next
import com.obrelor.testing.root
import com.obrelor.testing.shutDialogs
import com.obrelor.testing.tap
import com.obrelor.testing.withText
import java.net.DatagramSocket
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * A Mesh router's jobs as a user reaches them: from its card on the home screen to its main
 * screen, which logs in as the router's password state asks, against the older-router stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class MeshRouterJobsTest {
    private val cloud = CloudTesting.fresh()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var router: OldRouterStub
    private val opened = mutableListOf<Activity>()

    @Before
    fun setUp() {
        System.setProperty("app.old.localPort", ServerSocket(0).use { it.localPort }.toString())
        System.setProperty("app.old.udpPort", DatagramSocket(0).use { it.localPort }.toString())
        System.setProperty("app.old.udpHost", "127.0.0.1")
        System.setProperty("app.old.encryptKey", "test-key-0123456")
        System.setProperty("app.net.probeUrl", cloud.url + "/doc/probe")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA)
        NetWorkUtils.getInstence().bindApplication(app).addJobConnectClass(JobConnectionService::class.java)
        // the sender threads live on for the whole run, as in the app's process: started once
        if (Thread.getAllStackTraces().entries.none { (t, s) -> t.isAlive && s.any { it.className.startsWith(JobConnectionService::class.java.name) } }) {
            com.obrelor.old.router.util.Utils.startJobConnectionService(app)
            Robolectric.buildService(JobConnectionService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        }
        NetWorkUtils.getInstence().setRouterDatas(HashMap())
        router = OldRouterStub()
        router.sn = "SN-MW-" + (++serial)
        router.model = "MW6"
        router.meshId = "MESH-" + serial
        router.ssid = "Nova-" + serial
        router.guideDone = 1
        // the router asks for its own password (state 3)
        router.meshPwdSta = 3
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

    private fun shows(screen: Activity, text: String) = await("\"$text\"") { screen.root.findText(text) != null }

    private fun <T : Activity> open(type: Class<T>): T {
        await("the next screen") { shadowOf(app).peekNextStartedActivity() != null }
        return next(type).also { opened += it }
    }

    /** The Mesh router's main screen, opened from its card on the home screen (found on the LAN). */
    private fun openMain(): MeshMainActivity {
        val home = Robolectric.buildActivity(TendaMainActivity::class.java).setup().get()
        opened += home
        val names = setOf(router.ssid, router.model)
        fun card() = (home.root.all().firstOrNull { it.id == ID.list_home_device && it.isShown } as RecyclerView?)?.let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(ID.text_nick)?.let { t -> t.isShown && t.text.toString() in names } == true }
        }
        await("the card") { card() != null }
        card()!!.tap()
        val end = System.currentTimeMillis() + 60_000
        while (shadowOf(app).peekNextStartedActivity()?.component?.className != MeshMainActivity::class.java.name) {
            check(System.currentTimeMillis() < end) { "timed out waiting for the main screen" }
            idle(10)
            Thread.sleep(5)
        }
        return open(MeshMainActivity::class.java)
    }

    @Test
    fun aMeshRouterLogsInWithItsSavedPasswordAndShowsItsHomePage() {
        // the admin password the app saved when the router was first managed
        SharedPreferencesUtils.saveSharedPrefrences("login", router.sn, router.adminPassword)
        val main = openMain()
        shows(main, text(S.mr_net_connected))
        assertTrue(0x2401 in router.received)
        assertEquals(router.sn, NetWorkUtils.getInstence().baseInfo.sn)
    }

    @Test
    fun aMeshRouterWhosePasswordTheAppLacksLogsInWithTheQrCodeOnItsLabel() {
        val main = openMain()
        shows(main, text(S.mesh_main_no_login))
        main.root.withText(text(S.mesh_main_qr_login)).tap()
        val scan = open(CaptureActivity::class.java)
        // a code of another router is refused
        scan.handleAnalyzeSuccess(null, "SN:not-the-password;SSID:Other")
        await("the refusal") { ShadowToast.getTextOfLatestToast() == text(S.common_login_fail_tip) }
        shows(main, text(S.mesh_main_no_login))

        main.root.withText(text(S.mesh_main_qr_login)).tap()
        open(CaptureActivity::class.java).handleAnalyzeSuccess(null, "SN:" + router.adminPassword + ";SSID:" + router.ssid)
        shows(main, text(S.mr_net_connected))
    }

    companion object {
        private var serial = 0
    }
}
