/*
 * Hosts the home screen: a greeting that depends on the time of day, a pager of device lists, add
 * and login buttons, and popups that offer to bind or set up routers found on the local network.
 * lazyInit builds the pager and then registers the page callbacks and the view-model observers.
 * Discovered devices reach mFindDevice, are copied into mFindList, and are shown one at a time
 * through a main-thread Handler. Only one find dialog is open at a time, and the queue advances
 * when it is cancelled. Connect, bind, unbind and login results come back through view-model
 * LiveData, which close the activity's progress dialog and navigate or toast.
 */
package com.obrelor.home.ui.home

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.StringUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.CustomDialog
import com.obrelor.base.base.BaseVMFragment
import com.obrelor.base.base.FastClickListener
import com.obrelor.base.base.bindFragment
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.TendaDevice
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.ErrorHandle
import com.obrelor.base.utils.IndicatorAdapter
import com.obrelor.base.utils.NetworkUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.home.R
import com.obrelor.home.TendaMainActivity
import com.obrelor.home.bind.BindRouterActivity
import com.obrelor.home.databinding.FragmentHomeBinding
import com.obrelor.home.manual.WizardSelectActivity
import com.obrelor.home.scan.ScanAddActivity
import com.obrelor.home.search.AutoSearchActivity
import com.obrelor.old.router.Anew.EasyMesh.Main.EasyMeshMainActivity
import com.obrelor.old.router.Anew.G0.G0Main.G0MainActivity
import com.obrelor.old.router.Anew.Main.MainActivity
import com.obrelor.old.router.Anew.Mesh.MeshMain.MeshMainActivity
import com.obrelor.resource.R as RR
import com.obrelor.router.network.net.ActivityStackManager
import com.obrelor.router.network.net.NetWorkUtils
import com.obrelor.router.network.net.cloud.CmdWhereRouteAResult
import com.obrelor.router.network.net.constants.Constants
import com.obrelor.router.network.net.data.RouterData
import com.obrelor.router.network.net.util.LogUtil
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import net.lucode.hackware.magicindicator.abs.IPagerNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.Direction
import razerdp.util.animation.TranslationConfig
import razerdp.widget.QuickPopup

class HomeFragment: BaseVMFragment<FragmentHomeBinding, HomeViewModel>() {

    /**
     * The BIND_* values give the three bind states, with -1 for unknown. The PAGE_* strings both
     * select a DeviceFragment page and name the device type compared in mDeviceType.
     */
    companion object{
        const val BIND_UNKNOWN = -1
        const val BIND_UNBIND = 0
        const val BIND_BIND = 1

        const val PAGE_ALL = "all"
        const val PAGE_ROUTER = "router"
        const val PAGE_EXTENDER = "extender"
        const val PAGE_SMART = "smart"
        const val PAGE_SECURITY = "security"
    }

    /**
     * Index of the selected pager page. onPageSelected keeps it current.
     */
    private var mPosition = 0
    /**
     * Child fragments given to the pager. It is filled in lazyInit, and reading it before then
     * throws because it is lateinit.
     */
    private lateinit var mChildPage: ArrayList<Fragment>
    /**
     * Holds the add-device popup so its click handlers can dismiss it before they navigate.
     */
    private var mPop: QuickPopup? = null


    override fun viewModelClass(): Class<HomeViewModel> = HomeViewModel::class.java

    override fun lazyInit() {
        // One child page is made per title, so the page count follows pageTitle's size and not
        // pageList's. With one title, only DeviceFragment.newInstance(PAGE_ALL) is created.
        mChildPage = ArrayList()
        val pageList = arrayListOf(PAGE_ALL, PAGE_ROUTER, PAGE_SECURITY)
        val pageTitle = arrayListOf(getString(RR.string.home_page_all_device_tips))
        for (i in pageTitle.indices){
            mChildPage.add(DeviceFragment.newInstance(pageList[i]))
        }
        mBinding!!.pageControl.bindFragment(childFragmentManager, lifecycle, mChildPage)

        val context = requireContext()
        val commonNavigator = CommonNavigator(context)
        // The indicator adapter receives the same titles and the pager, so the tab count matches
        // the page count.
        val indicatorAdapter = IndicatorAdapter(pageTitle, mBinding!!.pageControl)
        val commonNavigatorAdapter = indicatorAdapter
        commonNavigator.adapter = commonNavigatorAdapter
        val pageNavigator: IPagerNavigator = commonNavigator
        mBinding!!.pageTab.navigator = pageNavigator

        // Listeners and observers are registered only after the binding's pager and tab exist,
        // because both functions use mBinding.
        setPageViewAction()
        setDataObserve()
    }

    fun getViewModel(): HomeViewModel = mViewModel
    val viewModel: HomeViewModel @JvmName("viewModelValue") get() = getViewModel()

    override fun onResume() {
        super.onResume()
        // The greeting is refreshed each time the screen resumes, so it follows the clock when the
        // user returns later.
        showGreetTip()
        // Marks the screen as visible. The mFindDevice observer queues devices but posts the show
        // message only while this is true.
        isUserVisible = true
        val msgSN = (this.activity as TendaMainActivity).getNotifySn()
        // A pending notification serial number is handled once. It selects the device, opens the
        // progress dialog, and is then cleared on the activity so a later resume does not repeat
        // it.
        if (msgSN.isNotEmpty()) {
            mViewModel.notifySelect(sn = msgSN)
            (this.activity as TendaMainActivity).showMsgDialog()
            (this.activity as TendaMainActivity).setNotifySn("")
        }
    }

    override fun onPause() {
        super.onPause()
        // Once paused, new discovery results are queued but no find dialog is triggered.
        isUserVisible = false
    }

    /**
     * 页面的事件监听
     */
    private fun setPageViewAction() {
        // Forwards each ViewPager2 callback to the tab indicator so it follows both swipes and
        // programmatic page changes.
        mBinding!!.pageControl.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mPosition = position
                mBinding!!.pageTab.onPageSelected(position)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                mBinding!!.pageTab.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                mBinding!!.pageTab.onPageScrollStateChanged(state)
            }
        })

        //点击事件
        setOnClick(mBinding!!.btnAdd, mBinding!!.btnLogin) {
            // The add button requests location permission through the activity before it checks
            // Wi-Fi. Search starts only inside that callback, and without Wi-Fi the no-Wi-Fi
            // dialog is shown instead.
            when(it.id) {
                R.id.btn_add -> {
                    (this.activity as TendaMainActivity).requestLocationPermission {
                        if (NetworkUtil.isWifiConnected()){
                            toNextActivity(AutoSearchActivity::class.java)
                        }else{
                            showNoWiFiDialog()
                        }
                    }
                }
                R.id.btn_login -> {
                    ARouter.getInstance().build("/login/module/main").navigation()
                }
            }
        }
    }

    private fun showGreetTip(){
        // Picks the greeting from the 24-hour clock. For example, 13 falls in 12..13 (noon), 18
        // falls in 18..22 (night), and 23 and 0 through 5 fall to else.
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        when(hour){
            in 6..7 -> {
                mBinding!!.textGreet.setText(RR.string.home_page_greetings_morning)
                mBinding!!.textCloud.setText(RR.string.home_page_greetings_morning_detail)
            }
            in 8..11 -> {
                mBinding!!.textGreet.setText(RR.string.home_page_greetings_forenoon)
                mBinding!!.textCloud.setText(RR.string.home_page_greetings_forenoon_detail)
            }
            in 12..13 -> {
                mBinding!!.textGreet.setText(RR.string.home_page_greetings_noon)
                mBinding!!.textCloud.setText(RR.string.home_page_greetings_noon_detail)
            }
            in 14..17 -> {
                mBinding!!.textGreet.setText(RR.string.home_page_greetings_afternoon)
                mBinding!!.textCloud.setText(RR.string.home_page_greetings_afternoon_detail)
            }
            in 18..22 -> {
                mBinding!!.textGreet.setText(RR.string.home_page_greetings_night)
                mBinding!!.textCloud.setText(RR.string.home_page_greetings_night_detail)
            }
            else -> {
                mBinding!!.textGreet.setText(RR.string.home_page_greetings_afternight)
                mBinding!!.textCloud.setText(RR.string.home_page_greetings_afternight_detail)
            }
        }
    }

    /**
     * True between onResume and onPause. It gates the posting of discovered devices.
     */
    private var isUserVisible = false
    /**
     * Time the last find dialog was shown. A Wi-Fi change dismisses that dialog only after it has
     * been open for more than 1500 ms.
     */
    private var lastShowBindDialogTime = 0L

    /**
     * FIFO queue of discovered devices. Each handler message removes and shows the first one.
     */
    private var mFindList = mutableListOf<TendaDevice>()
    /**
     * Device type whose MQTT connection is pending. The mMqttCnt observer reads it to choose a
     * wizard route, and it is set by setCurrentType or by confirming a find dialog.
     */
    private var mDeviceType = PAGE_ROUTER
    private val mMsgWhat = 1
    /**
     * Runs on the main looper, so showFindDevice always runs on the UI thread, even when a message
     * is posted from elsewhere.
     */
    private var mFindHandle: Handler? = null

    private var isWiFiCnted = false
    /**
     * SSID seen at the last accepted Wi-Fi change. It is compared with the current SSID to detect
     * a switch of network.
     */
    private var mLinkWiFi = ""
    /**
     * Starts at construction time, so Wi-Fi events in the first 500 ms after the fragment is
     * created are ignored.
     */
    private var lastWifiChangeTime = System.currentTimeMillis()
    private var mFindDialog:CustomDialog? = null
    /**
     * True while a find dialog is open. New discovery lists are ignored during that time so the
     * open dialog's queue is not replaced.
     */
    private var isShowDialog=false
    /**
     * 数据的监听
     */
    private fun setDataObserve() {
        // Each mMsgWhat message shows at most one device. An empty queue makes it a no-op.
        mFindHandle = object : Handler(Looper.getMainLooper()){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if(msg.what == mMsgWhat){
                    if(mFindList.isNotEmpty()){
                        val removeFirst = mFindList.removeFirst()
                        showFindDevice(removeFirst)
                    }
                }
            }
        }
        mViewModel.mNetLink.observe(this){
            // The "no network" hint is shown whenever the link LiveData reports false.
            mBinding!!.textNetTip.visible(!it)
        }

        mViewModel.mWiFiCnnt.observe(this){
            isWiFiCnted = it
            val currWiFi = NetworkUtils.getSSID()
            if(isWiFiCnted ) {
                LogUtil.d("WifiChange","wifi changed|mLinkWiFi:$mLinkWiFi&currWiFi:$currWiFi")
                // Events less than 500 ms after the last accepted change are dropped. An event is
                // accepted when either SSID is blank or "<unknown ssid>", or when the two SSIDs
                // differ.
                if(System.currentTimeMillis() - lastWifiChangeTime > 500L) {
                    if (StringUtils.isTrimEmpty(mLinkWiFi)
                        || "<unknown ssid>" == mLinkWiFi
                        || StringUtils.isTrimEmpty(currWiFi)
                        || "<unknown ssid>" == currWiFi
                        || mLinkWiFi != currWiFi
                    ) {
                        LogUtil.d("WifiChange","wifi changed entry")
                        lastWifiChangeTime = System.currentTimeMillis()
                        mLinkWiFi = currWiFi
                        // Replaces the cached router data with an empty map, so data from the
                        // previous network is not reused.
                        NetWorkUtils.getInstence().setRouterDatas(HashMap())
                        if(mFindDialog !=null &&  mFindDialog!!.isShow()){
                            // The open find dialog is closed only if it has been shown for more
                            // than 1500 ms. Example: a dialog shown at t and a change at t+1000
                            // keeps it open, while a change at t+2000 clears the queue, resets
                            // isShowDialog and dismisses it.
                            if(System.currentTimeMillis() - lastShowBindDialogTime > 1500L) {
								mFindList.clear()
								isShowDialog=false
                                mFindDialog?.dismiss()
                            }
                        }
                    }
                }
            }
        }
        //发现设备的监听
        mViewModel.mFindDevice.observe(this){
            // A non-empty list replaces the queue rather than appending to it, so devices left
            // over from an earlier list are dropped.
            if(!isShowDialog){
				if(it.isNotEmpty()){
					mFindList.clear()
					mFindList.addAll(it)
					if(isUserVisible){
						mFindHandle?.sendEmptyMessage(mMsgWhat)
					}
				}
			}
        }
        mViewModel.mMqttCnt.observe(this){
            (this.activity as TendaMainActivity).hideDialog()
            // On success, only the router and extender types navigate, each to its own wizard
            // route. Any other type only closes the progress dialog.
            if(it){
                if(mDeviceType == PAGE_ROUTER){
                    ARouter.getInstance().build("/wizard/module/start").navigation()
                }else if(mDeviceType == PAGE_EXTENDER){
                    ARouter.getInstance().build("/wizard/module/expander/admin").navigation()
                }

            }else{
                // The failure toast names the device when MQTT is local, and the server otherwise.
                TToast.showToastWarning(if (Utils.isMqttLocal()) RR.string.common_connect_device_failed else RR.string.common_connect_server_failed)
            }
        }
        mViewModel.mActionManage.observe(this){
            (this.activity as TendaMainActivity).hideDialog()
            val bundle = Bundle()
            // The extra "bind_device" is the inverse of the emitted value.
            bundle.putBoolean("bind_device", !it)
            toNextActivity(BindRouterActivity::class.java, bundle)
        }
        mViewModel.mDeviceLogin.observe(this){
            (this.activity as TendaMainActivity).hideDialog()
            if(it){
                ARouter.getInstance().build("/new/router/main").navigation()
            }
        }
        mViewModel.mConnectOld.observe(this){
            (this.activity as TendaMainActivity).hideDialog()
            // Codes 0 to 3 select the old-router main screen for the matching family. Any other
            // value, including null, shows a warning.
            when(it){
                0 -> {
                    toNextActivity(MainActivity::class.java)
                }
                1 -> {
                    toNextActivity(MeshMainActivity::class.java)
                }
                2 -> {
                    toNextActivity(G0MainActivity::class.java)
                }
                3 -> {
                    toNextActivity(EasyMeshMainActivity::class.java)
                }
                else -> {
                    TToast.showToastWarning(
                        if (NetWorkUtils.getmLinkType() == Constants.LinkType.LOCAL_LINK){
                            RR.string.common_connect_device_failed
                        }else if (it != null && it == 28){
                            RR.string.home_page_other_account
                        }else{
                            RR.string.device_connect_cloud_error
                        }
                    )
                }
            }
        }
        mViewModel.mUnbind.observe(this){
            (this.activity as TendaMainActivity).hideDialog()
            // A non-blank value is the unbound serial number and means success, and that serial is
            // then removed from local storage. A blank value means failure.
            if(it.isNotBlank()){
                //解绑成功
                TToast.showToastSuccess(com.obrelor.router.network.R.string.cloud_list_unbind_sucess_android)
                Utils.deleteLocalSN(it)
            }else{
                TToast.showToastWarning(RR.string.personal_third_unbind_faild)
            }
        }

        mViewModel.modifyDeviceName.observe(this){
            // Only success is reported here, as a toast.
            TToast.showToastSuccess(RR.string.common_save_success)
        }
    }

    /**
     * 发现新设备的提示
     */
    private fun showFindDevice(data: TendaDevice) {

        // The dialog is not shown while the activity is gone, the exit dialog is open, or the
        // activity's location-permission dialog is open. Returning here posts no further message,
        // so the device that was removed stays out of the queue.
        if(activity==null || ErrorHandle.mExitDialog.isShow()){
            return
        }
		if((activity as TendaMainActivity).locationPermissionDialog!=null && (activity as TendaMainActivity).locationPermissionDialog!!.isShow()){
            return
        }
		
        if((activity as TendaMainActivity).locationPermissionDialog!=null && (activity as TendaMainActivity).locationPermissionDialog!!.isShow()){
            return
        }

        // A device without the quick-set flag counts as unbound. This choice selects the title and
        // both button texts below.
        val isUnbind = !data.isQuickSet

        // Returning here posts no next message, so any remaining queued devices wait until another
        // message is posted.
        if (data.is_old && isUnbind) {
            // 未绑定的老设备不提示
            return
        }
        // The product prefix is compared in lowercase. For example, "MX12" and "mw3" get the mesh
        // label, and anything else gets the router label.
        val product = when{
            data.product.lowercase().startsWith("mx") -> getString(RR.string.home_page_mesh_device_type)
            data.product.lowercase().startsWith("mw") -> getString(RR.string.home_page_mesh_device_type)
            else -> getString(RR.string.home_page_router_device_type)
        }
        // Records the show time and blocks new discovery lists until one of the buttons clears
        // isShowDialog.
        lastShowBindDialogTime = System.currentTimeMillis()

        isShowDialog=true
        mFindDialog=DialogUtil.showFindDeviceDialog(
            Utils.getDeviceIcon(data.dev_type, data.product, data.sn, data.is_old),
            getString(if (isUnbind) RR.string.home_page_find_not_bind_router_mesh  else RR.string.home_page_find_router_mesh, product),
            getString(if (isUnbind) RR.string.common_bind_not else RR.string.common_setup_not),
            getString(if (isUnbind) RR.string.common_bind_rightnow else RR.string.common_setup_rightnow),
            confirmClick = {
                isShowDialog = false
                mViewModel.setLocalDevice(data)
                if (data.is_old == false) {
                    // For a newer device, the device becomes the managed device, and its type is
                    // stored for the mMqttCnt observer to choose a wizard route.
                    Utils.setCurrentManageDevice(data)
                    mDeviceType = data.dev_type
                    // A quick-set router goes straight to the wizard with a RouterData node built
                    // from the discovery data. This path requires devserver_port to be non-null
                    // and numeric, or parseInt throws.
                    if (data.isQuickSet && data.dev_type == PAGE_ROUTER) {
                        val node = RouterData().apply {
                            sn = data.sn
                            mesh = data.mesh_id
                            firm = data.product
                            productType = 1
                            setMqttSupport(1)
                            setQuickSet(1)
                            addr = CmdWhereRouteAResult(data.devserver_ip, Integer.parseInt(data.devserver_port!!))
                        }
                        val bundle = Bundle()
                        bundle.putSerializable("node", node)
                        toNextActivity(WizardSelectActivity::class.java, bundle)
                    } else {
                        (activity as TendaMainActivity).showMsgDialog()
                        // Any other newer device connects over MQTT, with false passed as the
                        // second argument. The outcome arrives through mMqttCnt.
                        mViewModel.doConnectMqtt(data, false)
                    }
                }else{
                    (activity as TendaMainActivity).showMsgDialog()
                    // Old devices connect over a socket instead of MQTT.
                    mViewModel.socketConnectRouter(data)
                }
            },
            cancelClick = {
                isShowDialog = false
                mViewModel.setLocalDevice(data)
                mFindHandle?.sendEmptyMessage(mMsgWhat)
            }
        ).show()
    }

    /**
     * 关闭wifi 断开设备提示
     */
    fun showNoWiFiDialog(){
        // Confirm opens the system wireless settings. Cancel ("wait") still opens the search
        // screen.
        DialogUtil.buildNormalDialog(
            title = getString(RR.string.home_page_no_connect_wifi_title),
            content = getString(RR.string.home_page_no_connect_wifi_detail),
            cancelStr = getString(RR.string.common_wait),
            confirmStr = getString(RR.string.common_to_connect),
            false,
            confirmClick = {
                NetworkUtil.openWirelessSettings()
            },
            cancelClick = {
                toNextActivity(AutoSearchActivity::class.java)
            }
        ).show()
    }
    fun setCurrentType(type:String){
        // Sets the type that the next successful MQTT connection uses to choose its wizard route.
        mDeviceType= type
    }
    fun doEmptyAddAction(){
        // Same Wi-Fi check as the add button, but without the location-permission request first.
        if (NetworkUtil.isWifiConnected()) {
            toNextActivity(AutoSearchActivity::class.java)
        } else {
            showNoWiFiDialog()
        }
    }

    /**
     * 是否显示登录的引导
     */
    fun showLoginGuide(isEmpty: Boolean){
        // The login guide shows only when the user is logged out and the list is not empty.
        // Example: logged out with an empty list gives GONE.
        mBinding!!.layoutLogin.visibility = if (!SPUtil.get().isLogin() && !isEmpty) View.VISIBLE else View.GONE
    }

    /**
     * 这里开始解绑当前设备
     */
    fun unbindDevice(device:TendaDevice){
        (this.activity as TendaMainActivity).showMsgDialog(time = 10000L)
        // The progress dialog is kept for up to 10000 ms. The mUnbind observer hides it and
        // reports the result.
        mViewModel.doUnbindDevice(device)
    }

    /**
     * 修改设备名称
     */
    fun modifyDeviceName(device:TendaDevice, deviceName:String){
        // On success the modifyDeviceName observer shows a save toast.
        mViewModel.modifyDeviceName(device, deviceName)
    }


    /**
     * 展示添加设备的Pop
     */
    private fun showTopPop() {
        // Builds the add-device popup anchored to the add button, placed below it with BOTTOM
        // gravity and sliding in from the top. Both click handlers close it first.
        mPop = QuickPopupBuilder.with(this)
            .contentView(R.layout.pop_add_device_layout)
            .config(QuickPopupConfig().gravity(Gravity.BOTTOM)
                .withShowAnimation(
                    AnimationHelper.asAnimation()
                        .withTranslation(
                            TranslationConfig().from(Direction.TOP).to(Direction.IDLE)
                        )
                        .toShow()
                ).withClick(R.id.btn_scan, object : FastClickListener() {

                    override fun onFastClick(v: View) {
                        mPop?.dismiss()
                        // Scanning requires login first and then camera permission. A missing
                        // permission opens the explanation dialog rather than requesting it
                        // directly.
                        if(SPUtil.get().isLogin()){
                            if (!XXPermissions.isGranted(this@HomeFragment.requireActivity(), Permission.CAMERA)) {
                                showCameraPermission()
                            } else {
                                toNextActivity(ScanAddActivity::class.java)
                            }
                        }else {
                            TToast.showToastWarning(RR.string.common_account_not_login)
                        }
                    }

                })
                .withClick(R.id.btn_add, object : FastClickListener() {

                    override fun onFastClick(v: View) {
                        mPop?.dismiss()
                        // Same Wi-Fi check as the add button.
                        if (NetworkUtil.isWifiConnected()) {
                            toNextActivity(AutoSearchActivity::class.java)
                        } else {
                            showNoWiFiDialog()
                        }
                    }
                }))
            .show(mBinding!!.btnAdd)
    }

    private fun showCameraPermission() {
        // Confirm requests the camera permission. Cancel calls ActivityStackManager.finish().
        DialogUtil.showPermissionDialog(
            RR.mipmap.ic_permission_camera,
            getString(RR.string.permission_camera_title),
            getString(RR.string.permission_camera_content),
            getString(RR.string.common_wait),
            getString(RR.string.common_open),
            cancelClick = {
                ActivityStackManager.finish()
            },
            confirmClick = {
                requirePermission()
            }
        ).show()
    }

    private fun requirePermission(){
        XXPermissions.with(this).permission(Permission.CAMERA).request(object : OnPermissionCallback{

            override fun onGranted(
                permissions: MutableList<String>,
                allGranted: Boolean
            ) {
                // Only the camera permission is requested, so granting it opens the scanner.
                toNextActivity(ScanAddActivity::class.java)
            }

            override fun onDenied(
                permissions: MutableList<String>,
                doNotAskAgain: Boolean
            ) {
                super.onDenied(permissions, doNotAskAgain)
                // When the system will no longer prompt, the app's permission settings page is
                // opened so the user can grant the permission there.
                if (doNotAskAgain) {
                    XXPermissions.startPermissionActivity(this@HomeFragment, permissions)
                }
            }
        })
    }

}
