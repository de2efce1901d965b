/*
 * Lets the user choose an upstream Wi-Fi network to repeat on one band page, where page 0 is 2.4G
 * and page 1 is 5G. The page type, search flag and expander flag come from the arguments built by
 * newInstance. Scan results arrive from the host RepeatWizardActivity's view model, are filtered
 * by band in expander mode, sorted strongest first and shown in a list. A tap on an open network,
 * or a valid password for a secured one, builds mRepeatWiFi, checks the row and enables Next, and
 * signals below -75 first go through a confirm dialog. Without expander mode the choice continues
 * to GuideWiFiActivity; with it, the choice is handed back through setRepeatWiFi.
 */
package com.obrelor.wizard.expander.upersignal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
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
import com.obrelor.resource.R
import com.obrelor.wizard.databinding.FragmentRepeatWifiSignalBinding
import com.obrelor.wizard.databinding.ItemWifiInfoLayoutBinding
import com.obrelor.wizard.wifisetting.GuideWiFiActivity
import razerdp.basepopup.BasePopupWindow
import java.util.Collections

class RepeatWiFiSignalFragment : BaseFragment<FragmentRepeatWifiSignalBinding>() {

    /**
     * Read from arguments in onCreate and compared directly with ScanInfo.type and
     * RepeatWiFi.type, so both use the same 0/1 band numbering.
     */
    var mPageIndex = 0//0:默认 2.4G，1:5G
    /**
     * onBind matches ScanInfo.type against this and TYPE_5G to pick the band label; any other type
     * gets an empty label.
     */
    var TYPE_24G = 0

    val TYPE_5G = 1

    /**
     * Re-read from the host on every onResume; setDataValue derives the preselected network from
     * it.
     */
    private var mUpperList: List<RepeatWiFi>? = null

    lateinit var mActivityLaunch: ActivityResultLauncher<Intent>

    /**
     * Adapter position of the checked row, or -1 for none. onBind compares every row's
     * modelPosition with it, so each change is followed by a refresh of the whole range so the old
     * checked row also redraws.
     */
    var mSelected = -1

    /**
     * The network that Next submits. It can come from a tap on an open network, the password
     * dialog, manual entry or the stored upper list.
     */
    var mRepeatWiFi: RepeatWiFi? = null

    private var isShowSearch: Boolean = true

    var isExpander : Boolean = false

    private var mScanWiFiList: MutableList<ScanInfo> = ArrayList()

    /**
     * Scan row behind the current choice. Next checks its rssi, and when it is null, as after
     * manual entry, the weak-signal check is skipped.
     */
    var mScanInfo: ScanInfo? = null


    /**
     * Orders by rssi descending: for -40 and -70, t2 - t1 = -70 - (-40) = -30, so -40 sorts first.
     * Equal values return 0, and Collections.sort is stable, so ties keep their scan order.
     */
    private val mSignalCompare: Comparator<ScanInfo> =
        Comparator { t1, t2 ->
            var rtn = 0
            if (t1.rssi != t2.rssi) {
                rtn = t2.rssi.toInt() - t1.rssi.toInt()
            }
            rtn
        }

    companion object {
        @JvmStatic
        fun newInstance(pageType: Int, isSearch: Boolean, isExpander: Boolean = false) = RepeatWiFiSignalFragment().apply {
            arguments = Bundle().apply {
                putInt("page_type", pageType)
                putBoolean("show_search", isSearch)
                putBoolean("is_expander",isExpander)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the defaults stay in place: 2.4G page, search shown, not expander.
        arguments?.let {
            mPageIndex = it.getInt("page_type")
            isShowSearch = it.getBoolean("show_search")
            isExpander = it.getBoolean("is_expander")
        }

        // Registered in onCreate because the Activity Result API requires registration before the
        // fragment reaches STARTED.
        mActivityLaunch = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.data == null){
                return@registerForActivityResult
            }
            if (result.resultCode == Activity.RESULT_OK) {
                // The manually entered network is submitted at once through the Next branch. The
                // earlier list choice is cleared first so its signal is not checked for it.
                mRepeatWiFi = result.data?.getSerializableExtra("choice_wifi") as RepeatWiFi
                mScanInfo = null
                mBinding!!.btnNext.performClick()
            }
        }
    }

    override fun lazyInit() {
        mBinding!!.apply {
            pageTitle.textTitle.text = getString(R.string.add_device_repeater_set_admin_title)
            pageTitle.titleMenu.text = getString(R.string.manage_function_work_mode)
            // On page 0 with search on, the list and bottom bar stay hidden behind the animation
            // until the first scan result arrives. With search off, the list shows at once and
            // Next reads as Save.
            when(mPageIndex){
                0->{
                    if (isShowSearch){
                        viewLottie.playAnimation()
                    }
                    layoutSearch.visible(isShowSearch)
                    groupWifi.visible(!isShowSearch)
                    layoutBottom.visible(!isShowSearch)
                    textWifiType.text = getString(if (isExpander) R.string.add_device_repeater_wifi_24g
                        else R.string.tw_work_mode_ssid_title
                    )
                    btnJump.apply {
                        text = getString(R.string.add_device_repeater_jump_24g)
                        visible(isShowSearch)
                    }
                    btnNext.text = getString(if (isShowSearch) R.string.common_next else R.string.common_save)
                }
                // The 5G page never shows the search layout.
                1->{
                    layoutSearch.gone()
                    groupWifi.visible()
                    layoutBottom.visible()
                    textWifiType.text  = getString(R.string.add_device_repeater_wifi_5g)
                    btnJump.text = getString(R.string.add_device_repeater_jump_5g)
                    btnNext.text = getString(R.string.add_device_repeater_wifi_list_begin_title)
                }
            }

            listWifi.linear().setup {
                addType<ScanInfo>(com.obrelor.wizard.R.layout.item_wifi_info_layout)
                onClick(com.obrelor.wizard.R.id.layout_item_root) {
                    val scanInfo = getModel<ScanInfo>()
                    // Only networks with security "NONE" are chosen directly; every other network
                    // goes through the password dialog first.
                    if (scanInfo.security == "NONE") {
                        mScanInfo = scanInfo
                        mSelected = modelPosition
                        mRepeatWiFi = RepeatWiFi(scanInfo.type, 0, scanInfo.ssid, scanInfo.mac,
                            "", scanInfo.security, scanInfo.crypto)
                        notifyItemRangeChanged(0, itemCount)
                        mBinding!!.btnNext.isEnabled = true

                        // The comparison is strict: -80 opens the dialog and -75 does not. Outside
                        // expander mode an open network goes straight to the guide, while expander
                        // mode waits for Next.
                        if (scanInfo.rssi.toInt() < -75) {
                            showWeakSignalDialog()
                        } else {
                            if (!isExpander) {
                                toGuideWiFi()
                            }
                        }
                    } else {
                        showWiFiPasswdDialog(scanInfo)
                    }
                }
                onBind {
                    val scanInfo = getModel<ScanInfo>()
                    // The item binding is created anew on every bind from the recycled itemView.
                    val mBinding = ItemWifiInfoLayoutBinding.bind(itemView)
                    mBinding.apply {
                        textSsid.text = scanInfo.ssid
                        imageChoice.setImageResource(if (mSelected == modelPosition) R.mipmap.ic_box_checked else R.mipmap.ic_box_uncheck)
                        textSignalType.text = when (scanInfo.type) {
                            TYPE_24G -> getString(R.string.nodelist_node_access_2g)
                            TYPE_5G -> getString(R.string.nodelist_node_access_5g)
                            else -> ""
                        }
                        imageLock.visible(scanInfo.security != "NONE")
                        // -65 or above shows good, -66 to -75 shows normal, and anything lower
                        // shows bad, which is the same -75 border used by the weak-signal dialog.
                        imageSignal.setImageResource(
                            when {
                                scanInfo.rssi.toInt() >= -65 -> R.mipmap.ic_wifi_signal_good
                                scanInfo.rssi.toInt() >= -75 -> R.mipmap.ic_wifi_signal_normal
                                else -> R.mipmap.ic_wifi_signal_bad
                            }
                        )
                    }
                }
            }
        }
        setPageViewAction()
        setDataObserver()
    }

    override fun onResume() {
        super.onResume()
        // Fetched on every resume so that returning from another screen picks up the stored
        // configuration before setDataValue runs.
        mUpperList = (activity as RepeatWizardActivity).getUpperWiFi()
        setDataValue()
    }

    private fun setDataObserver() {
        (activity as RepeatWizardActivity).mViewModel.run {
            // Each emission replaces the whole list rather than merging with the previous one.
            mWiFiInfo.observe(this@RepeatWiFiSignalFragment) {
                mScanWiFiList.clear()
                for (item in it) {
                    // The expander only lists networks of the current band
                    if (mPageIndex == item.type || !isExpander) {
                        mScanWiFiList.add(item)
                    }
                }
                Collections.sort(mScanWiFiList, mSignalCompare)
                mBinding!!.listWifi.models = mScanWiFiList

                if (mScanWiFiList.isEmpty()) {
                    mBinding!!.layoutState.onEmpty {
                        findViewById<AppCompatTextView>(com.obrelor.base.R.id.tv_tips)
                            .setText(com.obrelor.resource.R.string.add_device_repeater_wifi_list_empty)
                    }.showEmpty()
                } else {
                    mBinding!!.layoutState.showContent()
                }
                mBinding!!.run {
                    viewLottie.pauseAnimation()
                    groupWifi.visible()
                    // After results arrive, the bottom bar shows only in expander mode; otherwise
                    // the user moves on by tapping a row.
                    layoutBottom.visible(isExpander)
                    layoutSearch.gone()
                }
            }
        }
    }

    private fun setPageViewAction() {
        mBinding!!.apply {
            // One listener handles all six views and dispatches on the clicked view's identity.
            arrayOf(pageTitle.btnBack, pageTitle.titleMenu, textHandle, imageRefresh, btnNext, btnJump).setOnClick {
                when (it) {
                    pageTitle.btnBack -> {
                        (activity as RepeatWizardActivity).onBackPressed()
                    }

                    pageTitle.titleMenu -> {
                        (activity as RepeatWizardActivity).showWorkModeDialog()
                    }

                    // Manual entry receives the band and the expander flag, and its result comes
                    // back through mActivityLaunch.
                    textHandle -> {
                        val bundle = Bundle().apply {
                            putInt("page_type", mPageIndex)
                            putBoolean("is_expander",isExpander)
                        }
                        val intent = Intent(requireContext(), RepeatManualActivity::class.java).apply {
                            putExtras(bundle)
                        }
                        mActivityLaunch.launch(intent)
                    }

                    // Restores the searching state and clears the checked row; mRepeatWiFi and
                    // mScanInfo keep their values.
                    imageRefresh -> {
                        viewLottie.playAnimation()
                        groupWifi.gone()
                        layoutBottom.gone()
                        layoutSearch.visible()
                        (activity as RepeatWizardActivity).mViewModel.getScanWiFi()
                        mSelected = -1
                    }

                    btnNext -> {
                        // A weak choice returns from the handler without submitting, and
                        // submission then happens only from the dialog's confirm button.
                        mScanInfo?.let { info ->
                            if (info.rssi.toInt() < -75) {
                                showWeakSignalDialog()
                                return@setOnClick
                            }
                        }
                        (activity as RepeatWizardActivity).setRepeatWiFi(mPageIndex , mRepeatWiFi)
                    }

                    // Skipping submits null for this band.
                    btnJump -> {
                        (activity as RepeatWizardActivity).setRepeatWiFi(mPageIndex , null)
                    }
                }
            }
        }
    }

    /**
     * Entries of type 0 mark 2.4G as already configured, and the entry matching this page's band
     * becomes mRepeatWiFi, the last one winning if there are several. The row is then found by
     * MAC, and no match gives -1.
     */
    private fun setDataValue() {
        val upperList = mUpperList
        var isSetUp24: Boolean = false
        if (!upperList.isNullOrEmpty()) {
            for (fi in upperList) {
                if (fi.type == 0) {
                    if (mPageIndex == 0) {
                        mRepeatWiFi = fi
                    }
                    isSetUp24 = true
                }
                if (fi.type == 1 && mPageIndex == 1) {
                    mRepeatWiFi = fi
                }
            }

            var pos = -1
            mRepeatWiFi?.let {fi ->
                pos = mScanWiFiList.indexOfFirst { it.mac == fi.mac }
            }
            mSelected = pos
            mBinding!!.apply {
                listWifi.adapter?.notifyItemRangeChanged(0, mScanWiFiList.size)
                btnNext.isEnabled = mRepeatWiFi != null
                // The 5G page offers skip only when a 2.4G network is already set up.
                if (mPageIndex == 1){
                    btnJump.visible(isSetUp24)
                }
            }
        } else {
            mBinding!!.apply {
                btnNext.isEnabled = mRepeatWiFi != null
                if (mPageIndex == 1) {
                    btnJump.gone()
                }
            }
        }
    }

    /**
     * 弹出信号弱的对话框
     */
    fun showWeakSignalDialog() {
        val title = getString(R.string.add_device_repeater_wifi_signal_weak_title)
        val message = getString(R.string.add_device_repeater_wifi_signal_weak_detail)
        val cancelTitle = getString(R.string.add_device_repeater_button_cancel)
        val okTitle = getString(R.string.add_device_repeater_button_go_on)
        // Confirm opens the guide outside expander mode and submits directly inside it. Cancel
        // leaves the selection as it is.
        DialogUtil.buildNormalDialog(title, message, cancelTitle, okTitle,
            confirmClick = {
                if (!isExpander){
                    toGuideWiFi()
                }else{
                    (activity as RepeatWizardActivity).setRepeatWiFi(mPageIndex , mRepeatWiFi)
                }
            },
            cancelClick = {
            }).show()
    }

    /**
     * 跳转到配置Wi-Fi 页面
     */
    fun toGuideWiFi() {
        // Requires mRepeatWiFi to be set; every caller assigns it first. is_expander is always put
        // as true, whatever the field holds.
        val repeatModeConfig = RepeatModeConfig(2, mutableListOf(mRepeatWiFi!!))
        val bundle = Bundle()
        bundle.putBoolean("is_expander",true)
        bundle.putSerializable("repeat_config", repeatModeConfig)
        toNextActivity(GuideWiFiActivity::class.java, bundle)
    }

    /**
     * 输入Wi-Fi密码弹窗
     */
    fun showWiFiPasswdDialog(info: ScanInfo) {
        val popup = PopupPasswdDialog(requireContext())
        popup.setTitle(
            info.ssid,              //标题
            getString(R.string.common_cancel),  // 取消按钮
            getString(R.string.common_save),  // 确定按钮
            getString(com.obrelor.resource.R.string.quick_wifi_pwd),  //Wi-Fi Password
        ).setEditListener(object : PopupPasswdDialog.PasswdListener {
            override fun showContent(window: BasePopupWindow, content: String) {
                // Accepts 8 to 63 characters, the WPA passphrase range: 63 passes and 64 is
                // refused with a toast that quotes 8 and 63. The popup stays open on refusal.
                if (8 <= content.length && content.length < 64) {
                    window.dismiss()
                    mScanInfo = info
                    // Finds the row by equality with the tapped ScanInfo, which is the same object
                    // held in the list.
                    mSelected = mScanWiFiList.indexOf(info)
                    mRepeatWiFi = RepeatWiFi(info.type, 0, info.ssid, info.mac, content, info.security, info.crypto)
                    mBinding!!.listWifi.adapter!!.notifyItemRangeChanged(0, mScanWiFiList.size)
                    mBinding!!.btnNext.isEnabled = true
                    // In expander mode the flow stops here and the user submits with Next.
                    if (!isExpander){
                        if (info.rssi.toInt() < -75) {
                            showWeakSignalDialog()
                        }else{
                            toGuideWiFi()
                        }
                    }
                } else {
                    TToast.showToastWarning(getString(R.string.error_wifi_pwd, 8, 63))
                }
            }
        }).showPopupWindow()
    }
}
