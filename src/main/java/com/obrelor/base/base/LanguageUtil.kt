/*
 * Loads the supported languages from an asset JSON once, when the object is first accessed, and
 * gives each entry a Locale parsed from its hyphenated code. initLanguage returns at once if the
 * user chose a language; otherwise it falls back to the system language, stores the resolved
 * language and the inland flag, then rebuilds the country codes. getSwitchLanguages and
 * getUseLanguageLocaleByLanguage pick the current entry with the same precedence: inland, then
 * traditional, then the stored language, with English as the fallback.
 */
package com.obrelor.base.base

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LanguageUtils
import com.google.gson.reflect.TypeToken
import com.obrelor.base.utils.BusinessUtil
import com.obrelor.base.utils.CountryCodeUtil
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import java.util.Locale

object LanguageUtil {

    private val languageLocaleList: MutableList<LocaleBean> = mutableListOf()

    init {
        val json = Utils.getJson("languageArray.json", BaseApplication.get())
        val list: List<LocaleBean> = GsonUtils.fromJson(json, object : TypeToken<List<LocaleBean>>(){}.type)
        for (language in list) {
            // Each lang value must contain a hyphen, because a code like "zh-CN" becomes
            // Locale("zh", "CN") and a code without one fails at index 1.
            val langArray = language.lang.split("-")
            language.languageLocale = Locale(langArray[0], langArray[1])
        }
        languageLocaleList.addAll(list)
    }

    fun initLanguage() {
        if (SPUtil.get().appSetLanguage) {
            return
        }
        // 跟随系统
        applyLanguageBySystemLocal()
    }

    private fun applyLanguageBySystemLocal() {
        // The app resets to the system language only if it had applied its own language earlier.
        if (LanguageUtils.getAppliedLanguage() != null) {
            LanguageUtils.applySystemLanguage()
        }
        // The language is saved before the inland flag, and both are read from the locale in use
        // after any reset above.
        SPUtil.get().saveLanguage(BusinessUtil.getCurrentUseLanguageLocale())
        SPUtil.get().saveIsChina(PhoneUtil.isInland(BusinessUtil.getCurrentUseLanguageLocale()))
        CountryCodeUtil.initCountryCodeList()
    }

    fun getSwitchLanguages(): List<LocaleBean> {
        // Clearing every old flag leaves exactly one entry checked after the when block.
        val currentlySelectedLanguage = languageLocaleList.filter { it.checked }.toMutableList()
        currentlySelectedLanguage.forEach {
            it.checked = false
        }
        when {
            PhoneUtil.isInland() -> {
                getInLandLocal().checked = true
            }

            PhoneUtil.isTraditional() -> {
                getTraditionalLocal().checked = true
            }
            else -> {
                getLocalByLanguageStr(SPUtil.get().language!!).checked = true
            }
        }
        // Returns the shared list itself, so the checked flags set here stay on the same objects
        // for all callers.
        return languageLocaleList
    }

    fun getUseLanguageLocaleByLanguage(): LocaleBean {
        return when {
            PhoneUtil.isInland() -> {
                getInLandLocal()
            }

            PhoneUtil.isTraditional() -> {
                getTraditionalLocal()
            }
            else -> {
                getLocalByLanguageStr(SPUtil.get().language!!)
            }
        }
    }

    private fun getInLandLocal(): LocaleBean {
        // Throws if the JSON has no "zh-CN" entry; the same applies to the other fixed codes
        // below.
        return languageLocaleList.find { it.lang == "zh-CN" }!!
    }

    private fun getTraditionalLocal(): LocaleBean {
        return languageLocaleList.find { it.lang == "zh-TW" }!!
    }

    private fun getEnglishLocal(): LocaleBean {
        return languageLocaleList.find { it.lang == "en-US" }!!
    }

    private fun getLocalByLanguageStr(languageStr: String): LocaleBean {
        // Prefix match in JSON order: "en" matches "en-US", and a language with no match falls
        // back to "en-US".
        return languageLocaleList.find { it.lang.startsWith(languageStr) }
            ?: getEnglishLocal()
    }
}
