/*
 * Shows the failed-import page of the PPPoE import flow, and it assumes its host is
 * ImportAdslActivity. A clickable span closes the flow, and the back button steps the host back
 * one page.
 */
package com.obrelor.wizard.pwdimport

import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.setOnClick
import com.obrelor.base.utils.SpannableText
import com.obrelor.resource.R
import com.obrelor.wizard.databinding.FragmentImportFailedBinding

class FragmentImportFailed : BaseFragment<FragmentImportFailedBinding>() {

    override fun lazyInit() {
        mBinding!!.pageTitle.textTitle.setText(R.string.internet_pppoe_import_fail_title)
        setPageViewAction()
    }

    private fun setPageViewAction() {
        // Tapping the clickable span finishes the host activity, which ends the flow instead of
        // returning one page.
        SpannableText(requireContext(), false, R.color.red_ff9b29)
            .setClickParam(
                getString(R.string.internet_pppoe_import_again_tip),
                getString(R.string.internet_pppoe_import_again_tip_set)
            )
            .setTextView(mBinding!!.textContinue)
            .setClickListener(object : SpannableText.ITextListener {
                override fun onClickText(position: Int) {
                    (activity as ImportAdslActivity).finish()
                }
            })

        mBinding!!.apply {
            // Views are matched by identity, not by id, so both references must come from this
            // binding.
            setOnClick(pageTitle.btnBack, btnDetect) {
                when (it) {
                    pageTitle.btnBack -> (activity as ImportAdslActivity).onBackPressed()
                    btnDetect -> {

                    }
                }
            }
        }
    }
}
