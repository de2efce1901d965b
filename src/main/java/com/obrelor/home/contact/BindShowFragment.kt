/*
 * Fills the first pager page with the currently bound phone or email and wires its two buttons.
 * Which texts and value it shows depends on the host activity's bindType. Every piece of state is
 * read from ContactEditActivity, so the fragment only works when hosted there. The change button
 * moves the pager to PAGE_VERIFY, and back goes through the activity's page-aware back handling.
 */
package com.obrelor.home.contact

import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.setOnClick
import com.obrelor.base.utils.StrUtil
import com.obrelor.home.R
import com.obrelor.home.databinding.FragmentBindShowBinding
import com.obrelor.resource.R as RR

class BindShowFragment : BaseFragment<FragmentBindShowBinding>() {

    override fun lazyInit() {
        // Each cast throws ClassCastException if the host is any other activity; the values are
        // set in the activity's initValues before this runs.
        val mPhone = (activity as ContactEditActivity).bindPhone
        val mEmail = (activity as ContactEditActivity).bindEmail
        val binding: FragmentBindShowBinding = getMBinding()!!
        // Only the two known types are handled; any other value leaves the layout's default texts
        // in place.
        when ((activity as ContactEditActivity).bindType) {
            ContactEditActivity.TYPE_VERIFY_CODE -> {
                binding.pageTitle.textTitle.setText(RR.string.personal_bind_phone_title)
                binding.textBindTitle.setText(RR.string.personal_bind_phone_current)
                binding.textBindAccount.setText(StrUtil.parsePhone(mPhone))
                binding.textBindTip.setText(RR.string.personal_bind_phone_tip)
                binding.btnChange.setText(RR.string.personal_bind_phone_change)
            }
            ContactEditActivity.TYPE_BIND_CODE -> {
                binding.pageTitle.textTitle.setText(RR.string.personal_bind_email_title)
                binding.textBindTitle.setText(RR.string.personal_bind_email_current)
                binding.textBindAccount.setText(StrUtil.parseEmail(mEmail))
                binding.textBindTip.setText(RR.string.personal_bind_email_tip)
                binding.btnChange.setText(RR.string.personal_bind_email_change)
            }
        }
        setPageViewAction()
    }

    private fun setPageViewAction() {
        val btnBack = getMBinding()!!.pageTitle.btnBack
        val binding: FragmentBindShowBinding = getMBinding()!!
        // A single listener serves both views and tells them apart by id.
        setOnClick(btnBack, binding.btnChange) {
            // The back button's id comes from the base module's resources, while btn_change comes
            // from this module's resources.
            if (it.id == com.obrelor.base.R.id.btn_back) {
                (activity as ContactEditActivity).onBackPressed()
            } else if (it.id == R.id.btn_change) {
                (activity as ContactEditActivity).toNextPage(ContactEditActivity.PAGE_VERIFY)
            }
        }
    }

}
