package com.obrelor.home

import android.app.Activity
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.login.login.TendaLoginViewModel
import com.obrelor.stubs.cloud.CloudStub
import com.obrelor.testing.all
import com.obrelor.testing.await
import com.obrelor.testing.root
import com.obrelor.testing.withId

/** The account of [email] at the cloud stand-in, made with password "pass1234" if new. */
fun CloudStub.user(email: String): CloudStub.Account =
    account(email) ?: addAccount(email = email, password = Utils.encryptAccountPassword(email, "pass1234"), countryCode = "US")

/** The account of [email], signed in through the login screen's view model. */
fun CloudStub.signIn(email: String): CloudStub.Account {
    val account = user(email)
    TendaLoginViewModel().doAccountLogin(email, "pass1234", "US", "1")
    await("the login of $email") { SPUtil.get().isLogin && SPUtil.get().accountId == account.uid }
    return account
}

/** The shown button with [text] shown last (a dialog's, over the screen's), once it shows. */
fun Activity.button(text: String): View {
    fun find() = root.all().lastOrNull { it is Button && it.isShown && it.text.toString() == text }
    await("the button $text") { find() != null }
    return find()!!
}

/** The views of the rows a list shows. */
fun RecyclerView.rows(): List<View> = (0 until childCount).map { getChildAt(it) }

/** The view with [id] once the screen shows it (pages and lists appear a frame later). */
fun <T : View> Activity.shown(id: Int): T {
    await("view ${resources.getResourceEntryName(id)}") { root.all().any { it.id == id && it.isShown } }
    return root.withId(id)
}
