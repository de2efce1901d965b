/*
 * Hosts a two-page pager whose tab titles come from the account_share_mine and
 * account_share_accepted strings, with a MagicIndicator tab strip kept in step with it. The first
 * page's fragment hands back a list of strings through a callback, which replaces listShareUid.
 * The invite button reads that list to cap invites at 5 before opening ShareInviteActivity with
 * it. initValues binds the pager before setPageViewAction registers the page callback and the
 * click handling.
 */
package com.obrelor.home.share

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.obrelor.base.base.BaseActivity
import com.obrelor.base.base.bindFragment
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.utils.GradientIndicatorAdapter
import com.obrelor.base.widget.TToast
import com.obrelor.home.databinding.ActivityShareMainBinding
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import com.obrelor.resource.R as RR

/**
 * @PackageName com.obrelor.home.share
 */
class ShareMainActivity: BaseActivity<ActivityShareMainBinding>() {

    private lateinit var mPageTitles: ArrayList<String>
    private lateinit var mChildPages: ArrayList<Fragment>
    /**
     * Index of the last selected page, starting at 0, which matches the invite button being shown
     * for the first page.
     */
    private var mPosition:Int = 0
    /**
     * Holds the ids most recently sent by the first page's callback; its size decides whether an
     * invite may start, and it is passed on under the key "share_count".
     */
    public var listShareUid = arrayListOf<String>()

    override fun initValues(savedInstanceState: Bundle?) {
        // pageTitle
        mBinding.pageTitle.textTitle.setText(RR.string.account_share_manage)

        //页签
        mPageTitles = arrayListOf(
            getString(RR.string.account_share_mine),
            getString(RR.string.account_share_accepted)
        )

        mChildPages = arrayListOf(
            ShareListFragment(){
                // Clearing before adding makes the list mirror the latest callback instead of
                // growing with repeated deliveries.
                listShareUid.clear()
                listShareUid.addAll(it)
            },
            AcceptListFragment()
        )
        mBinding.pageControl.bindFragment(supportFragmentManager,lifecycle,mChildPages)

        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the two titles across the full width of the tab strip.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = GradientIndicatorAdapter(mPageTitles,mBinding.pageControl)
        mBinding.pageTab.setNavigator(commonNavigator)
        setPageViewAction()
    }

    private fun setPageViewAction(){
        mBinding.btnInvite.text = "+ ${getString(RR.string.account_share_invite_member)}"
        // The tab strip is driven only through these forwarded callbacks, so each of the three
        // pager events must be passed to pageTab for the indicator to follow swipes.
        mBinding.pageControl.registerOnPageChangeCallback(object :ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mPosition = position
                // The invite button is shown only on page 0 and hidden on the accepted-shares
                // page.
                mBinding.btnInvite.visible(mPosition==0)
                mBinding.pageTab.onPageSelected(position)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                mBinding.pageTab.onPageScrolled(position,positionOffset,positionOffsetPixels)

            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                mBinding.pageTab.onPageScrollStateChanged(state)

            }
        })
        setOnClick(mBinding.pageTitle.btnBack, mBinding.btnInvite) {
            when (it) {
                mBinding.pageTitle.btnBack -> {
                    onBackPressed()
                }
                mBinding.btnInvite -> {
                    // With 5 ids stored, a warning formatted with 5 is shown; with 4, the invite
                    // screen opens with those 4 ids.
                    if(listShareUid.size >= 5){

                        TToast.showToastWarning("${getString(RR.string.account_share_invite_count_max_tip,5)}")
                    }else{
                        toNextActivity(ShareInviteActivity::class.java, Bundle().apply {
                            putStringArrayList("share_count",listShareUid)
                        })
                    }
                }
            }
        }
    }
}
