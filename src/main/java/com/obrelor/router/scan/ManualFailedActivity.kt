/*
 * Shows the add-node failure page; back and retry both just close it and return to the previous
 * screen.
 */
package com.obrelor.router.scan

import android.os.Bundle
import com.obrelor.base.base.BaseActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.router.databinding.ActivityManualFailedBinding

class ManualFailedActivity : BaseActivity<ActivityManualFailedBinding>() {

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.setText(com.obrelor.resource.R.string.add_node_failed_title)

        setPageViewAction()
    }

    private fun setPageViewAction() {
        setOnClick(mBinding.pageTitle.btnBack, mBinding.btnRetry) {
            when (it.id) {
                com.obrelor.base.R.id.btn_back -> onBackPressed()
                // Retry does the same as back, so a new attempt starts from the screen beneath.
                com.obrelor.router.R.id.btn_retry -> onBackPressed()
            }
        }
    }
}
