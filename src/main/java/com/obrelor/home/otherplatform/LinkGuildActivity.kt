/*
 * A guide screen for linking Alexa that sets its title and closes when the back button is pressed.
 */
package com.obrelor.home.otherplatform

import android.os.Bundle
import com.obrelor.base.base.BaseActivity
import com.obrelor.home.databinding.ActivityLinkGuidBinding

class LinkGuildActivity : BaseActivity<ActivityLinkGuidBinding>() {
    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.setText(com.obrelor.resource.R.string.third_plat_form_alexa_guild)
        setPageViewAction()
    }

    private fun setPageViewAction() {
        // Routes the title bar's back button through onBackPressed, so it behaves like the system
        // back key.
        mBinding.pageTitle.btnBack.setOnClickListener { onBackPressed() }
    }
}
