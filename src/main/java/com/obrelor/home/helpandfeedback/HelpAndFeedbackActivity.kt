/*
 * Builds the help and feedback screen: a four-column grid of question categories above a divided
 * list of common questions, each filled from LiveData on the view model. The observers registered
 * in setDataObserve drive the screen: a true network status shows the normal content and a loading
 * dialog, a false one shows the error layout, and each list update hides the dialog. Taps on list
 * items, grid items, the feedback button and the title-bar menu each build a Bundle, usually under
 * the "key" extra, and pass it to toNextActivity with the target screen's class.
 */
package com.obrelor.home.helpandfeedback

import android.os.Bundle
import coil.load
import com.drake.brv.utils.divider
import com.drake.brv.utils.grid
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.gone
import com.obrelor.base.base.invisible
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.HelpList
import com.obrelor.base.bean.router.QuestionClassify
import com.obrelor.base.utils.DisplayUtil
import com.obrelor.base.utils.NetworkUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.widget.TToast
import com.obrelor.home.databinding.ActivityHelpAndFeedbackBinding
import com.obrelor.home.databinding.ItemHelpAndFeedbackBinding
import com.obrelor.home.databinding.ItemQuestionClassifyBinding
import com.obrelor.home.web.WebViewActivity
import com.obrelor.resource.R
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX
import com.obrelor.home.R as HomeR

class HelpAndFeedbackActivity : BaseVMActivity<ActivityHelpAndFeedbackBinding, HelpAndFeedbackViewModel>() {
    companion object {
        /**
         * Put as the "key" int extra when the title-bar menu launches WebViewActivity.
         */
        const val ONLINE_SERVICE = 3
    }

    override fun setBarColor() {
        UltimateBarX.statusBarOnly(this)
            .fitWindow(false)
            .light(true)
            .apply()
        // Because fitWindow(false) lets content draw under the status bar, the title gets top
        // padding so it does not sit beneath it.
        UltimateBarX.addStatusBarTopPadding(mBinding.pageTitle.root)
    }

    override fun viewModelClass(): Class<HelpAndFeedbackViewModel> {
       return HelpAndFeedbackViewModel::class.java
    }

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.btnBack.setImageResource(R.mipmap.ic_normal_back)
        // Outside the getIsChina case the menu is made invisible rather than gone, so it keeps its
        // space and the title row keeps the same layout.
        if (SPUtil.get().getIsChina()){
            mBinding.pageTitle.titleMenu.setImageResource(R.mipmap.ic_customer_service)
            mBinding.pageTitle.titleMenu.visible()
        }else {
            mBinding.pageTitle.titleMenu.invisible()
        }
        mBinding.pageTitle.textTitle.text = getString(R.string.mine_functionname_feedback)
        mBinding.pageTitle.textTitle.setTextColor(resources.getColor(R.color.black_192029))
        // Common questions use a 0.5dp gray divider, converted to pixels for this activity.
        mBinding.rlCommonQuestion.linear().divider {
            setDivider(DisplayUtil.dpTopx(this@HelpAndFeedbackActivity, 0.5f))
            setColor(resources.getColor(R.color.gray_e6e9eb))
        }.setup {
            addType<HelpList>(HomeR.layout.item_help_and_feedback)
            onBind {
                val helpList = getModel<HelpList>()
                val binding = ItemHelpAndFeedbackBinding.bind(itemView)
                binding.tvQuestionItem.text = helpList.title
            }
            onClick(HomeR.id.tv_question_item) {
                val bundle = Bundle()
                // The detail screen receives only the item's id, as a Long under "key".
                bundle.putLong("key",getModel<HelpList>().id)
                toNextActivity(FeedbackDetailActivity::class.java,bundle)
            }
        }

        // One dp is converted to pixels once and used as the grid's spacing.
        val decoration = DisplayUtil.dpTopx(this, 1f)

        mBinding.rlQuestionClassify.grid(4).divider {
            setDivider(decoration)
        }.setup {
            addType<QuestionClassify>(HomeR.layout.item_question_classify)
            // A tap anywhere on the item root passes the whole model to the private overload
            // below.
            onClick(HomeR.id.item_root) {
                toNextActivity(getModel<QuestionClassify>())
            }
            onBind {
                val data = getModel<QuestionClassify>()
                val binding = ItemQuestionClassifyBinding.bind(itemView)
                binding.tvQuestionClassifyType.text = data.name
                // Placeholder and error share the default header image, so an icon that is loading
                // or fails to load looks the same.
                binding.ivIcon.load(data.icon){
                    placeholder(R.mipmap.ic_header_default)
                    error(R.mipmap.ic_header_default)
                }
            }
        }

        setPageViewAction()

        setDataObserve()
    }

    private fun setDataObserve(){
        // Both list observers call hideDialog, so whichever list arrives first dismisses the
        // loading dialog that the network-status observer showed.
        mViewModel.mQuestionClassify.observe(this) {
            mBinding.rlQuestionClassify.setModels(it)
            hideDialog()
        }
        mViewModel.mHelpList.observe(this) {
            mBinding.rlCommonQuestion.setModels(it)
            hideDialog()
        }
        // True swaps the error layout for the normal group and shows the loading dialog; false
        // hides the content and shows the error layout.
        mViewModel.mNetStatus.observe(this) {
            if (it) {
                mBinding.layoutError.llNetworkError.gone()
                mBinding.groupNormal.visible()
                showLoadingDialog()
            } else {
                mBinding.groupNormal.gone()
                mBinding.layoutError.llNetworkError.visible()
            }
        }
    }

    private fun setPageViewAction() {
        // One listener serves all four views and picks the action by comparing the clicked view in
        // the when.
        setOnClick(mBinding.pageTitle.btnBack, mBinding.pageTitle.titleMenu,mBinding.tvFeedback,mBinding.layoutError.tvRefresh
        ) {
            when (it) {
                mBinding.layoutError.tvRefresh -> {
                    // Retrying from the error layout is delegated to the view model.
                    mViewModel.refresh()
                }

                mBinding.tvFeedback -> {
                    // Login is checked before connectivity, so a logged-out user with no network
                    // sees the login tip, not the network tip.
                    if (SPUtil.get().isLogin()){
                        if (NetworkUtil.isNetWorkIsConnected()){
                            toNextActivity(FeedbackActivity::class.java)
                        }else{
                            TToast.showToastWarning(R.string.common_network_tips)
                        }
                    }else{
                        TToast.showToastWarning(R.string.tw_feedback_login_tips)
                    }

                }

                mBinding.pageTitle.titleMenu -> {
                    val bundle = Bundle()
                    bundle.putInt("key",ONLINE_SERVICE)
                    toNextActivity(WebViewActivity::class.java,bundle)
                }

                mBinding.pageTitle.btnBack -> {
                    onBackPressed()
                }
            }
        }
    }

    /**
     * Passes the whole category to QuestionClassifyActivity as a Serializable under "key", not
     * just its id.
     */
    private fun toNextActivity(data: QuestionClassify){
        val bundle = Bundle()
        bundle.putSerializable("key",data)
        toNextActivity(QuestionClassifyActivity::class.java,bundle)
    }
}
