/*
 * Runs a firmware upgrade flow in a pager whose user swiping is turned off, starting with a list
 * page and adding a detail page when goToDetail is called. Upgrade status and firmware data from
 * the view model's LiveData, and firmware lists from its backup listener, go to whichever page
 * mPageIndex selects. Each page's fragment is cast to the type that page expects. Confirming an
 * upgrade shows a long wait dialog and asks the view model to upgrade the chosen serial numbers.
 * showProcessDialog runs a progress bar that moves forward once a second, starts polling firmware
 * near the end and marks the upgrade failed when time runs out.
 */
package com.obrelor.home.upgrade

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.obrelor.base.R
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.FragmentAdapter
import com.obrelor.base.base.timeFlowInterval
import com.obrelor.base.bean.router.DeviceFirmware
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.widget.HorizontalProgress
import com.obrelor.home.databinding.ActivityDeviceUpgradeBinding
import com.obrelor.resource.R as RR
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class DeviceUpgradeActivity : BaseVMActivity<ActivityDeviceUpgradeBinding, DeviceUpgradeViewModel>() {
    /**
     * Both limits count one-second ticks, so 240 of 300 is the 80% point where firmware polling
     * begins.
     */
    private val MAX_PROGRESS_TIME = 300
    private val CHECK_START_TIME = 240

    /**
     * Observers read this list with mPageIndex, so the fragment at each index must be the type
     * that page constant expects.
     */
    private var mChildFragment: ArrayList<Fragment> = arrayListOf()
    private lateinit var mAdapter: FragmentAdapter
    companion object {
        /**
         * Both page constants serve as pager positions and as indices into mChildFragment.
         */
        private const val PAGE_LIST = 0
        private const val PAGE_DETAIL = 1 //单个设备升级界面

        //路由器固件升级选项 升级检查中
        const val OPTION_UPGRADE_CHECKING = -1
        /**
         * 当前已经是最新固件，不需要升级
         */
        const val OPTION_NO_UPGRADE = 0

        /**
         * 当前有新固件，可以升级/正常升级中
         */
        const val OPTION_DO_UPGRADE = 1
        /**
         * 路由器正在升级中
         */
        const val OPTION_UPGRADING = 2
        /**
         * 路由器升级成功
         */
        const val OPTION_UPGRADED = 3
        /**
         * 路由器升级未成功
         */
        const val OPTION_UPGRADE_FAIL = 4

    }
    private var mProgressDialog: CustomDialog? = null
    private var mViewProgress: HorizontalProgress? = null
    private var mUpgradeTask: Job? = null
    private var mTextProgress: AppCompatTextView? = null
    /**
     * Counts seconds in the current progress run and is reset to zero each time autoProgress
     * starts.
     */
    private var mCurTime = 0
    private var mPageIndex = PAGE_LIST
    override fun viewModelClass(): Class<DeviceUpgradeViewModel> {
        return DeviceUpgradeViewModel::class.java
    }

    override fun initValues(savedInstanceState: Bundle?) {
        mChildFragment = arrayListOf(
            FragmentListUpgrade())

        mAdapter = FragmentAdapter(supportFragmentManager, lifecycle, mChildFragment)
        mBinding.pageControl.adapter = mAdapter
        // With swiping off, the page changes only through goToDetail and onBackPressed, which
        // keeps mPageIndex matched to the pager.
        mBinding.pageControl.isUserInputEnabled = false
        // The detecting dialog stays up until the first status or firmware value arrives, because
        // both observers call hideDialog.
        showMsgDialog(RR.string.device_upgrade_detecting)
        setDataObserve()
    }

    private fun setDataObserve() {
        // Each value goes to the page now shown; an index that matches neither page constant is
        // ignored.
        mViewModel.mUpgradeStatus.observe(this){
            hideDialog()
            when(mPageIndex){
                PAGE_LIST->{
                    (mChildFragment[mPageIndex] as FragmentListUpgrade).setOption(it)
                }
                PAGE_DETAIL->{
                    (mChildFragment[mPageIndex] as FragmentDetailUpgrade).setOption(it)
                }
            }
        }
        mViewModel.mFirmwareData.observe(this){
            hideDialog()
            when(mPageIndex){
                PAGE_LIST->{
                    (mChildFragment[mPageIndex] as FragmentListUpgrade).setFirmwareData(it)
                }
                PAGE_DETAIL->{
                    (mChildFragment[mPageIndex] as FragmentDetailUpgrade).setFirmwareData(it)
                }
            }
        }
        // Unlike the LiveData observer, this listener sends firmware lists to the page without
        // hiding any dialog.
        mViewModel.setBackUpListener(object : DeviceUpgradeViewModel.BackUpListener {
            override fun onUpgradeInfo(firmwareList: List<DeviceFirmware>) {
                when(mPageIndex){
                    PAGE_LIST->{
                        (mChildFragment[mPageIndex] as FragmentListUpgrade).setFirmwareData(firmwareList)
                    }
                    PAGE_DETAIL->{
                        (mChildFragment[mPageIndex] as FragmentDetailUpgrade).setFirmwareData(firmwareList)
                    }
                }
            }
        })
    }

    /**
     * Always uses index 0, the list page, even while the detail page is shown.
     */
    fun updateFirmwareList() {
        (mChildFragment[0] as FragmentListUpgrade).setNeedUpdate(true)
    }


    fun goToDetail(mDeviceInfo: DeviceFirmware) {
        // The index is set before the pager moves, so any later update goes to the new detail
        // fragment.
        mPageIndex = PAGE_DETAIL
        mAdapter.addPage(FragmentDetailUpgrade.newInstance(mDeviceInfo))
        mBinding.pageControl.currentItem = mPageIndex
    }

    fun showUpgradeDialog(snList:List<String>) {
        val title = getString(RR.string.mine_functionname_device_upgrade)
        val meg = getString(RR.string.device_upgrade_again_tip)
        val leftTxt = getString(RR.string.common_cancel)
        val rightTxt = getString(RR.string.device_upgrade_detail_update)
        DialogUtil.buildNormalDialog(title, meg, leftTxt, rightTxt,false,true,{
            // 30*60*1000 is 1,800,000 ms, the thirty minutes the comment names.
            showMsgDialog("",30*60*1000)//30分钟
            mViewModel.doUpgradeDevice(snList.toMutableList())
        },null).show()
    }

    fun showProcessDialog(){
        mProgressDialog = CustomDialog.build()
            .setCancelable(false)
            .setAlign(CustomDialog.ALIGN.CENTER)
            .setMaskColor(Color.argb(66, 0, 0, 0))
            .setCustomView(object :OnBindView<CustomDialog?>(R.layout.dialog_upgrade_layout){
                override fun onBind(dialog: CustomDialog?, v: View?) {
                    // The progress views are found only when the dialog binds its layout, and
                    // until then ticks skip drawing through safe calls.
                    mViewProgress = v!!.findViewById(R.id.view_progress)
                    mTextProgress= v.findViewById(R.id.text_progress)
                }
            })
            .show()
        autoProgress()
    }

    /**
     *设备升级时进度条自动前进
     */
    private fun autoProgress() {
        mCurTime = 0
        // Ticks run on the main thread in a scope of their own, so the task stops only when it is
        // cancelled in upgradeFinish, on back from the list page or in onDestroy.
        mUpgradeTask = timeFlowInterval(CoroutineScope(Dispatchers.Main + Job()),1000){
            this.mCurTime++
            val percentage = mCurTime.toFloat() / MAX_PROGRESS_TIME * 100
            mViewProgress?.setValue(percentage)
            mTextProgress?.text = "${percentage.toInt()}%"
            // The check is strictly greater, so polling starts at tick 241 and repeats on every
            // tick until tick 300.
            if (mCurTime > CHECK_START_TIME) {//进度条80% 开始每秒检查固件
                mViewModel.queryDeviceFirmware()
            }
            // Reached at tick 300, where the page is marked failed; the else branch covers every
            // index other than the list page.
            if (mCurTime>=MAX_PROGRESS_TIME){//进度条到100 升级失败
                when(mPageIndex){
                    PAGE_LIST->{
                        (mChildFragment[mPageIndex] as FragmentListUpgrade).setOption(OPTION_UPGRADE_FAIL)
                    }
                    else->{
                        (mChildFragment[mPageIndex] as FragmentDetailUpgrade).setOption(OPTION_UPGRADE_FAIL)
                    }
                }
                upgradeFinish()
            }
        }
    }
    /**
     * The ticker is cancelled and the dialog dismissed only while the dialog is showing, but the
     * firmware query always runs.
     */
    fun upgradeFinish(){
        if (mProgressDialog != null&&mProgressDialog!!.isShow) {
            if (mUpgradeTask != null) {
                mUpgradeTask!!.cancel()
            }
            mProgressDialog!!.dismiss()
        }
        mViewModel.queryDeviceFirmware()
    }

    override fun onBackPressed() {
        if (mPageIndex == PAGE_LIST) {
            if (mUpgradeTask != null) {
                mUpgradeTask!!.cancel()
            }
            super.onBackPressed()
        } else {
            // On the detail page, Back removes the page and moves to the one before it instead of
            // closing, and the ticker keeps running.
            mPageIndex--
            mAdapter.removeCurPage()
            mBinding.pageControl.currentItem = mPageIndex
        }
    }

    override fun onDestroy() {
        mUpgradeTask?.cancel()
        super.onDestroy()
    }
}
