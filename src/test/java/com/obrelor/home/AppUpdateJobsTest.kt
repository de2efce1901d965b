/*
 * Checks the about page's version check against the app version the cloud publishes. When that
 * version equals the installed one, the update screen's button is disabled. When it is newer, the
 * button offers to update now and sends the user to the store with the app's own package as the
 * id. The cloud object is shared, so its version is put back after each test.
 */
package com.obrelor.home

import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import com.obrelor.home.aboutus.AboutUsActivity
import com.obrelor.home.update.UpdateActivity
import com.obrelor.resource.R
import com.obrelor.router.network.R.id as ID
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.await
import com.obrelor.testing.next
import com.obrelor.testing.phoneApp
import com.obrelor.testing.root
import com.obrelor.testing.shutDialogs
import com.obrelor.testing.tap
import com.obrelor.testing.withId
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Checking for a newer app from the about page and getting it from the app store. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateJobsTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The cloud's app version is a setting that outlives the test. */
    @After
    fun tearDown() {
        CloudTesting.cloud.appVersion = "V1.1.2(7)"
        shutDialogs()
    }

    @Test
    fun aNewerAppIsShownOnTheAboutPageAndOpenedInTheStore() {
        val cloud = CloudTesting.fresh()
        cloud.signIn("ann@example.com")
        cloud.appVersion = "V1.1.2(7)"
        val current = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        val version = current.shown<TextView>(ID.tv_version_info)
        // The label drops the parenthesised part of the cloud's version and fills the rest into
        // the current-version string.
        await("the current version") { version.text.toString() == app.getString(R.string.tw_aboutus_version_current, "V1.1.2") }
        version.tap()
        assertFalse(next(UpdateActivity::class.java).root.withId<View>(ID.tv_check_update).isEnabled)

        cloud.appVersion = "V1.2.0(9)"
        // The store package is installed and an https view handler is registered before the second
        // about page is built, so the update button's tap has a store to hand its intent to.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })
        phoneApp("com.android.vending/.Store", Intent.ACTION_VIEW, "https")
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        about.shown<View>(ID.tv_check_new).tap()
        val update = next(UpdateActivity::class.java)
        // The two trailing spaces are part of the expected text, and the parenthesised build
        // number is gone.
        assertEquals("V1.2.0  ", update.root.withId<TextView>(ID.tv_version_info).text.toString())
        val button = update.root.withId<TextView>(ID.tv_check_update)
        assertEquals(app.getString(R.string.tw_aboutus_version_update_now), button.text.toString())
        button.tap()
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("com.android.vending", store.`package`)
        assertEquals(app.packageName, store.data?.getQueryParameter("id"))
    }
}
