/*
 * Sets the page title from a string resource and makes the header back button do the same thing as
 * the system back key.
 */
package com.obrelor.home.search

import android.os.Bundle
import com.obrelor.base.base.BaseActivity
import com.obrelor.home.databinding.ActivityAddHelpBinding
import com.obrelor.resource.R

class AddHelpActivity : BaseActivity<ActivityAddHelpBinding>() {

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text = getString(R.string.add_device_help_title)
        mBinding.pageTitle.btnBack.setOnClickListener {
            onBackPressed()
        }

    }
}
