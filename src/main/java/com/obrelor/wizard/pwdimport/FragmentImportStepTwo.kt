/*
 * Second page of the import flow. Back returns to step one through the host, and the obtain button
 * calls onImport, which appends and shows the result page.
 */
package com.obrelor.wizard.pwdimport

import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.setOnClick
import com.obrelor.wizard.databinding.FragmentPppoeImportStepTwoBinding

class FragmentImportStepTwo : BaseFragment<FragmentPppoeImportStepTwoBinding>() {

    override fun lazyInit() {
        mBinding!!.pageTitle.textTitle.setText(com.obrelor.resource.R.string.internet_pppoe_import)
        setOnClick(mBinding!!.pageTitle.btnBack, mBinding!!.btnObtain) {
            when (it.id) {
                com.obrelor.base.R.id.btn_back -> (activity as ImportAdslActivity).onBackPressed()

                // The cast throws if the fragment is hosted by any activity other than
                // ImportAdslActivity.
                com.obrelor.wizard.R.id.btn_obtain -> (activity as ImportAdslActivity).onImport()
            }
        }
    }
}
