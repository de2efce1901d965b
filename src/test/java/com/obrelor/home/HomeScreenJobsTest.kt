/*
 * Tests the main screen while signed in, with the cloud and an older router serving the app over
 * local sockets whose ports and key are passed in through system properties. setUp picks free
 * ports, binds the network layer, starts the job connection service once for the whole run and
 * signs in. tearDown resets the shared cloud settings, clears the database, closes the router and
 * resets both socket managers, because all of these outlive a test. cards reads the device list as
 * shown, keyed by card name; most tests wait on it because the list fills from the cloud and the
 * LAN in the background.
 */
package com.obrelor.home

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.obrelor.base.database.TendaDatabase
import com.obrelor.base.utils.SPUtil
import com.obrelor.old.router.service.JobConnectionService
import com.obrelor.resource.R
import com.obrelor.router.network.R.id as ID
import com.obrelor.router.network.net.NetWorkUtils
import com.obrelor.router.network.net.socket.SocketManagerAssignServer
import com.obrelor.router.network.net.socket.SocketManagerLocal
import com.obrelor.router.network.net.util.SharedPreferencesUtils
import com.obrelor.stubs.cloud.CloudStub
import com.obrelor.stubs.oldrouter.CloudServerStub
import com.obrelor.stubs.oldrouter.OldRouterStub
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.all
import com.obrelor.testing.await
import com.obrelor.testing.findText
import com.obrelor.testing.idle
import com.obrelor.testing.root
import com.obrelor.testing.shutDialogs
import com.obrelor.testing.tap
import com.obrelor.testing.findId
import com.obrelor.testing.withId
import com.obrelor.testing.withText
import java.net.DatagramSocket
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The main screen and its home tab's device list, signed in, against the cloud stand-in and an older router on
 * the LAN (the older-router stand-in).
 */
@RunWith(RobolectricTestRunner::class)
class HomeScreenJobsTest {
    private val cloud = CloudTesting.fresh()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var router: OldRouterStub
    private lateinit var user: CloudStub.Account

    @Before
    fun setUp() {
        // Binding to port 0 and closing the socket right away yields a free port number for the
        // app's local TCP and UDP traffic.
        System.setProperty("app.old.localPort", ServerSocket(0).use { it.localPort }.toString())
        System.setProperty("app.old.udpPort", DatagramSocket(0).use { it.localPort }.toString())
        System.setProperty("app.old.udpHost", "127.0.0.1")
        System.setProperty("app.old.encryptKey", "test-key-0123456")
        System.setProperty("app.net.probeUrl", cloud.url + "/doc/probe")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // The network layer is bound to this test's application on every run, while the service
        // behind it is started only once.
        NetWorkUtils.getInstence().bindApplication(app).addJobConnectClass(JobConnectionService::class.java)
        if (!serviceStarted) {
            // its sender threads live on for the whole run, as in the app's process
            com.obrelor.old.router.util.Utils.startJobConnectionService(app)
            // The service is built from the intent that startJobConnectionService started and is
            // given its start command by hand, since Robolectric does not run started services on
            // its own.
            Robolectric.buildService(JobConnectionService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
            serviceStarted = true
        }
        // Cleared each time, because the network layer is a single shared instance that keeps its
        // router data across tests.
        NetWorkUtils.getInstence().setRouterDatas(HashMap())
        router = OldRouterStub()
        user = signIn(cloud, EMAIL)
    }

    @After
    fun tearDown() {
        // the database and the session dialog outlive the test's application, the cloud's settings its reset
        cloud.appVersion = "V1.1.2(7)"
        cloud.forceUpgrade = 0
        // Clearing all tables drops version reminders and policy rows, so a remind count stored by
        // one test cannot silence the prompt in another.
        TendaDatabase.getInstance(app).clearAllTables()
        shutDialogs()
        router.close()
        // Both socket singletons are reset so that the next test connects to its own router and
        // server ports.
        SocketManagerLocal.getInstance().resetSocket()
        SocketManagerAssignServer.getInstance().resetSocket()
    }

    private fun mainScreen() = Robolectric.buildActivity(TendaMainActivity::class.java).setup().get().also { idle() }

    /** The device cards shown, by their names. */
    private fun cards(main: TendaMainActivity): Map<String, View> {
        // none while the device page isn't laid out or a state view (loading, empty, error) stands in for the list
        val list = (main.root.findId(ID.list_home_device) as RecyclerView?)?.takeIf { it.isShown } ?: return emptyMap()
        // a card on its way out (an item animation) is no longer shown
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(ID.text_nick)?.isShown == true }
            .associateBy { it.findViewById<TextView>(ID.text_nick).text.toString() }
    }

    @Test
    fun theMainScreenDoesItsStartUpWorkAndSwitchesTabs() {
        cloud.appVersion = "V1.2.0(8)"
        // A cancel time one day ahead (86 400 s) makes the start-up show the close_account_stopped
        // notice awaited below, next to the update prompt for the newer cloud version.
        user.cancelTime = System.currentTimeMillis() / 1000 + 86_400
        SPUtil.get().savePrivacyAgree(true)
        val main = mainScreen()
        val later = app.getString(R.string.tw_app_version_later)
        val db = TendaDatabase.getInstance(app)
        // All start-up jobs run in the background, so the test waits until the push token has
        // reached the cloud, the business URL and policy row are stored, and both dialogs are up.
        await("the start-up work") {
            user.pushToken != null && SPUtil.get().tempBusinessUrl.isNotEmpty() && main.root.findText(later) != null &&
                main.root.findText(app.getString(R.string.close_account_stopped)) != null &&
                db.userPolicyDao.queryPolicyData(SPUtil.get().businessUrl) != null
        }
        assertEquals(SPUtil.get().pushToken, user.pushToken)
        assertEquals(EMAIL, SPUtil.get().email)

        main.root.withText(later).tap()
        // Postponing once records a remind count of 1 for that version in the database.
        assertEquals(1, db.appVersionDao.getVersion("V1.2.0(8)")!!.remindCount)

        main.root.withId<View>(ID.radio_me).tap()
        // The Me tab is page 1 of the view pager.
        assertEquals(1, main.root.withId<ViewPager2>(ID.page_container).currentItem)
        await("the profile") { main.root.findText("Ann") != null }
    }

    @Test
    fun myDevicesShowCloudAndLanRoutersWithTheirState() {
        cloud.addDevice(user.uid, "SN-C1", "mesh", "MX3", "M-1").apply { mark = "Office" }
        cloud.addDevice(user.uid, "SN-C2", "mesh", "MX12", "M-2").apply { mark = "Attic"; state = 0 }
        val main = mainScreen()
        // Home-WiFi is added to no cloud list here; it is the card of the router on the LAN.
        await("the devices") { cards(main).keys.containsAll(listOf("Office", "Attic", "Home-WiFi")) }

        val online = app.getString(R.string.home_page_device_status_online)
        val offline = app.getString(R.string.home_page_device_status_offline)
        val cards = cards(main)
        assertEquals(online, cards.getValue("Office").withId<TextView>(ID.text_status).text.toString())
        assertEquals(offline, cards.getValue("Attic").withId<TextView>(ID.text_status).text.toString())
        // found on the LAN: no cloud state
        assertEquals(View.GONE, cards.getValue("Home-WiFi").findViewById<View>(ID.text_status).visibility)

        cloud.addDevice(user.uid, "SN-C3", "mesh", "MX3", "M-3").apply { mark = "Garage" }
        // A device added while the screen is up must appear without leaving the screen, through
        // the list's refresh.
        await("the refreshed list") { "Garage" in cards(main).keys }
    }

    @Test
    fun devicesAreRenamedAndUnboundOldOnTheOlderCloudNewInTheCloud() {
        // router.sn is set to the old device's serial, so that the LAN router and the older cloud
        // server both answer for it.
        cloud.addDevice(user.uid, "SN-OLD", product = "F3").apply { mark = "Hall"; isOld = true }
        cloud.addDevice(user.uid, "SN-NEW", "mesh", "MX3", "M-9").apply { mark = "Den" }
        router.sn = "SN-OLD"
        // The older cloud server listens on a free port; its host and port go into system
        // properties before the main screen is built, and use closes the server at the end.
        CloudServerStub(0, user.uid, user.password, router, cloud).use { assign ->
            System.setProperty("app.old.assignHost", "127.0.0.1")
            System.setProperty("app.old.assignPort", assign.port.toString())
            val main = mainScreen()
            await("the devices") { cards(main).keys.containsAll(listOf("Hall", "Den")) }

            cards(main).getValue("Hall").withId<View>(ID.fl_unbind).tap()
            popupView().withId<View>(ID.btn_modify_device_name).tap()
            // The last shown EditText in the view walk is taken as the rename field.
            main.root.all().filterIsInstance<EditText>().last { it.isShown }.setText("Lobby")
            main.root.withText(app.getString(R.string.common_ok)).tap()
            await("the new name from the cloud") { "Lobby" in cards(main).keys }

            cards(main).getValue("Lobby").withId<View>(ID.fl_unbind).tap()
            popupView().withId<View>(ID.btn_unbind).tap()
            // Several OK texts may be on screen; the last shown Button with that text is taken as
            // the unbind confirmation.
            main.root.all().last { it is android.widget.Button && it.isShown && (it as TextView).text == app.getString(R.string.common_ok) }.tap()
            await("the unbinding") { "Lobby" !in cards(main).keys }
            assertTrue(assign.received.any { it.startsWith("18 ") })

            // a new device (its card offers no unbinding) is unbound in the cloud
            val home = main.supportFragmentManager.fragments.filterIsInstance<com.obrelor.home.ui.home.HomeFragment>().first()
            // The new device's card has no unbind control, so the fragment's unbindDevice is
            // called with that device's entry from the view model's list.
            home.unbindDevice(home.viewModel.mDeviceList.value!!.first { it.sn == "SN-NEW" })
            await("the cloud unbinding") { "Den" !in cards(main).keys }
        }
    }

    @Test
    fun theMeTabClearsTheCacheAndOpensTheStoreToRateTheApp() {
        // A 4096-byte file in cacheDir that clearing the cache must delete.
        val junk = java.io.File(app.cacheDir, "junk.bin").apply { writeBytes(ByteArray(4096)) }
        val main = mainScreen()
        main.root.withId<View>(ID.radio_me).tap()
        idle(500)
        main.root.withId<View>(ID.layout_clear).tap()
        main.root.withText(app.getString(R.string.mine_functionname_clear_btn)).tap()
        assertFalse(junk.exists())

        val market = "market://details?id=" + app.packageName
        // Registering an activity for the market URI makes the rate intent resolvable.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(market)),
            android.content.pm.ResolveInfo().apply {
                activityInfo = android.content.pm.ActivityInfo().apply { packageName = "store.app"; name = "store.app.Rate" }
            })
        main.root.withId<View>(ID.btn_star).tap()
        main.root.all().last { it.id == ID.btn_confirm && it.isShown }.tap()
        // Other started activities are skipped until the first view intent; if none is left, the
        // sequence ends at null and first throws.
        val store = generateSequence { shadowOf(app).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
        assertEquals(market, store.dataString)
    }

    @Test
    fun theUpdatePromptStopsAfterThreePostponementsUnlessTheUpdateIsForced() {
        SPUtil.get().savePrivacyAgree(true)
        cloud.appVersion = "V1.2.0(8)"
        // A stored remind count of 3 for the cloud's version keeps the normal prompt from showing.
        TendaDatabase.getInstance(app).appVersionDao.insert(com.obrelor.base.database.bean.AppVersion().apply {
            versionName = "V1.2.0(8)"
            remindCount = 3
        })
        val later = app.getString(R.string.tw_app_version_later)
        val quiet = mainScreen()
        await("the start-up work") { user.pushToken != null }
        idle(500)
        assertNull(quiet.root.findText(app.getString(R.string.tw_app_version_update)))

        // With forceUpgrade set, the prompt shows despite the three reminders and has no later
        // button.
        cloud.forceUpgrade = 1
        val forced = mainScreen()
        await("the forced prompt") { forced.root.findText(app.getString(R.string.tw_app_version_update)) != null }
        assertNull(forced.root.findText(later))
    }

    @Test
    fun anExpiredSessionOnTheHomeTabLogsOutOnce() {
        val main = mainScreen()
        await("the device list") { cloud.account(EMAIL) != null && main.root.findViewById<View>(ID.list_home_device) != null }
        // Advances the cloud's clock by eight days in milliseconds, so the session expires while
        // the home tab is open.
        cloud.advance(8L * 24 * 3600 * 1000)
        await("the logout") { !SPUtil.get().isLogin }
        assertTrue(com.obrelor.base.utils.ErrorHandle.mExitDialog.isShow)
        assertEquals("", com.obrelor.base.utils.Utils.getUid())
    }

    private fun popupView(): View = shadowOf(app).latestPopupWindow.contentView.also { idle() }

    companion object {
        private const val EMAIL = "ann@example.com"
        /**
         * Kept in the companion so it persists across test instances, since JUnit makes a new
         * instance for each test; the service is therefore started once per JVM.
         */
        private var serviceStarted = false
    }
}
