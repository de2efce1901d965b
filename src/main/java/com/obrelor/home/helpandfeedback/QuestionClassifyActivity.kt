/*
 * Shows the help entries of one question category, which the launching screen passes in as an
 * intent extra. The RecyclerView is bound once to mDatas, and every list the view model emits is
 * appended to mDatas and rebound, so pages accumulate. Loading starts only when mNetStatus emits
 * true: the observer then shows the loading dialog and fetches the category's list. A false status
 * swaps the content group for an error layout, whose retry button asks the view model to re-check
 * the network. Tapping an entry opens FeedbackDetailActivity with that entry's id.
 */
package com.obrelor.home.helpandfeedback

import android.os.Bundle
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.gone
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.HelpList
import com.obrelor.base.bean.router.QuestionClassify
import com.obrelor.base.utils.DisplayUtil
import com.obrelor.home.databinding.ActivityQuestionClassifyBinding
import com.obrelor.home.databinding.ItemHelpAndFeedbackBinding
import com.obrelor.resource.R

class QuestionClassifyActivity :
    BaseVMActivity<ActivityQuestionClassifyBinding, QuestionClassifyViewModel>() {
    private val mDatas = ArrayList<HelpList>()
    /**
     * Holds -1 until initValues reads the category; the mNetStatus observer uses it to fetch the
     * list.
     */
    private var mCategoryId = -1L

    override fun viewModelClass(): Class<QuestionClassifyViewModel> =
        QuestionClassifyViewModel::class.java

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text = getString(R.string.mine_functionname_feedback)
        // Requires a QuestionClassify extra under "key"; the cast throws if the extra is missing
        // or of another type.
        val questionClassify = intent.getSerializableExtra("key") as QuestionClassify
        mCategoryId = questionClassify.id
        mBinding.tvCommonQuestion.text = questionClassify.name
        mBinding.rlCommonQuestion.linear().divider {
            // Converts a 0.5 dp divider to pixels for this screen's density.
            setDivider(DisplayUtil.dpTopx(this@QuestionClassifyActivity, 0.5f))
            setColor(resources.getColor(R.color.gray_e6e9eb))
        }.setup {
            addType<HelpList>(com.obrelor.home.R.layout.item_help_and_feedback)
            onBind {
                val helpList = getModel<HelpList>()
                ItemHelpAndFeedbackBinding.bind(itemView).tvQuestionItem.apply {
                    text = helpList.title
                    setOnClickListener {
                        //跳转到反馈详情页面
                        val bundle = Bundle()
                        // The detail screen receives the help entry's id under the same "key"
                        // name.
                        bundle.putLong("key", helpList.id)
                        toNextActivity(FeedbackDetailActivity::class.java, bundle)
                    }
                }
            }
        }.setModels(mDatas)
        mBinding.refresh.apply {
            // Both pull-to-refresh and load-more start disabled; the mNoMoreData observer switches
            // load-more later.
            setEnableRefresh(false)
            setEnableLoadMore(false)
            // Requests the next page for this category and shows the footer animation, which the
            // mHelpList observer stops and hides.
            setOnLoadMoreListener {
                mViewModel.loadMore(questionClassify.id)
                mBinding.lottieFooter.playAnimation()
                mBinding.lottieFooter.visible()
            }
        }
        setPageViewAction()
        setDataObserve()
    }

    private fun setDataObserve() {
        mViewModel.apply {
            mHelpList.observe(this@QuestionClassifyActivity) {
                // Appends rather than replaces, so each page adds to the entries already shown
                // before the whole list is rebound.
                mDatas.addAll(it)
                mBinding.apply {
                    rlCommonQuestion.setModels(mDatas)
                    lottieFooter.pauseAnimation()
                    lottieFooter.gone()
                    hideDialog()
                }
            }
            mNoMoreData.observe(this@QuestionClassifyActivity) {
                // The emitted value is passed straight to setEnableLoadMore.
                mBinding.refresh.setEnableLoadMore(it)
            }
            mNetStatus.observe(this@QuestionClassifyActivity) {
                mBinding.apply {
                    // The first fetch starts here. A true status hides the error layout, shows the
                    // content group and the loading dialog, and loads the help list for
                    // mCategoryId.
                    if (it) {
                        layoutError.llNetworkError.gone()
                        groupNormal.visible()
                        showLoadingDialog()
                        mViewModel.getHelpList(mCategoryId)
                    } else {
                        groupNormal.gone()
                        layoutError.llNetworkError.visible()
                    }
                }
            }
        }
    }

    private fun setPageViewAction() {
        mBinding.apply {
            pageTitle.btnBack.setOnClickListener {
                onBackPressed()
            }
            layoutError.tvRefresh.setOnClickListener {
                // Retry re-checks the network through the view model, which updates mNetStatus and
                // triggers this screen's observer again.
                mViewModel.refresh()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the footer animation when the screen is destroyed.
        mBinding.lottieFooter.cancelAnimation()
    }
}
