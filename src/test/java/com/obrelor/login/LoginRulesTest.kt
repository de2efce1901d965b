/*
 * Checks the refusals behind the login jobs: password logins that end in a refusal toast, and a
 * code that expires before a new one is asked for. It reuses codePage and codeBox from
 * LoginJobsTest. Each test instance gets a fresh cloud.
 */
package com.obrelor.login

import android.view.View
import com.obrelor.base.utils.BusinessUtil
import com.obrelor.base.utils.CountryCodeUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.login.login.TendaLoginActivity
import com.obrelor.resource.R
import com.obrelor.stubs.cloud.CloudStub
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.await
import com.obrelor.testing.idle
import com.obrelor.testing.lastToast
import com.obrelor.testing.root
import com.obrelor.testing.shutDialogs
import com.obrelor.testing.tap
import com.obrelor.testing.type
import com.obrelor.testing.withId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.obrelor.login.R as LR

/** The rules the login jobs rest on: what the cloud refuses and how the app tells the user. */
@RunWith(RobolectricTestRunner::class)
class LoginRulesTest {
    private val cloud = CloudTesting.fresh()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = shutDialogs()

    @Test
    fun passwordLoginsTheCloudOrTheAppRefuse() {
        cloud.addAccount(email = "de@example.com", password = Utils.encryptAccountPassword("de@example.com", "Secret123"), countryCode = "DE")
        cloud.addAccount(email = "no@example.com", password = Utils.encryptAccountPassword("no@example.com", "Secret123"), countryCode = "NO")
        cloud.addAccount(email = "code@example.com", countryCode = "NO")
        val login = Robolectric.buildActivity(TendaLoginActivity::class.java).setup().get()
        idle(300)
        login.root.withId<View>(LR.id.box_agree).tap()
        // Each account meets a different refusal: an unknown email, a region mismatch, a wrong
        // password, and an account without a password.
        val refusals = mapOf(
            "nobody@example.com" to app.getString(R.string.warning_account_email_unregister),
            "de@example.com" to app.getString(R.string.account_login_country_code_not_match)
                .replace("%@", app.getString(R.string.account_email_title)).format(region("DE"), region("NO")),
            "no@example.com" to app.getString(R.string.personal_first_pwd_error),
            "code@example.com" to app.getString(R.string.account_login_no_password),
        )
        // The same screen is reused: each pass retypes both fields and waits for that account's
        // own toast.
        for ((account, message) in refusals) {
            login.root.withId<View>(LR.id.edit_account).type(account)
            login.root.withId<View>(LR.id.edit_passwd).type("Wrong1234")
            login.root.withId<View>(LR.id.btn_login).tap()
            await("the refusal of $account") { lastToast() == message }
        }
        // After every refusal, no session exists: isLogin is false and the access token is empty.
        assertFalse(SPUtil.get().isLogin)
        assertEquals("", SPUtil.get().accessToken)
    }

    /**
     * Wraps the description BusinessUtil gives for the code's region in 【】, as the mismatch
     * message shows it.
     */
    private fun region(code: String) = "【${BusinessUtil.getCountryCodeDesc(CountryCodeUtil.getCountryCodeByLanguage(code))}】"

    @Test
    fun anExpiredCodeIsRefusedAndANewOneCanBeAsked() {
        val email = "ida@example.com"
        cloud.addAccount(email = email, password = Utils.encryptAccountPassword(email, "Secret123"), countryCode = "NO")
        val page = codePage(email)
        val input = page.codeBox()!!

        // Moves the cloud clock just past the code lifetime, so the code typed next is already
        // expired.
        cloud.advance(CloudStub.CODE_TIME + 1)
        input.type(cloud.code(email)!!)
        await("the expiry message") { lastToast() == app.getString(R.string.warning_code_expire) }
        assertFalse(SPUtil.get().isLogin)

        // Lets 61 seconds of main-looper time pass before the get-code button is tapped again.
        idle(61_000)
        page.root.withId<View>(LR.id.btn_code_get).tap()
        await("a new code") { lastToast() == app.getString(R.string.success_code_send) }
        // cloud.code now returns the newly sent code.
        input.type(cloud.code(email)!!)
        await("the login") { SPUtil.get().isLogin }
    }
}
