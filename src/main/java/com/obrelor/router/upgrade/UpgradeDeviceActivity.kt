/*
 * Runs the device-upgrade screen as a pager with swiping turned off. It opens on a firmware list
 * page and can push one detail page on top, and mPageIndex records which page is showing. Firmware
 * lists and status values from UpgradeViewModel arrive through LiveData or the back-up listener,
 * and each is sent to the page mPageIndex selects. A confirm dialog starts the view model's
 * upgrade request. A separate modal progress dialog counts seconds, begins re-querying firmware
 * near the end of its run and is closed by upgradeFinish. Back presses pop the detail page before
 * leaving the activity.
 */
package com.obrelor.router.upgrade

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.obrelor.base.R
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.FragmentAdapter
import com.obrelor.base.base.timeFlowInterval
import com.obrelor.base.bean.router.DeviceFirmware
import com.obrelor.base.bean.router.mqtt.SnBody
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.widget.HorizontalProgress
import com.obrelor.router.databinding.ActivityUpgradeDeviceBinding
import kotlinx.coroutines.Job
import com.obrelor.resource.R as RR

class UpgradeDeviceActivity : BaseVMActivity<ActivityUpgradeDeviceBinding, UpgradeViewModel>() {

    /**
     * Both limits are in seconds because autoProgress ticks every 1000 ms. Progress reaches 100%
     * on tick 300, and polling starts on tick 241, the first tick where mCurTime > 240.
     */
    private val MAX_PROGRESS_TIME = 5 * 60
    private val CHECK_START_TIME = 4 * 60

    /**
     * These indexes are also positions in mChildFragment and the pager, so the list page must stay
     * at 0 and the detail page at 1.
     */
    private val PAGE_LIST = 0
    private val PAGE_DETAIL = 1

    private var mCurTime = 0
    private var mUpgradeTask: Job? = null
    private lateinit var mAdapter: FragmentAdapter

    private var mPageIndex = PAGE_LIST
    private var mChildFragment = ArrayList<Fragment>()
    private var mProgressDialog: CustomDialog? = null

    private var mViewProgress: HorizontalProgress? = null
    private var mTextProgress: AppCompatTextView? = null

    override fun initValues(savedInstanceState: Bundle?) {
        // Only the list page exists at first; goToDetail adds the detail page.
        mChildFragment = arrayListOf(FragmentUpgradeList())
        mAdapter = FragmentAdapter(supportFragmentManager, lifecycle, mChildFragment)
        getMBinding().pageControl.adapter = mAdapter
        // With swiping off, the page changes only through goToDetail and onBackPressed, which
        // keeps mPageIndex in step with the pager.
        getMBinding().pageControl.isUserInputEnabled = false
        // This dialog stays up until the first mFirmwareData value arrives, because that observer
        // calls hideDialog.
        showMsgDialog(RR.string.device_upgrade_detecting)
        setDataObserve()
    }

    private fun setDataObserve() {
        // Each value is cast to the page type for the current index, so a detail fragment must sit
        // at index 1 whenever mPageIndex is PAGE_DETAIL.
        mViewModel.mUpgradeStatus.observe(this) {
            if (mPageIndex == PAGE_LIST) {
                (mChildFragment[mPageIndex] as FragmentUpgradeList).setOption(it)
            } else if (mPageIndex == PAGE_DETAIL) {
                (mChildFragment[mPageIndex] as FragmentUpgradeDetail).setOption(it)
            }
        }
        mViewModel.mFirmwareData.observe(this) {
            hideDialog()
            if (mPageIndex == PAGE_LIST) {
                (mChildFragment[mPageIndex] as FragmentUpgradeList).setFirmwareData(it)
            } else if (mPageIndex == PAGE_DETAIL) {
                (mChildFragment[mPageIndex] as FragmentUpgradeDetail).setFirmwareData(it)
            }
        }
        // Routes lists the same way as the mFirmwareData observer, but for lists the view model
        // hands over directly. It does not hide the detecting dialog.
        mViewModel.setBackUpListener(object : UpgradeViewModel.BackUpListener {
            override fun onUpgradeInfo(firmwareList: MutableList<DeviceFirmware>) {
                if (mPageIndex == PAGE_LIST) {
                    (mChildFragment[mPageIndex] as FragmentUpgradeList).setFirmwareData(firmwareList)
                } else if (mPageIndex == PAGE_DETAIL) {
                    (mChildFragment[mPageIndex] as FragmentUpgradeDetail).setFirmwareData(firmwareList)
                }
            }
        })
    }

    /**
     * Always targets the list page at index 0, whichever page is showing.
     */
    fun updateFirmwareList() {
        (mChildFragment[0] as FragmentUpgradeList).setNeedUpdate(true)
    }

    /**
     * Sets the index first, then adds the page and moves the pager to it.
     */
    fun goToDetail(mDeviceInfo: DeviceFirmware) {
        mPageIndex = PAGE_DETAIL
        val mDetailFragment = FragmentUpgradeDetail.newInstance(mDeviceInfo)
        mAdapter.addPage(mDetailFragment)
        getMBinding().pageControl.currentItem = mPageIndex
    }

    fun showUpgradeDialog(snGroup: List<SnBody>) {
        val title = getString(RR.string.mine_functionname_device_upgrade)
        val message = getString(RR.string.device_upgrade_again_tip)
        val cancelBtn = getString(RR.string.common_cancel)
        val okBtn = getString(RR.string.device_upgrade_detail_update)
        // The lambda sends the upgrade request for snGroup through the view model.
        DialogUtil.buildNormalDialog(title, message, cancelBtn, okBtn, false, true, {
            mViewModel.doUpgradeDevice(snGroup)
        }).show()
    }

    /**
     * The progress views are captured when the dialog layout binds. autoProgress writes through
     * nullable references, so ticks before binding skip the UI update.
     */
    fun showProcessDialog() {
        mProgressDialog = CustomDialog.build()
            .setCancelable(false)
            .setAlign(CustomDialog.ALIGN.CENTER)
            .setMaskColor(Color.argb(0x42, 0x00, 0x00, 0x00))
            .setCustomView(object : OnBindView<CustomDialog>(R.layout.dialog_upgrade_layout) {
                override fun onBind(dialog: CustomDialog?, v: View?) {
                    mViewProgress = v!!.findViewById(R.id.view_progress)
                    mTextProgress = v!!.findViewById(R.id.text_progress)
                }
            })
            .show()
        autoProgress()
    }

    // Ticks once per second; starts polling the firmware after CHECK_START_TIME and finishes at MAX_PROGRESS_TIME
    private fun autoProgress() {
        // Each run starts from zero. A tick turns elapsed seconds into a percentage: for example,
        // 150 s gives 150 / 300 * 100 = 50%.
        mCurTime = 0
        mUpgradeTask = timeFlowInterval(lifecycleScope, 1000) {
            ++mCurTime
            val mProgress = mCurTime / MAX_PROGRESS_TIME.toFloat() * 100
            mViewProgress?.setValue(mProgress)
            mTextProgress?.text = "${mProgress.toInt()}%"
            // From tick 241 on, firmware is queried again every second until the task stops.
            if (mCurTime > CHECK_START_TIME) {
                mViewModel.queryDeviceFirmware()
            }
            // At 300 s the current page gets option 4 and the dialog closes, even if no result has
            // arrived.
            if (mCurTime >= MAX_PROGRESS_TIME) {
                if (mPageIndex == PAGE_LIST) {
                    (mChildFragment[mPageIndex] as FragmentUpgradeList).setOption(4)
                } else {
                    (mChildFragment[mPageIndex] as FragmentUpgradeDetail).setOption(4)
                }
                upgradeFinish()
            }
        }
    }

    fun upgradeFinish() {
        // The task is cancelled only while the dialog is showing. The firmware query below runs in
        // every case.
        mProgressDialog?.let {
            if (it.isShow) {
                mUpgradeTask?.cancel()
                it.dismiss()
            }
        }
        mViewModel.queryDeviceFirmware()
    }

    /**
     * On the list page the timer is cancelled before the activity leaves. On the detail page the
     * index drops back by one and the last page is removed.
     */
    override fun onBackPressed() {
        if (mPageIndex == PAGE_LIST) {
            mUpgradeTask?.cancel()
            super.onBackPressed()
        } else {
            mPageIndex--
            mAdapter.removeCurPage()
            getMBinding().pageControl.currentItem = mPageIndex
        }
    }

    override fun viewModelClass(): Class<UpgradeViewModel> {
        return UpgradeViewModel::class.java
    }
}
