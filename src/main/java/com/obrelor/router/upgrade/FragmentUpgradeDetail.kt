/*
 * Shows one device's firmware version, update time and localized change log, and drives its
 * upgrade button through a state code kept in mOption. The device arrives as a Serializable
 * argument from newInstance, is read in onCreate and rendered in lazyInit. The hosting
 * UpgradeDeviceActivity starts the upgrade from the button and sets the state with setOption. It
 * also feeds fresh firmware lists to setFirmwareData, which checks them against the target version
 * recorded in mVersionMap to detect completion and then redraws the page.
 */
package com.obrelor.router.upgrade

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import androidx.collection.ArrayMap
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.setOnClick
import com.obrelor.base.bean.router.DeviceFirmware
import com.obrelor.base.bean.router.FirmwareDesc
import com.obrelor.base.bean.router.mqtt.SnBody
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.widget.TToast
import com.obrelor.resource.R
import com.obrelor.router.databinding.FragmentUpgradeDetailBinding
import java.util.Locale

class FragmentUpgradeDetail : BaseFragment<FragmentUpgradeDetailBinding>() {

    /**
     * Set from the "upgrade" argument in onCreate and replaced after a finished upgrade; reading
     * it before it is set throws because it is lateinit.
     */
    lateinit var mDeviceInfo: DeviceFirmware

    private var mOption = 0//0未知 1检查更新 2升级中 3升级完成 4升级失败

    /**
     * Maps a device sn to the software_version it is being upgraded to; filled only when an update
     * is available and cleared on every redraw.
     */
    private val mVersionMap = ArrayMap<String, String>()

    /**
     * Read once when the fragment is constructed and compared as-is with each description's
     * language.
     */
    private val mLan = PhoneUtil.getParseLanguage()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mDeviceInfo = it.getSerializable("upgrade") as DeviceFirmware
        }
    }

    override fun lazyInit() {
        //设置标题内容与样式
        mBinding!!.pageTitle.apply {
            textTitle.setText(getString(R.string.device_upgrade_detail))
        }
        //设置滚动显示
        mBinding!!.textContent.movementMethod = ScrollingMovementMethod.getInstance()
        //设置控件行为
        setPageViewAction()
        //数据显示
        showVersionInfo()
    }

    private fun showVersionInfo() {
        val isNew = mDeviceInfo.is_new()
        mOption = if (isNew) 1 else 0
        //获取更新时间
        var time = if (mDeviceInfo.updated_at.length >= 10) {
            mDeviceInfo.updated_at.substring(0, 10)
        } else mDeviceInfo.updated_at

        val versionInfo = "${mDeviceInfo.software_version} $time"

        mBinding!!.btnOperate.apply {
            isEnabled = isNew
            setText(getString(if (isNew) R.string.device_upgrade_detail_update else R.string.device_upgrade_already_ver))
        }

        var des: FirmwareDesc?
        //优先显示当前语言描述,非国内版本其次显示英文描述,否则显示第一条
        if (mDeviceInfo.descp != null && mDeviceInfo.descp!!.size > 0) {
            des = mDeviceInfo.descp!!.find { it.language == mLan }
            if (null == des) {
                des = if (!PhoneUtil.isInland()) {
                    mDeviceInfo.descp!!.find { it.language.lowercase(Locale.ROOT) == "en" }
                }else{
                    mDeviceInfo.descp!![0]
                }
                if (null == des) {
                    des = mDeviceInfo.descp!![0]
                }
            }
            mBinding!!.textContent.setText(des.change_log)
        }

        mBinding!!.textVersion.setText(versionInfo)
        mVersionMap.clear()
        if (isNew){
            mVersionMap.put(mDeviceInfo.sn, mDeviceInfo.software_version)
        }

    }

    /**
     * 设置是否在升级中
     * @param option 0未知 1检查更新 2升级中 3升级完成 4升级失败
     */
    fun setOption(option: Int) {
        this.mOption = option
        // Only state 2 touches the UI here; other codes only change what the next setFirmwareData
        // call does. The host must be an UpgradeDeviceActivity or the cast throws.
        if (option == 2) {
            (activity as UpgradeDeviceActivity).showProcessDialog()
            mBinding!!.btnOperate.apply {
                setText(getString(R.string.device_upgrade_ing))
                isEnabled = false
            }
        }
    }

    /**
     * 升级结果处理
     */
    fun setFirmwareData(firmwareList: List<DeviceFirmware>) {
        when (mOption) {
            2 -> {//判断是否升级完成
                // Devices absent from mVersionMap are skipped, so an empty list, or one without
                // the target sn, counts as complete. Example: with the map {A→2.0}, A reporting
                // 1.9 keeps state 2, and A reporting 2.0 moves to state 3.
                var isCompleted = true
                for (firmware in firmwareList) {
                    val sn = firmware.sn
                    val before = mVersionMap.get(sn)
                    if (!before.isNullOrBlank() &&
                        mVersionMap.get(sn) != firmware.current_version
                    ) {
                        isCompleted = false
                    }
                }
                if (isCompleted) {
                    // State 3 is acted on by the next call, not this one.
                    this.mOption = 3
                    //提示用户升级完成
                    (activity as UpgradeDeviceActivity).upgradeFinish()
                }
            }
            3 -> {
                //更新列表的升级状态
                (activity as UpgradeDeviceActivity).updateFirmwareList()
                TToast.showToastSuccess(R.string.device_upgrade_success)
                //更新界面显示的数据
                for (firmware in firmwareList){
                    val sn = firmware.sn
                    if (sn == mDeviceInfo.sn){
                        this.mDeviceInfo = firmware
                    }
                }
                // Redrawing resets mOption to 0 or 1, so the success toast and list refresh happen
                // once per completed upgrade.
                showVersionInfo()
            }
            4 -> {
                TToast.showToastError(R.string.device_upgrade_faild_tip)
                mBinding!!.btnOperate.apply {
                    isEnabled = true
                    setText(getString(R.string.device_upgrade_detail_update))
                }
            }
        }
    }

    private fun setPageViewAction() {
        mBinding!!.apply {
            setOnClick(pageTitle.btnBack, btnOperate) {
                when (it) {
                    pageTitle.btnBack -> (activity as UpgradeDeviceActivity).onBackPressed()
                    btnOperate -> {
                        val list = ArrayList<SnBody>()
                        // The upgrade request carries just this device's sn.
                        list.add(SnBody(mDeviceInfo.sn))
                        (activity as UpgradeDeviceActivity).showUpgradeDialog(list)
                    }
                    else -> {}
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(device: DeviceFirmware) =
            FragmentUpgradeDetail().apply {
                arguments = Bundle().apply {
                    putSerializable("upgrade", device)
                }
            }
    }
}
