package com.obrelor.login

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.obrelor.base.common.CodeReceiverHelpActivity
import com.obrelor.base.common.SelectCountryCodeActivity
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.login.login.TendaLoginActivity
import com.obrelor.login.login.VerifyCodeActivity
import com.obrelor.login.login.VerifyCodeLoginFragment
import com.obrelor.login.register.RegisterOrForgetActivity
import com.obrelor.login.splash.FullscreenActivity
import com.obrelor.resource.R
import com.obrelor.login.R as LR
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.all
import com.obrelor.testing.await
import com.obrelor.testing.findText
import com.obrelor.testing.lastToast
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

    @Test
    fun chooseTheRegionOfTheAccount() {
        val login = Robolectric.buildActivity(TendaLoginActivity::class.java).setup().get()
        idle(300)
        login.root.withId<View>(LR.id.tv_select_country_code).tap()
        val select = next(SelectCountryCodeActivity::class.java)
        select.root.withId<View>(com.obrelor.base.R.id.et_search_country_code).type("China")
        idle(100)
        select.root.withText("China +86").tap()
        select.returnResultTo(login)

        assertEquals("China +86", login.root.withId<TextView>(LR.id.tv_select_country_code).text.toString())
        assertTrue(login.root.withId<View>(LR.id.layout_chain_third).isShown)
        login.root.withId<View>(LR.id.edit_account).type("13800138000")
        login.root.withId<View>(LR.id.edit_passwd).type("Secret123")
        assertTrue(login.root.withId<View>(LR.id.btn_login).isEnabled)
    }

    @Test
    fun logInWithAVerifyCodeAfterMistypingIt() {
        val email = "bob@example.com"
        cloud.addAccount(email = email, password = Utils.encryptAccountPassword(email, "Secret123"), countryCode = "NO")
        val page = codePage(email)
        val code = cloud.code(email)!!
        val input = page.root.withId<View>(LR.id.ll_edit_code).all().first { it is EditText }
        input.type(if (code == "111111") "222222" else "111111")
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
        val page = codePage(email)
        page.root.withId<View>(LR.id.ll_edit_code).all().first { it is EditText }.type(cloud.code(email)!!)
        await("the password page") { shadowOf(app).peekNextStartedActivity() != null }
        val passwd = next(RegisterOrForgetActivity::class.java)
        idle(200)
        passwd.root.withId<View>(LR.id.edit_passwd).type("Secret123")
        passwd.root.withId<View>(LR.id.btn_confirm).tap()
        await("the new account") { SPUtil.get().isLogin }

        val account = cloud.account(email)!!
        assertEquals(listOf(Utils.encryptAccountPassword(email, "Secret123"), "ENCRYPT_EMAIL", "NO"),
            listOf(account.password, account.encryptMode, account.countryCode))
        assertEquals(account.uid, SPUtil.get().accountId)
    }

    @Test
    fun helpWhenTheCodeDoesNotCome() {
        val page = codePage("dan@example.com")
        page.root.withId<View>(LR.id.btn_code_failed).tap()
        val help = next(CodeReceiverHelpActivity::class.java)
        assertEquals(app.getString(R.string.account_register_verify_code_tips_email_detail),
            help.root.withId<TextView>(com.obrelor.base.R.id.text_code_check).text.toString())
        assertTrue(help.root.withId<TextView>(com.obrelor.base.R.id.text_code_help).text.contains(CodeReceiverHelpActivity.mEmailAddress))
    }

    /** The code tab of the login screen asks a code for [account]; returns the page that takes it. */
    private fun codePage(account: String): VerifyCodeActivity {
        val login = Robolectric.buildActivity(TendaLoginActivity::class.java).setup().get()
        idle(300)
        login.root.withId<View>(LR.id.tv_login_switch).tap()
        idle(100)
        val tab = login.supportFragmentManager.fragments.filterIsInstance<VerifyCodeLoginFragment>().single().requireView()
        tab.withId<View>(LR.id.edit_account).type(account)
        tab.withId<View>(LR.id.box_agree).tap()
        tab.withId<View>(LR.id.btn_login).tap()
        await("the code page") { shadowOf(app).peekNextStartedActivity() != null }
        return next(VerifyCodeActivity::class.java).also { idle(400) }
    }
}
