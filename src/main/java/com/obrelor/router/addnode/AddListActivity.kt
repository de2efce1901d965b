/*
 * Runs the add-node flow as pages in a pager that users cannot swipe, keeping mPageIndex equal to
 * the pager's current item. Pages are appended through the adapter as the flow advances and
 * removed again on back. The view model drives the flow: its add-status event moves from the list
 * to the progress page, and its node-status event moves to the result page. In manual mode the
 * list is skipped, so progress is index 0 and the result is index 1. Fragments steer the flow
 * through continueAdd, retryAddNode and addNodeTimeout.
 */
package com.obrelor.router.addnode

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.FragmentAdapter
import com.obrelor.base.bean.router.mqtt.FreeNode
import com.obrelor.router.databinding.ActivityAddListBinding

class AddListActivity : BaseVMActivity<ActivityAddListBinding, AddListViewModel>() {
    private val PAGE_ADDING = 1     // 添加中
    private val PAGE_RESULT = 2     // 添加结果
    /**
     * Index 0 is the starting page in both modes; a back press there leaves the activity.
     */
    private var PAGE_LIST = 0     // 自由节点列表
    private var mPageIndex = PAGE_LIST

    private var mSn = "" // 节点 SN
    private var isManual = false // 是否是手动添加
    private var isSuccess = false
    private var mFreeList = arrayListOf<FreeNode>()
    private var mChildFragment = arrayListOf<Fragment>()
    private lateinit var mAdapter: FragmentAdapter

    fun getFreeList(): ArrayList<FreeNode> = mFreeList

    override fun viewModelClass(): Class<AddListViewModel> = AddListViewModel::class.java

    override fun initValues(savedInstanceState: Bundle?) {
        // Without extras, manual stays off and the SN and list stay empty, so list mode is used.
        intent.extras?.let { bundle ->
            isManual = bundle.getBoolean("manual_add")
            mSn = bundle.getString("sn", "")
            // The same list object goes to the view model, so nodes it removes after a success
            // also leave mFreeList while the view model keeps that list.
            bundle.getSerializable("free_node")?.let { list ->
                mFreeList = list as ArrayList<FreeNode>   // 传递到 ViewModel
                mViewModel.setFreeNodeList(mFreeList)
            }
        }
        // childFragment 为页面数据源
        mChildFragment = if (isManual) {
            // Manual mode sends the add request at once with the given SN and shows only the
            // progress page, at index 0.
            mViewModel.retryAddNode(mSn)
            FragmentAddProgress().apply {
                this.resetProgress()
            }.run { arrayListOf<Fragment>(this) }
        } else {
            arrayListOf(FragmentAddList(), FragmentAddProgress())
        }
        mAdapter = FragmentAdapter(supportFragmentManager, lifecycle, mChildFragment)
        mBinding.pageControl.adapter = mAdapter
        // Swiping is off, so the pager moves only when the code sets currentItem.
        mBinding.pageControl.isUserInputEnabled = false
        setDataObserver()
    }

    private fun setDataObserver() {
        mViewModel.mAddStatus.observe(this) { // 添加节点状态
            // Each emission advances one page; in list mode this goes from 0 to PAGE_ADDING.
            mPageIndex++
            toNextPage()
        }
        mViewModel.mNodeStatus.observe(this) { status ->
            if (status == "adding") return@observe
            // Any status other than "adding" ends the add, and only "success" counts as a success.
            isSuccess = status == "success"
            mPageIndex++
            if (isManual) {
                // In manual mode the index goes from 0 to 1, so the result page is appended and
                // shown here rather than through toNextPage, whose indices assume the list page.
                val resultPage = FragmentAddResult.newIntent(isSuccess, isManual)
                mAdapter.addPage(resultPage)
                (mChildFragment[0] as FragmentAddProgress).cancelTask()
                mBinding.pageControl.currentItem = mPageIndex
            } else {
                toNextPage()
            }
        }
    }

    fun continueAdd(isSuccess: Boolean) {
        if (isManual) { // 手动添加
            toNextActivity(AddNodeActivity::class.java)
        } else if (mFreeList.size > 1) {
            // With more than one free node, the flow returns to the list at index 0, and on
            // success the view model drops the added SN from the list.
            mPageIndex = PAGE_LIST
            mAdapter.removeCurPage()
            mBinding.pageControl.currentItem = mPageIndex
            if (isSuccess) {
                mViewModel.addNodeSuccess()
            }
        } else {
            // With one free node or none, there is nothing left to pick, so the activity closes.
            finish()
        }
    }

    /** 重试 */
    fun retryAddNode() {
        if (isManual) {
            (mChildFragment[0] as FragmentAddProgress).resetProgress()
        } else {
            (mChildFragment[1] as FragmentAddProgress).resetProgress()
        }
        // Stepping back from the result lands on the progress page before the request is sent
        // again with the last SN.
        onBackPressed()
        mViewModel.retryAddNode()
    }

    /** 添加节点超时 */
    fun addNodeTimeout() {
        // The result index is 1 in manual mode and 2 in list mode, and nothing is added if
        // mPageIndex already equals it. Example: in list mode on progress (1), the index becomes 2
        // and a failure result is appended.
        val page = if (isManual) PAGE_ADDING else PAGE_RESULT
        if (mPageIndex != page) {
            mPageIndex++
            mAdapter.addPage(FragmentAddResult.newIntent(false, isManual))
            mBinding.pageControl.currentItem = mPageIndex
        }
    }

    private fun toNextPage() {
        when (mPageIndex) {
            PAGE_ADDING -> {
                // A page is appended only when the adapter has too few items to show this index;
                // progress at index 1 needs 2 items.
                if (mAdapter.itemCount < 2) {
                    mAdapter.addPage(FragmentAddProgress())
                }
                mBinding.pageControl.currentItem = mPageIndex
                (mChildFragment[1] as FragmentAddProgress).resetProgress()
            }
            PAGE_RESULT -> {
                if (mAdapter.itemCount < 3) {
                    // Result index 2 needs a third item; the progress task is cancelled before the
                    // result is shown.
                    mAdapter.addPage(FragmentAddResult.newIntent(isSuccess, isManual))
                }
                (mChildFragment[1] as FragmentAddProgress).cancelTask()
                mBinding.pageControl.currentItem = mPageIndex
            }
        }
    }

    override fun onBackPressed() {
        when (mPageIndex) {
            PAGE_LIST -> {
                // From index 0 (the list, or progress in manual mode), back behaves as normal.
                super.onBackPressed()
            }
            else -> {
                // Otherwise back steps one page earlier and calls removeCurPage, keeping the index
                // and the pager in step.
                mPageIndex--
                mAdapter.removeCurPage()
                mBinding.pageControl.currentItem = mPageIndex
            }
        }
    }
}
