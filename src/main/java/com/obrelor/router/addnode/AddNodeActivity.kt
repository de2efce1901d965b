/*
 * Hosts the add-node screen: a two-tab pager whose selected page is shown in a separate content
 * container, a free-node search driven by AddNodeViewModel, and a camera-gated route to
 * ScanNodeActivity. The view model's mFreeNodes and mNoDevice events move the screen between
 * scanning, not-found and leaving for AddListActivity. Each route to ScanNodeActivity or
 * AddListActivity calls cancelSearch so the search restarts when the user comes back. isTimeout is
 * cleared whenever a search starts or is cancelled, so stale results are ignored only within one
 * search.
 */
package com.obrelor.router.addnode

import android.Manifest.permission.CAMERA
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.bindFragment
import com.obrelor.base.base.gone
import com.obrelor.base.base.invisible
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.GradientIndicatorAdapter
import com.obrelor.router.R
import com.obrelor.router.databinding.ActivityAddNodeBinding
import com.obrelor.router.scan.ScanNodeActivity
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import com.obrelor.base.R as BaseR
import com.obrelor.resource.R as RR

class AddNodeActivity : BaseVMActivity<ActivityAddNodeBinding, AddNodeViewModel>() {

    /**
     * Set once mNoDevice fires. While it is true, free-node results are dropped so a late list
     * cannot replace the "not found" state. It is cleared when a new search starts or when the
     * search is cancelled so that the view model can restart it on resume.
     */
    private var isTimeout = false

    /**
     * Tab titles; index i matches the fragment at index i of mChildPages and the page position the
     * pager reports.
     */
    private lateinit var mPageTitles: ArrayList<String>
    private lateinit var mChildPages: ArrayList<Fragment>
    private var mBaseFragment: Fragment? = null

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.setText(RR.string.add_node_title)
        mBinding.pageTitle.titleMenu.setImageResource(RR.mipmap.ic_node_scan)
        mPageTitles = arrayListOf(
            getString(RR.string.add_node_by_button),
            getString(RR.string.add_node_by_wired)
        )
        mChildPages = arrayListOf(
            FragmentKeyMesh(), FragmentWiredMesh()
        )
        // The pager only holds two empty placeholders for swiping; setCurrPage shows the real
        // pages from mChildPages in page_content.
        mBinding.pageControl.bindFragment(
            supportFragmentManager, lifecycle,
            arrayListOf(FragmentEmpty(), FragmentEmpty())
        )
        val navigator = CommonNavigator(this)
        navigator.adapter = GradientIndicatorAdapter(mPageTitles, mBinding.pageControl)
        mBinding.tabMesh.navigator = navigator
        setPageViewAction()
        setDataObserver()
    }

    private fun setPageViewAction() {
        // Every pager event is forwarded to tabMesh by hand to keep the indicator in step, and
        // page selection also swaps the real fragment in.
        mBinding.pageControl.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                setCurrPage(position)
                mBinding.tabMesh.onPageSelected(position)
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                mBinding.tabMesh.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                mBinding.tabMesh.onPageScrollStateChanged(state)
            }
        })
        setOnClick(
            mBinding.pageTitle.btnBack,
            mBinding.pageTitle.titleMenu,
            mBinding.btnSearch
        ) {
            when (it.id) {
                BaseR.id.title_menu -> {
                    // Scanning a code needs the camera; without the grant the explanatory dialog
                    // is shown instead of opening the scanner.
                    if (!XXPermissions.isGranted(this, CAMERA)) {
                        showCameraPermission()
                    } else {
                        // Cancelling before leaving lets the view model restart the search in
                        // onResume; clearing isTimeout keeps that restarted search's results from
                        // being dropped.
                        mViewModel.cancelSearch()
                        isTimeout = false
                        toNextActivity(ScanNodeActivity::class.java)
                    }
                }
                BaseR.id.btn_back -> onBackPressed()

                R.id.btn_search -> {
                    // Restarts the search from the not-found state: show the scanning animation
                    // and text, and hide the empty image and the button until a result comes back.
                    mBinding.textSearchTip.setText(RR.string.add_device_scanning)
                    mBinding.imageAnime.run {
                        visible()
                        playAnimation()
                    }
                    mBinding.imageNothing.gone()
                    mBinding.btnSearch.gone()
                    mViewModel.doSearchFreeNode()
                    isTimeout = false
                }
            }
        }
    }

    private fun setDataObserver() {
        mViewModel.mFreeNodes.observe(this) {
            // Ignore lists that arrive after mNoDevice, e.g. a node reported after the timeout
            // fired.
            if (isTimeout) return@observe
            // An empty list is handled like a timeout, restoring the search button so the user can
            // retry.
            if (it.isEmpty()) {
                mBinding.textSearchTip.setText(RR.string.add_device_not_find_text)
                mBinding.imageAnime.run {
                    invisible()
                    pauseAnimation()
                }
                mBinding.imageNothing.visible()
                mBinding.btnSearch.visible()
            } else {
                // A non-empty list moves on to AddListActivity with the nodes as a Serializable
                // extra under the key free_node, then the search is cancelled so it restarts in
                // onResume on return.
                val params = Bundle().apply {
                    putSerializable("free_node", it)
                }
                toNextActivity(AddListActivity::class.java, params)
                mViewModel.cancelSearch()
            }
        }

        mViewModel.mNoDevice.observe(this) {
            // Mark the timeout first so later free-node lists are ignored, then show not-found
            // with a retry button.
            isTimeout = true
            mBinding.textSearchTip.setText(RR.string.add_device_not_find_text)
            mBinding.imageAnime.run {
                invisible()
                pauseAnimation()
            }
            mBinding.imageNothing.visible()
            mBinding.btnSearch.visible()
        }
    }

    private fun setCurrPage(position: Int) {
        mBaseFragment = mChildPages[position]
        // commitAllowingStateLoss lets the swap go through even after state has been saved, at the
        // cost of it possibly not being restored.
        supportFragmentManager.beginTransaction()
            .replace(R.id.page_content, mBaseFragment!!)
            .commitAllowingStateLoss()
    }

    private fun showCameraPermission() {
        // The dialog offers a wait and an open choice; its two callbacks either request the camera
        // permission or close this screen.
        DialogUtil.showPermissionDialog(
            RR.mipmap.ic_permission_camera,
            getString(RR.string.permission_camera_title),
            getString(RR.string.permission_camera_content),
            getString(RR.string.common_wait),
            getString(RR.string.common_open),
            false,
            { requirePermission() },
            { finish() }
        ).show()
    }

    /**
     *  相机权限
     * */
    private fun requirePermission() {
        XXPermissions.with(this)
            .permission(CAMERA)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    mViewModel.cancelSearch()
                    isTimeout = false
                    toNextActivity(ScanNodeActivity::class.java)
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    super.onDenied(permissions, doNotAskAgain)
                    // When the system will not ask again, the permission settings page is opened
                    // so the user can grant it there; a plain denial does nothing more.
                    if (doNotAskAgain) {
                        XXPermissions.startPermissionActivity(
                            this@AddNodeActivity, permissions
                        )
                    }
                }
            })
    }

    override fun viewModelClass() = AddNodeViewModel::class.java
}
