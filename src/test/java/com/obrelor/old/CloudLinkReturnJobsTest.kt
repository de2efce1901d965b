/*
 * Drives an older router's screen, opened through a cloud account, and checks that after the app
 * goes to the background and comes back the devices list still picks up a newly joined device.
 * RxJava's computation scheduler is swapped for a TestScheduler before the app starts, so polling
 * timers move only when the test advances its clock. The router's screen is built from the intent
 * its home card started, then paused, stopped, restarted and resumed by hand. tearDown undoes the
 * scheduler hook and resets the three socket manager singletons so the next test starts with no
 * live links.
 */
package com.obrelor.old

import com.obrelor.base.database.TendaDatabase
import com.obrelor.home.TendaMainActivity
import com.obrelor.home.cards
import com.obrelor.home.signIn
import com.obrelor.old.router.Anew.Main.MainActivity
import com.obrelor.router.network.net.socket.SocketManagerAssignServer
import com.obrelor.router.network.net.socket.SocketManagerDevicesServer
import com.obrelor.router.network.net.socket.SocketManagerLocal
import com.obrelor.router.network.net.util.SharedPreferencesUtils
import com.obrelor.stubs.oldrouter.CloudServerStub
import com.obrelor.stubs.oldrouter.OldRouterStub
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.await
import com.obrelor.testing.findText
import com.obrelor.testing.idle
import com.obrelor.testing.root
import com.obrelor.testing.tap
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler

/**
 * An older router opened over the cloud, the app sent to the background and back. Its own class:
 * the app's lifecycle watch is made once per process, with the first test's application.
 */
@RunWith(RobolectricTestRunner::class)
class CloudLinkReturnJobsTest {
    private val cloud = CloudTesting.fresh()
    private val app = RuntimeEnvironment.getApplication()
    private val router = OldRouterStub()

    @After
    fun tearDown() {
        // Without this reset, later tests in the process would keep getting the TestScheduler,
        // whose timers never fire on their own.
        RxJavaHooks.reset()
        TendaDatabase.getInstance(app).clearAllTables()
        router.close()
        SocketManagerLocal.getInstance().resetSocket()
        SocketManagerAssignServer.getInstance().resetSocket()
        SocketManagerDevicesServer.getInstance().resetSocket()
    }

    @Test
    fun theDevicesListKeepsPollingAfterTheAppComesBackToTheFront() {
        val scheduler = TestScheduler()
        // The hook hands back the same TestScheduler for every request, and it is set before the
        // app starts so intervals created during start-up run on the test's clock.
        RxJavaHooks.setOnComputationScheduler { scheduler }
        startOldRouterApp(app, cloud.url)
        router.hosts.add(OldRouterStub.Host("Anns-Phone", "aa:bb:cc:00:00:01", "192.168.0.101"))
        SharedPreferencesUtils.saveSharedPrefrences("login", router.sn, router.adminPassword)
        val user = cloud.signIn("rey@example.com")
        router.cloudAccount = user.uid
        // use closes the device server when the block ends, even when an await or assertion
        // throws; the cloud device record below points the app at it through devserverPort.
        CloudServerStub(0, user.uid, user.password, router).use { device ->
            cloud.addDevice(user.uid, router.sn, product = router.model).apply { mark = "Study"; isOld = true; devserverPort = device.port.toString() }
            // the router's card on the home screen, which stops once the router's screen shows
            val home = Robolectric.buildActivity(TendaMainActivity::class.java).setup()
            await("the router's card") { "Study" in home.get().cards() }
            home.get().cards().getValue("Study").tap()
            awaitStarted(MainActivity::class.java)
            // Building the activity from nextStartedActivity gives it the exact intent, extras
            // included, that the card tap started.
            val screen = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup()
            home.pause().stop()
            val main = screen.get()
            await("the devices") { main.root.findText("Anns-Phone") != null }

            // the home key, and back a few seconds later: the link to the device server is made anew
            screen.pause().stop()
            idle(5_000)
            screen.restart().resume()
            router.hosts.add(OldRouterStub.Host("Tablet", "aa:bb:cc:00:00:03", "192.168.0.103"))
            // Eighteen seconds of test-clock time fires every computation-scheduler timer due
            // within that span, which lets a poll see the Tablet host added just before.
            scheduler.advanceTimeBy(18, TimeUnit.SECONDS)
            await("the device that joined") { main.root.findText("Tablet") != null }
            // Passes both when no alert dialog was ever shown (null) and when the latest one is no
            // longer showing.
            assertTrue(ShadowAlertDialog.getLatestAlertDialog()?.isShowing != true)
        }
    }
}
