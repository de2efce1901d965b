package com.obrelor.login

import android.view.View
import android.widget.EditText
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.login.login.TendaLoginActivity
import com.obrelor.login.splash.FullscreenActivity
import com.obrelor.resource.R
import com.obrelor.login.R as LR
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.await
import com.obrelor.testing.findText
import com.obrelor.testing.lastToast
import com.obrelor.testing.type
import com.obrelor.testing.withId
import com.obrelor.testing.idle
import com.obrelor.testing.next
import com.obrelor.testing.root
import com.obrelor.testing.tap
import com.obrelor.testing.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The login jobs, through the app's screens against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    private val cloud = CloudTesting.fresh()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun splashAsksForConsentAndPicksTheRegionalDomainInTheBackground() {
        val splash = Robolectric.buildActivity(FullscreenActivity::class.java).setup().get()
        idle(1000)
        splash.root.withText(app.getString(R.string.account_privacy_agree_continue)).tap()
        await("the domain and the login screen") {
            SPUtil.get().tempBusinessUrl.isNotEmpty() && shadowOf(app).peekNextStartedActivity() != null
        }
        assertEquals(cloud.url, SPUtil.get().tempBusinessUrl)
        assertEquals("", SPUtil.get().businessUrl)
        next(TendaLoginActivity::class.java)
    }

    @Test
    fun logInWithEmailAndPasswordConfirmingTheRegionOfAnAccountWithoutOne() {
        val email = "ann@example.com"
        cloud.addAccount(email = email, password = Utils.encryptAccountPassword(email, "Secret123"))
        val login = Robolectric.buildActivity(TendaLoginActivity::class.java).setup().get()
        idle(300)
        login.root.withId<View>(LR.id.edit_account).type(email)
        login.root.withId<View>(LR.id.edit_passwd).type("Secret123")
        login.root.withId<View>(LR.id.btn_login).tap()
        assertEquals(app.getString(R.string.account_privacy_unchecked_tip), lastToast())

        login.root.withId<View>(LR.id.box_agree).tap()
        login.root.withId<View>(LR.id.btn_login).tap()
        await("the region question") { login.root.findText(app.getString(R.string.account_login_country_code_confirm)) != null }
        login.root.withText(app.getString(R.string.common_ok)).tap()
        await("the login") { SPUtil.get().isLogin }

        assertEquals("NO", cloud.account(email)!!.countryCode)
        assertEquals(cloud.url, SPUtil.get().businessUrl)
        assertEquals(cloud.account(email)!!.uid, SPUtil.get().accountId)
        assertEquals(listOf(email), SPUtil.get().historyAccount)
        assertTrue(login.isFinishing)
        val again = Robolectric.buildActivity(TendaLoginActivity::class.java).setup().get()
        idle(300)
        assertEquals(email, again.root.withId<EditText>(LR.id.edit_account).text.toString())
    }
}
