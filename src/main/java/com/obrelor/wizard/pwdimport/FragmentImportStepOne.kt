/*
 * First page of the import flow. Back leaves through the host's back handling, and the connected
 * button calls onPower, which moves the pager to step two.
 */
package com.obrelor.wizard.pwdimport

import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.setOnClick
import com.obrelor.wizard.databinding.FragmentPppoeImportStepOneBinding

class FragmentImportStepOne : BaseFragment<FragmentPppoeImportStepOneBinding>() {

    override fun lazyInit() {
        mBinding!!.pageTitle.textTitle.setText(com.obrelor.resource.R.string.internet_pppoe_import)
        setOnClick(mBinding!!.pageTitle.btnBack, mBinding!!.btnConnected) {
            // Clicks are matched by view id, and the back id comes from the base module's R.
            when (it.id) {
                com.obrelor.base.R.id.btn_back -> (activity as ImportAdslActivity).onBackPressed()

                com.obrelor.wizard.R.id.btn_connected -> (activity as ImportAdslActivity).onPower()
            }
        }
    }
}
