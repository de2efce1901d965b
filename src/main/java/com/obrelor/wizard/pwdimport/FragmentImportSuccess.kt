/*
 * Result page for a successful import. Back steps the host to the previous page, and the finish
 * button closes the whole activity.
 */
package com.obrelor.wizard.pwdimport

import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.setOnClick
import com.obrelor.wizard.databinding.FragmentImportSuccessBinding

class FragmentImportSuccess : BaseFragment<FragmentImportSuccessBinding>() {

    override fun lazyInit() {
        mBinding!!.pageTitle.textTitle.setText(com.obrelor.resource.R.string.internet_pppoe_import_success_title)
        setPageViewAction()
    }

    private fun setPageViewAction() {
        setOnClick(mBinding!!.pageTitle.btnBack, mBinding!!.btnFinish) {
            when (it.id) {
                com.obrelor.base.R.id.btn_back -> (activity as ImportAdslActivity).onBackPressed()

                // finish ends the activity outright instead of unwinding the pages one by one.
                com.obrelor.wizard.R.id.btn_finish -> (activity as ImportAdslActivity).finish()
            }
        }
    }

}
