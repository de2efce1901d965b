/*
 * Shows a help screen that lists known problems and opens the device search screen when one is
 * tapped. initValues sets the title, puts the one problem string into the list, sets up the list
 * with BRV's divider, linear and setup chain, and then wires the back button. Because the string
 * is added before the list is assigned as models, it is there when the rows first bind.
 */
package com.obrelor.home.help

import android.os.Bundle
import com.blankj.utilcode.util.ConvertUtils
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.home.R
import com.obrelor.home.databinding.ActivityHelpBinding
import com.obrelor.home.databinding.ItemHelpProblemBinding

class HelpActivity : BaseActivity<ActivityHelpBinding>() {
    /**
     * Holds the rows for the adapter. It is empty until initValues adds one entry.
     */
    private val problemList = mutableListOf<String>()

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text = getString(com.obrelor.router.network.R.string.router_help_title)
        problemList.add(getString(com.obrelor.resource.R.string.tw_not_find_device_title))
        mBinding.rvProblemList.divider {
            // 16 dp is converted to pixels before it is passed in as the gap between rows.
            setDivider(ConvertUtils.dp2px(16f), false)
            orientation = DividerOrientation.HORIZONTAL
            includeVisible = true
        }.linear().setup {
            addType<String>(R.layout.item_help_problem)
            onClick(R.id.tv_content) {
                // Each row opens the same search screen, whichever problem text was tapped.
                toNextActivity(SearchDeviceActivity::class.java)
            }
            onBind {
                val model = getModel<String>()
                ItemHelpProblemBinding.bind(itemView).apply {
                    tvContent.text = model
                }
            }
        }.models = problemList
        setPageViewAction()
        setDataObserve()
    }

    private fun setPageViewAction() {
        mBinding.pageTitle.apply {
            setOnClick(btnBack) {
                // Compares the clicked view with btnBack before going back.
                if (it == btnBack) {
                    onBackPressed()
                }
            }
        }
    }

    private fun setDataObserve() {

    }

}
