/*
 * Runs a device-search screen with two pages: an automatic search page and a manual help page that
 * is added only when toManualPage is called. The view model sends lists of found devices. They are
 * queued in mFindList and taken one at a time by a main-looper Handler, and isShowDialog keeps a
 * second found-device dialog from opening while one is in progress. On the auto page each device
 * goes straight to the fragment. On the manual page devices that don't match the chosen model are
 * skipped, and confirming a device starts a socket connection, an MQTT connection or a wizard
 * screen. The view model's connection results then pick the next activity.
 */
package com.obrelor.home.search

import android.Manifest
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.StringUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.CustomDialog
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.FragmentAdapter
import com.obrelor.base.mqtt.MqttConfig
import com.obrelor.base.utils.BusinessUtil
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.home.databinding.ActivityAutoSearchBinding
import com.obrelor.home.manual.WizardSelectActivity
import com.obrelor.old.router.Anew.EasyMesh.Main.EasyMeshMainActivity
import com.obrelor.old.router.Anew.G0.G0Main.G0MainActivity
import com.obrelor.old.router.Anew.Main.MainActivity
import com.obrelor.old.router.Anew.Mesh.MeshMain.MeshMainActivity
import com.obrelor.router.network.net.NetWorkUtils
import com.obrelor.router.network.net.constants.Constants
import com.obrelor.router.network.net.data.AccountBean
import com.obrelor.router.network.net.data.RouterData
import com.obrelor.router.network.net.socket.SocketManagerDevicesServer
import com.obrelor.router.network.net.socket.SocketManagerLocal
import com.obrelor.router.network.net.util.LocalDataUtils
import com.obrelor.router.network.net.util.SharedPreferencesUtils
import java.util.HashMap

class AutoSearchActivity : BaseVMActivity<ActivityAutoSearchBinding, AutoSearchViewModel>() {
    private val PAGE_AUTO = 0
    private val PAGE_MANUAL = 1
    /**
     * Serves as both the pager position and the index into mChildFragment, so both must stay in
     * step.
     */
    private var mPageIndex = PAGE_AUTO
    private lateinit var mChildFragment : ArrayList<Fragment>
    private lateinit var mAdapter : FragmentAdapter
    private val mMsgWhat = 1
    /**
     * Compared against MODEL_WIRELESS and MODEL_MESH in showFindDevice to filter devices on the
     * manual page.
     */
    private var mDeviceModel = 1
    /**
     * True while a device is being handled. While it is set, new search results refill the queue
     * but do not post a handler message.
     */
    private var isShowDialog = false

    override fun initValues(savedInstanceState: Bundle?) {
        // Starts with the auto page only; toNextPage appends the manual page later.
        mChildFragment = arrayListOf(FragmentAutoSearch())
        mAdapter = FragmentAdapter(supportFragmentManager, lifecycle, mChildFragment)
        getMBinding().pageControl.adapter = mAdapter
        // Swiping is disabled, so the page changes only through toNextPage and onBackPressed,
        // which keeps mPageIndex accurate.
        getMBinding().pageControl.isUserInputEnabled = false
        setDataObserve()
    }

    fun getViewModel() = getMViewModel()
    /**
     * Exposes the same view model as a property. The JvmName avoids a JVM signature clash with the
     * getViewModel() function above.
     */
    val viewModel: AutoSearchViewModel @JvmName("viewModelValue") get() = getViewModel()

    fun toManualPage(model : Int){
        mDeviceModel = model
        mPageIndex = PAGE_MANUAL
        toNextPage()
    }

    private fun toNextPage(){
        if (mPageIndex == PAGE_MANUAL) {
            // A count under 2 means the manual page is missing. onBackPressed removes it, so it is
            // recreated with the current mDeviceModel.
            if (mAdapter.itemCount < 2){
                mAdapter.addPage(FragmentManualHelp.newInstance(mDeviceModel))
            }
            getMBinding().pageControl.currentItem = mPageIndex
        }
    }

    /**
     * Search the router again.
     */
    fun doReSearchLocal(){
        // Clears the flag so the results of the new search can trigger the dialog queue again.
        isShowDialog = false
        getMViewModel().doResearch()
    }

    fun dismissNewDialog(){
        if (mFindDialog != null && mFindDialog!!.isShow){
            mFindDialog?.dismiss()
            mFindDialog = null
        }
        // Empties the shared router map and the local queue before searching, so devices already
        // offered are not shown again from stale data.
        NetWorkUtils.getInstence().routerDatas = HashMap<String, RouterData>()
        mFindList.clear()
        doReSearchLocal()
    }

    private val MODEL_WIRELESS = 1
    private val MODEL_MESH = 2
    private var mFindDialog: CustomDialog? = null
    private var mFindHandle: Handler? = null
    private var mFindList : MutableList<RouterData> = ArrayList()
    private fun setDataObserve(){
        val permissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // Requests location permission only when it is missing. The grant callback does nothing,
        // so the search does not wait for the result.
        if (!XXPermissions.isGranted(this, permissions.toList())) {
            XXPermissions.with(this).permission(permissions.toList()).request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                }
            })
        }
        mFindHandle = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Each message takes one device from the head of the queue. An empty queue ends
                // the chain.
                if (msg.what == mMsgWhat && mFindList.isNotEmpty()) {
                    showFindDevice(mFindList.removeFirst())
                }
            }
        }

        // Each emission replaces the queue rather than appending to it, so devices left over from
        // the previous list are dropped.
        getMViewModel().mFindDevice.observe(this){ list->
            mFindList.clear()
            mFindList.addAll(list)
            if (!isShowDialog){
                mFindHandle?.sendEmptyMessage(mMsgWhat)
            }
        }

        // hideDialog closes the loading dialog that connectMqttClient opened. A true state
        // navigates to the ARouter path.
        getMViewModel().mMqttCnt.observe(this){state->
            hideDialog()
            if (state){
                ARouter.getInstance().build("/wizard/module/expander/admin").navigation()
            }
        }

        getMViewModel().mConnectOld.observe(this){type->
            hideDialog()
            // Each connection type 0 to 3 maps to one main activity; any other value shows a
            // connect-failed warning.
            when(type){
                0 -> toNextActivity(MainActivity::class.java)
                1 -> toNextActivity(MeshMainActivity::class.java)
                2 -> toNextActivity(G0MainActivity::class.java)
                3 -> toNextActivity(EasyMeshMainActivity::class.java)
                else -> TToast.showToastWarning(com.obrelor.resource.R.string.common_connect_device_failed)
            }
        }
    }

    private fun showFindDevice(device: RouterData){
        isShowDialog = true
        // On the auto page the device goes to the fragment and no further message is posted, so
        // the rest of the queue waits for the next trigger.
        if (mPageIndex == PAGE_AUTO) {
            (mChildFragment[mPageIndex] as FragmentAutoSearch).setFindDevice(device)
            isShowDialog = false
            return
        }else if (mPageIndex == PAGE_MANUAL){
            // For example, model 1 (wireless) with productType 2 is skipped, and model 2 (mesh)
            // with productType 5 is skipped too.
            if ((mDeviceModel == MODEL_WIRELESS && device.productType == 2)
                || (mDeviceModel == MODEL_MESH && device.productType != 2)){
                isShowDialog = false
                // Posts the next message to keep draining the queue after a skipped device.
                mFindHandle?.sendEmptyMessage(mMsgWhat)
                return
            }
        }

        val iconResId = Utils.getDeviceIcon(device.mqttDevType, device.firm, device.sn)
        val message = getString( com.obrelor.resource.R.string.home_page_find_router_mesh, BusinessUtil.getDeviceConfigDisPlayName(device.firm))
        val cancle = getString( com.obrelor.resource.R.string.common_setup_not)
        val confirm = getString( com.obrelor.resource.R.string.common_setup_rightnow)

        // The first callback runs on confirm and the second on cancel. Both clear isShowDialog and
        // record the device in the view model.
        mFindDialog = DialogUtil.showFindDeviceDialog(iconResId, message, cancle, confirm,{
            isShowDialog = false
            getMViewModel().setLocalDevice(device)
            if (!device.isMqttSupport()) {
                // Local devices use the local link; all others use the cloud direct link.
                var requestLink = if (device.isLocal) Constants.LinkType.LOCAL_LINK else Constants.LinkType.CLOUD_DIRECT_LINK
                NetWorkUtils.setmLinkType(requestLink)

                val tuid = Utils.getUid()
                val token = SPUtil.get().getAccountPassword()
                LocalDataUtils.saveLoginUser(AccountBean(SPUtil.get().accountId,SPUtil.get().phone,SPUtil.get().email))
                // Copies the uid and the stored account password into the "cloud_login"
                // preferences that the socket layer reads.
                SharedPreferencesUtils.saveSharedPrefrences("cloud_login","username", tuid)
                SharedPreferencesUtils.saveSharedPrefrences("cloud_login","password", token)
                NetWorkUtils.getInstence().apply {
                    deviceId = SPUtil.get().getDeviceId()
                    isLoginSuccess = SPUtil.get().isLogin()
                }
                // Reset the socket for the link type
                if (device.isLocal){
                    // A local socket resets with the IP alone, while the device-server socket
                    // needs both IP and port.
                    SocketManagerLocal.getInstance().resetSocket(device.addr.ip)
                }else{
                    SocketManagerDevicesServer.getInstance().resetSocket(device.addr.ip,device.addr.port)
                }

                val common = SPUtil.get().getDeviceCommonModels()
                NetWorkUtils.getInstence().apply {
                    this.productMode = BusinessUtil.getDeviceDisPlayName(device)
                    this.actualProductMode = device.firm
                    this.deviceCommonModels = common.models
                    this.deviceCommonModelsVert = common.models_vert
                    this.deviceCommonModelsMesh = common.models_mesh
                    this.deviceCommonModelsMeshVert = common.models_mesh_vert
                    this.isShared = device.isShared
                    this.currentManageDevice = device
                }

                // The loading dialog stays open until mConnectOld fires and its observer calls
                // hideDialog.
                showMsgDialog( com.obrelor.resource.R.string.common_loading)
                getMViewModel().socketConnectRouter(device.sn, device.mesh)
            }else {
                 // A productType of 2 goes through MQTT. Other MQTT devices go to
                 // WizardSelectActivity with the device under the key "node".
                 if(device.productType == 2) connectMqttClient(device)
                 else {
                     var bundle = Bundle().apply {
                         putSerializable("node",device)
                     }
                     toNextActivity(WizardSelectActivity::class.java, bundle)
                 }
            }
        }, {
            isShowDialog = false
            getMViewModel().setLocalDevice(device)
            // Declining continues with the next queued device.
            mFindHandle?.sendEmptyMessage(mMsgWhat)
        }).show()
    }

    fun connectMqttClient(data : RouterData){
        // Sets the global request link and the managed device's sn, type and mesh before
        // connecting. The result arrives through mMqttCnt.
        Utils.setRequestLink(0)
        Utils.setManageSn(data.sn)
        Utils.setMageDevType(data.mqttDevType)
        Utils.setMeshId(data.mesh)

        getMViewModel().doConnectMqtt(MqttConfig().apply {
            mContext = this@AutoSearchActivity
            clientId = Utils.getClientId()
            ipAddr = data.addr.ip
        })
        showMsgDialog( com.obrelor.resource.R.string.common_loading)
    }

    override fun onBackPressed() {
        // On the manual page, Back returns to the auto page: it re-enables auto search and removes
        // the manual page so it can be rebuilt.
        if (mPageIndex != PAGE_AUTO){
            getMViewModel().setAutoSearch(true)
            mPageIndex = PAGE_AUTO
            mAdapter.removeCurPage()
            getMBinding().pageControl.currentItem = mPageIndex
        }else{
            super.onBackPressed()
        }
    }

    private fun getDeviceDisPlayName(device: RouterData): String {
        // deviceType 2 yields the firm name or an empty string. Otherwise a blank ssid falls back
        // to a fixed name.
        if (device.deviceType == 2) return device.firm ?: ""
        if (StringUtils.isTrimEmpty(device.ssid)) return "Jensen-WiFi"
        return device.ssid
    }

    /**
     * Supplies the view model class that BaseVMActivity uses for getMViewModel.
     */
    override fun viewModelClass(): Class<AutoSearchViewModel> = AutoSearchViewModel::class.java

}
