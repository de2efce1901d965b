/*
 * Shows one help question's title and HTML answer in a WebView and offers a way into the feedback
 * form. Loading is driven by the view model's network status. Each true value shows the normal
 * content and requests the detail for the intent's key. A false value swaps in an error layout
 * whose refresh button calls the view model. The title and HTML then arrive through mHelpDetail.
 */
package com.obrelor.home.helpandfeedback

import android.os.Bundle
import android.webkit.WebSettings
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.gone
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.utils.NetworkUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.widget.TToast
import com.obrelor.home.databinding.ActivityFeedbackDetailBinding
import com.obrelor.resource.R

class FeedbackDetailActivity :
    BaseVMActivity<ActivityFeedbackDetailBinding, FeedbackDetailViewModel>() {


    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text = getString(R.string.tw_help_question_detail)
        // JavaScript and DOM storage are on so the answer's HTML can run scripts; single-column
        // layout with overview mode fits the content to the screen width.
        mBinding.webSolutionDetail.settings.apply {
            javaScriptEnabled = true
            loadWithOverviewMode = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            setSupportZoom(true)
            domStorageEnabled = true
            loadsImagesAutomatically = true
            javaScriptCanOpenWindowsAutomatically = true
            defaultTextEncodingName = "utf-8"
        }
        setPageViewAction()
        setDataObserve()
    }

    /**
     * Reads the key on every call; without the extra the key is -1, and that value is still passed
     * to both view model calls.
     */
    private fun loadData() {
        val key = intent.getLongExtra("key", -1)
        mViewModel.getHelpDetail(key)
        mViewModel.scanMsg(key)
    }

    private fun setPageViewAction() {
        setOnClick(
            mBinding.pageTitle.btnBack,
            mBinding.llGoFeedback,
            mBinding.layoutError.tvRefresh
        ) {
            when (it) {
                mBinding.layoutError.tvRefresh -> mViewModel.refresh()
                mBinding.llGoFeedback -> {
                    // Opening the feedback form needs both a login and a connected network; each
                    // failed check shows its own warning toast.
                    if (SPUtil.get().isLogin()) {
                        if (NetworkUtil.isNetWorkIsConnected()) {
                            toNextActivity(FeedbackActivity::class.java)
                        } else {
                            TToast.showToastWarning(R.string.common_network_tips)
                        }
                    } else {
                        TToast.showToastWarning(R.string.tw_feedback_login_tips)
                    }
                }
                mBinding.pageTitle.btnBack -> onBackPressed()

            }
        }
    }

    private fun setDataObserve() {
        mViewModel.run {
            // The HTML is loaded with a null base URL, so relative links and images in it have no
            // base to resolve against.
            mHelpDetail.observe(this@FeedbackDetailActivity) {
                mBinding.tvDetailTitle.text = it.title
                mBinding.webSolutionDetail.loadDataWithBaseURL(
                    null,
                    it.programme,
                    "text/html",
                    "utf-8",
                    null
                )
            }
            // Each true emission calls loadData again, so a network status that turns true again
            // reloads the detail.
            mNetStatus.observe(this@FeedbackDetailActivity) {
                if (it) {
                    mBinding.layoutError.llNetworkError.gone()
                    mBinding.groupNormal.visible()
                    loadData()
                } else {
                    mBinding.groupNormal.gone()
                    mBinding.layoutError.llNetworkError.visible()
                }
            }
        }
    }

    override fun viewModelClass() = FeedbackDetailViewModel::class.java

}
