/*
 * Shows a list of device firmware and runs a check-then-upgrade cycle through one bottom button.
 * The host UpgradeDeviceActivity pushes data in through setFirmwareData, and pushes state changes
 * in through setOption and setNeedUpdate. The fragment calls back into the activity to query
 * firmware, show dialogs, open a device's detail page and finish the upgrade. mOption is the
 * shared state: -1 default, 0 check, 1 upgrade, 2 in progress, 3 success, 4 failed. Each
 * setFirmwareData call branches on mOption, and several branches move it to the next state.
 */
package com.obrelor.router.upgrade

import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.DeviceFirmware
import com.obrelor.base.bean.router.mqtt.SnBody
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.router.R
import com.obrelor.router.databinding.FragmentUpgradeListBinding
import com.obrelor.router.databinding.ItemRouterUpgradeBinding
import com.obrelor.resource.R as RR

class FragmentUpgradeList : BaseFragment<FragmentUpgradeListBinding>() {

    /**
     * mOption  ==0->点击检测 ==1->点击升级 ==2->升级中 ==3->升级成功 ==4->升级失败
     */
    var mOption: Int = -1

    /**
     * Maps serial number to the software_version offered when data arrives in state -1. It is
     * rebuilt only then, so during an upgrade it keeps the target versions that states 2 and 4
     * compare with current_version.
     */
    private val mVersionMap = ArrayMap<String, String>()
    /**
     * Consumed once in onResume, where it triggers a fresh firmware query.
     */
    private var isNeedUpdate: Boolean = false
    /**
     * Serial numbers of devices that have a new version. It is rebuilt on every setFirmwareData
     * call and sent to the upgrade dialog.
     */
    val mSnList = mutableListOf<String>()
    /**
     * Set only by a user-pressed check, so the "already latest" toast appears for that check alone
     * and not on other loads.
     */
    var isHandle = false

    override fun lazyInit() {
        val rv = mBinding!!.listDevice
        mBinding!!.pageTitle.textTitle.setText(RR.string.mine_functionname_device_upgrade)
        // Clicking a row opens that device's detail page in the host activity.
        rv.linear().setup {
            addType<DeviceFirmware>(R.layout.item_router_upgrade)
            onClick(R.id.layout_root) {
                (activity as UpgradeDeviceActivity).goToDetail(getModel<DeviceFirmware>())
            }
            onBind {
                val item = getModel<DeviceFirmware>()
                val mItemBinding = ItemRouterUpgradeBinding.bind(itemView)
                mItemBinding.apply {
                    imageIcon.setImageResource(
                        Utils.getDeviceIcon(
                            item.dev_type,
                            item.model,
                            item.sn,
                            item.is_old_dev()
                        )
                    )
                    textNodeName.text = item.node_name
                    // The primary label shows only for node_type "controller".
                    textPrimary.visible(item.node_type == "controller")
                    textNewVersion.apply {
                        text = getString(RR.string.device_upgrade_found, item.software_version)
                        visible(item.is_new())
                    }
                    textIndict.apply {
                        // Failed wins over new. A device with a new version shows empty status
                        // here, because textNewVersion already shows the offered version.
                        text = when {
                            item.is_failed() -> {
                                getString(RR.string.device_upgrade_faild)
                            }
                            item.is_new() -> {
                                ""
                            }
                            else -> {
                                getString(RR.string.device_upgrade_already)
                            }
                        }
                        setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                if (item.is_failed()) RR.color.red_ff6905 else RR.color.black_636970
                            )
                        )
                        // The left error icon appears only on failed rows; the right arrow is
                        // always set.
                        setCompoundDrawablesWithIntrinsicBounds(
                            if (item.is_failed()) RR.mipmap.ic_diagnose_error else 0,
                            0,
                            RR.mipmap.ic_arrow_right,
                            0
                        )
                    }
                    textVersion.text =
                        getString(RR.string.device_upgrade_now, item.current_version)
                }
            }
        }
        setPageViewAction()
    }

    override fun onResume() {
        super.onResume()
        if (isNeedUpdate) {
            // Cleared before the query so later resumes don't query again.
            isNeedUpdate = false
            (activity as UpgradeDeviceActivity).mViewModel.queryDeviceFirmware()
        }
    }

    fun setNeedUpdate(isNeed: Boolean) {
        // Resetting to -1 makes the next setFirmwareData run the default branch, which recaptures
        // mVersionMap and chooses between check and upgrade.
        mOption = -1
        isNeedUpdate = isNeed
    }

    /**
     * 更新底部按钮状态
     */
    fun setOption(option: Int) {
        mOption = option
        // Only state 2 changes the UI here: it shows the progress dialog and locks the button.
        // Other values are just stored and take effect on the next setFirmwareData.
        if (option == 2) {
            (activity as UpgradeDeviceActivity).showProcessDialog()
            val btn = mBinding!!.btnOperate
            btn.text = getString(RR.string.device_upgrade_ing)
            btn.isEnabled = false
        }
    }

    fun setFirmwareData(firmwareList: List<DeviceFirmware>) {
        var isAllUpgradeSuccess: Boolean
        mSnList.clear()
        firmwareList.forEach {
            if (it.is_new()) {
                mSnList.add(it.sn)
            }
        }
        when (mOption) {
            -1,//默认
            3 -> {//升级成功
                val isExistUpdate = mSnList.isNotEmpty()
                if (mOption == -1) {
                    // Example: with two devices and one is_new, mSnList has size 1, mOption
                    // becomes 1 and the button reads upgrade. With none new, mOption becomes 0 and
                    // the button reads check.
                    mOption = if (isExistUpdate) 1 else 0
                    mVersionMap.clear()
                    firmwareList.forEach {
                        if (it.is_new()) {
                            mVersionMap[it.sn] = it.software_version
                        }
                    }
                    if (!isExistUpdate && isHandle) {
                        isHandle = false
                        TToast.showToastSuccess(RR.string.device_upgrade_already_ver)
                    }
                }
                mBinding!!.apply {
                    layoutBottom.visible()
                    btnOperate.apply {
                        text = getString(
                            if (isExistUpdate)
                                RR.string.device_upgrade_once
                            else
                                RR.string.device_upgrade_detect
                        )
                        isEnabled = true
                    }
                    listDevice.setModels(firmwareList)
                }
                //升级成功
                if (mOption == 3) {
                    // After a success, data falls through to the check or upgrade state, depending
                    // on whether updates still remain.
                    mOption = if (isExistUpdate) 1 else 0
                    TToast.showToastSuccess(RR.string.device_upgrade_success)
                }
            }
            // In the upgrade state, new data is ignored; the list and button stay as they were.
            1 -> {

            }
            2 -> {//升级中
                //设备新旧版本比较
                isAllUpgradeSuccess = true
                firmwareList.forEach {
                    val sn = it.sn
                    if (!mVersionMap[sn].isNullOrBlank()) {
                        //未升级成功
                        if (mVersionMap[sn] != it.current_version) {
                            isAllUpgradeSuccess = false
                            return@forEach
                        }
                    }
                }
                //升级成功
                if (isAllUpgradeSuccess) {
                    mOption = 3
                    (activity as UpgradeDeviceActivity).upgradeFinish()
                }
            }
            4 -> {//升级失败
                // Returns to the upgrade state with mVersionMap kept, so a retry compares against
                // the same targets. The list is narrowed to devices whose current_version still
                // differs from their target, each flagged failed.
                mOption = 1
                val failureList = mutableListOf<DeviceFirmware>()
                firmwareList.forEach {
                    val sn = it.sn
                    if (!mVersionMap[sn].isNullOrBlank()) {
                        //升级失败
                        if (mVersionMap[sn] != it.current_version) {
                            it.set_failed(true)
                            failureList.add(it)
                        }
                    }
                }
                mBinding!!.listDevice.setModels(failureList)
                mBinding!!.btnOperate.apply {
                    text = getString(RR.string.device_upgrade_once)
                    isEnabled = true
                }
                TToast.showToastWarning(RR.string.device_upgrade_faild_part)
            }
        }
    }

    private fun setPageViewAction() {
        mBinding!!.apply {
            // Handles back and the bottom button through one click listener.
            arrayOf(pageTitle.btnBack, btnOperate).setOnClick {
                when (it) {
                    pageTitle.btnBack -> {
                        (activity as UpgradeDeviceActivity).onBackPressed()
                    }

                    btnOperate -> {
                        // In state 0 the button starts a check; in state 1 it wraps mSnList as
                        // SnBody items for the upgrade dialog. In any other state a press does
                        // nothing.
                        when (mOption) {
                            //mOption == 0->点击检测
                            0 -> {
                                isHandle = true
                                // Going back to -1 sends the query's result through the default
                                // branch. That branch recaptures versions and can show the
                                // "already latest" toast because isHandle is set.
                                mOption = -1
                                (activity as UpgradeDeviceActivity).run {
                                    showMsgDialog(getString(RR.string.device_upgrade_detecting))
                                    mViewModel.queryDeviceFirmware()
                                }
                            }
                            //mOption == 1->点击升级
                            1 -> {
                                (activity as UpgradeDeviceActivity).showUpgradeDialog(
                                    mSnList.map { sn -> SnBody(sn) } as MutableList<SnBody>
                                )
                            }
                        }
                    }
                }
            }
        }
    }


}
