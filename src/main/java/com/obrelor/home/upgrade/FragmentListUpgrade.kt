/*
 * Shows each device's firmware status for the hosting DeviceUpgradeActivity and runs the upgrade
 * flow as a small state machine in mOption. The activity pushes query results through
 * setFirmwareData and state changes through setOption and setNeedUpdate. During a checking pass
 * the fragment records which serials have new firmware and their target versions. Later passes
 * compare those targets with each device's reported current_version to decide success or to list
 * failures. Every path casts activity to DeviceUpgradeActivity, so the fragment only works inside
 * that activity.
 */
package com.obrelor.home.upgrade

import android.view.View
import androidx.collection.ArrayMap
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.DeviceFirmware
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.home.R
import com.obrelor.home.databinding.FragmentListUpgradeBinding
import com.obrelor.home.databinding.ItemDeviceUpgradeBinding
import com.obrelor.resource.R as RR

class FragmentListUpgrade :
    BaseFragment<FragmentListUpgradeBinding>() {
    /**
     * Serials whose firmware is_new, rebuilt on every setFirmwareData call and handed to
     * showUpgradeDialog.
     */
    private val mSnList: MutableList<String> = ArrayList()
    /**
     * Serial to target software_version, filled only during a checking pass, so it still holds the
     * targets while an upgrade is running.
     */
    private val mVersionMap: ArrayMap<String, String> = ArrayMap()

    // -1 检测中, 0 已是最新, 1 可升级, 2 升级中, 3 升级完成, 4 升级失败
    private var mOption = DeviceUpgradeActivity.OPTION_UPGRADE_CHECKING
    /**
     * Set by setNeedUpdate and consumed once by the next onResume.
     */
    private var isNeedUpdate = false
    /**
     * True only after the user taps to re-check, so the "already latest" toast appears only for a
     * check the user started; it is cleared after showing.
     */
    private var isHandle = false

    /**
     * Binds the device list, where tapping a row opens that device's detail in the activity, then
     * wires the buttons.
     */
    override fun lazyInit() {
        mBinding!!.pageTitle.textTitle.setText(RR.string.mine_functionname_device_upgrade)
        mBinding!!.listDevice.linear().setup {
            addType<DeviceFirmware>(R.layout.item_device_upgrade)
            onClick(R.id.layout_root) {
                (activity as DeviceUpgradeActivity).goToDetail(getModel())
            }

            onBind {
                ItemDeviceUpgradeBinding.bind(itemView).apply {
                    getModel<DeviceFirmware>().let { deviceFirmware ->
                        imageIcon.setImageResource(
                            Utils.getDeviceIcon(
                                deviceFirmware.dev_type,
                                deviceFirmware.model,
                                deviceFirmware.sn,
                                deviceFirmware.is_old_dev()
                            )
                        )
                        textNodeName.setText(deviceFirmware.node_name)
                        // The "found" line appears only for devices with new firmware.
                        textNewVersion.setVisibility(if (deviceFirmware.is_new()) View.VISIBLE else View.GONE)
                        textNewVersion.setText(
                            getString(
                                RR.string.device_upgrade_found,
                                deviceFirmware.software_version
                            )
                        )
                        // Shows the failure label for failed devices, a single space for new ones,
                        // and otherwise nothing.
                        textIndict.apply {
                            setText(
                                if (deviceFirmware.is_failed()) {
                                    getString(RR.string.device_upgrade_faild)
                                } else if (deviceFirmware.is_new()) {
                                    " "
                                } else ""
                            )
                            setTextColor(resources.getColor(if (deviceFirmware.is_failed()) RR.color.red_ff6905 else RR.color.black_636970))
                            // Resource id 0 means no drawable, so only failed rows get the error
                            // icon; every row keeps the right arrow.
                            setCompoundDrawablesWithIntrinsicBounds(
                                if (deviceFirmware.is_failed()) RR.mipmap.ic_diagnose_error else 0,
                                0,
                                RR.mipmap.ic_arrow_right,
                                0
                            )
                        }
                        textVersion.setText(
                            getString(
                                RR.string.device_upgrade_now,
                                deviceFirmware.current_version
                            )
                        )
                    }

                }
            }
        }
        setPageViewAction()
    }

    override fun onResume() {
        super.onResume()
        // Re-queries firmware once on return to the page, then clears the flag so later resumes do
        // not query again.
        if (isNeedUpdate) {
            isNeedUpdate = false
            (activity as DeviceUpgradeActivity).mViewModel.queryDeviceFirmware()
        }
    }

    /**
     * Resets to checking so the next data arrives as a fresh check result and rebuilds
     * mVersionMap.
     */
    fun setNeedUpdate(isNeed: Boolean) {
        mOption = DeviceUpgradeActivity.OPTION_UPGRADE_CHECKING
        isNeedUpdate = isNeed
    }

    fun setOption(option: Int) {
        mOption = option
        if (mOption == DeviceUpgradeActivity.OPTION_UPGRADING) {
            // 执行升级
            (activity as DeviceUpgradeActivity).showProcessDialog()
            mBinding!!.btnOperate.apply {
                setText(getString(RR.string.device_upgrade_ing))
                setEnabled(false)
            }
        } else if (mOption == DeviceUpgradeActivity.OPTION_NO_UPGRADE) {
            // A no-upgrade result here is turned into DO_UPGRADE, so the button keeps offering the
            // upgrade after the warning.
            mOption = DeviceUpgradeActivity.OPTION_DO_UPGRADE
            TToast.showToastWarning(RR.string.device_upgrade_faild_tip)
        }
    }

    fun setFirmwareData(firmwareList: List<DeviceFirmware>) {
        mSnList.clear()
        firmwareList.forEach {
            if (it.is_new()) mSnList.add(it.sn)
        }
        // 设备列表
        mBinding!!.let {
            it.layoutNoDevice.visible(firmwareList.isEmpty())
            it.textTip.visible(firmwareList.isNotEmpty())
            it.listDevice.visible(firmwareList.isNotEmpty())
            // Initial button text; the checking and upgraded branches set it again.
            it.btnOperate.setText(getString(if (mSnList.isNotEmpty()) RR.string.device_upgrade_once else RR.string.device_upgrade_detect))
        }
        var isUpgrade = false
        when (mOption) {
            DeviceUpgradeActivity.OPTION_UPGRADE_CHECKING, DeviceUpgradeActivity.OPTION_UPGRADED -> {
                isUpgrade = mSnList.isNotEmpty()
                if (mOption == DeviceUpgradeActivity.OPTION_UPGRADE_CHECKING) {
                    // Example: two devices, one is_new with software_version "2.0", gives mSnList
                    // of size 1, mOption DO_UPGRADE and a map entry for that serial to "2.0".
                    mOption = if (isUpgrade) DeviceUpgradeActivity.OPTION_DO_UPGRADE else DeviceUpgradeActivity.OPTION_NO_UPGRADE
                    mVersionMap.clear()
                    for (deviceFirmware in firmwareList) {
                        if (deviceFirmware.is_new()) mVersionMap[deviceFirmware.sn] =
                            deviceFirmware.software_version
                    }
                    if (!isUpgrade && isHandle) {
                        isHandle = false
                        TToast.showToastSuccess(RR.string.device_upgrade_already_ver)
                    }
                }
                mBinding!!.btnOperate.setText(getString(if (isUpgrade) RR.string.device_upgrade_once else RR.string.device_upgrade_detect))
                mBinding!!.listDevice.setModels(firmwareList)
                // After a finished upgrade, returns to DO_UPGRADE if anything is still new and
                // otherwise to NO_UPGRADE, then re-enables the button that setOption disabled.
                if (mOption == DeviceUpgradeActivity.OPTION_UPGRADED) {
                    mOption = if (isUpgrade) DeviceUpgradeActivity.OPTION_DO_UPGRADE else DeviceUpgradeActivity.OPTION_NO_UPGRADE
                    TToast.showToastSuccess(RR.string.device_upgrade_success)
                    mBinding!!.btnOperate.apply {
                        setText(getString(if (isUpgrade) RR.string.device_upgrade_once else RR.string.device_upgrade_detect))
                        setEnabled(true)
                    }
                }
            }

            // Success requires every device that has a recorded target to now report it; devices
            // with no entry are ignored. Example: map {A: "2.0"} and A reporting "1.9" leaves
            // mOption at UPGRADING until a later call brings matching data.
            DeviceUpgradeActivity.OPTION_UPGRADING -> {
                var isUpgradeSuccess = true
                for (deviceFirmware in firmwareList) {
                    val sn = deviceFirmware.sn
                    if (!mVersionMap[sn].isNullOrBlank() && !mVersionMap[sn].equals(
                            deviceFirmware.current_version
                        )
                    ) {
                        isUpgradeSuccess = false
                    }
                }
                if (isUpgradeSuccess) {
                    // The next setFirmwareData call then takes the upgraded branch, which shows
                    // the success toast.
                    mOption = DeviceUpgradeActivity.OPTION_UPGRADED
                    (activity as DeviceUpgradeActivity).upgradeFinish()
                }
            }

            // Only devices still off their target version are kept and marked failed, so onBind
            // gives them the red failure label; devices with no target are left out of the list.
            DeviceUpgradeActivity.OPTION_UPGRADE_FAIL -> {
                mOption = DeviceUpgradeActivity.OPTION_DO_UPGRADE
                val failData: MutableList<DeviceFirmware> = ArrayList()
                for (deviceFirmware in firmwareList) {
                    val sn = deviceFirmware.sn
                    if (!mVersionMap[sn].isNullOrBlank() && !mVersionMap[sn].equals(
                            deviceFirmware.current_version
                        )
                    ) {
                        deviceFirmware.set_failed(true)
                        failData.add(deviceFirmware)
                    }
                }
                mBinding!!.listDevice.setModels(failData)
                mBinding!!.btnOperate.apply {
                    setText(getString(RR.string.device_upgrade_once))
                    setEnabled(true)
                }
                TToast.showToastWarning(RR.string.device_upgrade_faild_part)
            }
        }
    }

    /**
     * Back delegates to the activity; the operate button acts only in NO_UPGRADE (start a new
     * check) or DO_UPGRADE (show the upgrade dialog), and taps in any other state do nothing.
     */
    private fun setPageViewAction() {
        setOnClick(mBinding!!.pageTitle.btnBack,
            mBinding!!.btnOperate) { v: View ->
            if (v.id == com.obrelor.base.R.id.btn_back) {
                (activity as DeviceUpgradeActivity).onBackPressed()
            } else if (v.id == R.id.btn_operate) {
                if (mOption == DeviceUpgradeActivity.OPTION_NO_UPGRADE) {
                    // Marks this check as user-started so the checking branch can show the
                    // "already latest" toast.
                    isHandle = true
                    // 立即检测
                    mOption = DeviceUpgradeActivity.OPTION_UPGRADE_CHECKING
                    (activity as DeviceUpgradeActivity).apply {
                        showMsgDialog(getString(RR.string.device_upgrade_detecting))
                        mViewModel.queryDeviceFirmware()
                    }
                } else if (mOption == DeviceUpgradeActivity.OPTION_DO_UPGRADE) {
                    (activity as DeviceUpgradeActivity).showUpgradeDialog(mSnList)
                }
            }
        }
    }
}
