/*
 * Runs the extender repeat setup as a stack of pages in pageControl, starting on the wireless or
 * wired page chosen by the mode in the launching RepeatModeConfig. Pages are pushed with addPage
 * and popped on back, and mPageIndex tracks the current page. setRepeatMode saves the settings
 * through the view model; a successful save clears cached WiFi data, asks for a reboot and, on
 * confirm, pushes the success page. mWanLine decides whether changeWiredRepeat can switch to the
 * wired page or must open LineBlockActivity.
 */
package com.obrelor.wizard.expander.config

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.FragmentAdapter
import com.obrelor.base.bean.router.mqtt.RepeatModeConfig
import com.obrelor.base.bean.router.mqtt.RepeatWiFi
import com.obrelor.base.bean.router.mqtt.WiFiBasic
import com.obrelor.base.bean.router.mqtt.WiFiConfig
import com.obrelor.base.mqtt.MqttController
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.Utils
import com.obrelor.resource.R
import com.obrelor.wizard.databinding.ActivityRepeatConfigBinding
import com.obrelor.wizard.expander.LineBlockActivity

/**
 * 中继器设置
 */
class RepeatConfigActivity : BaseVMActivity<ActivityRepeatConfigBinding, RepeatConfigViewModel>() {

    // 2: wireless repeat, 1: wired repeat
    private var mWorkMode = 2
    /**
     * Index of the page being shown; it rises after every addPage and falls when back removes a
     * page, and it is kept equal to the pager's current item.
     */
    private var mPageIndex = 0

    private lateinit var mChildFragment: ArrayList<Fragment>
    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mWiFiBasic: WiFiBasic
    private lateinit var mRepeatConfig:RepeatModeConfig
    /**
     * Stays false until mWanLine reports, so a changeWiredRepeat call before that opens
     * LineBlockActivity.
     */
    private var isLineOk = false
    /**
     * Set once the success page is pushed; after that, back goes to the home route instead of
     * popping pages.
     */
    private var isRepeatFinish = false

    fun getRepeatConfig() = mRepeatConfig

    fun getWiFiConfig(): List<RepeatWiFi> = mRepeatConfig.wifi_info!!

    fun setRepeatConfig(config: RepeatModeConfig){
        mRepeatConfig = config
        Utils.setRepeatConfig(config)
    }

    override fun initValues(savedInstanceState: Bundle?) {
        intent.extras?.run {
            // The intent must carry repeat_config; without extras, mRepeatConfig stays
            // uninitialized and the getters throw.
            mRepeatConfig = getSerializable("repeat_config") as RepeatModeConfig
            mWorkMode = mRepeatConfig.mode
        }
        mChildFragment = arrayListOf(
            if (mWorkMode == 2)
                RepeatWirelessFragment()
            else RepeatWiredFragment()
        )
        mAdapter = FragmentAdapter(supportFragmentManager, lifecycle, mChildFragment)
        mBinding.pageControl.adapter = mAdapter
        // Swiping is turned off, so pages change only through setCurrentItem and mPageIndex stays
        // in step with the pager.
        mBinding.pageControl.isUserInputEnabled = false
        setDataObserver()
    }

    private fun setDataObserver() {
        mViewModel.mWiFiSetting.observe(this@RepeatConfigActivity){ b ->
            hideDialog()
            if (b) {
                //清除无线路由缓存
                Utils.setWiFiList(null)
                Utils.setRepeatConfig(null)
                showRebootDialog()
            }
        }

        mViewModel.mWanLine.observe(this){ b ->
            isLineOk = b
        }
    }

    fun changeWiredRepeat(){
        //判断是否接网线
        if (isLineOk) {
            // From the first page this moves mPageIndex from 0 to 1, and mWorkMode becomes 1 so
            // the success page reports wired mode.
            mWorkMode = 1
            mAdapter.addPage(RepeatWiredFragment())
            mPageIndex ++
            mBinding.pageControl.setCurrentItem(mPageIndex)
        } else {
            val bundle = Bundle()
            bundle.putBoolean("is_expander", true)
            toNextActivity(LineBlockActivity::class.java, bundle)
        }
    }

    fun setRepeatMode(config: WiFiConfig){
        showMsgDialog(R.string.common_save_ing)
        mWiFiBasic = config.wifi_basic
        // mWiFiBasic is kept here for the success page; the saving dialog is hidden by the
        // mWiFiSetting observer.
        mViewModel.setWorkMode(mRepeatConfig, config)
    }

    /**
     * 显示配置完成需重启的提示框
     */
    private fun showRebootDialog(){
        DialogUtil.showNormalRebootDialog { _, b ->
            if (b) toSuccessPage()
        }.show()

    }

    private fun toSuccessPage(){
        isRepeatFinish = true
        mAdapter.addPage(RepeatSuccessFragment.newInstance(mWorkMode, mWiFiBasic))
        mPageIndex++
        mBinding.pageControl.setCurrentItem(mPageIndex)
    }

    override fun onBackPressed() {
        if (mPageIndex == 0) super.onBackPressed()
        else {
            if (isRepeatFinish){
                val clientId = Utils.getClientId()
                MqttController.get().close(clientId)
                ARouter.getInstance().build("/home/module/main").navigation()
            }
            else {
                // Example: on the wired page at index 1 before finishing, back removes that page
                // and returns to index 0.
                mPageIndex--
                mAdapter.removeCurPage()
                mBinding.pageControl.setCurrentItem(mPageIndex)
            }
        }

    }

    override fun viewModelClass(): Class<RepeatConfigViewModel> {
        return RepeatConfigViewModel::class.java
    }
}
