package com.obrelor.home

import android.view.View
import android.widget.EditText
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.home.center.PersonalCenterActivity
import com.obrelor.home.center.VerifyCodeActivity
import com.obrelor.home.closeaccount.CloseAccountActivity
import com.obrelor.home.contact.BindContactFragment
import com.obrelor.home.resetpwd.AccountVerifyFragment
import com.obrelor.home.resetpwd.ResetPasswdActivity
import com.obrelor.home.resetpwd.ResetPasswdFragment
import com.obrelor.home.contact.BindShowFragment
import com.obrelor.home.contact.ContactEditActivity
import com.obrelor.home.contact.VerifyIdentityFragment
import com.obrelor.base.utils.StrUtil
import com.obrelor.home.closeaccount.CloseFreezeActivity
import com.obrelor.home.closeaccount.CloseVerifyActivity
import com.obrelor.login.login.TendaLoginActivity
import com.obrelor.login.login.TendaLoginViewModel
import com.obrelor.resource.R
import com.obrelor.router.network.R.id as ID
import com.obrelor.stubs.cloud.CloudStub
import com.obrelor.testing.CloudTesting
import com.obrelor.testing.all
import com.obrelor.testing.await
import com.obrelor.testing.idle
import com.obrelor.testing.next
import com.obrelor.testing.returnResultTo
import com.obrelor.testing.root
import com.obrelor.testing.tap
import com.obrelor.testing.withId
import com.obrelor.testing.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Me tab's account screens against the cloud stand-in, signed in as a user with an e-mail and a password. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    private val cloud = CloudTesting.fresh()
    private val app = RuntimeEnvironment.getApplication()
    private val email = "ann@example.com"
    private val user: CloudStub.Account = signIn()

    /** Logs in through the login screen's view model, as the app does. */
    private fun signIn(): CloudStub.Account {
        val account = cloud.addAccount(email = email, password = Utils.encryptAccountPassword(email, "pass1234"), countryCode = "US")
        account.name = "Ann"
        TendaLoginViewModel().doAccountLogin(email, "pass1234", "US", "1")
        await("login") { SPUtil.get().isLogin }
        return account
    }

    private fun personalCenter() =
        Robolectric.buildActivity(PersonalCenterActivity::class.java).setup().get().also {
            await("the user info") { it.root.findViewById<android.widget.TextView>(ID.text_nick).text == "Ann" }
        }

    /** The shown button with [text] shown last (a dialog's, over a row with the same words). */
    private fun button(screen: android.app.Activity, text: String): View =
        screen.root.all().last { it is android.widget.Button && it.isShown && (it as android.widget.Button).text == text }

    /** The content of the popup window shown last. */
    private fun popup(): View = shadowOf(app).latestPopupWindow.contentView.also { idle() }

    @Test
    fun nicknameAndAvatarAreEditedAndTheCroppedPictureUploaded() {
        val screen = personalCenter()
        screen.root.withId<View>(ID.layout_nick).tap()
        popup().withId<EditText>(ID.edit_content).setText("Annie")
        popup().withId<View>(ID.btn_confirm).tap()
        await("the new nickname") { user.name == "Annie" }
        assertEquals("Annie", screen.root.withId<android.widget.TextView>(ID.text_nick).text.toString())

        val picture = java.io.File(app.cacheDir, "album.png")
        picture.outputStream().use {
            android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888)
                .apply { eraseColor(android.graphics.Color.RED) }.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES")
        screen.root.withId<View>(ID.layout_user).tap()
        popup().withId<View>(ID.btn_picture).tap()
        val album = shadowOf(screen).nextStartedActivityForResult
        assertEquals(android.content.Intent.ACTION_PICK, album.intent.action)
        shadowOf(screen).receiveResult(album.intent, android.app.Activity.RESULT_OK,
            android.content.Intent().setData(android.net.Uri.fromFile(picture)))
        idle()

        val crop = next(com.obrelor.home.center.UserIconEditActivity::class.java)
        crop.root.withId<View>(ID.title_menu).tap()
        crop.returnResultTo(screen)
        await("the uploaded avatar") { user.avatar != null }
        val uploaded = java.io.File(java.net.URI(user.avatar))
        assertTrue(uploaded.exists() && uploaded.length() > 0)
    }

    /** Types [code] into the code boxes of [page]. */
    private fun enterCode(page: View, code: String?) {
        page.all().filterIsInstance<EditText>().first { it.isShown }.setText(code)
        idle()
    }

    @Test
    fun aNewEmailIsLinkedAfterThePasswordIsVerified() {
        val caller = personalCenter()
        caller.root.withId<View>(ID.layout_email).tap()
        val screen = next(ContactEditActivity::class.java)
        fun page(type: Class<*>) = screen.supportFragmentManager.fragments.first { type.isInstance(it) }.requireView()

        page(BindShowFragment::class.java).withId<View>(ID.btn_change).tap()
        idle(500)
        // the account logs in with its e-mail, so its password verifies it
        val identity = page(VerifyIdentityFragment::class.java)
        identity.withId<EditText>(ID.edit_passwd).setText("pass1234")
        identity.withId<View>(ID.btn_next).tap()
        await("the new-address page") { screen.mPageIndex == ContactEditActivity.PAGE_CONTACT }
        idle(500)

        val contact = page(BindContactFragment::class.java)
        contact.withId<EditText>(ID.edit_account).setText("ann.new@example.com")
        contact.withId<View>(ID.btn_code_get).tap()
        await("the code page") { cloud.code("ann.new@example.com") != null && screen.bindVerifyCodeStepFragment.view?.isShown == true }
        enterCode(screen.bindVerifyCodeStepFragment.requireView(), cloud.code("ann.new@example.com"))
        await("the link") { screen.isFinishing }

        assertEquals("ann.new@example.com", user.email)
        screen.returnResultTo(caller)
        assertEquals(StrUtil.parseEmail("ann.new@example.com"), caller.root.withId<android.widget.TextView>(ID.text_email).text.toString())
    }

    @Test
    fun thePasswordIsChangedAfterTheOldOneIsVerified() {
        val caller = personalCenter()
        caller.root.withId<View>(ID.layout_password).tap()
        val screen = next(ResetPasswdActivity::class.java)
        fun page(type: Class<*>) = screen.supportFragmentManager.fragments.first { type.isInstance(it) }.requireView()

        page(AccountVerifyFragment::class.java).withId<EditText>(ID.edit_passwd).setText("pass1234")
        page(AccountVerifyFragment::class.java).withId<View>(ID.btn_next).tap()
        await("the new-password page") { screen.mPageIndex == ResetPasswdActivity.PAGE_RESET }
        idle(500)
        page(ResetPasswdFragment::class.java).withId<EditText>(ID.edit_passwd).setText("newpass99")
        page(ResetPasswdFragment::class.java).withId<View>(ID.btn_confirm).tap()
        await("the change") { screen.isFinishing }

        assertEquals(Utils.encryptAccountPassword(email, "newpass99"), user.password)
    }

    @Test
    fun loggingOutEndsTheSession() {
        val screen = personalCenter()
        screen.root.withId<View>(ID.btn_login_out).tap()
        button(screen, app.getString(R.string.personal_center_login_out)).tap()
        await("the logout") { screen.isFinishing }

        assertFalse(SPUtil.get().isLogin)
        assertEquals("", SPUtil.get().accessToken)
    }

    @Test
    fun closingTheAccountVerifiesByCodeFreezesAndLogsOut() {
        val start = Robolectric.buildActivity(CloseAccountActivity::class.java,
            android.content.Intent(app, CloseAccountActivity::class.java)
                .putExtra("bind_type", 1).putExtra("account_phone", "").putExtra("account_email", email)).setup().get()
        idle(10_000)
        start.root.withId<View>(ID.btn_next).tap()

        val verify = next(CloseVerifyActivity::class.java)
        verify.root.withId<View>(ID.btn_next).tap()
        await("the code") { shadowOf(app).peekNextStartedActivity() != null }
        val codePage = next(VerifyCodeActivity::class.java)
        codePage.root.all().filterIsInstance<EditText>().first { it.isShown }.setText(cloud.code(email))
        await("the account closing") { shadowOf(app).peekNextStartedActivity() != null }
        assertNotEquals(0L, user.cancelTime)

        val freeze = next(CloseFreezeActivity::class.java)
        idle(5_000)
        freeze.root.withId<View>(ID.btn_confirm).tap()
        assertFalse(SPUtil.get().isLogin)
        next(TendaLoginActivity::class.java)
    }
}
