/*
 * Shows the no-cable page of the setup wizard pager and routes its three buttons: back and
 * redo-detect call into the hosting SetupWizardActivity, while continue opens
 * GuideTypeChooseActivity with check_type set to false.
 */
package com.obrelor.wizard.check

import android.os.Bundle
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.setOnClick
import com.obrelor.resource.R
import com.obrelor.wizard.GuideTypeChooseActivity
import com.obrelor.wizard.databinding.FragmentGuideNoWanBinding

class FragmentNoWan : BaseFragment<FragmentGuideNoWanBinding>() {
    override fun lazyInit() {
        mBinding!!.pageTitle.textTitle.text = getString(R.string.quick_setup)
        setPageViewAction()
    }

    /**
     * 设置界面交互事件
     */
    private fun setPageViewAction() {
        mBinding!!.apply {
            // Back and redo-detect cast the host to SetupWizardActivity, so this fragment must
            // only be placed in that activity's pager.
            setOnClick(pageTitle.btnBack, btnRedoDetect, btnContinue) {
                when (it) {
                    pageTitle.btnBack -> {
                        (activity as SetupWizardActivity).onBackPressed()
                    }
                    // Redo-detect clears the new-intent flag and shows pager page 0.
                    btnRedoDetect -> {
                        (activity as SetupWizardActivity).backCheckPower()
                    }
                    btnContinue -> {
                        val bundle = Bundle()
                        bundle.putBoolean("check_type", false)
                        toNextActivity(GuideTypeChooseActivity::class.java, bundle)
                    }
                }
            }
        }
    }
}
