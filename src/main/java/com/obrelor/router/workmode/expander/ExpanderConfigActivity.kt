/*
 * Runs the repeater-mode setup screens as a pager. It reads a RepeatModeConfig from the launching
 * intent and keeps it as the shared state that the wireless page reads and replaces. When that
 * page asks to save, the activity shows a saving dialog and sends the config through the view
 * model. A true result clears the cached Wi-Fi list and config and shows a reboot dialog.
 * Confirming that dialog appends and shows a success page, and back steps through added pages
 * before leaving.
 */
package com.obrelor.router.workmode.expander

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.FragmentAdapter
import com.obrelor.base.bean.router.mqtt.RepeatModeConfig
import com.obrelor.base.bean.router.mqtt.RepeatWiFi
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.Utils
import com.obrelor.resource.R
import com.obrelor.router.databinding.ActivityExpanderConfigBinding

class ExpanderConfigActivity : BaseVMActivity<ActivityExpanderConfigBinding, ExpanderConfigViewModel>() {

    private lateinit var mChildFragment: ArrayList<Fragment>
    private lateinit var mRepeatConfig: RepeatModeConfig
    private var mPageIndex = 0

    private lateinit var mAdapter: FragmentAdapter

    override fun initValues(savedInstanceState: Bundle?) {
        intent.extras?.apply {
            // The caller must put a RepeatModeConfig under "repeat_config". Without extras this
            // lateinit field stays unset, and every getter below throws.
            mRepeatConfig = getSerializable("repeat_config") as RepeatModeConfig
        }
        mChildFragment = arrayListOf<Fragment>(ExpanderWirelessFragment())
        mAdapter = FragmentAdapter(supportFragmentManager, lifecycle, mChildFragment)
        mBinding.pageControl.adapter = mAdapter
        // Swiping is turned off so pages change only through toSuccessPage and onBackPressed.
        mBinding.pageControl.isUserInputEnabled = false
        setDataObserver()
    }

    override fun viewModelClass(): Class<ExpanderConfigViewModel> {
        return ExpanderConfigViewModel::class.java
    }

    private fun setDataObserver() {
        mViewModel.mModeSet.observe(this){
            // The saving dialog closes for both results. A false result leaves the user on the
            // wireless page with the config unchanged, so they can save again.
            hideDialog()
            if (it){
                //清除上次配置缓存
                Utils.setWiFiList(null)
                Utils.setRepeatConfig(null)
                showRebootDialog()
            }
        }
    }

    fun getRepeatConfig(): RepeatModeConfig {
        return mRepeatConfig
    }

    fun setRepeatConfig(config: RepeatModeConfig){
        // The new config is cached through Utils before it replaces the field, so the cache and
        // the in-memory copy match.
        Utils.setRepeatConfig(config)
        mRepeatConfig = config
    }

    fun getWiFiConfig(): List<RepeatWiFi> {
        // wifi_info must not be null. If it is, this throws before the wireless page can draw
        // anything.
        return mRepeatConfig.wifi_info!!
    }

    fun setRepeatMode(){
        showMsgDialog(R.string.common_saving_configs)
        mViewModel.setWorkMode(mRepeatConfig)
    }

    private fun showRebootDialog() {
        DialogUtil.showNormalRebootDialog { _, isClick ->
            if (isClick) {
                toSuccessPage()
            }
        }.show()
    }

    private fun toSuccessPage() {
        // mPageIndex is always the index of the page on show. For example, it goes from 0 to 1 as
        // the second page is added and selected.
        mPageIndex += 1
        mAdapter.addPage(ExpanderSuccessFragment())
        mBinding.pageControl.setCurrentItem(mPageIndex)
    }

    override fun onBackPressed() {
        if (mPageIndex == 0) {
            super.onBackPressed()
        } else {
            // The page on show is removed and the pager returns to the previous one. Back from the
            // success page therefore lands on the wireless page again.
            mPageIndex -= 1
            mAdapter.removeCurPage()
            mBinding.pageControl.setCurrentItem(mPageIndex)
        }
    }

}
