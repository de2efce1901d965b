/*
 * Loads a localized list of country-code entries from a JSON file named after the current
 * language, sorts it by name with a locale collator, and keeps it in one shared list that every
 * lookup reads. The init block fills that list on first access. initCountryCodeList can be called
 * again to rebuild it in place after the language changes. The selection helpers set the checked
 * flag on the shared bean instances themselves, so each call overwrites the flags left by the
 * previous one.
 */
package com.obrelor.base.utils

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.google.gson.reflect.TypeToken
import com.obrelor.base.base.BaseApplication
import java.text.Collator
import java.util.ArrayList
import java.util.Collections
import java.util.Locale

object CountryCodeUtil {

    /**
     * Mutated in place, never replaced: it is cleared and refilled by initCountryCodeList and
     * returned directly by getCountryCodeList, so anyone holding that reference sees each rebuild.
     */
    private val countryCodeList: MutableList<CountryCodeBean> = ArrayList()


    init {
        initCountryCodeList()
    }

    /**
     * 初始化countryCodeList列表
     */
    fun initCountryCodeList(): List<CountryCodeBean> {
        countryCodeList.clear()
        val countryLanguageStr = BusinessUtil.getCountryLanguageStr()
        val json = Utils.getJson("countryCode_$countryLanguageStr.json", BaseApplication.get())
        val type = object : TypeToken<MutableList<CountryCodeBean>>() {}.type
        // 当前语言没有对应文件时使用英文列表
        val list: MutableList<CountryCodeBean> = GsonUtils.fromJson<MutableList<CountryCodeBean>>(
            if (StringUtils.isTrimEmpty(json)) Utils.getJson("countryCode_en.json", BaseApplication.get()) else json,
            type
        )
        var strLocal = BusinessUtil.getCurrentUseLanguageLocale()
        if ("tw" == countryLanguageStr) {
            strLocal = Locale.SIMPLIFIED_CHINESE
        }
        val finalStrLocal = strLocal
        // Sorts by name using the collator for finalStrLocal, so the order follows that locale's
        // rules rather than raw character codes; for "tw" the entries are sorted under simplified
        // Chinese collation.
        Collections.sort(list, Comparator<CountryCodeBean?> { t1, t2 ->
            val c = Collator.getInstance(finalStrLocal)
            c.compare(t1?.name, t2?.name)
        })
        countryCodeList.addAll(list)
        // Returns the shared list itself, not a copy.
        return countryCodeList
    }

    fun getCountryCodeList(): List<CountryCodeBean> {
        return countryCodeList
    }

    /**
     * 更新选中item
     */
    fun getCountryCodeListBySelect(countryCode: String): List<CountryCodeBean> {
        val newList: MutableList<CountryCodeBean> = ArrayList()
        for (bean in countryCodeList) {
            // Changes the shared bean, so when countryCode matches nothing every entry ends up
            // unchecked; the returned list has the same elements and order as countryCodeList.
            bean.checked = countryCode == bean.countryCode
            newList.add(bean)
        }
        return newList
    }

    /**
     * 更新选中item -无选中时展示-并移到首位
     */
    fun getCountryCodeListBySelectFirst(countryCode: String): List<CountryCodeBean> {
        val newList: MutableList<CountryCodeBean> = ArrayList()
        var selectBean: CountryCodeBean? = null
        //是否选中
        for (bean in countryCodeList) {
            // If several entries share the code, each is marked checked, but only the last one is
            // kept and moved to the front; the earlier ones are left out of newList.
            if (countryCode == bean.countryCode) {
                bean.checked = true
                selectBean = bean
            } else {
                bean.checked = false
                newList.add(bean)
            }
        }
        //如果有选中
        if (selectBean != null) {
            // Example: for [A, B, C] with B selected the result is [B, A, C]; with no match the
            // order stays and nothing is checked.
            newList.add(0, selectBean)
        }
        return newList
    }

    /**
     * 根据语言获取对应的bean，找不到时返回"NO"对应的bean
     */
    fun getCountryCodeByLanguage(countryCode: String?): CountryCodeBean {
        for (bean in countryCodeList) {
            if (bean.countryCode == countryCode) {
                return bean
            }
        }
        // Recurses with "NO", so when the requested code is absent the result is the entry whose
        // code is "NO".
        return getCountryCodeByLanguage("NO")
    }

    /**
     * 根据语言获取对应的bean的下标
     */
    fun getCountryCodePosByLanguage(countryCode: String?): Int {
        val size = countryCodeList.size
        for (i in 0 until size) {
            if (countryCodeList[i].countryCode == countryCode) {
                return i
            }
        }
        // Returns 0 when nothing matches, which looks the same as a match at the first position.
        return 0
    }
}
