/*
 * Lets the user pick the upstream Wi-Fi network for one band of a repeater setup and returns the
 * updated RepeatModeConfig to the caller. initValues reads the extras, registers the manual-entry
 * launcher, binds the list and shows a first list; later scans arrive through the view model's
 * mWiFiInfo. Tapping an open network selects it at once, while a secured one first needs a
 * password in a dialog. The save button either just goes back, warns about weak signal, or calls
 * saveUpperWiFi, which merges the choice into wifi_info and finishes with RESULT_OK. The click
 * handlers, the list binding and saving all share mRepeatWiFi, mSelected, mMac and mWiFiRssi.
 */
package com.obrelor.router.workmode.wireless

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.gone
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.RepeatModeConfig
import com.obrelor.base.bean.router.mqtt.RepeatWiFi
import com.obrelor.base.bean.router.mqtt.ScanInfo
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.PopupPasswdDialog
import com.obrelor.base.widget.TToast
import com.obrelor.router.R
import com.obrelor.router.databinding.ActivityWifiRechoiceBinding
import com.obrelor.router.databinding.ItemUpperWifiLayoutBinding
import com.obrelor.resource.R as RR
import java.util.Collections
import razerdp.basepopup.BasePopupWindow

class WiFiRechoiceActivity : BaseVMActivity<ActivityWifiRechoiceBinding, ExpanderWirelessViewModel>() {

    // 0-2.4G, 1-5G
    val TYPE_24G = 0
    val TYPE_5G = 1
    /**
     * Compared with ScanInfo.type to keep only networks of this page's band.
     */
    var mPageIndex = TYPE_24G
    /**
     * Assigned only from the "repeat_config" extra, and saveUpperWiFi writes the new choice into
     * it.
     */
    private lateinit var mRepeatConfig: RepeatModeConfig
    lateinit var mActivityLaunch: ActivityResultLauncher<Intent>
    /**
     * Position of the checked row in mScanWiFiList, where -1 means no row; onBind compares it with
     * modelPosition.
     */
    var mSelected = -1

    var mScanInfo: ScanInfo? = null
    var mRepeatWiFi: RepeatWiFi? = null
    /**
     * A non-empty value means the network passed in by the caller is still the selection. Every
     * new choice clears it, so that saving then goes through the signal check and saveUpperWiFi.
     */
    var mMac = ""

    /**
     * Signal strength of the current choice, checked against -75 when saving.
     */
    var mWiFiRssi = 0

    private val mScanWiFiList: MutableList<ScanInfo> = mutableListOf()
    /**
     * Sorts strongest first: compare(-50, -70) returns -70 - (-50) = -20, so -50 comes before -70.
     */
    private val mSignalCompare = object : Comparator<ScanInfo> {
        override fun compare(lhs: ScanInfo, rhs: ScanInfo): Int {
            if (lhs.rssi != rhs.rssi) {
                return rhs.rssi.toInt() - lhs.rssi.toInt()
            }
            return 0
        }
    }

    override fun viewModelClass(): Class<ExpanderWirelessViewModel> = ExpanderWirelessViewModel::class.java

    override fun initValues(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        if (bundle != null) {
            mPageIndex = bundle.getInt("page_type")
            mMac = bundle.getString("mac", "")
            mRepeatConfig = bundle.getSerializable("repeat_config") as RepeatModeConfig
        }
        // Registered in initValues, before the activity starts, as the Activity Result API
        // requires. A manual entry clears mMac and sets a signal of 0, so the programmatic click
        // on save skips the warning and goes straight to saveUpperWiFi.
        val activityLaunch = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.data != null && it.resultCode == RESULT_OK) {
                val data = it.data
                mRepeatWiFi = data?.getSerializableExtra("choice_wifi") as RepeatWiFi
                mMac = ""
                // A manual entry has no scanned signal, so the weak-signal check does not warn.
                mWiFiRssi = 0
                mBinding.btnSave.performClick()
            }
        }
        mActivityLaunch = activityLaunch

        mBinding.pageTitle.textTitle.text = getString(RR.string.add_device_repeater_set_admin_title)
        mBinding.textWifiType.text =
            if (mPageIndex == TYPE_24G) getString(RR.string.add_device_repeater_wifi_24g) else getString(RR.string.add_device_repeater_wifi_5g)
        // Save starts out enabled only when the caller passed a preselected mac.
        mBinding.btnSave.isEnabled = mMac.isNotEmpty()

        mBinding.listWifi.linear().setup {
            addType<ScanInfo>(R.layout.item_upper_wifi_layout)

            onClick(R.id.layout_item_root) {
                val item = getModel<ScanInfo>()
                mScanInfo = item
                // Open networks need no password, so the choice is built with an empty one.
                if (item.security == "NONE") {
                    mSelected = modelPosition
                    mRepeatWiFi = RepeatWiFi(
                        item.type,
                        0,
                        item.ssid,
                        item.mac,
                        "",
                        item.security,
                        item.crypto
                    )
                    mMac = ""
                    // Rebinds every row so the old checkmark clears and the new one shows.
                    notifyItemRangeChanged(0, itemCount)
                    mBinding.btnSave.isEnabled = true
                    mWiFiRssi = item.rssi.toInt()
                } else {
                    showWiFiPasswdDialog(item)
                }
            }

            onBind {
                val item = getModel<ScanInfo>()
                val binding = ItemUpperWifiLayoutBinding.bind(itemView)
                binding.textSsid.text = item.ssid
                binding.imageChoice.setImageResource(
                    if (mSelected == modelPosition) RR.mipmap.ic_box_checked else RR.mipmap.ic_box_uncheck
                )
                binding.textSignalType.text =
                    when (item.type) {
                        TYPE_24G -> getString(RR.string.nodelist_node_access_2g)
                        TYPE_5G -> getString(RR.string.nodelist_node_access_5g)
                        else -> ""
                    }
                binding.imageLock.visible(item.security != "NONE")
                // Thresholds: -60 shows good, -70 shows normal and -80 shows bad.
                binding.imageSignal.setImageResource(
                    if (item.rssi.toInt() >= -65) {
                        RR.mipmap.ic_wifi_signal_good

                    } else if (item.rssi.toInt() >= -75) {
                        RR.mipmap.ic_wifi_signal_normal

                    } else {
                        RR.mipmap.ic_wifi_signal_bad
                    }
                )

            }
        }

        // Shows a first list at once; setDataObserve replaces it when a scan result arrives.
        setWiFiList(Utils.getWiFiList())

        setPageViewAction()
        setDataObserve()
    }

    private fun setDataObserve() {
        mViewModel.mWiFiInfo.observe(this) { list ->
            setWiFiList(list)
        }
    }

    /**
     * Keeps only this band, sorts by signal and finds the selection again by mac, because sorting
     * or a new scan moves positions. If the mac is gone, indexOfFirst gives -1 and no row is
     * checked.
     */
    private fun setWiFiList(wifiList: List<ScanInfo>) {
        mScanWiFiList.clear()
        wifiList.forEach {
            if (mPageIndex == it.type) {
                mScanWiFiList.add(it)
            }
        }
        Collections.sort(mScanWiFiList, mSignalCompare)

        if (!mMac.isNullOrBlank()) {
            mSelected = mScanWiFiList.indexOfFirst {
                mMac == it.mac
            }
        } else if (mRepeatWiFi != null) {
            mSelected = mScanWiFiList.indexOfFirst {
                mRepeatWiFi?.mac == it.mac
            }
        }

        if (mScanWiFiList.isNullOrEmpty()) {
            mBinding.layoutState.onEmpty {
                findViewById<AppCompatTextView>(R.id.text_tip).setText(RR.string.add_device_repeater_wifi_list_empty)
            }.showEmpty()
        } else {
            mBinding.layoutState.showContent()
        }

        mBinding.listWifi.models = mScanWiFiList

        // Undoes the searching state that the refresh click turns on.
        mBinding.viewLottie.pauseAnimation()
        mBinding.groupWifi.visible()
        mBinding.layoutSearch.gone()
    }

    private fun setPageViewAction() {
        setOnClick(
            mBinding.pageTitle.btnBack,
            mBinding.imageRefresh,
            mBinding.textHandle,
            mBinding.btnSave,
        ) {
            when (it) {
                mBinding.pageTitle.btnBack -> {
                    onBackPressed()
                }
                // The searching view stays until mWiFiInfo emits and setWiFiList switches back to
                // the list.
                mBinding.imageRefresh -> {
                    mBinding.viewLottie.playAnimation()
                    mBinding.groupWifi.gone()
                    mBinding.layoutSearch.visible()

                    mViewModel.getScanWiFi()
                }
                mBinding.textHandle -> {
                    val bundle = Bundle()
                    bundle.putInt("page_type", mPageIndex)
                    bundle.putBoolean("device_type", true)
                    val intent = Intent(this@WiFiRechoiceActivity, ExpanderManualActivity::class.java)
                    intent.putExtras(bundle)
                    mActivityLaunch.launch(intent)
                }
                mBinding.btnSave -> {
                    // The preselected network is unchanged, so this leaves without setting a
                    // result.
                    if (mMac.length > 0) {
                        onBackPressed()
                    } else {
                        // -75 is also the point below which the list shows the bad-signal icon.
                        if (mWiFiRssi < -75) {
                            showWeakSignalDialog()
                        } else {
                            saveUpperWiFi()
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the wifi_info entry whose type matches the choice; the last match wins, since the
     * loop keeps going. With no match, a 2.4G choice goes to the front and a 5G choice to the end.
     * For example, [5G] plus a new 2.4G choice gives [2.4G, 5G].
     */
    fun saveUpperWiFi() {
        var index = -1
        var wifiList = mRepeatConfig.wifi_info
        if (!wifiList.isNullOrEmpty()) {
            wifiList.forEachIndexed { idx, repeatWiFi ->
                if (repeatWiFi.type == mRepeatWiFi!!.type) {
                    index = idx
                }
            }
        }
        if (index == -1) {
            if (!wifiList.isNullOrEmpty()) {
                if (mPageIndex == TYPE_24G) {
                    wifiList.add(0, mRepeatWiFi!!)
                } else {
                    wifiList.add(mRepeatWiFi!!)
                }
            } else {
                wifiList = mutableListOf()
                wifiList.add(mRepeatWiFi!!)
            }

        } else {
            wifiList!![index] = mRepeatWiFi!!
        }

        mRepeatConfig.wifi_info = wifiList
        val intent = Intent()
        // Uses the same key the caller used to pass the config in.
        intent.putExtra("repeat_config", mRepeatConfig)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Continue saves anyway; cancel keeps the selection so the user can pick again.
     */
    fun showWeakSignalDialog() {
        val title = getString(RR.string.add_device_repeater_wifi_signal_weak_title)
        val detail = getString(RR.string.add_device_repeater_wifi_signal_weak_detail)
        val cancel = getString(RR.string.add_device_repeater_button_cancel)
        val confirm = getString(RR.string.add_device_repeater_button_go_on)
        DialogUtil.buildNormalDialog(
            title, detail, cancel, confirm,
            confirmClick = {
                saveUpperWiFi()
            }, cancelClick = {

            }).show()
    }

    fun showWiFiPasswdDialog(scanInfo: ScanInfo) {
        PopupPasswdDialog(this)
            .setTitle(
                scanInfo.ssid,
                getString(RR.string.common_cancel),
                getString(RR.string.common_save),
                getString(RR.string.quick_wifi_pwd)
            )
            .setEditListener(object : PopupPasswdDialog.PasswdListener {
                override fun showContent(dialog: BasePopupWindow, content: String) {
                    // Only a length of 8 to 63 characters is accepted. Otherwise a toast shows
                    // those bounds and the dialog stays open.
                    if (content.length in 8..63) {
                        dialog.dismiss()
                        mScanInfo = scanInfo
                        // Found by equality in the current list, since the dialog holds the item
                        // and not its position.
                        mSelected = mScanWiFiList.indexOf(scanInfo)
                        mRepeatWiFi = RepeatWiFi(
                            scanInfo.type,
                            0,
                            scanInfo.ssid,
                            scanInfo.mac,
                            content,
                            scanInfo.security,
                            scanInfo.crypto
                        )
                        mMac = ""
                        mWiFiRssi = scanInfo.rssi.toInt()

                        // Refreshes all rows to move the checkmark, like the open-network path
                        // does.
                        mBinding.listWifi.adapter!!.notifyItemRangeChanged(0, mScanWiFiList.size)
                        mBinding.btnSave.isEnabled = true
                    } else {
                        TToast.showToastWarning(getString(RR.string.error_wifi_pwd, 8, 63))
                    }
                }
            }).showPopupWindow()
    }
}
