/*
 * Hosts three swipeable terminal pages (online, offline, blacklist) in a ViewPager2 linked to a
 * tab indicator. It also runs a delete mode that only the offline page uses. The title menu
 * toggles that mode, which shows the bottom bar and puts the offline fragment into check mode, and
 * the select-all box and remove button then act on that fragment through the view model. The
 * removal success event, or leaving the offline page, ends delete mode again.
 */
package com.obrelor.router.terminal

import android.os.Bundle
import android.view.MotionEvent
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.bindFragment
import com.obrelor.base.base.gone
import com.obrelor.base.base.invisible
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.utils.GradientIndicatorAdapter
import com.obrelor.base.widget.TToast
import com.obrelor.resource.R
import com.obrelor.router.databinding.ActivityTerminalListBinding

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import kotlin.math.abs

import com.obrelor.base.R as BaseR
import com.obrelor.router.R as RouterR

class TerminalListActivity : BaseVMActivity<ActivityTerminalListBinding, TerminalListViewModel>() {

    /**
     * The page order here must match mPageTitles and PAGE_OFFLINE, because index 1 is cast to
     * FragmentOfflineTerminal wherever delete mode is driven.
     */
    private lateinit var mChildPages: ArrayList<Fragment>

    private lateinit var mPageTitles: ArrayList<String>

    /**
     * These hold the touch-down coordinates of the current gesture, reset to 0 on ACTION_UP and
     * compared against each ACTION_MOVE.
     */
    private var mStartX: Int = 0
    private var mStartY: Int = 0

    private var mPosition: Int = 0
    private val PAGE_OFFLINE = 1

    private var isModeDelete: Boolean = false

    var mWorkMode: Int = 0

    override fun viewModelClass(): Class<TerminalListViewModel> {
        return TerminalListViewModel::class.java
    }

    override fun initValues(savedInstanceState: Bundle?) {
        intent.extras?.let {
            mWorkMode = it.getInt("work_mode", 0)
        }
        mBinding.pageTitle.run {
            textTitle.setText(R.string.net_terminal)
            titleMenu.setText(R.string.common_delete)
            titleMenu.invisible()
        }

        mPageTitles = arrayListOf(
            getString(R.string.net_terminal_online),
            getString(R.string.net_terminal_offline),
            getString(R.string.net_terminal_black)
        )
        mChildPages = arrayListOf(
            FragmentOnlineTerminal(),
            FragmentOfflineTerminal(),
            FragmentBlackTerminal()
        )
        mBinding.pageControl.bindFragment(supportFragmentManager, lifecycle, mChildPages)
        val navigator = CommonNavigator(this)
        navigator.adapter = GradientIndicatorAdapter(mPageTitles, mBinding.pageControl)
        mBinding.tabTerminal.navigator = navigator

        setPageViewAction()
        setDataObserver()
    }

    private fun setPageViewAction() {
        mBinding.pageControl.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mPosition = position
                mBinding.tabTerminal.onPageSelected(position)
                // Leaving the offline page drops delete mode, so the bottom bar and checkboxes do
                // not stay on the other pages.
                if (mPosition != PAGE_OFFLINE) resetBottomLayout()
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                mBinding.tabTerminal.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                mBinding.tabTerminal.onPageScrollStateChanged(state)
            }
        })
        mBinding.pageTitle.run {
            setOnClick(arrayOf<View>(btnBack, titleMenu, mBinding.btnRemove)) {
                when (it.id) {
                    BaseR.id.btn_back -> onBackPressed()
                    BaseR.id.title_menu -> {
                        // Each tap flips the mode, and the menu label then reads cancel while in
                        // delete mode and delete otherwise.
                        isModeDelete = !isModeDelete
                        titleMenu.setText(if (isModeDelete) R.string.common_cancel else R.string.common_delete)
                        mBinding.layoutBottom.visible(isModeDelete)
                        (mChildPages[PAGE_OFFLINE] as FragmentOfflineTerminal).setCheckMode(isModeDelete)
                    }
                    RouterR.id.btn_remove -> {
                        // Sends whatever the offline fragment reports as its removal list, and the
                        // outcome comes back through mRemoveStatus.
                        mViewModel.doOfflineRemove((mChildPages[PAGE_OFFLINE] as FragmentOfflineTerminal).getRemoveList())
                    }
                }
            }
        }

        mBinding.boxSelect.setOnClickListener {
            // By the time the click fires the box has already toggled, so isChecked is the new
            // state. The remove button is enabled at full alpha only when everything is selected.
            val checked = mBinding.boxSelect.isChecked
            (mChildPages[PAGE_OFFLINE] as FragmentOfflineTerminal).checkAllOrCancel(checked)
            mBinding.btnRemove.run {
                isEnabled = checked
                alpha = if (checked) 1f else .6f
            }
        }
    }

    private fun setDataObserver() {
        mViewModel.mRemoveStatus.observe(this){
            TToast.showToastSuccess(R.string.net_terminal_delete_success)
            // Clicking the menu while in delete mode toggles it off, reusing the same path that
            // hides the bottom bar and clears check mode.
            if (isModeDelete) mBinding.pageTitle.titleMenu.performClick()
        }
    }

    fun setBarMenuVisible(isShow: Boolean) {
        mBinding.pageTitle.titleMenu.invisible(isShow && mPosition == PAGE_OFFLINE)
    }

    fun resetBottomLayout() {
        // Sets the same state as toggling delete mode off, but unconditionally, so repeated calls
        // still leave the mode off.
        isModeDelete = false
        mBinding.run {
            pageTitle.titleMenu.text = getString(R.string.common_delete)
            layoutBottom.gone()
            (mChildPages[PAGE_OFFLINE] as FragmentOfflineTerminal).setCheckMode(isModeDelete)
        }
    }

    /**
     * Mirrors the selection state: the box follows the all-selected flag, and the remove button's
     * enablement and alpha follow whether anything is checked.
     */
    fun setBottomViewStatus(isAllChecked: Boolean, isChecked: Boolean) {
        mBinding.run {
            boxSelect.isChecked = isAllChecked
            btnRemove.isEnabled = isChecked
            btnRemove.alpha = if (isChecked) 1f else .6f
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when(ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                mStartX = ev.x.toInt()
                mStartY = ev.y.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                val xMove = ev.x.toInt()
                val yMove = ev.y.toInt()
                // A move that has travelled further vertically than horizontally turns off page
                // swiping until ACTION_UP. For example, a down at (100,100) and a move to
                // (110,140) gives 10 < 40. The event is still dispatched normally below.
                if (abs(xMove - mStartX) < abs(yMove - mStartY)) {
                    //禁止ViewPager2左右滑动
                    mBinding.pageControl.isUserInputEnabled = false
                }
            }
            MotionEvent.ACTION_UP -> {
                mStartX = 0
                mStartY = 0
                mBinding.pageControl.isUserInputEnabled = true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

}
