/*
 * Shows one device's firmware upgrade details and drives the upgrade button through the state kept
 * in mOption, which the hosting DeviceUpgradeActivity changes via setOption and setFirmwareData. A
 * button click records the device's sn and target software_version in mVersionMap, then asks the
 * activity for the upgrade dialog. A later firmware list passed to setFirmwareData is checked
 * against those recorded targets to decide success. Every activity call casts to
 * DeviceUpgradeActivity, so the fragment must be hosted there.
 */
package com.obrelor.home.upgrade

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import androidx.collection.ArrayMap
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.setOnClick
import com.obrelor.base.bean.router.DeviceFirmware
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.widget.TToast
import com.obrelor.home.databinding.FragmentDetailUpgradeBinding
import com.obrelor.resource.R

class FragmentDetailUpgrade : BaseFragment<FragmentDetailUpgradeBinding>() {
    /**
     * Filled from the "upgrade" argument in onCreate, so the fragment must be built through
     * newInstance or reading this throws.
     */
    private lateinit var mDeviceInfo: DeviceFirmware
    private var mOption = DeviceUpgradeActivity.OPTION_NO_UPGRADE
    /**
     * Maps sn to the version expected after upgrading; written before the upgrade and read in
     * setFirmwareData.
     */
    private val mVersionMap by lazy { ArrayMap<String, String>() }
    /**
     * Compared with each descp entry's language to pick the change log to show.
     */
    private val mLan = PhoneUtil.getParseLanguage()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            mDeviceInfo = getSerializable("upgrade") as DeviceFirmware
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(device: DeviceFirmware): FragmentDetailUpgrade {
            return FragmentDetailUpgrade().apply {
                arguments = Bundle().apply {
                    putSerializable("upgrade", device)
                }
            }
        }
    }

    override fun lazyInit() {
        mBinding!!.pageTitle.textTitle.text = getString(R.string.device_upgrade_detail)
        // Lets a long change log scroll inside its text view.
        mBinding!!.textContent.movementMethod = ScrollingMovementMethod.getInstance()
        showVersionInfo()
        setPageViewAction()
    }

    /**
     * 显示升级信息
     */
    private fun showVersionInfo() {
        // Recomputed from is_new on every call, so redrawing after a successful upgrade resets the
        // state.
        mOption = if (mDeviceInfo.is_new()) DeviceUpgradeActivity.OPTION_DO_UPGRADE else DeviceUpgradeActivity.OPTION_NO_UPGRADE
        if (mOption != DeviceUpgradeActivity.OPTION_NO_UPGRADE)
            mVersionMap.put(mDeviceInfo.sn, mDeviceInfo.software_version)
        // Keeps only the first 10 characters, e.g. a 19-character timestamp shows its first 10;
        // shorter values show whole.
        val upgradeTime = if (mDeviceInfo.updated_at.length >= 10)
            mDeviceInfo.updated_at.substring(0, 10) else mDeviceInfo.updated_at
        val upgradeTitle =
            "${if (mOption != DeviceUpgradeActivity.OPTION_NO_UPGRADE) mDeviceInfo.software_version else mDeviceInfo.current_version} $upgradeTime"

        mBinding!!.btnOperate.run {
            isEnabled = mOption != DeviceUpgradeActivity.OPTION_NO_UPGRADE
            text = if (mOption != DeviceUpgradeActivity.OPTION_NO_UPGRADE) getString(R.string.device_upgrade_detail_update)
            else getString(R.string.device_upgrade_already_ver)
        }

        // If several entries match, the last wins; if none match, the text is left unchanged.
        mDeviceInfo.descp?.forEach {
            if (mLan == it.language) {
                mBinding!!.textContent.text = it.change_log
            }
        }
        mBinding!!.textVersion.text = upgradeTitle
    }

    fun setOption(option: Int) {
        mOption = option
        // A no-upgrade value is turned into do-upgrade with a warning, upgrading shows progress
        // and locks the button, and any other value is only stored.
        when (mOption) {
            DeviceUpgradeActivity.OPTION_NO_UPGRADE -> {
                mOption = DeviceUpgradeActivity.OPTION_DO_UPGRADE
                TToast.showToastWarning(R.string.device_upgrade_faild_tip)
            }

            DeviceUpgradeActivity.OPTION_UPGRADING -> {
                (activity as DeviceUpgradeActivity).showProcessDialog()
                mBinding!!.btnOperate.run {
                    text = getString(R.string.device_upgrade_ing)
                    isEnabled = false
                }
            }
        }
    }

    /**
     * 获取升级完成之后的固件版本信息，判断前后固件版本是否相同
     * 固件比较版本一致是升级成功
     * 固件版本不一致是升级失败
     */
     fun setFirmwareData(firmwareList: List<DeviceFirmware>) {
        when (mOption) {
            DeviceUpgradeActivity.OPTION_UPGRADING -> {
                var isUpgradeOK = true
                for (firmware in firmwareList) {
                    // 比较升级前后的设备版本信息，判断是否升级成功
                    if (mVersionMap[firmware.sn]?.isNotBlank() == true
                        && mVersionMap[firmware.sn] != firmware.current_version
                    ) {
                        isUpgradeOK = false
                    }
                }
                if (isUpgradeOK) {
                    // Set before upgradeFinish, so the next list passed in takes the upgraded
                    // branch.
                    mOption = DeviceUpgradeActivity.OPTION_UPGRADED
                    (activity as DeviceUpgradeActivity).upgradeFinish()
                }
            }

            DeviceUpgradeActivity.OPTION_UPGRADED -> {
                (activity as DeviceUpgradeActivity).updateFirmwareList()
                TToast.showToastSuccess(R.string.device_upgrade_success)
                // 刷新升级成功后的设备固件版本信息
                firmwareList.forEach { firmware ->
                    if (firmware.sn == mDeviceInfo.sn)
                        // Swapping in the refreshed entry lets showVersionInfo recompute the
                        // option and title from it.
                        mDeviceInfo = firmware
                }
                showVersionInfo()
            }

            DeviceUpgradeActivity.OPTION_UPGRADE_FAIL -> {
                TToast.showToastError(R.string.device_upgrade_faild_tip)
                mBinding!!.btnOperate.run {
                    // Re-enabled so the user can start the upgrade again.
                    isEnabled = true
                    text = getString(R.string.device_upgrade_detail_update)
                }
            }
        }
    }

    private fun setPageViewAction() {
        setOnClick(mBinding!!.pageTitle.btnBack, mBinding!!.btnOperate) {
            when (it.id) {
                com.obrelor.base.R.id.btn_back -> {
                    (activity as DeviceUpgradeActivity).onBackPressed()
                }

                com.obrelor.home.R.id.btn_operate -> {
                    // Only this device is sent; its target is recorded first so the result can be
                    // checked.
                    val snList = mutableListOf(mDeviceInfo.sn)
                    mVersionMap.put(mDeviceInfo.sn, mDeviceInfo.software_version)
                    (activity as DeviceUpgradeActivity).showUpgradeDialog(snList)
                }
            }
        }
    }
}
