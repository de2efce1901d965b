/*
 * Shows scanned Wi‑Fi networks for one page and lets the user choose one and hand it to the
 * hosting ExpanderWirelessActivity, which every cast here assumes. A network can be chosen
 * directly if it is open, through a password popup if it is secured, or from
 * ExpanderManualActivity. onCreate reads the arguments and registers the result launcher. lazyInit
 * sets the page texts, the list adapter, the clicks and the mWiFiInfo observer. onResume pulls
 * earlier choices through getUpperWiFi. mScanInfo, mRepeatWiFi and mSelected hold the current
 * choice and are shared by these paths. In router mode a choice is applied through setWorkMode
 * with config 2, and in expander mode through setRepeatWiFi; rssi below -75 first raises a
 * warning.
 */
package com.obrelor.router.workmode.wireless

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.gone
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.RepeatModeConfig
import com.obrelor.base.bean.router.mqtt.RepeatWiFi
import com.obrelor.base.bean.router.mqtt.ScanInfo
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.widget.PopupPasswdDialog
import com.obrelor.base.widget.TToast
import com.obrelor.router.R
import com.obrelor.router.databinding.FragmentExpanderWifiSignalBinding
import com.obrelor.router.databinding.ItemUpperWifiLayoutBinding
import java.util.Collections
import razerdp.basepopup.BasePopupWindow
import com.obrelor.resource.R as RR

const val KEY_RADIO_TYPE = "radio_type"
/**
 * Key of the manual page's result. The launcher below reads the same literal value.
 */
const val KEY_CHOICE_WIFI = "choice_wifi"
/**
 * Matches the "show_search" argument written by newInstance.
 */
const val KEY_SEARCH = "show_search"

class ExpanderWiFiSignalFragment : BaseFragment<FragmentExpanderWifiSignalBinding>() {
    /**
     * Compared with ScanInfo.type in onBind to label a row 2.4G. TYPE_5G does the same for 5G.
     */
    internal  var TYPE_24G = 0
    internal var isExpander =false//当前工作模式是否是扩展器模式

    private lateinit var mActivityLaunch: ActivityResultLauncher<Intent>

    var mRepeatWiFi: RepeatWiFi? = null//存储选中的WiFi
    var mScanInfo: ScanInfo? = null//存储扫描到中选择的WiFi数据
    //上个页面已经设置好的WiFi信息
    private var mUpperList: List<RepeatWiFi>? = null
    internal val TYPE_5G: Int = 1

    /**
     * Index into mScanWiFiList. onBind checks a row only when this equals its position, and -1
     * checks none.
     */
    var mSelected = -1//选中项，默认不选中
    /**
     * 0 shows the search view and the first-band texts, 1 the 5G texts. In expander mode it also
     * filters the scan list by type.
     */
    private var mPageIndex = 0
    private var isShowSearch=true
    private var mScanWiFiList:MutableList<ScanInfo> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mPageIndex = it.getInt("page_type")
            isShowSearch = it.getBoolean("show_search")
            isExpander = it.getBoolean("device_type")
        }
        // Registered in onCreate because AndroidX requires registration before the fragment
        // starts.
        mActivityLaunch = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.data != null && it.resultCode == Activity.RESULT_OK) {
                //从手动添加WiFi页面返回选中的WiFi
                mRepeatWiFi = it.data?.getSerializableExtra("choice_wifi") as RepeatWiFi
                mScanInfo = null
                // Passes the manual entry on through the same handler as a tap on next.
                mBinding!!.btnNext.performClick()
            }
        }
    }

    override fun lazyInit() {
        mBinding!!.pageTitle.textTitle.text = getString(RR.string.add_device_repeater_set_admin_title)
        // Any page index other than 0 or 1 keeps the layout defaults.
        when(mPageIndex){
            0->{
                //首页
                if (isShowSearch) mBinding!!.viewLottie.playAnimation()//根据是否需要默认去刷新,来播放WiFi扫描的动画
                // When isShowSearch is true, the searching view shows until the first scan result
                // arrives; otherwise the list and bottom bar show at once.
                mBinding!!.layoutSearch.visible(isShowSearch)
                mBinding!!.groupWifi.visible(!isShowSearch)
                mBinding!!.layoutBottom.visible(!isShowSearch)
                mBinding!!.textWifiType.text = getString(if(isExpander)RR.string.add_device_repeater_wifi_24g else RR.string.tw_work_mode_ssid_title)
                mBinding!!.btnJump.apply {
                    text = getString(RR.string.add_device_repeater_jump_24g)
                    visible(isShowSearch)
                }
                mBinding!!.btnNext.text = getString(if(isShowSearch) RR.string.common_next else RR.string.common_save)
            }
            1->{
                //第二页
                mBinding!!.layoutSearch.gone()
                mBinding!!.groupWifi.visible()
                mBinding!!.layoutBottom.visible()
                mBinding!!.textWifiType.text = getString(RR.string.add_device_repeater_wifi_5g)
                mBinding!!.btnJump.text = getString(RR.string.add_device_repeater_jump_5g)
                mBinding!!.btnNext.text = getString(RR.string.add_device_repeater_wifi_list_begin_title)
            }
        }
        // 列表
        mBinding!!.listWifi.linear().setup {
            addType<ScanInfo>(R.layout.item_upper_wifi_layout)//WiFi数据类型
            // Open networks are taken on the tap, and secured ones go through the password popup
            // first.
            onClick(R.id.layout_item_root) {
                val info = getModel<ScanInfo>()
                if (info.security== "NONE"){
                    mScanInfo = info
                    mSelected = modelPosition
                    // Open network, so the password is empty and the second argument is 0.
                    mRepeatWiFi = RepeatWiFi(mScanInfo!!.type,0,mScanInfo!!.ssid,mScanInfo!!.mac,"",mScanInfo!!.security,mScanInfo!!.crypto)
                    // Redraws every row so the check mark moves to the new choice.
                    notifyItemRangeChanged(0,itemCount)//通知列表刷新已选状态
                    mBinding!!.btnNext.isEnabled = true//更新下一步按钮可点击状态
                    // Router mode applies the choice at once, while expander mode waits for the
                    // next button.
                    if (!isExpander) {
                        // For example, rssi -80 raises the warning, while -70 applies the choice
                        // directly.
                        if(mScanInfo!!.rssi.toInt()<-75){//信号太弱时弹框提示
                            showWeakSignalDialog()
                        }else{
                            val list = mutableListOf(mRepeatWiFi!!)
                            val config = RepeatModeConfig(2, list)
                            (activity as ExpanderWirelessActivity).mViewModel.setWorkMode(config)
                        }
                    }
                }else showWiFiPasswdDialog(info)

            }
            onBind {
                val mItemViewBinding = ItemUpperWifiLayoutBinding.bind(itemView)
                mItemViewBinding.textSsid.text = getModel<ScanInfo>().ssid
                mItemViewBinding.imageChoice.setImageResource(if (mSelected == modelPosition) RR.mipmap.ic_box_checked else RR.mipmap.ic_box_uncheck)
                mItemViewBinding.textSignalType.text = when (getModel<ScanInfo>().type) {
                    TYPE_24G -> {
                        getString(RR.string.nodelist_node_access_2g)
                    }
                    TYPE_5G -> {
                        getString(RR.string.nodelist_node_access_5g)
                    }
                    else -> {
                        ""
                    }
                }
                mItemViewBinding.imageLock.visible(getModel<ScanInfo>().security != "NONE")
                // Bands: -60 shows good, -70 normal and -76 bad. The bad band starts at the same
                // -75 line as the weak-signal warning.
                mItemViewBinding.imageSignal.setImageResource(when {
                    getModel<ScanInfo>().rssi.toInt() >= -65 -> RR.mipmap.ic_wifi_signal_good
                    getModel<ScanInfo>().rssi.toInt() >= -75 -> RR.mipmap.ic_wifi_signal_normal
                    else -> RR.mipmap.ic_wifi_signal_bad
                })
            }
        }
        setPageViewAction()
        setDataObserver()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a choice made on the other page shows up when the user returns.
        mUpperList = (activity as ExpanderWirelessActivity).getUpperWiFi()//获取上一个页面选择的值
        setDataValue()
    }
    private fun setDataObserver(){
        (activity as ExpanderWirelessActivity).mViewModel.mWiFiInfo.observe(this) { wifiArray ->
            mScanWiFiList.clear()
            // In expander mode only networks whose type equals mPageIndex are kept, so page 1
            // keeps type 1; router mode keeps all.
            wifiArray.forEach {
                //添加数据至mScanWiFiList
                if (mPageIndex==it.type||!isExpander) mScanWiFiList.add(it)//不是扩展器的是路由器 直接展示所有WiFi
            }
            Collections.sort(mScanWiFiList, mSignalCompare)//列表按信号强度排序
            mBinding!!.apply {
                listWifi.setModels(mScanWiFiList)
                if (mScanWiFiList.isEmpty()){
                    // An empty scan shows the empty-list tip instead of a blank list.
                    layoutState.onEmpty {
                        findViewById<AppCompatTextView>(R.id.text_tip).text = getString(RR.string.add_device_repeater_wifi_list_empty)
                    }.showEmpty()
                }else layoutState.showContent()
                viewLottie.pauseAnimation()
                groupWifi.visible()
                // After a scan the bottom bar shows only in expander mode, because router mode
                // applies choices on tap.
                layoutBottom.visible(isExpander)
                layoutSearch.gone()
            }
        }
    }
    /**
     * Sorts by rssi as ints, strongest first. For example, comparing -50 with -70 gives -70 -
     * (-50) = -20, so -50 sorts first.
     */
    private val mSignalCompare = Comparator<ScanInfo> { wifi1, wifi2 ->
                //信号强度优先排序
        if (wifi1.rssi != wifi2.rssi) {
            wifi2.rssi.toInt() - wifi1.rssi.toInt()
        } else 0
    }

    private fun setPageViewAction() {
        mBinding!!.run {
            setOnClick(pageTitle.btnBack,textHandle,imageRefresh,btnNext,btnJump){
                when(it.id) {
                    com.obrelor.base.R.id.btn_back -> {
                        (activity as ExpanderWirelessActivity).onBackPressed()
                    }
                    // Opens manual entry with this page's index and mode, and the result comes
                    // back through mActivityLaunch.
                    R.id.text_handle -> {
                        //发送要跳转的WiFi 参数数据
                        val data = Bundle()
                        data.putInt("page_type", mPageIndex)
                        data.putBoolean("device_type", isExpander)
                        val intent = Intent(requireContext(), ExpanderManualActivity::class.java)
                        intent.putExtras(data)
                        mActivityLaunch.launch(intent)
                    }
                    // Shows the searching view and asks for a new scan. The mWiFiInfo observer
                    // hides the searching view again when results arrive.
                    R.id.image_refresh -> {
                        mBinding!!.viewLottie.playAnimation()
                        mBinding!!.groupWifi.gone()
                        mBinding!!.layoutBottom.gone()
                        mBinding!!.layoutSearch.visible()
                        (activity as ExpanderWirelessActivity).mViewModel.getScanWiFi()
                        mSelected = -1//刷新后取消选中状态
                    }
                    // A weak choice goes through the warning, whose continue path in expander mode
                    // makes the same setRepeatWiFi call.
                    R.id.btn_next -> {
                        // mScanInfo is the last network chosen in the list; it is null if no row
                        // was chosen or the choice came from the manual page.
                        if (mScanInfo != null && mScanInfo?.rssi!!.toInt() < -75) showWeakSignalDialog()
                        else (activity as ExpanderWirelessActivity).setRepeatWiFi(mPageIndex,mRepeatWiFi)
                    }
                    // Skips this page by handing null for it.
                    R.id.btn_jump->{
                        (activity as ExpanderWirelessActivity).setRepeatWiFi(mPageIndex,null)
                    }
                }
            }
        }
    }
    /**
     * Restores this page's earlier choice from mUpperList: type 0 entries go to page 0 and type 1
     * entries to page 1. choice becomes true when any type 0 entry exists, and on page 1 that
     * shows the skip button. For example, a list with only a type 0 entry leaves page 1 without a
     * restored network but shows its skip button.
     */
    private fun setDataValue() {
        var choice = false
        if (mUpperList != null && mUpperList!!.isNotEmpty()) {
            mUpperList!!.forEach{
                if (it.type == 0) {
                    if (mPageIndex == 0) mRepeatWiFi = it
                    choice = true
                }
                if (it.type == 1 && mPageIndex == 1) mRepeatWiFi = it
            }

            // Matches by mac against the current scan list, and gives -1 when the network is not
            // in it.
            mSelected = if (mRepeatWiFi != null) mScanWiFiList.indexOfFirst { mRepeatWiFi!!.mac==it.mac } else -1

            // Redraws the rows so the restored check mark shows.
            mBinding!!.listWifi.adapter?.notifyItemRangeChanged(0, mScanWiFiList.size)
            mBinding!!.btnNext.isEnabled = mRepeatWiFi != null
            if (mPageIndex==1) mBinding!!.btnJump.visible(choice)
        }
        else{
            mBinding!!.btnNext.isEnabled = mRepeatWiFi != null
            if (mPageIndex==1) mBinding!!.btnJump.gone()
        }
    }
    /**
     *
     * 信号太弱
     */
    internal fun showWeakSignalDialog() {
        // The first callback either applies mRepeatWiFi (router mode, with a saving message) or
        // hands it on (expander mode). The second callback does nothing.
        val ref = DialogUtil.buildNormalDialog(getString(RR.string.add_device_repeater_wifi_signal_weak_title),
                getString(RR.string.add_device_repeater_wifi_signal_weak_detail), getString(RR.string.add_device_repeater_button_cancel), getString(RR.string.add_device_repeater_button_go_on), false, false, {
            //扩展器模式要将WiFi密码 和 SSID 带到下一个页面
            if (!isExpander) {
                (activity as ExpanderWirelessActivity).showMsgDialog(getString(RR.string.common_saving_configs))//在保存WiFi配置时显示请稍侯...
                // Relies on mRepeatWiFi having been set by the choice that raised the warning.
                val list = mutableListOf(mRepeatWiFi!!)
                val config = RepeatModeConfig(2, list)
                (activity as ExpanderWirelessActivity).mViewModel.setWorkMode(config)
            } else {
                (activity as ExpanderWirelessActivity).setRepeatWiFi(mPageIndex,mRepeatWiFi)
            }
        }, {})
        ref.show()
    }
    /**
     * 密码弹框
     */
    internal  fun showWiFiPasswdDialog(data: ScanInfo) {
        val dialog = PopupPasswdDialog(requireContext())
        val dismissListener = object : PopupPasswdDialog.PasswdListener {
            override fun showContent(dialog: BasePopupWindow, content: String) {
                // Accepts 8 to 63 characters inclusive, the same range ExpanderManualActivity
                // checks.
                if (content.length in 8..63) {
                    //密码格式正确
                    dialog.dismiss()
                    mScanInfo = data
                    // Finds the row by the ScanInfo object itself in the current list.
                    mSelected = mScanWiFiList.indexOf(data)
                    mRepeatWiFi = RepeatWiFi(data.type,0,data.ssid,data.mac,content,data.security,data.crypto)
                    mBinding!!.listWifi.adapter!!.notifyItemRangeChanged(0, mScanWiFiList.size)
                    mBinding!!.btnNext.isEnabled = true

                    // A weak signal warns first. Otherwise router mode applies at once, while
                    // expander mode only marks the row and enables next.
                    if (data.rssi.toInt() < -75) {//信号太弱时弹框提示
                        showWeakSignalDialog()
                    } else if (!isExpander) {
                        (activity as ExpanderWirelessActivity).showMsgDialog(getString(RR.string.common_saving_configs))//在保存WiFi配置时显示请稍侯...
                        val list = mutableListOf(mRepeatWiFi!!)
                        val config = RepeatModeConfig(2, list)
                        (activity as ExpanderWirelessActivity).mViewModel.setWorkMode(config)
                    }

                } else {
                    TToast.showToastWarning(getString(RR.string.error_wifi_pwd, 8, 63))
                }
            }
        }
        dialog.setTitle(data.ssid, getString(RR.string.common_cancel), getString(RR.string.common_save), getString(RR.string.quick_wifi_pwd))
                .setEditListener(dismissListener)
                .showPopupWindow()
    }

    companion object {
        @JvmStatic
        fun newInstance(pageType: Int,isSearch: Boolean, isExpander: Boolean=false) = ExpanderWiFiSignalFragment().apply {
            // These keys are read back in onCreate, and isExpander defaults to false when not
            // passed.
            arguments = Bundle().apply {
                putInt("page_type", pageType)
                putBoolean("show_search", isSearch)
                putBoolean("device_type", isExpander)

            }
        }
    }
}
