package com.obrelor.old

import android.Manifest
import android.app.Activity
import com.obrelor.base.database.TendaDatabase
import com.obrelor.old.router.Anew.Mesh.MeshMain.MeshMainActivity
import com.obrelor.old.router.Anew.Mesh.QR.capture.CaptureActivity
import com.obrelor.router.network.R.string as S
import com.obrelor.router.network.net.NetWorkUtils
import com.obrelor.router.network.net.socket.SocketManagerLocal
import com.obrelor.router.network.net.util.SharedPreferencesUtils
import com.obrelor.stubs.oldrouter.OldRouterStub
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.await
import com.obrelor.testing.findText
import com.obrelor.testing.next
import com.obrelor.testing.root
import com.obrelor.testing.shutDialogs
import com.obrelor.testing.tap
import com.obrelor.testing.withText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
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
        startOldRouterApp(app, cloud.url)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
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
        opened += tapRouterCard(MeshMainActivity::class.java, router.ssid, router.model)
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

    @Test
    fun aRouterTheAppCannotLogInToShowsTheRoutersOnTheLanAndOneIsManaged() {
        // the router asks for its admin password (state 1), which the app lacks
        router.meshPwdSta = 1
        val main = openMain()
        shows(main, text(S.home_page_no_device))
        // the router on the LAN, managed once the app has its password
        SharedPreferencesUtils.saveSharedPrefrences("login", router.sn, router.adminPassword)
        main.root.withText(text(S.common_manage)).tap()
        shows(open(MeshMainActivity::class.java), text(S.mr_net_connected))
        assertTrue(main.isFinishing)
    }

    companion object {
        private var serial = 0
    }
}
