/*
 * Shows the switchable languages as a single-choice list and applies the chosen one from the title
 * menu. Tapping a row remembers its locale and enables the menu only if that locale differs from
 * the one in use. The menu opens a confirm dialog. Confirming saves the choice and, after a delay,
 * applies it and relaunches the app. Cancelling recomputes whether the menu is enabled.
 */
package com.obrelor.home.language

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LanguageUtils
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseActivity
import com.obrelor.base.base.LanguageUtil
import com.obrelor.base.base.LocaleBean
import com.obrelor.base.base.setOnClick
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.BusinessUtil.getCurrentUseLanguageLocale
import com.obrelor.base.utils.PhoneUtil.isInland
import com.obrelor.base.utils.PhoneUtil.isTraditional
import com.obrelor.home.R
import com.obrelor.home.databinding.ActivityLanguageBinding
import com.obrelor.home.databinding.ItemSelectLanguageBinding
import java.util.Locale
import com.obrelor.resource.R as RR

class LanguageActivity : BaseActivity<ActivityLanguageBinding>() {

    /**
     * Stays null until a row is tapped. Only a tap can first enable the title menu, so the dialog
     * callbacks reach this value only after it is set.
     */
    private var mCurrentLanguageType: Locale? = null

    override fun initValues(savedInstanceState: Bundle?) {
        // The menu starts disabled, so the dialog can't open before a selection is made.
        mBinding.pageTitle.titleMenu.isEnabled = false
        mBinding.pageTitle.textTitle.text = getString(RR.string.mine_functionname_language)
        setPageViewAction()
    }

    private fun setPageViewAction() {
        mBinding.listLanguage.linear().setup {

            addType<LocaleBean>(R.layout.item_select_language)

            onBind {
                val viewBinding = ItemSelectLanguageBinding.bind(itemView)
                val listData = models as List<LocaleBean>
                val data = getModel<LocaleBean>()

                viewBinding.tvLanguage.text = data.name
                viewBinding.cbLanguage.isChecked = data.checked

                viewBinding.tvLanguage.setTextColor(
                    resources.getColor(if (data.checked) RR.color.red_ff6905 else RR.color.black_454a52)
                )

                viewBinding.layoutContent.setOnClickListener {
                    // Every model is unchecked before the tapped one is checked, which keeps a
                    // single selection. The whole list is then redrawn to refresh the checkboxes
                    // and text colours.
                    listData.forEach {
                        it.checked = false
                    }
                    data.checked = true
                    notifyDataSetChanged()
                    mCurrentLanguageType = data.languageLocale
                    mBinding.pageTitle.titleMenu.isEnabled = !judgeLanguageEqual(mCurrentLanguageType!!)
                }

                viewBinding.cbLanguage.setOnClickListener {
                    // A tap on the checkbox is forwarded to the row, so both taps run the same
                    // selection code.
                    viewBinding.layoutContent.performClick()
                }
            }
        }.setModels(LanguageUtil.getSwitchLanguages())

        arrayOf<View>(mBinding.pageTitle.titleMenu, mBinding.pageTitle.btnBack).setOnClick {
            if (it == mBinding.pageTitle.btnBack) {
                onBackPressed()
            } else if (it == mBinding.pageTitle.titleMenu) {
                // Disabling the menu stops repeated taps from opening another dialog. The cancel
                // callback enables it again when a different language is still selected.
                mBinding.pageTitle.titleMenu.isEnabled = false
                showSwitchLanguageDialog()
            }
        }
    }

    private fun showSwitchLanguageDialog() {
        DialogUtil.buildNormalDialog(getString(RR.string.language_switch),
            getString(RR.string.language_switch_tip),
            getString(RR.string.common_cancel),
            getString(RR.string.common_ok), false, true,
            {
                val spUtil = SPUtil.get()
                spUtil.saveLanguage(mCurrentLanguageType!!)
                spUtil.saveIsChina(isInland(mCurrentLanguageType!!))
                spUtil.saveAppSetLanguage(true)
                // The language and flags are saved first, then after 1000 ms the locale is applied
                // and the app relaunched.
                mBinding.pageTitle.titleMenu.postDelayed({
                    LanguageUtils.applyLanguage(mCurrentLanguageType!!)
                    AppUtils.relaunchApp(true)
                }, 1000)

            }, {
                mBinding.pageTitle.titleMenu.isEnabled = !judgeLanguageEqual(mCurrentLanguageType!!)
            }
        ).show()
    }

     /**
      * When the current setting is inland or traditional, only the candidate's matching
      * classification counts. Otherwise language codes are compared, so en-US and en-GB both give
      * "en" and count as equal.
      */
     private fun judgeLanguageEqual(languageLocale: Locale): Boolean {
         return if (isInland()) {
             isInland(languageLocale)
         } else if (isTraditional()) {
             isTraditional(languageLocale)
         } else {
             getCurrentUseLanguageLocale().language == languageLocale.language
         }
     }
}
