package com.obrelor.base.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Follows a change of the system language, unless the user chose the app's language (LanguageUtil.initLanguage).
 */
class LocaleChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == Intent.ACTION_LOCALE_CHANGED) {
            LanguageUtil.initLanguage()
        }
    }
}
