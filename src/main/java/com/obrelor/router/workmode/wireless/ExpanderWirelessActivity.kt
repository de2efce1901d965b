/*
 * Runs a two-page flow for choosing the upstream Wi-Fi networks an expander will repeat, with a
 * pager holding one signal fragment for 2.4G and one for 5G. On start it asks the view model for a
 * scan and keeps the latest result. A pick on the 2.4G page is stored and the pager moves to 5G. A
 * pick on the 5G page puts the collected picks into an expander-mode config, hands the scan list
 * over through Utils and opens the config screen. Picks can also come back through onNewIntent
 * extras.
 */
package com.obrelor.router.workmode.wireless

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.FragmentAdapter
import com.obrelor.base.bean.router.mqtt.RepeatModeConfig
import com.obrelor.base.bean.router.mqtt.RepeatWiFi
import com.obrelor.base.bean.router.mqtt.ScanInfo
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.Utils
import com.obrelor.router.databinding.ActivityExpanderWirelessBinding
import com.obrelor.router.workmode.expander.ExpanderConfigActivity

class ExpanderWirelessActivity : BaseVMActivity<ActivityExpanderWirelessBinding, ExpanderWirelessViewModel>() {

    /** 中继模式下List<RepeatWiFi> */
    private val mRepeatWiFiList = mutableListOf<RepeatWiFi>()
    /**
     * Filled once in initValues in PAGE_24G, PAGE_5G order, so each page constant is also its
     * pager position.
     */
    private lateinit var mChildFragment: ArrayList<Fragment>
    private lateinit var mAdapter: FragmentAdapter
    /**
     * Current pager page; setRepeatWiFi chooses which entry to edit by this value, and
     * onBackPressed steps it back down.
     */
    private var mPageIndex = 0
    /**
     * Latest scan result, empty until the view model posts one; passed to Utils only when leaving
     * for the config screen.
     */
    private var mScanWiFiList: List<ScanInfo> = arrayListOf()
    private lateinit var mRepeatCfg: RepeatModeConfig
    private var isExpander = false
    private var isShowMenu = true

    override fun viewModelClass(): Class<ExpanderWirelessViewModel> {
        return ExpanderWirelessViewModel::class.java
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // When a relaunch carries a choice_wifi pick, the pick is stored as if a fragment sent it;
        // otherwise the pager only switches to the given page.
        intent?.extras?.let {
            mPageIndex = it.getInt(PAGE_TYPE)
            if (it.getSerializable("choice_wifi") != null) {
                val repeatWiFi = it.getSerializable("choice_wifi") as RepeatWiFi
                setRepeatWiFi(mPageIndex, repeatWiFi)
            }else{
                mBinding.pageControl.currentItem = mPageIndex
            }
        }
    }

    override fun initValues(savedInstanceState: Bundle?) {
        intent?.extras?.let {
            isShowMenu = it.getBoolean("show_search", true)
            isExpander = it.getBoolean("device_type", false)
        }

        // Only the 2.4G page can show the search menu; the 5G page is always created with it off.
        mChildFragment = arrayListOf(
            ExpanderWiFiSignalFragment.newInstance(PAGE_24G, isShowMenu, isExpander),
            ExpanderWiFiSignalFragment.newInstance(PAGE_5G, false, isExpander)
        )

        mAdapter = FragmentAdapter(supportFragmentManager, lifecycle, mChildFragment)
        mBinding.pageControl.adapter = mAdapter
        // Swiping is off, so pages change only through show5GWiFiList, onNewIntent and
        // onBackPressed.
        mBinding.pageControl.isUserInputEnabled = false

        // mode 2: expander mode
        mRepeatCfg = RepeatModeConfig(2, mutableListOf())

        setDataObserver()
        mViewModel.getScanWiFi()
    }

    private fun setDataObserver(){
        // Once the mode is applied, the list and config shared through Utils are cleared before
        // the reboot prompt.
        mViewModel.mModeSet.observe(this){
            hideDialog()
            Utils.setWiFiList(null)
            Utils.setRepeatConfig(null)
            showRebootDialog()
        }

        mViewModel.mWiFiInfo.observe(this){
            it?.let {
                mScanWiFiList = it
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so callers see later edits.
     */
    fun getUpperWiFi(): List<RepeatWiFi> {
        return mRepeatWiFiList
    }

    private fun show5GWiFiList() {
        mPageIndex = PAGE_5G
        mBinding.pageControl.currentItem = mPageIndex
    }

    private fun showRebootDialog() {
        DialogUtil.showNormalRebootDialog(){ _, isOk ->
            if(isOk){
                ARouter.getInstance().build("/home/module/main").navigation()
            }
        }.show()
    }

    /**
     * Stores or clears the pick for the current page, then moves on. A 2.4G pick replaces the
     * entry at index 0 if it is 2.4G and is otherwise inserted at the front. A 5G pick replaces
     * the last 5G entry or is appended. A null pick removes the matching entry. Example: [A(2.4G)]
     * plus B on the 5G page gives [A, B].
     */
    fun setRepeatWiFi(pageIndex: Int ,mRepeatWiFi: RepeatWiFi?) {
        val size = mRepeatWiFiList.size
        var break24 = -1
        var break5 = -1
        // type 1: 5G, type 0: 2.4G
        for (i in 0 until size) {
            val repeatWiFi = mRepeatWiFiList[i]
            if (repeatWiFi.type == 1) {
                break5 = i
            }
            if (repeatWiFi.type == 0) {
                break24 = i
            }
        }
        if (mPageIndex == PAGE_24G) {
            if (break24 == 0){
                if (mRepeatWiFi != null){
                    mRepeatWiFiList[break24] = mRepeatWiFi
                }else{
                    mRepeatWiFiList.removeAt(break24)
                }
            }else if(mRepeatWiFi != null){
                mRepeatWiFiList.add(0,mRepeatWiFi)
            }
        }
        if (mPageIndex == PAGE_5G) {
            if (break5 >= 0){
                if (mRepeatWiFi != null){
                    mRepeatWiFiList[break5] = mRepeatWiFi
                }else{
                    mRepeatWiFiList.removeAt(break5)
                }
            }else if(mRepeatWiFi != null){
                mRepeatWiFiList.add(mRepeatWiFi)
            }
        }
        // pageIndex, the page that sent the pick, picks the next step: 2.4G leads to the 5G page,
        // and 5G leads to the config screen.
        when (pageIndex) {
            PAGE_24G -> {
                show5GWiFiList()
            }
            PAGE_5G -> {
                mRepeatCfg.mode = 2
                mRepeatCfg.wifi_info = mRepeatWiFiList
                Utils.setWiFiList(mScanWiFiList)
                val bundle = Bundle()
                bundle.putSerializable(KEY_REPEAT_CONFIG,mRepeatCfg)
                toNextActivity(ExpanderConfigActivity::class.java, bundle)
            }
        }
    }

    override fun onDestroy() {
        // Clears the data shared through Utils so that it does not outlive this screen.
        Utils.setWiFiList(null)
        Utils.setRepeatConfig(null)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back on the 5G page returns to 2.4G instead of closing.
        if (mPageIndex == PAGE_24G) {
            super.onBackPressed()
        } else {
            mPageIndex--
            mBinding.pageControl.currentItem = mPageIndex
        }
    }
}
