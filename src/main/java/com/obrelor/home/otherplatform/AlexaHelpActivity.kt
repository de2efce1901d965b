/*
 * Shows a help page listing the router and mesh models that support Alexa, with a back button.
 */
package com.obrelor.home.otherplatform

import android.os.Bundle
import com.obrelor.base.base.BaseActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.home.databinding.ActivityAlexaHelpBinding
import com.obrelor.resource.R as RR

class AlexaHelpActivity : BaseActivity<ActivityAlexaHelpBinding>() {
    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.setText(getString(RR.string.add_device_help_title))
        // Two localized headings come first, followed by fixed router model names, then the
        // literal MESH heading and the mesh model names; each heading ends with a colon and a
        // newline.
        val  text ="${getString(RR.string.third_plat_form_alexa_device_support)}"+":\n"+
        "${getString(RR.string.home_page_router_device_type)}"+":\n"+"AC19、AC21、AC23、RX3、TX3、RX27、TX27\n"+"MESH:\n"+
        "MW3、MW3v3、MW5、MW5G、MW5c、MW6、MW12、MX6、MX12、EX12、MX15 Pro、MX21 Pro、MX3、EX3"
        mBinding.tvHelp.text=text
        setPageViewAction()
    }
    private fun setPageViewAction() {
        setOnClick(mBinding.pageTitle.btnBack) {
            // Matches on the view id from the base module's R, not on the clicked view object
            // itself.
            when (it.id) {
                com.obrelor.base.R.id.btn_back -> {
                    onBackPressed()
                }
              }
            }

        }
}
