/*
 * Shows when Alexa was linked and lets the user remove that link after confirming in a dialog. The
 * time comes from the "link_time" extra. The unbind button opens a lazily built dialog whose
 * confirm action calls unLinkAlexa. The result comes back as a boolean through mAppUnLinkAlex. On
 * true the screen opens OtherPlatformActivity, and on false it shows a toast.
 */
package com.obrelor.home.otherplatform

import android.os.Bundle
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.widget.TToast
import com.obrelor.home.databinding.ActivityUnbindingAlexaBinding
import com.obrelor.resource.R as RR

class UnbindingActivity : BaseVMActivity<ActivityUnbindingAlexaBinding, UnbindingAlexaViewModel>() {

    /**
     * The dialog is built on first tap, when resources are available, and then reused; the isShow
     * check in the click handler stops a second tap from showing it again.
     */
    private val mUnlinkDialog by lazy {
        DialogUtil.buildNormalDialog(
            getString(RR.string.third_plat_form_alexa_unbind),
            getString(RR.string.third_plat_form_alexa_unbind_detail),
            getString(RR.string.common_cancel),
            getString(RR.string.third_plat_form_alexa_unbind_short),
            cancelAble = true,
            confirmClick = {
                mViewModel.unLinkAlexa()
            }
        )
    }

    override fun initValues(savedInstanceState: Bundle?) {
        // The extra is passed to the format string as it is, even when it is absent.
        val time = intent.getStringExtra("link_time")
        mBinding.run {
            tvUnbindingAssociateTime.text = getString(RR.string.third_plat_form_alexa_link_time, time)
            pageTitle.textTitle.text = getString(RR.string.common_unbind)
        }
        setPageViewAction()
        setDataObserve()
    }

    private fun setDataObserve() {
        mViewModel.mAppUnLinkAlex.observe(this) {
            // True means the server answered with code 0.
            if (it){
                TToast.showToastSuccess(RR.string.third_plat_form_alexa_unbind_success)
                toNextActivity(OtherPlatformActivity::class.java)
            }else{
                TToast.showToastSuccess(RR.string.third_plat_form_alexa_unbind_with_alexa)
            }
        }
    }

    private fun setPageViewAction() {
        mBinding.run {
            setOnClick(
                pageTitle.btnBack,
                tvUnbind
            ) {
                // setOnClick passes the clicked view to this single block, and the when statement
                // matches it against the two views registered above.
                when (it) {
                    pageTitle.btnBack -> {
                        onBackPressed()
                    }
                    tvUnbind -> {
                        if (!mUnlinkDialog.isShow) mUnlinkDialog.show()
                    }
                }


            }
        }

    }

    override fun viewModelClass(): Class<UnbindingAlexaViewModel> {
        return UnbindingAlexaViewModel::class.java
    }
}
