/*
 * Runs the language and permission screens under Robolectric and checks what they save and which
 * intents they start. The language test taps a language row, then the title menu, then the
 * confirming OK, and reads the choice back from SPUtil. It then lets the pending relaunch run with
 * process exits turned into exceptions, so the test survives long enough to check the applied
 * locale and the started intent. The permission test grants one permission before building its
 * screen, so its three rows show different labels, and then taps a row to check the settings
 * intent.
 */
package com.obrelor.home

import android.Manifest
import android.provider.Settings
import android.view.View
import com.blankj.utilcode.util.LanguageUtils
import com.obrelor.base.utils.SPUtil
import com.obrelor.home.language.LanguageActivity
import com.obrelor.home.permission.PermissionActivity
import com.obrelor.resource.R
import com.obrelor.router.network.R.id as ID
import android.widget.TextView
import com.obrelor.testing.idle
import com.obrelor.testing.phoneApp
import com.obrelor.testing.root
import com.obrelor.testing.shutDialogs
import com.obrelor.testing.tap
import com.obrelor.testing.withId
import com.obrelor.testing.withText
import java.security.Permission
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Me tab's app settings that need no host: the app's language and its permissions. */
@RunWith(RobolectricTestRunner::class)
class AppSettingsJobsTest {
    /**
     * With checkActivities(true), Robolectric throws when startActivity gets an intent that
     * nothing resolves, so every intent started in these tests has to match a real target.
     */
    private val app = RuntimeEnvironment.getApplication().also { shadowOf(it).checkActivities(true) }

    @After
    fun tearDown() = shutDialogs()

    @Test
    fun aChosenLanguageIsKeptAndAppliedOnTheRelaunch() {
        val screen = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
        idle()
        (screen.root.withText("Deutsch").parent as View).tap()
        screen.root.withId<View>(ID.title_menu).tap()
        screen.root.withText(app.getString(R.string.common_ok)).tap()

        assertEquals("de", SPUtil.get().language)
        assertTrue(SPUtil.get().appSetLanguage)
        // the relaunch ends the process: stop it there
        val previous = System.getSecurityManager()
        // Every permission check passes, but checkExit throws, so the exit made by the relaunch
        // surfaces as a SecurityException that the catch below swallows; the finally restores the
        // previous manager whatever happens while idling.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit")
        })
        try {
            idle(1000)
        } catch (exit: SecurityException) {
        } finally {
            System.setSecurityManager(previous)
        }
        assertEquals(Locale("de", "DE"), LanguageUtils.getAppliedLanguage())
        assertEquals(app.packageName, shadowOf(app).nextStartedActivity.component?.packageName)
    }

    @Test
    fun permissionsShowTheirStateAndOpenTheAppsSystemSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val screen = Robolectric.buildActivity(PermissionActivity::class.java).setup().get()
        idle()
        val on = app.getString(R.string.net_terminal_child_on)
        val toSet = app.getString(R.string.common_to_set)
        val rows = listOf(ID.btn_local, ID.btn_camera, ID.btn_photo).map { screen.root.withId<View>(it) }
        // Only the camera permission was granted, so only the middle row reads as on and the other
        // two offer to set it.
        assertEquals(listOf(toSet, on, toSet), rows.map { it.withId<TextView>(ID.tv_right).text.toString() })

        phoneApp("com.android.settings/.AppDetails", Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package")
        rows[0].tap()
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + app.packageName, settings.dataString)
    }
}
