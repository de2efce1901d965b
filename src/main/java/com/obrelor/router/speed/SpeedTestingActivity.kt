/*
 * Runs the speed test in pageControl, a pager that gets its pages from FragmentAdapter. It starts
 * with SpeedTestFragment alone, and toResultPage appends a SpeedResultFragment and moves to it.
 * The other public methods open the history or prepare screens, or show an offline error dialog
 * that cannot be cancelled.
 */
package com.obrelor.router.speed

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.FragmentAdapter
import com.obrelor.base.base.setCurrentItem
import com.obrelor.base.database.bean.SpeedHistory
import com.obrelor.base.utils.DialogUtil
import com.obrelor.resource.R
import com.obrelor.router.databinding.ActivitySpeedTestingBinding
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX

class SpeedTestingActivity : BaseVMActivity<ActivitySpeedTestingBinding, SpeedTestingViewModel>() {

    private lateinit var mChildList: ArrayList<Fragment>
    private lateinit var mAdapter: FragmentAdapter
    private var mPageIndex = PAGE_TEST

    /**
     * The dialog is built on first use. Because it cannot be cancelled, its confirm button is the
     * only way out, and that button calls onBackPressed.
     */
    private val mErrorDialog by lazy {
        DialogUtil.buildSingleDialog(
            title = getString(R.string.tw_speed_test_error_title),
            content = getString(R.string.tw_speed_test_error_offline),
            confirmStr = getString(R.string.common_knowned),
            cancelAble = false,
            confirmClick = { onBackPressed() }
        )
    }

    override fun viewModelClass(): Class<SpeedTestingViewModel> {
        return SpeedTestingViewModel::class.java
    }

    override fun setBarColor() {
        UltimateBarX.statusBarOnly(this).fitWindow(false).light(false)
            .apply()
    }

    override fun initValues(savedInstanceState: Bundle?) {
        mChildList = arrayListOf(
            SpeedTestFragment()
        )
        mAdapter = FragmentAdapter(supportFragmentManager, lifecycle, mChildList)
        mBinding.pageControl.adapter = mAdapter
        // With swiping disabled, pages change only through setCurrentItem calls, such as the one
        // in toResultPage.
        mBinding.pageControl.isUserInputEnabled = false
    }

    fun toHistoryPage() {
        toNextActivity(SpeedHistoryActivity::class.java)
    }

    fun toResultPage(appUps:List<Float>, appDowns:List<Float>, routerUps:List<Float>, routerDowns:List<Float>, historyInfo:SpeedHistory) {
        mPageIndex = PAGE_RESULT
        // The result page is added after the single test page, so it lands at index 1. That
        // matches PAGE_RESULT before the pager moves there.
        mAdapter.addPage(SpeedResultFragment.newInstance(appUps, appDowns, routerUps, routerDowns, historyInfo))
        mBinding.pageControl.setCurrentItem(PAGE_RESULT, 300)
    }

    fun toFinish() {
        toNextActivity(SpeedPrepareActivity::class.java)
    }

    fun showErrorDialog() {
        // The isShow check stops repeated error reports from opening the dialog twice.
        if (!mErrorDialog.isShow) {
            mErrorDialog.show()
        }
    }

    companion object {
        private const val PAGE_TEST = 0
        private const val PAGE_RESULT = 1
    }
}
