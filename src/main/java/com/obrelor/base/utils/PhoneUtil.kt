/*
 * Screen, locale, device-id and soft-keyboard helpers, all resolved through the application object
 * that Utils.getApp() returns, so no caller has to pass a Context except where a view or activity
 * is involved. Locale answers come from BusinessUtil.getCurrentUseLanguageLocale(), and
 * getParseLanguage builds on isInland and isTraditional. Keyboard visibility is inferred from
 * layout geometry, not asked of the input method. The hide path can insert a hidden tagged
 * EditText into the decor view and reuses it on later calls.
 */
package com.obrelor.base.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Rect
import android.media.MediaDrm
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.ConfigurationCompat

import com.blankj.utilcode.util.StringUtils

import java.util.Locale
import java.util.TimeZone
import java.util.UUID

import kotlin.jvm.JvmStatic
import kotlin.math.pow
import kotlin.math.sqrt

object PhoneUtil {
    fun getScreenWidth(): Int {
        return displayMetrics.widthPixels
    }

    fun getScreenHeight(): Int {
        return displayMetrics.heightPixels
    }

    /**
     * Read fresh on each access, so width, height and dpi reflect the current configuration,
     * including rotation.
     */
    private val displayMetrics: DisplayMetrics
        get() = Utils.getApp().applicationContext.resources.displayMetrics

    // A large screen layout or a diagonal of at least 7 inches counts as a tablet
    @JvmStatic
    fun isPad():Boolean {
        val isLayoutLarge =(Utils.getApp().applicationContext.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
        // Pixels divided by dots per inch gives inches per side; for example, 1080x1920 at 440 dpi
        // gives about 2.45 and 4.36 inches, a diagonal near 5.0, so such a phone counts as a pad
        // only if its layout is large.
        val x = (getScreenWidth() / displayMetrics.xdpi).toDouble().pow(2.0)
        val y = (getScreenHeight() / displayMetrics.ydpi).toDouble().pow(2.0)
        val screenInches = sqrt(x + y)
        return isLayoutLarge || screenInches >= 7.0
    }

    @JvmStatic
    private fun getTelephonyManager(): TelephonyManager {
        return Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }

    @JvmStatic
    fun getTimezone(): String {
        // rawOffset is the zone's standard offset in milliseconds without daylight saving, so
        // dividing by 60000 gives whole minutes.
        var offsetTemp = TimeZone.getDefault().rawOffset / 60000
        var symbol = '+'.code
        // The sign is split off so hours and minutes are padded as positive numbers; for example,
        // -210 minutes becomes "GMT-03:30".
        if (offsetTemp < 0) {
            offsetTemp = -offsetTemp
            symbol = '-'.code
        }
        val gmtStr = StringBuilder(9)
        gmtStr.append("GMT").append(symbol.toChar())
        appendNumber(gmtStr, 2, offsetTemp / 60)
        gmtStr.append(':')
        appendNumber(gmtStr, 2, offsetTemp % 60)
        return gmtStr.toString()
    }

    /**
     * Left-pads value with zeros up to count digits; a longer value is appended whole because the
     * loop range is then empty.
     */
    private fun appendNumber(builder: StringBuilder, count: Int, value: Int) {
        val string = value.toString()
        for (i in 0 until count - string.length) {
            builder.append('0')
        }
        builder.append(string)
    }

    @JvmStatic
    fun getLanguage(): String {
        val locale = BusinessUtil.getCurrentUseLanguageLocale()
        return locale?.language + '-' + locale?.country
    }

    // read as properties by Kotlin callers too
    val language: String @JvmName("languageValue") get() = getLanguage()
    val timezone: String @JvmName("timezoneValue") get() = getTimezone()

    @JvmStatic
    fun getParseLanguage(): String {
        val locale = BusinessUtil.getCurrentUseLanguageLocale()
        // Simplified is checked before traditional, and any other locale falls through to its
        // lowercased language code.
        return if (isInland) {
            "zh-Hans"
        } else if (isTraditional) {
            "zh-Hant"
        } else locale!!.language.lowercase(Locale.ROOT)
    }

    @JvmStatic
    val isInland: Boolean
        get() = isInland(BusinessUtil.getCurrentUseLanguageLocale())

    @JvmStatic
    val isTraditional: Boolean
        get() = isTraditional(BusinessUtil.getCurrentUseLanguageLocale())

    @JvmStatic
    fun isInland(mLocale: Locale = BusinessUtil.getCurrentUseLanguageLocale()): Boolean {
        // With no script, the country decides, so zh-CN is inland while zh-TW or zh with an empty
        // country is not; a Hans script is inland whatever the country.
        if ("zh" == mLocale.language.lowercase(Locale.ROOT)) {
            if (StringUtils.isTrimEmpty(mLocale.script)) {
                return "cn" == mLocale.country.lowercase(Locale.ROOT)
            } else if ("hans" == mLocale.script.lowercase(Locale.ROOT)) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun isTraditional(mLocale: Locale = BusinessUtil.getCurrentUseLanguageLocale()): Boolean {
        // Mirror of isInland: with no script any country other than CN counts as traditional, and
        // a Hant script counts regardless of country, so zh-Hant-CN is traditional and not inland.
        if ("zh" == mLocale.language.lowercase(Locale.ROOT)) {
            if (StringUtils.isTrimEmpty(mLocale.script)) {
                return "cn" != mLocale.country.lowercase(Locale.ROOT)
            } else if ("hant" == mLocale.script.lowercase(Locale.ROOT)) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun isInlandByCountryCode(countryCodeBean: CountryCodeBean): Boolean {
        return "CN".equals(countryCodeBean.countryCode, ignoreCase = true)
    }

    @JvmStatic
    fun isInlandByCountryCode(countryCode: String): Boolean {
        return false
    }

    @JvmStatic
    val locale: Locale?
        get() = try {
            // First entry of the system-wide configuration's locale list, independent of the app's
            // own locale; an exception falls back to the JVM default locale.
            val locale: Locale? =
                ConfigurationCompat.getLocales(
                    Resources.getSystem().configuration
                )[0]
            locale
        } catch (e: Exception) {
            Locale.getDefault()
        }

    @JvmStatic
    val isPhone: Boolean
        get() = getTelephonyManager().phoneType != TelephonyManager.PHONE_TYPE_NONE

    // Falls back to the Widevine device unique id when ANDROID_ID is unusable
    @JvmStatic
    val deviceId: String
        get() {
            val deviceId = Settings.Secure.getString(
                Utils.getApp().contentResolver,
                Settings.Secure.ANDROID_ID
            )
            // ANDROID_ID is rejected when empty, shorter than 10 characters, or equal to the
            // listed fixed value.
            if (TextUtils.isEmpty(deviceId)
                || deviceId == "9774d56d682e549c"
                || deviceId.length < 10
            ) {
                val WIDEVINE_UUID = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)
                val wvDrm = MediaDrm(WIDEVINE_UUID)
                try {
                    // Each byte becomes two lowercase hex digits, so bytes 0x0A and 0xFF yield
                    // "0aff".
                    return wvDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)
                        .joinToString("") { "%02x".format(Locale.ROOT, it) }
                } finally {
                    // Released in finally so the DRM session is freed even if reading the property
                    // throws.
                    wvDrm.release()
                }
            }
            return deviceId
        }

    private fun isKeyboardShow(rootView: View): Boolean {
        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        val metrics = rootView.resources.displayMetrics
        val visibleBottom = r.bottom
        // The height the root view extends below the visible frame's bottom is treated as covered
        // by the keyboard.
        val heightDiff = rootView.bottom - visibleBottom
        // The threshold is 100dp in pixels; at density 2.75 that is 275px, so a 800px gap counts
        // as shown and a navigation-sized gap does not.
        val minHeight = 100 * metrics.density
        return heightDiff > minHeight
    }

    @JvmStatic
    fun listenKeyboardVisible(
        activity: AppCompatActivity,
        listener: KeyboardShowListener
    ) {
        // Captured by the listener and kept per call, so the callback fires only on a change of
        // state; if the keyboard is already open at registration, the first layout reports true.
        var isOpened = false
        val window = activity.window
        val rootView = window.decorView.findViewById<View>(android.R.id.content)
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            val isShow = isKeyboardShow(rootView)
            if (isShow && !isOpened) {
                isOpened = true
                listener.onKeyboardShown(isOpened)
            } else if (!isShow && isOpened) {
                isOpened = false
                listener.onKeyboardShown(isOpened)
            }
        }
    }

    @JvmStatic
    fun showSoftInput() {
        val imm = Utils.getApp()
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(
            InputMethodManager.SHOW_FORCED,
            InputMethodManager.HIDE_NOT_ALWAYS
        )

    }

    @JvmStatic
    fun showSoftInput(view: View) {
        val inputManager = Utils.getApp()
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // The view must be focusable and focused before the input method will attach to it.
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        inputManager.showSoftInput(
            view, InputMethodManager.SHOW_FORCED,
            object : ResultReceiver(Handler()) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    // If the input method reports the keyboard still or newly hidden, a further
                    // toggle is issued.
                    if (resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN
                        || resultCode == InputMethodManager.RESULT_HIDDEN
                    ) {
                        toggleSoftInput()
                    }
                }
            }
        )

        // This toggle runs right after the request regardless of the receiver's result.
        inputManager.toggleSoftInput(
            InputMethodManager.SHOW_FORCED,
            InputMethodManager.HIDE_NOT_ALWAYS
        )

    }

    @JvmStatic
    fun toggleSoftInput() {
        val imm = Utils.getApp()
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Zero flags for both show and hide toggles the current keyboard state.
        imm.toggleSoftInput(0, 0)

    }

    @JvmStatic
    fun hideSoftInput(activity: Activity?) {
        // A null activity makes this return without doing anything.
        hideSoftInput(activity?.window ?: return)
    }

    // Without a focused view, a hidden tagged EditText is used to obtain a window token
    @JvmStatic
    private fun hideSoftInput(window: Window?) {
        val currentWindow = window ?: return
        var view = currentWindow.currentFocus
        if (view == null) {
            val decor = currentWindow.decorView
            view = decor.findViewWithTag<View>("keyboardTagView")
            if (view == null) {
                view = EditText(currentWindow.context)
                // The tag lets later calls find and reuse this view, so only one such EditText is
                // added per decor view; it is added at zero width and height so it takes no
                // visible space.
                view.tag = "keyboardTagView"
                (decor as ViewGroup).addView(view, 0, 0)
            }
            view.requestFocus()
        }
        hideSoftInput(view)

    }

    @JvmStatic
    fun hideSoftInput(view: View) {
        val imm = Utils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flags 0 hide the keyboard regardless of how it was shown; the view's window token
        // identifies the target window.
        imm.hideSoftInputFromWindow(view.windowToken, 0)

    }

    /**
     * Receives true when the keyboard appears and false when it disappears.
     */
    interface KeyboardShowListener {
        fun onKeyboardShown(isShow: Boolean)
    }
}
