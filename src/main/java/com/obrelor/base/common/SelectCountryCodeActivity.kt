/*
 * Lets the user pick a country code from a list in which the current choice is marked and placed
 * first. The current choice comes from the "select_country_code_current" extra, or from
 * BusinessUtil's default when that extra is absent. Typing in the search box swaps the list models
 * for a filtered subset of the same beans. Tapping a row makes it the only checked entry, then
 * either returns it at once with RESULT_OK or, when reselecting, first asks for confirmation in a
 * dialog.
 */
package com.obrelor.base.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.StringUtils
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.obrelor.base.R
import com.obrelor.base.base.BaseActivity
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.databinding.ActivitySelectCountryCodeBinding
import com.obrelor.base.databinding.ItemSelectCountryCodeBinding
import com.obrelor.base.utils.BusinessUtil
import com.obrelor.base.utils.CountryCodeBean
import com.obrelor.base.utils.CountryCodeUtil
import com.obrelor.base.utils.DialogUtil
import com.obrelor.resource.R as RR
import java.util.ArrayList

/**
 * 选择地域或语言页面
 */
class SelectCountryCodeActivity : BaseActivity<ActivitySelectCountryCodeBinding>() {
    /**
     * When true, a tap goes through showAccountExistDialog instead of returning immediately, and
     * the result carries need_confirm_country_code as true.
     */
    var reselectCountryCode = false
    private var selectCountryCode: CountryCodeBean? = null
    /**
     * Built once in initValues; filtered lists hold the same bean objects, so the checked flags
     * set while filtered also show in the full list.
     */
    private lateinit var countryCodeData: List<CountryCodeBean>

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text = getString(RR.string.account_login_country_code_select_title)
        intent.extras?.let {
            this.selectCountryCode = it.getSerializable("select_country_code_current") as CountryCodeBean?
            reselectCountryCode = it.getBoolean("select_country_code_reselect", false)
        }
        if (this.selectCountryCode == null) {
            selectCountryCode = BusinessUtil.getDefaultCountryCode()
        }
        // The !! depends on the fallback above having set a value when the extra was missing or
        // null.
        countryCodeData = CountryCodeUtil.getCountryCodeListBySelectFirst(selectCountryCode!!.countryCode)
        setPageViewAction()
        setDataObserve()
    }

    private fun setPageViewAction() {
        mBinding.apply {
            setOnClick(
                pageTitle.btnBack
            ) { v ->
                if (v == pageTitle.btnBack) this@SelectCountryCodeActivity.onBackPressed()
            }

            addAfterTextChanged(etSearchCountryCode) {
                mBinding.listCountryCode.run {
                    // Each edit rebuilds the models from the full list, so clearing the search
                    // restores every entry.
                    models = getFilterDataByName(it)
                    StringUtils.isTrimEmpty(it)
                }
            }

            listCountryCode.linear().setup {
                addType<CountryCodeBean>(R.layout.item_select_country_code)

                onBind {
                    val binding = ItemSelectCountryCodeBinding.bind(itemView)
                    // Unchecked cast; it holds only while every model added is a CountryCodeBean,
                    // the single type registered above.
                    val models = models as List<CountryCodeBean>
                    val model = getModel<CountryCodeBean>()
                    val activity = this@SelectCountryCodeActivity
                    val adapter = this@setup

                    binding.apply {
                        tvLanguage.text = BusinessUtil.getCountryCodeDesc(model)
                        cbLanguage.isChecked = model.checked
                        cbLanguage.visible(model.checked)
                        tvLanguage.setTextColor(
                            if (model.checked) activity.resources.getColor(RR.color.red_ff6905)
                            else activity.resources.getColor(RR.color.black_454a52)
                        )

                        // The loop clears the flag on the full list, not just the visible filtered
                        // rows, so exactly one entry stays checked; notifyDataSetChanged redraws
                        // every row because the previously checked row also changes.
                        itemView.setOnClickListener {
                            for (i in activity.countryCodeData) {
                                i.checked = false
                            }
                            model.checked = true
                            adapter.notifyDataSetChanged()
                            if (!activity.reselectCountryCode)
                                activity.setResultData(model, false)
                            else
                                activity.showAccountExistDialog(model)
                        }
                    }
                }
            }.models = countryCodeData
        }
    }

    /**
     * Blank or whitespace-only input returns the full list. Otherwise the match is a
     * case-sensitive substring test on name joined with phoneCode, e.g. name "Chile" and phoneCode
     * "56" give "Chile56", which "e5" matches.
     */
    private fun getFilterDataByName(name: String): List<CountryCodeBean> {
        if (StringUtils.isTrimEmpty(name))
            return countryCodeData
        val result = ArrayList<CountryCodeBean>()
        for (i in countryCodeData) {
            if ((i.name + i.phoneCode).contains(name))
                result.add(i)
        }
        return result
    }

    private fun scrollToSelect() {
        // The 200 ms delay lets the list lay out first, so findLastVisibleItemPosition reflects
        // rendered rows.
        mBinding.listCountryCode.postDelayed({
            val posCurrent = CountryCodeUtil.getCountryCodePosByLanguage(selectCountryCode!!.countryCode)
            val manager = mBinding.listCountryCode.layoutManager as LinearLayoutManager
            //显示不全
            if (posCurrent > manager.findLastVisibleItemPosition()) {
                mBinding.listCountryCode.scrollToPosition(posCurrent)
            }
        }, 200)
    }

    /**
     * The caller reads the bean from "select_country_code" and the flag from
     * "need_confirm_country_code"; finish runs only after the result is set.
     */
    fun setResultData(selectCountryCode: CountryCodeBean, needConfirm: Boolean) {
        Intent().apply {
            putExtra("select_country_code", selectCountryCode)
            putExtra("need_confirm_country_code", needConfirm)
            setResult(Activity.RESULT_OK, this)
            finish()
        }
    }

    /**
     * The first callback returns the bean with needConfirm true; the trailing empty one just
     * closes the dialog, leaving this page open with the tapped row still checked.
     */
    fun showAccountExistDialog(selectCountryCode: CountryCodeBean) {
        DialogUtil.buildNormalDialog(
            getString(RR.string.account_login_country_code_confirm),
            String.format(
                getString(RR.string.account_login_country_code_confirm_detail),
                BusinessUtil.getCountryCodeDesc(selectCountryCode)
            ),
            getString(RR.string.account_login_country_code_reselect),
            getString(RR.string.common_ok),
            false,
            false,
            { setResultData(selectCountryCode, true) }
        ) { }.show()
    }

    private fun setDataObserve() {

    }

}
