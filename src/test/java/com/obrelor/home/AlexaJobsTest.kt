/*
 * Drives the Alexa screens through Robolectric against CloudTesting, whose users and devices each
 * test sets up and then inspects. The first test links the account through a web login, whose
 * redirect is fed to the web view client, then switches Alexa per device and unlinks. The second
 * test links through an installed Alexa app and answers that app's grant request. The third opens
 * a grant link before login and checks that it is answered once a user has signed in and the main
 * activity has started. Helpers from com.obrelor.testing tap views, wait for conditions and take
 * the next started activity.
 */
package com.obrelor.home

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obrelor.base.utils.StrUtil
import com.obrelor.home.otherplatform.AlexaDeviceListActivity
import com.obrelor.home.otherplatform.AlexaHelpActivity
import com.obrelor.home.otherplatform.AlexaWebActivity
import com.obrelor.home.otherplatform.AssociatedAccountActivity
import com.obrelor.home.otherplatform.OtherPlatformActivity
import com.obrelor.home.otherplatform.UnbindingActivity
import com.obrelor.resource.R
import com.obrelor.router.network.R.id as ID
import com.obrelor.router.network.R.string as NS
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.await
import com.obrelor.testing.lastToast
import com.obrelor.testing.next
import com.obrelor.testing.phoneApp
import com.obrelor.testing.returnResultTo
import com.obrelor.testing.root
import com.obrelor.testing.shutDialogs
import com.obrelor.testing.tap
import com.obrelor.testing.withId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Linking the account with Alexa, Alexa per device, unlinking and the help, against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class AlexaJobsTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The platform row of the "other platforms" screen once the link state has arrived, showing [state]. */
    private fun OtherPlatformActivity.platformRow(state: Int): View {
        val list = shown<RecyclerView>(ID.rl_content)
        // The wait is for exactly one row. The row's status text is then compared with the string
        // resource passed in.
        await("the Alexa row") { list.childCount == 1 }
        assertEquals(getString(state), list.rows()[0].withId<TextView>(ID.text_num).text.toString())
        return list.rows()[0]
    }

    /** The page the web view is sent to next, as the login page would redirect it. */
    private fun AlexaWebActivity.redirect(url: String) {
        val web = findViewById<WebView>(ID.web_view)
        // A hand-built WebResourceRequest marked as a main-frame redirect, which is the form
        // shouldOverrideUrlLoading receives from a redirecting page.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // The client must claim the URL by returning true instead of letting the web view load it.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request))
    }

    @After
    fun tearDown() = shutDialogs()

    @Test
    fun theAccountIsLinkedByWebLoginItsDevicesSwitchedAndItIsUnlinked() {
        val cloud = CloudTesting.fresh()
        val ann = cloud.signIn("ann@example.com")
        // The device's mark is set to Hall, which is the nickname the device list must show later.
        val hall = cloud.addDevice(ann.uid, "SN0001", product = "MX3").apply { mark = "Hall" }
        val platforms = Robolectric.buildActivity(OtherPlatformActivity::class.java).setup().get()
        // The row starts in the not-bound state, and tapping it opens the link screen.
        platforms.platformRow(R.string.home_page_device_status_not_bind).tap()

        val link = next(AssociatedAccountActivity::class.java)
        link.shown<View>(ID.tv_login_other_platform).tap()
        // Waits until the web login activity has been started before next takes it.
        await("the login page") { shadowOf(app).peekNextStartedActivity()?.component?.className == AlexaWebActivity::class.java.name }
        val web = next(AlexaWebActivity::class.java)
        // Only the path of the page the web view loaded is checked.
        assertEquals("/doc/lwa.html", Uri.parse(shadowOf(web.findViewById<WebView>(ID.web_view)).lastLoadedUrl).path)
        // A callback URL with a code makes the web activity finish, as the next assert checks.
        web.redirect("https://oauth.cloud.example/callback?code=ANb7c2&scope=profile&state=s1")
        assertTrue(web.isFinishing)
        // returnResultTo passes the finished web activity's result to the link screen. The link
        // screen then links the account and shows the success toast.
        web.returnResultTo(link)
        await("the link") { lastToast() == app.getString(NS.mesh_setting_share_accounts_add_success) }

        // After the link, the platforms screen opens again and must now show the bound state.
        val linked = next(OtherPlatformActivity::class.java)
        linked.platformRow(R.string.third_plat_form_binded).tap()
        val devices = next(AlexaDeviceListActivity::class.java)
        val row = devices.shown<RecyclerView>(ID.rl_content).rows()[0]
        assertEquals("Hall", row.withId<TextView>(ID.text_nick).text.toString())
        row.withId<View>(ID.iv_switch).tap()
        // Turning Alexa off asks for confirmation, and the dialog button with this text confirms
        // it.
        devices.button(app.getString(NS.regist_close_tip)).tap()
        await("Alexa turned off") { lastToast() == app.getString(R.string.net_terminal_child_off) }
        // The cloud now holds 2 for this device after turning off, and 1 after turning on again
        // below.
        assertEquals(2, hall.alexa)
        // Turning Alexa on asks for no confirmation, so this tap leads straight to the on toast.
        row.withId<View>(ID.iv_switch).tap()
        await("Alexa turned on") { lastToast() == app.getString(R.string.net_terminal_child_on) }
        assertEquals(1, hall.alexa)

        // The title menu of the device list opens the unlink screen.
        devices.root.withId<View>(ID.title_menu).tap()
        val unlink = next(UnbindingActivity::class.java)
        // The link time is shown as a yyyy-MM-dd day inside the link-time string.
        val linkDay = StrUtil.parseSystemTime(ann.alexaLinkTime, "yyyy-MM-dd")
        assertEquals(app.getString(R.string.third_plat_form_alexa_link_time, linkDay),
            unlink.root.withId<TextView>(ID.tv_unbinding_associate_time).text.toString())
        unlink.root.withId<View>(ID.tv_unbind).tap()
        // The confirmation button carries the short unbind text.
        unlink.button(app.getString(R.string.third_plat_form_alexa_unbind_short)).tap()
        await("the unlink") { lastToast() == app.getString(R.string.third_plat_form_alexa_unbind_success) }
        // Unlinking returns to the platform list, whose row must show not bound again.
        next(OtherPlatformActivity::class.java).platformRow(R.string.home_page_device_status_not_bind)
    }

    @Test
    fun theAccountIsLinkedThroughTheAlexaAppWhichTheHelpNames() {
        val cloud = CloudTesting.fresh()
        val ann = cloud.signIn("ann@example.com")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.amazon.dee.app" })
        // With the package installed and phoneApp given its activity, the VIEW action and https,
        // the link screen hands off to that app instead of the web login, as the asserts below
        // check.
        phoneApp("com.amazon.dee.app/.ui.main.MainActivity", Intent.ACTION_VIEW, "https")
        val platforms = Robolectric.buildActivity(OtherPlatformActivity::class.java).setup().get()
        val row = platforms.platformRow(R.string.home_page_device_status_not_bind)
        platforms.root.withId<View>(ID.title_menu).tap()
        // The help screen, opened from the title menu, must mention MX3.
        assertTrue(next(AlexaHelpActivity::class.java).root.withId<TextView>(ID.tv_help).text.contains("MX3"))
        row.tap()

        // from this app to the Alexa app, which comes back with the grant
        val link = next(AssociatedAccountActivity::class.java)
        link.shown<View>(ID.tv_login_other_platform).tap()
        // The link screen finishes once it has handed off to the Alexa app.
        await("the Alexa app") { link.isFinishing }
        val alexa = shadowOf(app).nextStartedActivity
        assertEquals("com.amazon.dee.app", alexa.component?.packageName)
        assertEquals("/doc/alexa-app.html", alexa.data?.path)
        // The return from the app arrives as a VIEW intent that carries the callback URL, and it
        // starts a fresh link activity.
        Robolectric.buildActivity(AssociatedAccountActivity::class.java, Intent(Intent.ACTION_VIEW,
            Uri.parse("https://oauth.cloud.example/callback?code=ANb7c2&scope=alexa&state=s1"))).setup()
        await("the link") { lastToast() == app.getString(NS.mesh_setting_share_accounts_add_success) }
        // A non-zero link time on the user shows that the cloud recorded the link.
        assertTrue(ann.alexaLinkTime != 0L)

        // from the Alexa app to this one, which grants it a code
        val grant = Robolectric.buildActivity(AssociatedAccountActivity::class.java, Intent(Intent.ACTION_VIEW,
            Uri.parse("https://oauth.cloud.example/authorize?client_id=alexa&redirect_uri=https://alexa.example/back" +
                "&response_type=code&scope=profile&state=s2"))).setup().get()
        // An authorize URL opens the same activity as a grant page, and agreeing finishes it.
        grant.shown<View>(ID.tv_agree).tap()
        await("the grant") { grant.isFinishing }
        // The next started activity is the answer to the app: its host comes from redirect_uri,
        // and its state repeats the request's s2.
        val back = shadowOf(app).nextStartedActivity
        assertEquals("alexa.example", back.data?.host)
        assertEquals("s2", back.data?.getQueryParameter("state"))
    }

    @Test
    fun aGrantLinkOpenedBeforeLoginIsAnsweredOnceLoggedIn() {
        val cloud = CloudTesting.fresh()
        // Here the account is only created; the sign-in comes after the grant link has been
        // opened.
        cloud.user("ann@example.com")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.amazon.dee.app" })
        phoneApp("com.amazon.dee.app/.ui.main.MainActivity", Intent.ACTION_VIEW, "https")
        val link = Robolectric.buildActivity(AssociatedAccountActivity::class.java, Intent(Intent.ACTION_VIEW,
            Uri.parse("https://oauth.cloud.example/authorize?client_id=alexa&redirect_uri=https://alexa.example/back" +
                "&response_type=code&scope=profile&state=s3"))).setup().get()
        // With no one logged in, the link activity finishes at once without answering yet.
        assertTrue(link.isFinishing)
        cloud.signIn("ann@example.com")
        // Starting the main activity after the sign-in brings the pending grant back as a new link
        // activity.
        Robolectric.buildActivity(TendaMainActivity::class.java).setup()
        await("the grant page") { shadowOf(app).peekNextStartedActivity()?.component?.className == AssociatedAccountActivity::class.java.name }
        val grant = next(AssociatedAccountActivity::class.java)
        grant.shown<View>(ID.tv_agree).tap()
        await("the grant") { grant.isFinishing }
        // The answer carries s3, the state of the link opened before login.
        assertEquals("s3", shadowOf(app).nextStartedActivity.data?.getQueryParameter("state"))
    }
}
