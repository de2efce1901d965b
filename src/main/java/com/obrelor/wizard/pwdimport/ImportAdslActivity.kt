/*
 * Hosts the PPPoE account import flow as a ViewPager2. Pages are appended to and removed from the
 * end of the adapter list as the user moves forward and back. The fragments call onPower, onImport
 * and onBackPressed, and each call sets mPageIndex first and then moves the pager to that index.
 */
package com.obrelor.wizard.pwdimport

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.wizard.databinding.ActivityImportAdslBinding

class ImportAdslActivity : BaseVMActivity<ActivityImportAdslBinding, ImportAdslViewModel>() {
    private lateinit var mPageAdapter: ImportFragmentAdapter
    private val PAGE_STEP_ONE = 0//连接路由器电源
    private val PAGE_STEP_TWO = 1//导入adsl账号密码
    private val PAGE_STEP_RESULT = 2//导入结果
    private var mPageIndex = PAGE_STEP_ONE
    /**
     * Picks the success or failure fragment when the result page is added. It starts as false.
     */
    private var isImported = false
    override fun initValues(savedInstanceState: Bundle?) {
        mPageAdapter = ImportFragmentAdapter(
            supportFragmentManager, lifecycle, arrayListOf(
                FragmentImportStepOne(),
                FragmentImportStepTwo()
            )
        )
        mBinding.pageControl.adapter = mPageAdapter
        // Swiping is off, so pages change only through the methods below.
        mBinding.pageControl.isUserInputEnabled = false
    }

    fun onPower() {
        // 插上电源
        mPageIndex = PAGE_STEP_TWO
        toNextPage()
    }

    fun onImport() {
        // 导入账号密码
        mPageIndex = PAGE_STEP_RESULT
        toNextPage()
    }

    private fun toNextPage() {
        // From a fresh start the list already holds two pages, so step two is shown without adding
        // one. After backing out of step two the list holds one page, so a new
        // FragmentImportStepTwo is appended.
        if (mPageIndex == PAGE_STEP_TWO) {
            if (mBinding.pageControl.currentItem == PAGE_STEP_TWO) {
                return
            }
            if (mPageAdapter.itemCount < 2) {
                mPageAdapter.addPage(FragmentImportStepTwo())
            }
            mBinding.pageControl.currentItem = mPageIndex
        } else if (mPageIndex == PAGE_STEP_RESULT) {
            // The result fragment is chosen only when it is added. If a result page is already
            // present, it stays as it is.
            if (mPageAdapter.itemCount < 3) {
                mPageAdapter.addPage(if (isImported) FragmentImportSuccess() else FragmentImportFailed())
            }
            mBinding.pageControl.currentItem = mPageIndex
        }
    }

    /**
     * Past step one, the last page is dropped before the pager moves back. Pages are only added at
     * the end, so the last page is the one being left.
     */
    override fun onBackPressed() {
        when (mPageIndex) {
            PAGE_STEP_ONE -> {
                super.onBackPressed()
            }
            else -> {
                mPageIndex--
                mPageAdapter.removeCurPage()
                mBinding.pageControl.currentItem = mPageIndex
            }
        }
    }

    inner class ImportFragmentAdapter(
        fm: FragmentManager,
        lifecycle: Lifecycle,
        private var fragments: ArrayList<Fragment>
    ) :
        FragmentStateAdapter(fm, lifecycle) {

        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * Removes the last fragment, not the one at currentItem, and notifies the pager so it
         * drops that page.
         */
        fun removeCurPage() {
            val i = this.itemCount - 1
            this.fragments.remove(this.fragments[i])
            this.notifyItemRemoved(i)
            this.notifyItemRangeChanged(i, this.itemCount)
        }

        fun addPage(fragment: Fragment) {
            this.fragments.add(fragment)
            this.notifyItemInserted(itemCount - 1)
            this.notifyItemChanged(itemCount - 1)
        }
    }

    /**
     * Supplies the ViewModel class to BaseVMActivity.
     */
    override fun viewModelClass(): Class<ImportAdslViewModel> {
        return ImportAdslViewModel::class.java
    }
}
