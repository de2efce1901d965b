/*
 * Lets the user pick an upstream Wi-Fi network for one band, chosen by `page_type`, from a scan
 * list, or enter one by hand, and returns the updated `RepeatModeConfig` as the activity result.
 * `initValues` reads the extras, registers the manual-entry launcher and sets up the list. Every
 * scan result, first from `Utils` and later from the view model, goes through `setWiFiList`, which
 * filters, sorts and restores the checked row. Picking a network sets the shared fields
 * `mRepeatWiFi`, `mScanInfo`, `mSelected`, `mWiFiRssi` and clears `mMac`. The save button then
 * decides between going back, warning about a weak signal, or writing the choice through
 * `saveUpperWiFi`.
 */
package com.obrelor.wizard.expander.upersignal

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
import com.obrelor.wizard.R
import com.obrelor.wizard.databinding.ActivityChoiceWifiBinding
import com.obrelor.wizard.databinding.ItemWifiInfoLayoutBinding
import razerdp.basepopup.BasePopupWindow
import java.util.Collections
import com.obrelor.resource.R as RR

class ChoiceWiFiActivity : BaseVMActivity<ActivityChoiceWifiBinding,RepeatWizardViewModel>() {
    /**
     * These values are compared with `ScanInfo.type` and with `page_type`, so one value picks both
     * the band shown and the label shown on each row.
     */
    final var TYPE_24G = 0
    final val TYPE_5G = 1
    lateinit var mActivityLaunch : ActivityResultLauncher<Intent>

    var mRepeatWiFi : RepeatWiFi? = null
    var mScanInfo : ScanInfo? = null
    /**
     * The list keeps only scans whose type equals this value.
     */
    var mPageIndex = TYPE_24G
    /**
     * Index into `mScanWiFiList` of the checked row; -1 means no row is checked, and `onBind`
     * compares it with each row's position.
     */
    var mSelected = -1
    /**
     * RSSI of the picked network; a value below -75 makes Save show the weak-signal dialog first.
     */
    var mWiFiRssi = 0
    /**
     * MAC of the current upstream connection passed in by the caller. While it is non-empty, Save
     * only goes back, and every new pick clears it.
     */
    var mMac = ""
    /**
     * Assigned only when the intent has extras; without them, `saveUpperWiFi` would fail on first
     * access.
     */
    private lateinit var mRepeatConfig : RepeatModeConfig
    private val mScanWiFiList = mutableListOf<ScanInfo>()

    override fun viewModelClass()= RepeatWizardViewModel::class.java

    override fun initValues(savedInstanceState: Bundle?) {
        intent.extras?.let {
            mPageIndex = it.getInt("page_type")
            mMac = it.getString("mac","")?:""
            // A missing or wrongly typed `repeat_config` makes this cast throw.
            mRepeatConfig = it.getSerializable("repeat_config") as RepeatModeConfig
        }
        mActivityLaunch = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
            // A cancelled result, or one with no data, leaves the current selection unchanged.
            if (it.data != null && it.resultCode == RESULT_OK ) {
                mRepeatWiFi =
                    it.data?.getSerializableExtra("choice_wifi") as RepeatWiFi
                mMac = ""  //当前连接发生变化，连接wifi无效
                // A manual entry has no scanned signal, so the weak-signal check does not warn.
                mWiFiRssi = 0
                // This goes through the normal Save path. Because `mMac` is empty and the RSSI is
                // 0, it reaches `saveUpperWiFi` directly and finishes with the manual network.
                mBinding.btnSave.performClick()
            }
        }
        mBinding.pageTitle.textTitle.text = getString(RR.string.add_device_repeater_set_admin_title)
        mBinding.textWifiType.text = if ( mPageIndex == TYPE_24G ) getString(RR.string.add_device_repeater_wifi_24g) else getString(RR.string.add_device_repeater_wifi_5g)
        // Save starts enabled only when there is a current connection to keep; otherwise it waits
        // for a pick.
        mBinding.btnSave.isEnabled = mMac.isNotEmpty()
        mBinding.listWifi.linear().setup {
            addType<ScanInfo>(R.layout.item_wifi_info_layout)
            onClick (R.id.layout_item_root){
                val model = getModel<ScanInfo>()
                // Open networks are picked on tap. Secured ones go through the password dialog,
                // which sets the same fields only after a valid password.
                if ( model.security == "NONE"){
                   mScanInfo = model
                   mSelected = modelPosition
                   mRepeatWiFi = RepeatWiFi(model.type,0,model.ssid,model.mac,"",model.security,model.crypto)
                   mMac = ""  //当前连接发生变化，连接wifi无效
                   // Every row is redrawn so the previously checked box is cleared as well as the
                   // new one set.
                   notifyItemRangeChanged(0,itemCount)
                   mBinding.btnSave.isEnabled = true
                   mWiFiRssi = model.rssi.toInt()
                }else{
                    showWiFiPasswdDialog(model)
                }
            }
            onBind {
                val wifiInfo = getModel<ScanInfo>()
                ItemWifiInfoLayoutBinding.bind(itemView).apply {
                    textSsid.text = wifiInfo.ssid
                    imageChoice.setImageResource(if ( mSelected == modelPosition ) RR.mipmap.ic_box_checked else RR.mipmap.ic_box_uncheck)
                    textSignalType.text = when(wifiInfo.type){
                        TYPE_24G ->
                            getString(RR.string.nodelist_node_access_2g)
                        TYPE_5G ->
                            getString(RR.string.nodelist_node_access_5g)
                        else -> ""
                    }
                    imageLock.visible(wifiInfo.security != "NONE")
                    imageSignal.setImageResource(when{
                        // Rows share the -75 threshold with the weak-signal check; for example,
                        // -70 shows the normal icon and -80 the bad one.
                        wifiInfo.rssi.toInt() >= -65 ->
                            RR.mipmap.ic_wifi_signal_good
                        wifiInfo.rssi.toInt() >= -75 ->
                            RR.mipmap.ic_wifi_signal_normal
                        else ->
                            RR.mipmap.ic_wifi_signal_bad
                    })
                }
            }
        }
        // Seeds the list at once; later scans replace it through the `mWiFiInfo` observer.
        setWiFiList(Utils.getWiFiList())
        setPageViewAction()
        setDataObserve()
    }

    private fun setDataObserve() {
        mViewModel.mWiFiInfo.observe(this){
            setWiFiList(it)
        }
    }


    /**
     * Sorts by descending signal. For last=-70 and next=-50, it returns -50-(-70)=20, so the -50
     * network comes first.
     */
    private val mSignalCompare = Comparator<ScanInfo>{last_type,next_type -> if (last_type.rssi != next_type.rssi){
        return@Comparator  (next_type.rssi.toInt()-last_type.rssi.toInt())
    }else{
        return@Comparator 0
    }}

    private fun setWiFiList(wifiList: List<ScanInfo>){
        mScanWiFiList.clear()
        wifiList.forEach {
            if ( mPageIndex == it.type )
                mScanWiFiList.add(it)
        }
        Collections.sort(mScanWiFiList,mSignalCompare);
        // The selection is matched by MAC again after sorting, and becomes -1 if that MAC is no
        // longer scanned. When mMac is blank, the picked network is matched by its MAC instead.
        if (mMac.isNotBlank()){
            mSelected = mScanWiFiList.indexOfFirst {
                mMac == it.mac
            }
        }else{
            mSelected = mScanWiFiList.indexOfFirst {
                mScanInfo?.mac == it.mac
            }
        }
        mBinding.apply {
            // An empty band shows the empty-state view with its own tip text instead of a blank
            // list.
            if ( mScanWiFiList.isEmpty()){
                layoutState.onEmpty{
                    findViewById<AppCompatTextView>(com.obrelor.base.R.id.tv_tips).setText(RR.string.add_device_repeater_wifi_list_empty)
                }.showEmpty()
            }else{
                layoutState.showContent()
            }
            listWifi.models = mScanWiFiList
            // Ends the searching state started by the refresh button, whether or not the scan
            // found anything.
            viewLottie.pauseAnimation()
            groupWifi.visible()
            layoutSearch.gone()
        }
    }


    private fun setPageViewAction(){

        mBinding.apply {
            setOnClick(pageTitle.btnBack,imageRefresh,textHandle,btnSave){
                when(it){
                    pageTitle.btnBack ->
                        onBackPressed()
                    // Hides the list while scanning; `setWiFiList` shows it again when the view
                    // model posts results.
                    imageRefresh ->{
                        viewLottie.playAnimation()
                        groupWifi.gone()
                        layoutSearch.visible()
                        mViewModel.getScanWiFi()
                    }
                    // Opens manual entry for the same band; its result comes back through
                    // `mActivityLaunch`.
                    textHandle ->{
                        val bundle = Bundle()
                        bundle.putInt("page_type",mPageIndex)
                        bundle.putBoolean("is_expander",true)
                        val intent = Intent(this@ChoiceWiFiActivity,RepeatManualActivity::class.java)
                        intent.putExtras(bundle)
                        mActivityLaunch.launch(intent)
                    }
                    btnSave -> {
                        // A non-empty `mMac` means nothing new was picked, so the screen closes
                        // without setting a result here.
                        if ( mMac.isNotEmpty()){
                            onBackPressed()
                        }else{
                            if (mWiFiRssi < -75){
                                showWeakSignalDialog()
                            }else{
                                saveUpperWiFi()
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Writes `mRepeatWiFi` into `mRepeatConfig.wifi_info` and finishes with the config as the
     * result; `mRepeatWiFi` must be set. An existing entry of the same type is replaced, and with
     * duplicates the last match wins. Otherwise a 2.4G entry goes first and a 5G entry goes last,
     * so [2.4G] plus 5G becomes [2.4G, 5G]. A null or empty list becomes a new one-item list.
     */
    internal fun saveUpperWiFi(){
        var index = -1
        var wifiList = mRepeatConfig.wifi_info
        if (!wifiList.isNullOrEmpty()){
           for(i in 0 until wifiList.size){
               if (wifiList[i].type == mRepeatWiFi!!.type){
                  index  = i
               }
           }
        }
        if (index == -1){
            if (!wifiList.isNullOrEmpty()){
                if (mPageIndex == TYPE_24G)
                    wifiList.add(0,mRepeatWiFi!!)
                else
                    wifiList.add(mRepeatWiFi!!)
            }else{
                wifiList = mutableListOf<RepeatWiFi>().apply {
                    add(mRepeatWiFi!!)
                }
            }
        }else{
            wifiList!![index] = mRepeatWiFi!!
        }
        // Assigning the list back is needed when a new list was created above; otherwise the
        // existing list was changed in place.
        mRepeatConfig.wifi_info = wifiList
        val intent = Intent()
        intent.putExtra("repeat_config",mRepeatConfig)
        setResult(RESULT_OK,intent)
        finish()
    }

    internal fun showWeakSignalDialog(){
        val title = getString(RR.string.add_device_repeater_wifi_signal_weak_title)
        val detail =  getString(RR.string.add_device_repeater_wifi_signal_weak_detail)
        val cancel = getString(RR.string.add_device_repeater_button_cancel)
        val goOn = getString(RR.string.add_device_repeater_button_go_on)
        // Only Go On saves; Cancel keeps the selection so the user can pick another network.
        val dialog = DialogUtil.buildNormalDialog((title),(detail),(cancel),(goOn),false,false,{
            saveUpperWiFi()
        },{

        })
        dialog.show()
    }

    internal fun showWiFiPasswdDialog( data: ScanInfo){
        val dialog = PopupPasswdDialog(this)
        val title = data.ssid
        val cancel = getString(RR.string.common_cancel)
        val connect  = getString(RR.string.common_save)
        val hint = getString(RR.string.quick_wifi_pwd)
        dialog.setTitle(title,cancel,connect,hint).setEditListener(object : PopupPasswdDialog.PasswdListener{
            override fun showContent(window: BasePopupWindow, content: String) {
                val length = content.length
                // Accepts only 8 to 63 characters. A password outside that range shows a warning,
                // and the dialog stays open with the selection unchanged.
                if ( length in 8..63){
                    window.dismiss()
                    mScanInfo = data
                    // The index is found by equality with the scanned item; the result is -1 if
                    // the list was replaced while the dialog was open.
                    mSelected = mScanWiFiList.indexOf(data)
                    mRepeatWiFi = RepeatWiFi(data.type,0,data.ssid,data.mac,content,data.security,data.crypto)
                    mMac = ""
                    mWiFiRssi = data.rssi.toInt()
                    mBinding.listWifi.adapter!!.apply {
                        notifyItemRangeChanged(0,mScanWiFiList.size)
                    }
                    mBinding.btnSave.isEnabled = true
                }else{
                    TToast.showToastWarning(getString(RR.string.error_wifi_pwd,8,63))
                }
            }

        }).showPopupWindow()
    }
}
