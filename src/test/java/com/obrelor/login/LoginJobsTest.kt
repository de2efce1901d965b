/*
 * Drives each login job end to end through the real screens under Robolectric. Tests seed accounts
 * in a cloud that CloudTesting.fresh() builds, type and tap through the screens, wait on
 * conditions, and then check both what the cloud stored and what SPUtil holds. JUnit makes a new
 * instance for each test, so each test gets its own cloud. tearDown clears the third-party user
 * property and shuts leftover dialogs. The top-level helpers codeBox and codePage are internal, so
 * LoginRulesTest reuses them to reach the code entry page.
 */
package com.obrelor.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.obrelor.base.common.CodeReceiverHelpActivity
import com.obrelor.base.common.SelectCountryCodeActivity
import com.obrelor.base.bean.router.PageEntryPwd
import com.obrelor.base.utils.CountryCodeUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.login.login.DomainActivity
import com.obrelor.login.login.TendaLoginActivity
import com.obrelor.login.login.VerifyCodeActivity
import com.obrelor.login.login.VerifyCodeLoginFragment
import com.obrelor.login.register.RegisterOrForgetActivity
import com.obrelor.login.splash.FullscreenActivity
import com.obrelor.resource.R
import com.obrelor.login.R as LR
import com.obrelor.stubs.cloud.CloudStub
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.all
import com.obrelor.testing.await
import com.obrelor.testing.findId
import com.obrelor.testing.findText
import com.obrelor.testing.lastToast
import com.obrelor.testing.shutDialogs
import com.obrelor.testing.type
import com.obrelor.testing.withId
import com.obrelor.testing.idle
import com.obrelor.testing.next
import com.obrelor.testing.returnResultTo
import com.obrelor.testing.root
import com.obrelor.testing.tap
import com.obrelor.testing.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The login jobs, through the app's screens against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    /**
     * Tests read this cloud's url, sent codes and accounts to check what the screens did.
     */
    private val cloud = CloudTesting.fresh()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theRegionalDomainIsPickedInTheBackgroundAtStart() {
        val splash = Robolectric.buildActivity(FullscreenActivity::class.java).setup().get()
        // Lets the splash show its privacy texts before the agree button is looked up by its text.
        idle(1200)
        splash.root.withText(app.getString(R.string.account_privacy_agree_continue)).tap()
        // The domain and the next screen both arrive asynchronously, so the test polls until the
        // temporary domain is set and an activity has been started.
        await("the domain and the login screen") {
            SPUtil.get().tempBusinessUrl.isNotEmpty() && shadowOf(app).peekNextStartedActivity() != null
        }
        // The domain found goes only into the temporary slot. businessUrl stays empty until a
        // login, or a guest entry as in theAppIsUsedWithoutLoggingIn, commits it.
        assertEquals(cloud.url, SPUtil.get().tempBusinessUrl)
        assertEquals("", SPUtil.get().businessUrl)
        next(TendaLoginActivity::class.java)
    }

    @Test
    fun logInWithEmailAndPasswordConfirmingTheRegionOfAnAccountWithoutOne() {
        val email = "ann@example.com"
        // The stored password is what Utils.encryptAccountPassword gives for this account and
        // password, so a matching login works. No region is given, so the account starts without
        // one.
        cloud.addAccount(email = email, password = Utils.encryptAccountPassword(email, "Secret123"))
        val login = Robolectric.buildActivity(TendaLoginActivity::class.java).setup().get()
        idle(300)
        login.root.withId<View>(LR.id.edit_account).type(email)
        login.root.withId<View>(LR.id.edit_passwd).type("Secret123")
        login.root.withId<View>(LR.id.btn_login).tap()
        // Without the agreement box ticked, the login is refused with the unchecked-privacy toast.
        assertEquals(app.getString(R.string.account_privacy_unchecked_tip), lastToast())

        login.root.withId<View>(LR.id.box_agree).tap()
        login.root.withId<View>(LR.id.btn_login).tap()
        // An account with no region makes the app ask to confirm one before logging in. After OK,
        // the cloud holds "NO" for it.
        await("the region question") { login.root.findText(app.getString(R.string.account_login_country_code_confirm)) != null }
        login.root.withText(app.getString(R.string.common_ok)).tap()
        await("the login") { SPUtil.get().isLogin }

        assertEquals("NO", cloud.account(email)!!.countryCode)
        assertEquals(cloud.url, SPUtil.get().businessUrl)
        assertEquals(cloud.account(email)!!.uid, SPUtil.get().accountId)
        // A successful login records the account in the history list, and a fresh login screen
        // prefills its account field from that list.
        assertEquals(listOf(email), SPUtil.get().historyAccount)
        assertTrue(login.isFinishing)
        val again = Robolectric.buildActivity(TendaLoginActivity::class.java).setup().get()
        idle(300)
        assertEquals(email, again.root.withId<EditText>(LR.id.edit_account).text.toString())
    }

    @Test
    fun chooseTheRegionThenLogInWithAPhoneNumber() {
        val phone = "13800138000"
        val account = cloud.addAccount(phone = phone, password = Utils.encryptAccountPassword(phone, "Secret123"), countryCode = "CN")
        val login = Robolectric.buildActivity(TendaLoginActivity::class.java).setup().get()
        idle(300)
        // The region is picked on SelectCountryCodeActivity: the search narrows the list so the
        // "China +86" entry can be tapped, and the result is handed back to the login screen.
        login.root.withId<View>(LR.id.tv_select_country_code).tap()
        val select = next(SelectCountryCodeActivity::class.java)
        select.root.withId<View>(com.obrelor.base.R.id.et_search_country_code).type("China")
        idle(100)
        select.root.withText("China +86").tap()
        select.returnResultTo(login)

        assertEquals("China +86", login.root.withId<TextView>(LR.id.tv_select_country_code).text.toString())
        // With this region chosen, the layout_chain_third block must be shown.
        assertTrue(login.root.withId<View>(LR.id.layout_chain_third).isShown)
        login.root.withId<View>(LR.id.edit_account).type(phone)
        login.root.withId<View>(LR.id.edit_passwd).type("Secret123")
        login.root.withId<View>(LR.id.box_agree).tap()
        login.root.withId<View>(LR.id.btn_login).tap()
        await("the login") { SPUtil.get().isLogin }
        // The login keeps the account's uid and the chosen region as loginCountryCode.
        assertEquals(listOf(account.uid, "CN"), listOf(SPUtil.get().accountId, SPUtil.get().loginCountryCode))
    }

    @Test
    fun logInWithAVerifyCodeAfterMistypingIt() {
        val email = "bob@example.com"
        cloud.addAccount(email = email, password = Utils.encryptAccountPassword(email, "Secret123"), countryCode = "NO")
        val page = codePage(email)
        // The cloud exposes the code it sent, so the test can type the real one.
        val code = cloud.code(email)!!
        val input = page.codeBox()!!
        // Chooses a code that can never equal the real one: "111111", unless that is the real
        // code, in which case "222222".
        input.type(if (code == "111111") "222222" else "111111")
        // A wrong code shows the code-check error and leaves the user logged out. The same input
        // box then takes the right code.
        await("the wrong code's message") { lastToast() == app.getString(R.string.error_code_checked) }
        assertFalse(SPUtil.get().isLogin)

        input.type(code)
        await("the login") { SPUtil.get().isLogin }
        assertEquals(cloud.account(email)!!.uid, SPUtil.get().accountId)
        assertTrue(page.isFinishing)
    }

    @Test
    fun aNewAccountFromACodeLoginSetsItsPassword() {
        val email = "cai@example.com"
        // No account exists for this email, so a correct code leads to a password page instead of
        // a login.
        val page = codePage(email)
        page.codeBox()!!.type(cloud.code(email)!!)
        await("the password page") { shadowOf(app).peekNextStartedActivity() != null }
        val passwd = next(RegisterOrForgetActivity::class.java)
        idle(200)
        passwd.root.withId<View>(LR.id.edit_passwd).type("Secret123")
        passwd.root.withId<View>(LR.id.btn_confirm).tap()
        await("the new account") { SPUtil.get().isLogin }

        val account = cloud.account(email)!!
        // The new account holds the encrypted password, ENCRYPT_EMAIL as its encrypt mode and "NO"
        // as its region.
        assertEquals(listOf(Utils.encryptAccountPassword(email, "Secret123"), "ENCRYPT_EMAIL", "NO"),
            listOf(account.password, account.encryptMode, account.countryCode))
        assertEquals(account.uid, SPUtil.get().accountId)
    }

    @Test
    fun helpWhenTheCodeDoesNotCome() {
        val page = codePage("dan@example.com")
        // For an email account, the help page shows the email details text and a help text
        // containing CodeReceiverHelpActivity.mEmailAddress.
        page.root.withId<View>(LR.id.btn_code_failed).tap()
        val help = next(CodeReceiverHelpActivity::class.java)
        assertEquals(app.getString(R.string.account_register_verify_code_tips_email_detail),
            help.root.withId<TextView>(com.obrelor.base.R.id.text_code_check).text.toString())
        assertTrue(help.root.withId<TextView>(com.obrelor.base.R.id.text_code_help).text.contains(CodeReceiverHelpActivity.mEmailAddress))
    }

    @Test
    fun registerWithEmailCodeAndPassword() {
        val email = "fay@example.com"
        val register = fromLoginScreen(LR.id.btn_register)
        // Registration ticks the agreement box, while the reset in forgotPasswordIsResetByCode
        // passes agree = false.
        accountCodeAndPassword(register, email, "Secret123", agree = true)
        await("the new account") { SPUtil.get().isLogin }

        val account = cloud.account(email)!!
        assertEquals(listOf(Utils.encryptAccountPassword(email, "Secret123"), "NO"), listOf(account.password, account.countryCode))
        assertEquals(account.uid, SPUtil.get().accountId)
    }

    @Test
    fun forgotPasswordIsResetByCode() {
        val email = "gus@example.com"
        cloud.addAccount(email = email, password = Utils.encryptAccountPassword(email, "Forgotten1"), countryCode = "NO")
        val forget = fromLoginScreen(LR.id.btn_forget)
        accountCodeAndPassword(forget, email, "Remembered2", agree = false)
        await("the login with the new password") { SPUtil.get().isLogin }

        // After the reset, the app is logged in, and the cloud's password is the encrypted new
        // one.
        assertEquals(Utils.encryptAccountPassword(email, "Remembered2"), cloud.account(email)!!.password)
    }

    @Test
    fun thirdPartyLoginLinksAnEmailToAnIdentityTheCloudDoesNotKnow() {
        val email = "eve@example.com"
        cloud.addAccount(email = email, password = Utils.encryptAccountPassword(email, "Secret123"), countryCode = "NO")
        // The property gives the third-party identity as comma-separated id, name and picture.
        // tearDown clears it so it cannot reach other tests.
        System.setProperty("app.sdk.twitter.user", "tw-1001,Eve,https://pic.example/eve.png")
        val login = Robolectric.buildActivity(TendaLoginActivity::class.java).setup().get()
        idle(300)
        login.root.withId<View>(LR.id.box_agree).tap()
        // The cloud does not know this identity, so the app opens a linking page where an email
        // and its code bind the identity to that account.
        login.root.withId<View>(LR.id.btn_twitter).tap()
        await("the linking page") { shadowOf(app).peekNextStartedActivity() != null }
        val bind = next(RegisterOrForgetActivity::class.java)
        idle(300)
        bind.root.withId<View>(LR.id.edit_account).type(email)
        bind.root.withId<View>(LR.id.btn_code_get).tap()
        await("the code page") { bind.codeBox() != null && cloud.code(email) != null }
        bind.codeBox()!!.type(cloud.code(email)!!)
        await("the login") { SPUtil.get().isLogin }

        // The account maps TWITTER to the identity's id and name, and the session keeps TWITTER as
        // thirdType.
        assertEquals("tw-1001" to "Eve", cloud.account(email)!!.thirds["TWITTER"])
        assertEquals(listOf(cloud.account(email)!!.uid, "TWITTER"), listOf(SPUtil.get().accountId, SPUtil.get().thirdType))
    }

    @Test
    fun setATestCloudDomain() {
        val page = Robolectric.buildActivity(DomainActivity::class.java).setup().get()
        // Confirming with an empty field only shows a toast and keeps the page open.
        page.root.withId<View>(LR.id.btn_confirm).tap()
        assertEquals("请输入测试域名", lastToast())
        assertFalse(page.isFinishing)

        // An entered domain is saved as testBusinessUrl, and the page closes.
        page.root.withId<View>(com.obrelor.base.R.id.edit_content).type("https://test-cloud.example")
        page.root.withId<View>(LR.id.btn_confirm).tap()
        assertEquals("https://test-cloud.example", SPUtil.get().testBusinessUrl)
        assertTrue(page.isFinishing)
    }

    @Test
    fun anExpiredSessionAsksToLogInAgain() {
        val email = "hal@example.com"
        // Added without a password, so this account can only log in by code.
        cloud.addAccount(email = email, countryCode = "NO")
        val page = codePage(email)
        page.codeBox()!!.type(cloud.code(email)!!)
        await("the login") { SPUtil.get().isLogin }
        // Moves the cloud clock just past the session lifetime, so the session from this login is
        // expired on its next use.
        cloud.advance(CloudStub.SESSION_TIME + 1)
        // the page the login screen opens when a code login reaches an account without a password
        val region = CountryCodeUtil.getCountryCodeByLanguage("NO")
        val merge = Robolectric.buildActivity(RegisterOrForgetActivity::class.java, Intent(app, RegisterOrForgetActivity::class.java)
            .putExtra("pwd_entry_type", "merge_pwd").putExtra("pwd_entry_bean", PageEntryPwd(email, region))).setup().get()
        idle(300)
        merge.root.withId<View>(LR.id.edit_passwd).type("Secret123")
        merge.root.withId<View>(LR.id.btn_confirm).tap()
        // Setting the password does not go through with the expired session; instead the
        // other-login notice appears.
        await("the notice") { merge.root.findText(app.getString(R.string.account_other_login)) != null }

        // The user is logged out, and the cloud still has an empty password for the account.
        assertFalse(SPUtil.get().isLogin)
        assertEquals("", cloud.account(email)!!.password)
        // The notice's log-out button leads back to the login screen.
        merge.root.withText(app.getString(R.string.account_log_out)).tap()
        next(TendaLoginActivity::class.java)
    }

    @After
    fun tearDown() {
        // Runs after every test, including failed ones, so a property set in the third-party test
        // cannot leak.
        System.clearProperty("app.sdk.twitter.user")
        shutDialogs()
    }

    /** Opens the registration page a button of the login screen leads to. */
    private fun fromLoginScreen(button: Int): RegisterOrForgetActivity {
        val login = Robolectric.buildActivity(TendaLoginActivity::class.java).setup().get()
        idle(300)
        login.root.withId<View>(button).tap()
        // Waits for the opened page to settle before handing it back.
        return next(RegisterOrForgetActivity::class.java).also { idle(300) }
    }

    /** The three pages of registration or reset: the account, the code it was sent, the password. */
    private fun accountCodeAndPassword(page: RegisterOrForgetActivity, account: String, password: String, agree: Boolean) {
        page.root.withId<View>(LR.id.edit_account).type(account)
        if (agree) page.root.withId<View>(LR.id.box_agree).tap()
        page.root.withId<View>(LR.id.btn_code_get).tap()
        // The code page and the cloud's code both appear asynchronously, so both are awaited
        // before typing.
        await("the code page") { page.codeBox() != null && cloud.code(account) != null }
        page.codeBox()!!.type(cloud.code(account)!!)
        // Typing the full code is what moves on to the password page, so the test waits until its
        // field exists. Callers then await the outcome themselves.
        await("the password page") { page.root.findId(LR.id.edit_passwd) != null }
        page.root.withId<View>(LR.id.edit_passwd).type(password)
        page.root.withId<View>(LR.id.btn_confirm).tap()
    }

    @Test
    fun theAppIsUsedWithoutLoggingIn() {
        // Puts a domain in the temporary slot, as the splash does, so the guest button has one to
        // commit.
        SPUtil.get().saveTempBusinessUrl(cloud.url)
        val login = Robolectric.buildActivity(TendaLoginActivity::class.java).setup().get()
        idle(300)
        login.root.withId<View>(LR.id.btn_not_login).tap()

        // Going on without logging in commits the temporary domain as businessUrl, leaves isLogin
        // false and opens the main screen.
        assertEquals(cloud.url, SPUtil.get().businessUrl)
        assertFalse(SPUtil.get().isLogin())
        next(com.obrelor.home.TendaMainActivity::class.java)
        assertTrue(login.isFinishing)
    }
}

/**
 * Returns the first EditText among the views all() gives under ll_edit_code, or null while that
 * layout is absent. Callers await it before using it with !!.
 */
internal fun Activity.codeBox() = root.findId(LR.id.ll_edit_code)?.all()?.firstOrNull { it is EditText }

/** The code tab of the login screen asks a code for [account]; returns the page that takes it. */
internal fun codePage(account: String): VerifyCodeActivity {
    val app = RuntimeEnvironment.getApplication()
    val login = Robolectric.buildActivity(TendaLoginActivity::class.java).setup().get()
    idle(300)
    // Switches the login screen to its code tab. single() fails the test unless exactly one
    // VerifyCodeLoginFragment is attached.
    login.root.withId<View>(LR.id.tv_login_switch).tap()
    idle(100)
    val tab = login.supportFragmentManager.fragments.filterIsInstance<VerifyCodeLoginFragment>().single().requireView()
    tab.withId<View>(LR.id.edit_account).type(account)
    tab.withId<View>(LR.id.box_agree).tap()
    tab.withId<View>(LR.id.btn_login).tap()
    // Asking for a code starts the code page asynchronously, so the test polls until an activity
    // has been started.
    await("the code page") { shadowOf(app).peekNextStartedActivity() != null }
    return next(VerifyCodeActivity::class.java).also { idle(400) }

}
