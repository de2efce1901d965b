/*
 * Runs a two-page wizard, 2.4G at index 0 and 5G at index 1, for choosing the upstream Wi-Fi
 * networks a relay connects to. It also offers a switch to wired mode that is checked through the
 * WAN line. initValues builds the two fragments on a ViewPager2 that cannot be swiped, asks the
 * view model for a scan and subscribes to its results. Chosen networks reach setRepeatWiFi either
 * directly or through onNewIntent with "choice_wifi". They are merged into mRepeatWiFiList, the
 * wizard moves from 2.4G to 5G, and it then opens RepeatConfigActivity. onResume reloads the list
 * from the config cached in Utils, and onDestroy clears both caches.
 */
package com.obrelor.wizard.expander.upersignal

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.FragmentAdapter
import com.obrelor.base.bean.router.mqtt.RepeatModeConfig
import com.obrelor.base.bean.router.mqtt.RepeatWiFi
import com.obrelor.base.bean.router.mqtt.ScanInfo
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.Utils
import com.obrelor.wizard.databinding.ActivityRepeatWizardBinding
import com.obrelor.wizard.expander.LineBlockActivity
import com.obrelor.wizard.expander.config.RepeatConfigActivity
import com.obrelor.wizard.wifisetting.GuideWiFiActivity

class RepeatWizardActivity : BaseVMActivity<ActivityRepeatWizardBinding, RepeatWizardViewModel>() {

    private lateinit var mAdapter: FragmentAdapter
    private var isExpander = false  // 是否是中继器入口
    /**
     * Passed as the initial selection of the work-mode dialog.
     */
    private var mSelectIndex = 0
    private var mWorkMode = 2 // 中继器的工作模式：中继(2) 外接(1)，中继为默认
    private var mPageIndex = 0 // 2.4G=0,5G=1
    private var isShowMenu = true // mPageIndex=1时不显示搜索按钮
    /**
     * Created in initValues; its mode is set to 2 and its list replaced just before
     * RepeatConfigActivity is opened.
     */
    private lateinit var mRepeatCfg: RepeatModeConfig

    // 中继器连接的2.4G, 5G的WiFi配置
    private var mRepeatWiFiList: MutableList<RepeatWiFi> = arrayListOf()
    // 扫描结果的2.4G, 5G的现有配置
    private var mScanWiFiList: List<ScanInfo> = arrayListOf()
    private lateinit var mChildFragment: ArrayList<Fragment>
    private var isWANLine = false

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            val bundle = intent.extras
            if (bundle != null){
                // Bundle.getInt gives 0 when the key is absent, so a missing page_type means the
                // 2.4G page.
                mPageIndex = bundle.getInt("page_type") // 2.4G: 0 , 5G: 1
                // A returned network is merged, and the wizard advances; without one the wizard
                // only shows the requested page.
                if(bundle.getSerializable("choice_wifi") != null){
                    val info = bundle.getSerializable("choice_wifi") as RepeatWiFi
                    setRepeatWiFi(mPageIndex, info)
                }else{
                    mBinding.pageControl.setCurrentItem(mPageIndex)
                }
            }
        }
    }

    override fun initValues(savedInstanceState: Bundle?) {
        intent.extras?.let {
            // Only the 2.4G fragment receives this flag; the 5G fragment is always built with
            // false.
            isShowMenu = it.getBoolean("show_search", true)
            isExpander = it.getBoolean("is_expander",false)
        }
        mRepeatCfg = RepeatModeConfig(mWorkMode, arrayListOf())
        mChildFragment = arrayListOf(
            RepeatWiFiSignalFragment.newInstance(0, isShowMenu, isExpander),
            RepeatWiFiSignalFragment.newInstance(1, false,isExpander)
        )
        mAdapter = FragmentAdapter(supportFragmentManager, lifecycle, mChildFragment)
        mBinding.pageControl.apply {
            adapter = mAdapter
            isUserInputEnabled = false  // 禁止ViewPager2页面滑动
        }

        // Results arrive through the mWiFiInfo observer registered next, not as a return value.
        mViewModel.getScanWiFi()
        setDataObserver()
    }

    override fun viewModelClass() = RepeatWizardViewModel::class.java

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // On the 5G page, back steps to the 2.4G page instead of leaving; only page 0 calls super.
        if(mPageIndex == 0){
            super.onBackPressed()
        }else{
            mPageIndex -= 1
            mBinding.pageControl.setCurrentItem(mPageIndex)
        }
    }

    override fun onResume() {
        super.onResume()
        Utils.getRepeatConfig()?.let{
            // A cached config found here replaces the list; its wifi_info must be non-null or the
            // !! throws.
            mRepeatWiFiList = it.wifi_info!!
        }
    }

    override fun onDestroy() {
        // 销毁当前页时清空缓存数据
        Utils.setWiFiList(null)
        Utils.setRepeatConfig(null)
        super.onDestroy()
    }


    private fun setDataObserver() {
        // 获取wan口状态
        mViewModel.mWanLine.observe(this) {
            // Closes the progress dialog opened in showWorkModeDialog before routing.
            hideDialog()
            isWANLine = it
            // If the WAN line is present, wired mode 1 is set up with no Wi-Fi list. The relay
            // flow goes straight to RepeatConfigActivity, and the other entry goes to
            // GuideWiFiActivity. If there is no WAN line, LineBlockActivity is shown.
            if (isWANLine) {
                if (isExpander) {
                    val bundle = Bundle()
                    bundle.putSerializable("repeat_config", RepeatModeConfig(1, null))
                    toNextActivity(RepeatConfigActivity::class.java, bundle)
                } else {
                    val bundle = Bundle()
                    bundle.putBoolean("is_expander", true)
                    bundle.putSerializable("repeat_config", RepeatModeConfig(1, null))
                    toNextActivity(GuideWiFiActivity::class.java, bundle)
                }
            } else {
                val bundle = Bundle()
                bundle.putBoolean("is_expander", isExpander)
                toNextActivity(LineBlockActivity::class.java, bundle)
            }
        }

        // 获取扫描的WiFi现有数据
        mViewModel.mWiFiInfo.observe(this) {
            // Only kept here; it is passed to Utils.setWiFiList when the config screen is opened.
            mScanWiFiList = it

        }
    }

    private fun show5GWiFiList(){
        mPageIndex = 1
        mBinding.pageControl.setCurrentItem(mPageIndex)
    }

    /**
     * 工作模式
     */
    fun showWorkModeDialog() {
        val workModeDialog = DialogUtil.showWorkModeDialog(
            this, mSelectIndex
        ) { type ->
            mWorkMode = if (type == 0) 2 else 1
            if (mWorkMode == 1) { // 外接模式
                // The progress dialog stays up while getWanLine runs, until the mWanLine observer
                // hides it.
                showMsgDialog(time = 20000L)
                mViewModel.getWanLine()
            }
        }
        workModeDialog.show()
    }

    /**
     * Returns the wizard's own list, so changes made by a caller change what is later sent to the
     * config screen.
     */
    fun getUpperWiFi(): MutableList<RepeatWiFi> {
        return mRepeatWiFiList
    }

    /**
     * 配置WIFI
     * pageIndex 当前页面  mPageIndex 2.4G或5G页面
     */
    fun setRepeatWiFi(pageIndex: Int, mRepeatWiFi: RepeatWiFi?){
        // Records the last index holding each band type; -1 means that band has no entry.
        var ripeat24 = -1
        var ripeat5 = -1
        for (index in mRepeatWiFiList.indices) {
            val info = mRepeatWiFiList[index]
            if (info.type == 1) {
                ripeat5 = index
            }
            if (info.type == 0) {
                ripeat24 = index
            }
        }
        // Chooses the band from the mPageIndex field, not from the pageIndex parameter. A null
        // network removes that band's entry.
        if(mPageIndex == 0){ // 2.4G
            // The 2.4G entry is replaced or removed only when it sits at index 0. Otherwise a
            // non-null choice is inserted at the front, e.g. [5G] plus 2.4G gives [2.4G, 5G].
            if(ripeat24 == 0){
                if(mRepeatWiFi != null){
                    mRepeatWiFiList[ripeat24] = mRepeatWiFi
                }else{
                    mRepeatWiFiList.removeAt(ripeat24)
                }
            }else{
                if(mRepeatWiFi != null){
                    mRepeatWiFiList.add(0, mRepeatWiFi)
                }
            }
        }
        if(mPageIndex == 1){    // 5G
            if(ripeat5 >= 0){
                if(mRepeatWiFi != null){
                    mRepeatWiFiList[ripeat5] = mRepeatWiFi
                }else{
                    mRepeatWiFiList.removeAt(ripeat5)
                }
            }else{
                // A 5G choice with no existing 5G entry is appended, keeping 5G after 2.4G.
                if(mRepeatWiFi != null){
                    mRepeatWiFiList.add(mRepeatWiFi)
                }
            }
        }

        // 跳转
        when (pageIndex) {
            0 -> show5GWiFiList()
            1 -> {  // 配置设备
                mRepeatCfg.apply {
                    mode = 2
                    wifi_info = mRepeatWiFiList
                }
                // Caches the scan results for the config screen; onDestroy clears them.
                Utils.setWiFiList(mScanWiFiList)
                val bundle = Bundle()
                bundle.putSerializable("repeat_config", mRepeatCfg)
                toNextActivity(RepeatConfigActivity::class.java, bundle)
            }
        }

    }
}
