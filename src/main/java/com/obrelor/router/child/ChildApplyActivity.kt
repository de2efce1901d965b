/*
 * Shows one child's six filter categories (game, video, pay, social contact, app install and
 * website blacklist) and lets the user switch each one on or off, or open a detail screen for it.
 * initValues takes the ChildRule from the intent extras and renders it through showApplyInfo. It
 * then wires the clicks and starts observing mChildInfo. Each mChildInfo update replaces
 * mRuleList, finds this child's rule again by ip and renders it again. A switch click flips a flag
 * on the shared mApplyFilter, stores it back into mChildRule and mRuleList at mIndex, then sends
 * the whole list through setChildControl. Switch clicks do nothing until an update has located the
 * rule.
 */
package com.obrelor.router.child

import android.os.Bundle
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.bean.router.mqtt.ApplyFilter
import com.obrelor.base.bean.router.mqtt.ChildOnlineInfo
import com.obrelor.base.bean.router.mqtt.ChildRule
import com.obrelor.resource.R
import com.obrelor.router.databinding.ActivityChildApplyBinding

class ChildApplyActivity : BaseVMActivity<ActivityChildApplyBinding, ChildPageViewModel>() {

    /**
     * The lookup key for this child in every rule list update. It is copied from the incoming
     * rule's ip and is never changed afterwards.
     */
    private var ipaddr = ""
    /**
     * Position of this child's rule in mRuleList. It is -1 while the latest mChildInfo update
     * holds no rule with the same ip as ipaddr.
     */
    private var mIndex = -1
    /**
     * This must hold a value before showApplyInfo runs, because reading an unset lateinit property
     * throws. Later it is replaced by the matching rule from each list update.
     */
    lateinit var mChildRule: ChildRule
    /**
     * showApplyInfo sets this from mChildRule.applyfilter on every render. The switch handlers
     * change its category objects in place, then assign it back to mChildRule.
     */
    lateinit var mApplyFilter: ApplyFilter
    /**
     * The whole rule list from the latest update. A switch change is written into it at mIndex and
     * the full list is sent, not only this child's rule.
     */
    private var mRuleList = mutableListOf<ChildRule>()

    override fun initValues(savedInstanceState: Bundle?) {

        mBinding.pageTitle.textTitle.text = getString(R.string.child_apply)

        intent.extras?.let {
            // getSerializable returns null when the "child_rule" key is absent, and casting null
            // to the non-null ChildRule throws.
            mChildRule = it.getSerializable("child_rule") as ChildRule
            ipaddr = mChildRule.ip
        }

        // Rendering the passed-in rule first fills the screen right away. mIndex stays -1 until
        // the observer finds the rule in a list update.
        showApplyInfo()

        setPageViewAction()

        setDataObserve()

    }

    /**
     * Fills each switch image from its category's enable flag and each summary text from the
     * category's lists. It is called once at start and again after every list update, so it always
     * reflects whatever mChildRule holds at that moment.
     */
    private fun showApplyInfo() {

        mApplyFilter = mChildRule.applyfilter

        mBinding.switchGame.setImageResource(
            if (mApplyFilter.game.enable)
                com.obrelor.resource.R.mipmap.ic_switch_on
            else
                com.obrelor.resource.R.mipmap.ic_switch_off
        )

        // "Allow count" appears only when the category is enabled and both lists are non-empty.
        // Example: enable true, forbidlist of 3 and allowlist of 2 gives the count string with 2.
        // The same case with an empty allowlist gives "prohibit all". A disabled category, or one
        // with an empty forbidlist, gives "allow all" whatever the allowlist holds.
        mBinding.textRuleGame.text = if (mApplyFilter.game.enable) {
            if (mApplyFilter.game.forbidlist.isNotEmpty()) {
                if (mApplyFilter.game.allowlist.isEmpty())
                    getString(R.string.child_apply_prohibit_all)
                else getString(R.string.child_apply_allow_count, mApplyFilter.game.allowlist.size)
            } else {
                getString(R.string.child_apply_allow_all)
            }
        } else {
            getString(R.string.child_apply_allow_all)
        }

        mBinding.switchVideo.setImageResource(
            if (mApplyFilter.video.enable)
                com.obrelor.resource.R.mipmap.ic_switch_on
            else
                com.obrelor.resource.R.mipmap.ic_switch_off
        )

        // The video, pay, social and install rows below use the same three-way choice as the game
        // row, each on its own category.
        mBinding.textRuleVideo.text = if (mApplyFilter.video.enable) {
            if (mApplyFilter.video.forbidlist.isNotEmpty()) {
                if (mApplyFilter.video.allowlist.isEmpty())
                    getString(R.string.child_apply_prohibit_all)
                else getString(R.string.child_apply_allow_count, mApplyFilter.video.allowlist.size)
            } else {
                getString(R.string.child_apply_allow_all)
            }
        } else {
            getString(R.string.child_apply_allow_all)
        }

        mBinding.switchPay.setImageResource(
            if (mApplyFilter.pay.enable)
                com.obrelor.resource.R.mipmap.ic_switch_on
            else
                com.obrelor.resource.R.mipmap.ic_switch_off
        )

        mBinding.textRulePay.text = if (mApplyFilter.pay.enable) {
            if (mApplyFilter.pay.forbidlist.isNotEmpty()) {
                if (mApplyFilter.pay.allowlist.isEmpty())
                    getString(R.string.child_apply_prohibit_all)
                else getString(R.string.child_apply_allow_count, mApplyFilter.pay.allowlist.size)
            } else {
                getString(R.string.child_apply_allow_all)
            }
        } else {
            getString(R.string.child_apply_allow_all)
        }

        mBinding.switchSocial.setImageResource(
            if (mApplyFilter.socialcontact.enable)
                com.obrelor.resource.R.mipmap.ic_switch_on
            else
                com.obrelor.resource.R.mipmap.ic_switch_off
        )

        mBinding.textRuleSocial.text = if (mApplyFilter.socialcontact.enable) {
            if (mApplyFilter.socialcontact.forbidlist.isNotEmpty()) {
                if (mApplyFilter.socialcontact.allowlist.isEmpty())
                    getString(R.string.child_apply_prohibit_all)
                else getString(
                    R.string.child_apply_allow_count,
                    mApplyFilter.socialcontact.allowlist.size
                )
            } else {
                getString(R.string.child_apply_allow_all)
            }
        } else {
            getString(R.string.child_apply_allow_all)
        }

        mBinding.switchInstall.setImageResource(
            if (mApplyFilter.installapp.enable)
                com.obrelor.resource.R.mipmap.ic_switch_on
            else
                com.obrelor.resource.R.mipmap.ic_switch_off
        )

        mBinding.textRuleInstall.text = if (mApplyFilter.installapp.enable) {
            if (mApplyFilter.installapp.forbidlist.isNotEmpty()) {
                if (mApplyFilter.installapp.allowlist.isEmpty())
                    getString(R.string.child_apply_prohibit_all)
                else getString(R.string.child_apply_allow_count, mApplyFilter.installapp.allowlist.size)
            } else {
                getString(R.string.child_apply_allow_all)
            }
        } else {
            getString(R.string.child_apply_allow_all)
        }

        mBinding.switchWebsite.setImageResource(
            if (mApplyFilter.website_blacklist.enable)
                com.obrelor.resource.R.mipmap.ic_switch_on
            else
                com.obrelor.resource.R.mipmap.ic_switch_off
        )

        // The website row ignores the enable flag and any allowlist. It shows only the size of the
        // forbidlist, so an empty blacklist shows a count of 0.
        mBinding.textRuleWebsite.text = getString(
            R.string.child_apply_black_count,
            mApplyFilter.website_blacklist.forbidlist.size
        )

    }

    private fun setDataObserve() {
        mViewModel.mChildInfo.observe(this) {
            // A null value is skipped entirely, so mIndex, mRuleList and the screen keep their
            // previous state.
            it ?: return@observe

            mRuleList = it.child_list

            // The first rule whose ip matches wins. If none matches, mIndex is -1 and mChildRule
            // keeps its previous value.
            mIndex = -1
            for (i in 0 until mRuleList.size) {
                val rule = mRuleList[i]
                if (rule.ip == ipaddr) {
                    mIndex = i
                    mChildRule = rule
                    break
                }
            }
            // This renders even when no ip matched, and then it shows the earlier mChildRule
            // again.
            showApplyInfo()
        }
    }

    private fun setPageViewAction() {

        // One lambda serves all thirteen views. The when block below tells the views apart by
        // comparing the clicked view with each binding field.
        setOnClick(
            mBinding.pageTitle.btnBack,
            mBinding.switchGame,
            mBinding.switchVideo,
            mBinding.switchPay,
            mBinding.switchSocial,
            mBinding.switchInstall,
            mBinding.switchWebsite,
            mBinding.layoutGame,
            mBinding.layoutVideo,
            mBinding.layoutPay,
            mBinding.layoutSocial,
            mBinding.layoutInstall,
            mBinding.layoutWebsite
        ) {
            when (it) {
                mBinding.pageTitle.btnBack -> {
                    onBackPressed()
                    return@setOnClick
                }
                mBinding.switchGame -> {
                    // With mIndex at -1 there is no slot in mRuleList to write into, so the click
                    // is ignored and the switch image stays the same.
                    if (mIndex < 0) return@setOnClick
                    // The new value is read before apply, because inside the apply block "enable"
                    // refers to the receiver's own property. apply returns the same object, so the
                    // assignment puts the changed instance back in place.
                    val enable = !mApplyFilter.game.enable
                    mApplyFilter.game = mApplyFilter.game.apply {
                        this.enable = enable
                    }
                    // The switch image is not redrawn here. The screen only shows the new state
                    // after mChildInfo emits again and showApplyInfo runs.
                    mChildRule.applyfilter = mApplyFilter
                    mRuleList[mIndex] = mChildRule
                    mViewModel.setChildControl(ChildOnlineInfo(1, mRuleList))
                }
                // The video, pay, social, install and website switches repeat the game switch's
                // steps, each on its own category.
                mBinding.switchVideo -> {
                    if (mIndex < 0) return@setOnClick
                    val enable = !mApplyFilter.video.enable
                    mApplyFilter.video = mApplyFilter.video.apply {
                        this.enable = enable
                    }
                    mChildRule.applyfilter = mApplyFilter
                    mRuleList[mIndex] = mChildRule
                    mViewModel.setChildControl(ChildOnlineInfo(1, mRuleList))
                }
                mBinding.switchPay -> {
                    if (mIndex < 0) return@setOnClick
                    val enable = !mApplyFilter.pay.enable
                    mApplyFilter.pay = mApplyFilter.pay.apply {
                        this.enable = enable
                    }
                    mChildRule.applyfilter = mApplyFilter
                    mRuleList[mIndex] = mChildRule
                    mViewModel.setChildControl(ChildOnlineInfo(1, mRuleList))
                }
                mBinding.switchSocial -> {
                    if (mIndex < 0) return@setOnClick
                    val enable = !mApplyFilter.socialcontact.enable
                    mApplyFilter.socialcontact = mApplyFilter.socialcontact.apply {
                        this.enable = enable
                    }
                    mChildRule.applyfilter = mApplyFilter
                    mRuleList[mIndex] = mChildRule
                    mViewModel.setChildControl(ChildOnlineInfo(1, mRuleList))
                }
                mBinding.switchInstall -> {
                    if (mIndex < 0) return@setOnClick
                    val enable = !mApplyFilter.installapp.enable
                    mApplyFilter.installapp = mApplyFilter.installapp.apply {
                        this.enable = enable
                    }
                    mChildRule.applyfilter = mApplyFilter
                    mRuleList[mIndex] = mChildRule
                    mViewModel.setChildControl(ChildOnlineInfo(1, mRuleList))
                }
                mBinding.switchWebsite -> {
                    if (mIndex < 0) return@setOnClick
                    val enable = !mApplyFilter.website_blacklist.enable
                    mApplyFilter.website_blacklist = mApplyFilter.website_blacklist.apply {
                        this.enable = enable
                    }
                    mChildRule.applyfilter = mApplyFilter
                    mRuleList[mIndex] = mChildRule
                    mViewModel.setChildControl(ChildOnlineInfo(1, mRuleList))
                }
                // Row clicks are not guarded by mIndex, so they work before the first list update
                // by using the rule from the intent. apply_type numbers the five categories from 0
                // to 4 in screen order, and apply_name gives the row's label.
                mBinding.layoutGame -> {
                    val bundle = Bundle()
                    bundle.putString("apply_name", getString(R.string.child_apply_game))
                    bundle.putInt("apply_type", 0)
                    bundle.putSerializable("child_rule", mChildRule)
                    bundle.putSerializable("apply_info", mApplyFilter.game)
                    toNextActivity(ChildApplyOptionActivity::class.java, bundle)
                }
                mBinding.layoutVideo-> {
                    val bundle = Bundle()
                    bundle.putString("apply_name", getString(R.string.child_apply_video))
                    bundle.putInt("apply_type", 1)
                    bundle.putSerializable("child_rule", mChildRule)
                    bundle.putSerializable("apply_info", mApplyFilter.video)
                    toNextActivity(ChildApplyOptionActivity::class.java, bundle)
                }
                mBinding.layoutPay-> {
                    val bundle = Bundle()
                    bundle.putString("apply_name", getString(R.string.child_apply_pay))
                    bundle.putInt("apply_type", 2)
                    bundle.putSerializable("child_rule", mChildRule)
                    bundle.putSerializable("apply_info", mApplyFilter.pay)
                    toNextActivity(ChildApplyOptionActivity::class.java, bundle)
                }
                mBinding.layoutSocial-> {
                    val bundle = Bundle()
                    bundle.putString("apply_name", getString(R.string.child_apply_contact))
                    bundle.putInt("apply_type", 3)
                    bundle.putSerializable("child_rule", mChildRule)
                    bundle.putSerializable("apply_info", mApplyFilter.socialcontact)
                    toNextActivity(ChildApplyOptionActivity::class.java, bundle)
                }
                mBinding.layoutInstall-> {
                    val bundle = Bundle()
                    bundle.putString("apply_name", getString(R.string.child_apply_app))
                    bundle.putInt("apply_type", 4)
                    bundle.putSerializable("child_rule", mChildRule)
                    bundle.putSerializable("apply_info", mApplyFilter.installapp)
                    toNextActivity(ChildApplyOptionActivity::class.java, bundle)
                }
                // The website row opens a separate screen and passes only the rule and its
                // blacklist, with no apply_name or apply_type.
                mBinding.layoutWebsite-> {
                    val bundle = Bundle()
                    bundle.putSerializable("child_rule", mChildRule)
                    bundle.putSerializable("apply_info", mApplyFilter.website_blacklist)
                    toNextActivity(ChildWebsiteActivity::class.java, bundle)
                }
            }

        }
    }

    override fun viewModelClass(): Class<ChildPageViewModel> {
        return ChildPageViewModel::class.java
    }
}
