package com.obrelor.testing

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.kongzue.dialogx.interfaces.BaseDialog
import com.obrelor.base.utils.ErrorHandle
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Runs what the main looper has due within [ms] of app time (the looper is paused). */
fun idle(ms: Long = 0) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

/** Idles the main looper, 10 ms of app time a round, until [done] (e.g. a reply of the stand-in has arrived). */
fun await(what: String, done: () -> Boolean) {
    val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20)
    while (!done()) {
        check(System.nanoTime() < end) { "timed out waiting for $what" }
        idle(10)
        Thread.sleep(5)
    }
}

val Activity.root: View get() = window.decorView

/** This view and all views under it. */
fun View.all(): Sequence<View> = sequence {
    yield(this@all)
    if (this@all is ViewGroup) for (i in 0 until childCount) yieldAll(getChildAt(i).all())
}

fun View.findText(text: String): View? = all().firstOrNull { it is TextView && it.isShown && it.text.toString() == text }

fun View.withText(text: String): View = findText(text) ?: error("no view shows \"$text\"")

fun View.findId(id: Int): View? = all().firstOrNull { it.id == id && it.isShown }

@Suppress("UNCHECKED_CAST")
fun <T : View> View.withId(id: Int): T = findId(id) as T? ?: error("no view with id $id")

/** Taps as a user can: a shown and enabled view; the touch goes to it or to its nearest clickable parent. */
fun View.tap() {
    check(isShown && isEnabled) { "$this can't be tapped" }
    var target = this
    while (!target.isClickable && target.parent is View) target = target.parent as View
    target.performClick()
    idle()
}

fun View.type(text: String) {
    (this as EditText).setText(text)
    idle()
}

/**
 * For @After: shuts the dialogs the screens left open, the session dialog too, and takes the screens' windows down.
 * A dialog leaves a layout listener on its screen's window, which would otherwise run in the next test's start,
 * before its application exists.
 */
fun shutDialogs() {
    ErrorHandle.mExitDialog.dismiss() // the app keeps this one and shows it again: it closes as a user closes it
    idle(1000)
    BaseDialog.cleanAll()
    idle()
    for (screen in ActivityUtils.getActivityList()) {
        val window = screen.window.decorView
        if (window.isAttachedToWindow) screen.windowManager.removeViewImmediate(window)
    }
}

/** The text of the toast shown last. */
fun lastToast(): String? = ShadowToast.getLatestToast()?.view?.all()?.filterIsInstance<TextView>()?.firstOrNull()?.text?.toString()

/** Builds and shows the activity the app started next, which must be a [type]. */
fun <T : Activity> next(type: Class<T>): T {
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: error("no activity was started")
    assertEquals(type.name, intent.component?.className)
    return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
}

/** Hands the result this activity set back to [caller], which started it for a result. */
fun Activity.returnResultTo(caller: Activity) {
    shadowOf(caller).receiveResult(intent, shadowOf(this).resultCode, shadowOf(this).resultIntent)
    idle()
}

/**
 * An activity [name] ("package/class") of another app on the phone (its settings, browser, gallery ...) that takes
 * [action] on data of [schemes] or [type]: with the activity check on, the app's start of it finds it, as on a phone.
 */
fun phoneApp(name: String, action: String, vararg schemes: String, type: String? = null) {
    val component = ComponentName.unflattenFromString(name)!!
    val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    packages.addActivityIfNotPresent(component)
    packages.addIntentFilterForActivity(component, IntentFilter(action).apply {
        addCategory(Intent.CATEGORY_DEFAULT)
        schemes.forEach { addDataScheme(it) }
        type?.let { addDataType(it) }
    })
}
