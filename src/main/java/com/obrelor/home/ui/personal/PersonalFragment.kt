/*
 * Builds the personal tab. It shows the signed-in user's nickname, masked phone or email and
 * avatar, plus the message badge, cache size, language and update flags, and it sends each row tap
 * to an activity or to the login route. lazyInit registers the click handler and the
 * PersonalViewModel observers. onResume then refreshes the parts that depend on login, language
 * and cache every time the page comes back. beforeLoginStatus remembers the login state last
 * drawn, so the header is reset only when that state changes between resumes.
 */
package com.obrelor.home.ui.personal

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import coil.load
import coil.transform.RoundedCornersTransformation
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.StringUtils
import com.elvishew.xlog.XLog
import com.obrelor.base.base.BaseVMFragment
import com.obrelor.base.base.LanguageUtil
import com.obrelor.base.base.gone
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.UserInfoResp
import com.obrelor.base.utils.CacheUtil
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.DisplayUtil
import com.obrelor.base.utils.NetworkUtil
import com.obrelor.base.utils.RegexUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.StrUtil
import com.obrelor.base.widget.TToast
import com.obrelor.home.aboutus.AboutUsActivity
import com.obrelor.home.center.PersonalCenterActivity
import com.obrelor.home.databinding.FragmentPersonalBinding
import com.obrelor.home.help.HelpActivity
import com.obrelor.home.helpandfeedback.FeedbackActivity
import com.obrelor.home.language.LanguageActivity
import com.obrelor.home.message.MessageCenterActivity
import com.obrelor.home.onlinestore.OnlineStoreActivity
import com.obrelor.home.otherplatform.OtherPlatformActivity
import com.obrelor.home.permission.PermissionActivity
import com.obrelor.home.share.ShareMainActivity
import com.obrelor.home.upgrade.DeviceUpgradeActivity
import com.obrelor.home.web.WebViewActivity
import com.obrelor.resource.R

class PersonalFragment : BaseVMFragment<FragmentPersonalBinding, PersonalViewModel>() {

    /**
     * Login state that showLoginOrLogout last drew. It starts false, so a first resume while
     * logged out skips the header reset and keeps the layout defaults, while a first resume while
     * logged in runs it.
     */
    private var beforeLoginStatus: Boolean = false

    /**
     * Latest user info from the view model, kept so the profile row can pass it on as "user_info".
     * It is still null if that row is tapped before the first emission arrives.
     */
    var mUserInfo: UserInfoResp? = null

    override fun viewModelClass(): Class<PersonalViewModel> {
        return PersonalViewModel::class.java
    }

    /**
     * Handlers and observers are attached once here. The call-center row is only made visible in
     * this method, because onResume sets its visibility both ways on each return.
     */
    override fun lazyInit() {
        setPageViewAction()
        setDataObserve()
        if (SPUtil.get().isLogin) {
            mBinding?.apply {
                layoutCallCenter.visible(true)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Recomputed on every resume, so logging out elsewhere hides the row when the user comes
        // back.
        mBinding?.layoutCallCenter?.visible(SPUtil.get().isLogin)

        setLanguage()
        setCacheSize()
        showLoginOrLogout()
    }

    /**
     * Skipped while the fragment has no context. It is also called after a cache clear so the row
     * shows the new size.
     */
    private fun setCacheSize() {
        context?.apply {
            mBinding?.layoutClear?.setContent(CacheUtil.getCacheSize(this))
        }
    }

    private fun setDataObserve() {
        // Every emission overwrites mUserInfo. A null emission changes only that field and leaves
        // the header views as they were.
        mViewModel.mUserInfo.observe(this) { data ->
            mUserInfo = data

            data?.run {
                mBinding?.apply {
                    btnThird.visible(false)

                    var phoneStr = ""

                    // The phone number is preferred and the email is the fallback. For example, a
                    // blank phone with a set email shows the parsed email, and when both are blank
                    // the text becomes "".
                    if (StringUtils.isTrimEmpty(phone)) {
                        if (!StringUtils.isTrimEmpty(email)) {
                            phoneStr = StrUtil.parseEmail(email)
                        }
                    } else {
                        phoneStr = StrUtil.parsePhone(phone)
                    }

                    textPhone.text = phoneStr

                    // A blank name leaves textNick unchanged, so it keeps whatever was there
                    // before, such as the "" set by showLoginOrLogout.
                    if (StringUtils.isTrimEmpty(name).not()) {
                        textNick.text = name
                    }

                    textUnlogin.gone()
                    textNick.visible()
                    textPhone.visible()

                    // The avatar loads through Coil with corners of 8 dp, converted to pixels for
                    // the current display. The default header image is used both while loading and
                    // on failure.
                    imageUser.load(avatar) {
                        transformations(RoundedCornersTransformation(DisplayUtil.dpTopx(requireContext(), 8f)))
                        placeholder(R.mipmap.ic_header_default)
                        error(R.mipmap.ic_header_default)
                    }
                }
            }
        }

        // Writes the same textNotifyNum as the mUnreadMessage observer, so whichever emits last
        // decides what is shown. This one shows the raw count with no cap.
        mViewModel.mNotifyNum.observe(this) {
            mBinding?.textNotifyNum?.apply {
                visible(it > 0)
                text = it.toString()
            }
        }
        mViewModel.mDevUpgrade.observe(this) {
            mBinding?.layoutUpgrade?.setVisibleContent(it)
        }

        // Null or 0 clears and hides the badge.
        mViewModel.mUnreadMessage.observe(this) {

            mBinding?.apply {
                if (it != null && it != 0) {
                    // Counts below 99 are shown as digits, and anything from 99 up is shown as
                    // "99+". For example, 98 gives "98" and 99 gives "99+".
                    textNotifyNum.text = if (it < 99) it.toString() else "99+"
                    textNotifyNum.visible()
                } else {
                    textNotifyNum.text = ""
                    textNotifyNum.gone()
                }
            }
        }

        mViewModel.mOnlineCustomerServiceSwitch.observe(this) {
        }
    }

    private fun setPageViewAction() {
        mBinding?.apply {
            // One listener serves all the listed views, and the when below picks a branch by view
            // identity.
            setOnClick(
                imageNotify, layoutUser, layoutHelp, layoutCallCenter, layoutShop, btnShare, layoutUpgrade,
                btnThird, layoutLanguage, btnPrivacy, layoutAbout, layoutClear, btnStar, btnHelp
            ) {
                when (it) {
                    imageNotify -> {
                        // Rows that need an account send logged-out taps to the ARouter path
                        // "/login/module/main" instead of the target screen.
                        if (SPUtil.get().isLogin) {
                            toNextActivity(MessageCenterActivity::class.java)
                        } else {
                            ARouter.getInstance().build("/login/module/main").navigation()
                        }
                    }
                    layoutUser -> {
                        //个人中心
                        if (SPUtil.get().isLogin) {
                            // mUserInfo is put in as Serializable, and it may be null at this
                            // point.
                            toNextActivity(PersonalCenterActivity::class.java, Bundle().apply {
                                putSerializable("user_info", mUserInfo)
                            })
                        } else {
                            ARouter.getInstance().build("/login/module/main").navigation()
                        }
                    }
                    layoutHelp -> {
                        toNextActivity(WebViewActivity::class.java, Bundle().apply {
                            putInt("key", WebViewActivity.HELP_CENTER)
                        })
                    }
                    // The call-center row opens the same WebViewActivity page as layoutHelp,
                    // because both pass HELP_CENTER under "key".
                    layoutCallCenter -> {
                        toNextActivity(WebViewActivity::class.java, Bundle().apply {
                            putInt("key", WebViewActivity.HELP_CENTER)
                        })
                    }

                    layoutShop -> {
                        toNextActivity(OnlineStoreActivity::class.java)
                    }

                    btnShare -> {
                        if (SPUtil.get().isLogin) {
                            toNextActivity(ShareMainActivity::class.java)
                        } else {
                            ARouter.getInstance().build("/login/module/main").navigation()
                        }
                    }

                    layoutUpgrade -> {
                        if (SPUtil.get().isLogin) {
                            toNextActivity(DeviceUpgradeActivity::class.java)
                        } else {
                            ARouter.getInstance().build("/login/module/main").navigation()
                        }

                    }

                    btnThird -> {
                        if (SPUtil.get().isLogin) {
                            toNextActivity(OtherPlatformActivity::class.java)
                        } else {
                            ARouter.getInstance().build("/login/module/main").navigation()
                        }
                    }

                    layoutLanguage -> {
                        toNextActivity(LanguageActivity::class.java)
                    }
                    btnPrivacy -> {
                        toNextActivity(PermissionActivity::class.java)
                    }
                    layoutAbout -> {
                        toNextActivity(AboutUsActivity::class.java)
                    }
                    layoutClear -> {
                        showClearDialog()
                    }
                    btnStar -> {
                        showScoreDialog()
                    }
                    btnHelp -> {
                        toNextActivity(HelpActivity::class.java)
                    }

                }
            }
        }
    }


    private fun jumpUrl(url: String) {
        Intent().apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse(url)
        }.also {
            startActivity(it)
        }
    }

    fun showScoreDialog() {
        val title = getString(R.string.tw_score)
        val score = getString(R.string.tw_score_detail)
        val suggestion = getString(R.string.tw_score_question)
        val suggestionContent = getString(R.string.tw_score_set)
        // The first callback opens the store listing. The second handles feedback: it needs a
        // login first and then a working network, and shows a warning toast if either is missing.
        DialogUtil.showScoreDialog(title, score, suggestion, suggestionContent, {
            gotoMarket()
        }, {
            XLog.d("去反馈 ${SPUtil.get().isLogin}")
            if (SPUtil.get().isLogin) {
                //如果无网络则提示网络异常
                if (!NetworkUtil.isNetWorkIsConnected()) {
                    TToast.showToastWarning(R.string.common_network_tips)
                } else {
                    toNextActivity(FeedbackActivity::class.java)
                }
            } else {
                TToast.showToastWarning(getString(R.string.tw_feedback_login_tips))
            }
        }).show()
    }

    private fun gotoMarket() {
        context?.apply {
            Intent(Intent.ACTION_VIEW).apply {
                // packageName resolves to the enclosing Context
                this.data = Uri.parse("market://details?id=$packageName")
                // NEW_TASK is set because the activity is started from the Context captured by
                // context?.apply.
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }.also {
                if (it.resolveActivity(this@apply.packageManager) != null) {
                    this@apply.startActivity(it)
                } else {
                    it.data = Uri.parse("https://play.google.com/store/apps/details?id=${this@apply.packageName}")
                    if (it.resolveActivity(this@apply.packageManager) != null) {
                        this@apply.startActivity(it)
                    }
                }
            }
        }
    }

    fun showClearDialog() {
        val title = getString(R.string.mine_functionname_clear_cache)
        val content = getString(R.string.mine_functionname_clear_content)
        val cancel = getString(R.string.common_cancel)
        val confirm = getString(R.string.mine_functionname_clear_btn)
        // Only the confirm button clears the cache. After clearing it refreshes the size row and
        // shows a success toast, and nothing happens if the fragment has lost its context.
        DialogUtil.buildNormalDialog(title, content, cancel, confirm, cancelAble = true, confirmClick = {
            context?.apply {
                CacheUtil.clearCache(this)
                setCacheSize()
                TToast.showToastSuccess(R.string.mine_functionname_clear_success)
            }
        }).show()
    }

    private fun setLanguage() {

        // Shows the name of the locale that LanguageUtil reports as in use. It runs on every
        // resume, so a change made in LanguageActivity appears on return.
        mBinding!!.run {
            layoutLanguage.setContent(LanguageUtil.getUseLanguageLocaleByLanguage()!!.name!!)
        }
    }

    private fun showLoginOrLogout() {
        val curStatus = SPUtil.get().isLogin
        XLog.d("isLogin == $curStatus , beforeLoginStatus ==  $beforeLoginStatus")
        // True only when the login state differs from the last one drawn. For example, if before
        // is false and the user is now logged in, before.not() is true and equals curStatus, so
        // the header is reset; a second resume while still logged in skips the reset.
        if (beforeLoginStatus.not() == curStatus) {
            val account = SPUtil.get().loginAccount
            mBinding?.apply {
                // The nickname and avatar are reset to blank and the default image. The user-info
                // observer fills them again when data arrives.
                textNick.text = ""
                imageUser.setImageResource(R.mipmap.ic_header_default)
                if (curStatus) {
                    textUnlogin.gone()
                    textNick.visible()
                    textPhone.visible()
                } else {
                    textUnlogin.visible()
                    textNotifyNum.gone()
                    textNick.gone()
                    textPhone.gone()
                }

                // The phone line comes from the stored login account, formatted as a phone number
                // when RegexUtil matches and as an email otherwise. It is set in both states, even
                // though the view is hidden when logged out.
                textPhone.text = if (RegexUtil.isPhoneNum(account)) {
                    StrUtil.parsePhone(account)
                } else {
                    StrUtil.parseEmail(account)
                }

            }
            beforeLoginStatus = curStatus
        }

        // Runs on every resume, whether or not the login state changed.
        mBinding?.layoutAbout?.setVisibleContent(SPUtil.get().getIsNeedUpdate())
    }
}
