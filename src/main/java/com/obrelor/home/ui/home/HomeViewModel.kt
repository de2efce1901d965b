/*
 * Drives the home screen's device list by merging routers found on the local network with the
 * devices bound to the user's cloud account. A LAN search fills mJudgeList, and mBindHandler works
 * through it one entry at a time: each entry gets a bind-state lookup, is converted and added to
 * mLocalFind, and then sends the next message. When mJudgeList is empty, combineDeviceDatum merges
 * mLocalFind with mCloudDevice, sorts the result and publishes it, then schedules the next search.
 * The cloud list, the internet check and the LAN search each keep their own polling job, and the
 * work inside those jobs only runs while isVisibleUser() is true. Opening a device follows one of
 * two paths: older devices use the socket request service through socketConnectRouter and
 * parseRouterToPage, and newer ones use MQTT through doConnectMqtt, getBasicInfo and
 * doLoginDevice.
 */
package com.obrelor.home.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.StringUtils
import com.elvishew.xlog.XLog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.obrelor.base.base.BaseApplication
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.LocaleChangeReceiver
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.base.timeFlow
import com.obrelor.base.bean.router.BindMqttDev
import com.obrelor.base.bean.router.QuestBindAccount
import com.obrelor.base.bean.router.RouterTypeSupport
import com.obrelor.base.bean.router.TendaDevice
import com.obrelor.base.bean.router.mqtt.AdminLogin
import com.obrelor.base.bean.router.mqtt.SysBasicInfo
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttClient
import com.obrelor.base.mqtt.MqttConfig
import com.obrelor.base.mqtt.MqttController
import com.obrelor.base.mqtt.MqttRequestManager
import com.obrelor.base.utils.BusinessUtil
import com.obrelor.base.utils.EncryptUtil
import com.obrelor.base.utils.ErrorHandle
import com.obrelor.base.utils.NetworkUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils
import com.obrelor.old.router.broadcast.NetworkSwitchReceiver
import com.obrelor.router.network.net.AuthDeviceServerManager
import com.obrelor.router.network.net.NetWorkUtils
import com.obrelor.router.network.net.constants.Constants
import com.obrelor.router.network.net.constants.ErrorCode
import com.obrelor.router.network.net.data.AccountBean
import com.obrelor.router.network.net.data.DevicesICompletionListener
import com.obrelor.router.network.net.data.ICompletionListener
import com.obrelor.router.network.net.data.RouterData
import com.obrelor.router.network.net.data.protocal.BaseResult
import com.obrelor.router.network.net.data.protocal.body.Protocal0100Parser
import com.obrelor.router.network.net.socket.RequestManager
import com.obrelor.router.network.net.socket.SocketManagerAssignServer
import com.obrelor.router.network.net.socket.SocketManagerDevicesServer
import com.obrelor.router.network.net.socket.SocketManagerLocal
import com.obrelor.router.network.net.util.LocalDataUtils
import com.obrelor.router.network.net.util.LogUtil
import com.obrelor.router.network.net.util.MainPresenterUtils
import com.obrelor.router.network.net.util.SharedPreferencesUtils
import java.io.IOException
import java.util.Collections
import java.util.Comparator
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import rx.Observable
import rx.Subscriber
import rx.functions.Action1

/**
 * The main-looper Handler is created here, and two broadcast receivers plus an event-bus observer
 * are registered in init; onCleared must undo each of those registrations.
 */
@SuppressLint("HandlerLeak")
class HomeViewModel : BaseViewModel() {
    private var isAccessInternet = false
    var tryConnectOldDeviceCount = 0
    var tryConnectNewDeviceCount = 0
    private var mLocalTask: Job? = null
    private var mCloudTask: Job? = null
    private var mNetTask: Job? = null
    private var checkTimeout: Job? = null
    var isNotify = false
    private var isManage = true
    /**
     * The what-code on every message sent to mBindHandler; handleMessage does not check it, so any
     * message advances the bind-check queue.
     */
    val mMsgWhat = 24
    /**
     * Holds the serial number of the device being opened or requested. notifySelect,
     * socketConnectRouter and getBasicInfo each overwrite it, and getCloudList reads it to find
     * the device to connect after a notify.
     */
    var mSn = ""
    private val mNetTurnReceiver = NetworkSwitchReceiver()
    private val mLocaleChangeReceiver = LocaleChangeReceiver()

    /**
     * Serial numbers of devices the user has already set up, loaded again on every onResume.
     * Devices listed here are kept out of the new-device list even when they are still in
     * quick-set mode.
     */
    private var mLocalSn = mutableListOf<String>()

    //界面渲染设备列表（包含本地、云端）
    private val renderDeviceList = mutableListOf<TendaDevice>()

    //搜索到的所有设备,用于获取是否绑定的标记
    val mLocalFind = mutableListOf<TendaDevice>()

    //搜索到的所有新设备
    private val mLocalNew = mutableListOf<TendaDevice>()

    //获取绑定信息post列表
    val mJudgeList = mutableListOf<RouterData>()

    //云端所有设备
    val mCloudDevice = mutableListOf<TendaDevice>()

    //老设备解绑重试次数
    var sendNumber = 0

    //新设备搜索结果
    private val _findDevice = SingleLiveEvent<MutableList<TendaDevice>>()
    /**
     * Emits the devices offered as new: those in quick-set mode, and, when the user is logged in,
     * those with bindstatus 0. The list object is the same mLocalNew instance that the next merge
     * clears.
     */
    val mFindDevice: LiveData<MutableList<TendaDevice>> = _findDevice

    //最终设备列表
    private val _deviceList = MutableLiveData<MutableList<TendaDevice>>()
    /**
     * Emits the merged and sorted list built by combineDeviceDatum: cloud devices first, then
     * LAN-only devices, reordered by mDeviceComparator.
     */
    val mDeviceList: LiveData<MutableList<TendaDevice>> = _deviceList

    //第三方账号绑定状态
    private val _thirdBind = SingleLiveEvent<Boolean>()
    val mThirdBind: LiveData<Boolean> = _thirdBind

    //mqtt连接
    private val _mqttCnt = SingleLiveEvent<Boolean>()
    val mMqttCnt: LiveData<Boolean> = _mqttCnt

    //登录成功后跳转
    private val _deviceLogin = SingleLiveEvent<Boolean>()
    val mDeviceLogin: LiveData<Boolean> = _deviceLogin

    //获取基础信息成功后跳转
    private val _actionManage = SingleLiveEvent<Boolean>()
    val mActionManage: LiveData<Boolean> = _actionManage

    //传统连接设备
    private val _connectOld = SingleLiveEvent<Int>()
    /**
     * Emits the result of opening an old-protocol device: 0 to 3 select the page to open, -1 means
     * the basic-info query failed, and any other value is the raw failure code returned by the
     * cloud bind request.
     */
    val mConnectOld: LiveData<Int> = _connectOld

    //网络状态
    private val _netLink = SingleLiveEvent<Boolean>()
    val mNetLink: LiveData<Boolean> = _netLink

    //wifi变化状态
    private val _wifiCnnt = SingleLiveEvent<Boolean>()
    val mWiFiCnnt: LiveData<Boolean> = _wifiCnnt

    //解绑
    val _unbind = SingleLiveEvent<String>()
    /**
     * Emits the unbound device's serial number on success and an empty string on any failure, so
     * observers can tell the two cases apart by emptiness.
     */
    val mUnbind: LiveData<String> = _unbind

    // 设备重命名
    val _modifyDeviceName = SingleLiveEvent<Boolean>()
    val modifyDeviceName: LiveData<Boolean> = _modifyDeviceName

    //设备列表排序
    private val mDeviceComparator = Comparator { device1: TendaDevice, device2: TendaDevice ->
        if (SPUtil.get().isLogin() && (device1.bindstatus == 0 || device2.bindstatus == 0)) {
            // When the user is logged in and either device has bindstatus 0, only that field
            // counts: bindstatus 0 sorts first and every other difference is ignored.
            if (device1.bindstatus == device2.bindstatus) 0 else if (device1.bindstatus == 0) -1 else 1
        } else {
            // Otherwise devices with state 1 sort before those with state 0, and each of those two
            // groups is then ordered by its own rules.
            if (device1.state == 1 && device2.state == 1) {
                if (device1.bindstatus == 1 && device2.bindstatus == 1) {
                    if (device1.isShard == device2.isShard) {
                        // Among bound devices with the same shared flag, the larger bindtime goes
                        // first and a blank bindtime counts as 0; for example "200" against "100"
                        // gives -1, so the first device leads.
                        if ((if (device1.bindtime.isNullOrEmpty()) 0L else device1.bindtime!!.toLong()) > (if (device2.bindtime.isNullOrEmpty()) 0L else device2.bindtime!!.toLong())) -1 else 1
                    } else {
                        // Devices shared by another account sort after the user's own devices.
                        if (device1.isShard) 1 else -1
                    }
                } else {
                    if (device1.bindstatus == -1 && device2.bindstatus == -1) {
                        // When both devices have bindstatus -1, the one in quick-set mode is
                        // placed after the other.
                        if (device1.isQuickSet) 1 else -1
                    } else {
                        // Returns 1 only when device2 is bound and device1 is not, so a bound
                        // device goes ahead of an unbound one.
                        if (device1.bindstatus == 1 || device2.bindstatus != 1) -1 else 1
                    }
                }
            } else if (device1.state == 0 && device2.state == 0) {
                if (device1.isShard == device2.isShard) {
                    if ((if (device1.bindtime.isNullOrEmpty()) 0L else device1.bindtime!!.toLong()) > (if (device2.bindtime.isNullOrEmpty()) 0L else device2.bindtime!!.toLong())) -1 else 1
                } else {
                    if (device1.isShard) 1 else -1
                }
            } else {
                if (device1.state == 1) {
                    -1
                } else {
                    1
                }
            }
        }
    }
    var isFirstShow = true

    /**
     * Handles a "refresh_main_list" event by clearing the cloud list and re-rendering from the LAN
     * data alone. Because resetFirstShow is false, isFirstShow stays true, so the next
     * getCloudList reply also renders.
     */
    private val mRefreshObserver = Observer<String> {
        isFirstShow = true
        mCloudDevice.clear()
        combineDeviceDatum(mCloudDevice, false)
    }

    val mBindHandler: Handler

    /**
     * Receivers and the bus observer are registered once here for the ViewModel's lifetime and are
     * released in onCleared.
     */
    init {
        setNetChange()
        setLocaleChange()
        /**
         * 设备列表绑定状态结果
         */
        mBindHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (mJudgeList.isNotEmpty()) {
                    val data = mJudgeList.removeFirst()
                    getDeviceBindAccount(data)
                } else {
                    // The queue is empty, so every found router now sits in mLocalFind and the
                    // merged list can be built.
                    combineDeviceDatum(mCloudDevice)
                }
            }
        }
        //获取设备支持通用模块信息
        getCommonImageModels()
        LiveEventBus.get("refresh_main_list", String::class.java).observeForever(mRefreshObserver)
    }

    /**
     * Reports only whether mobile data or WiFi is up, not whether the internet can be reached;
     * isAccessInternet holds that second result.
     */
    val netLinkStatus: Boolean
        get() = NetworkUtil.is4GOpen() || NetworkUtil.isWifiConnected()

    /**
     * Starts the three loops the screen needs: the internet check, the LAN search, and, when
     * logged in, the cloud list polling.
     */
    override fun onResume() {
        super.onResume()
        mLocalSn = Utils.getLocalSnList().toMutableList()
        checkNetLink()
        doSearchLocal()
        if (SPUtil.get().isLogin()) {
            getCloudList()
        } else {
            mCloudDevice.clear()
            // When logged out, only the first display on mobile data triggers a render, and it
            // uses an empty cloud list.
            if (isFirstShow && NetworkUtils.isMobileData()) {
                combineDeviceDatum(mCloudDevice, false)
            }
        }
    }

    /**
     * Stops the polling chains; each scheduled block also checks isVisibleUser(), so a chain that
     * is already running does not restart while the screen is hidden.
     */
    override fun onPause() {
        mLocalTask?.cancel()
        mCloudTask?.cancel()
        mNetTask?.cancel()
        super.onPause()
    }

    /**
     * Pairs with init and setNetChange/setLocaleChange; if any of these unregister calls were
     * dropped, the receivers and the bus observer would stay attached after the ViewModel is gone.
     */
    override fun onCleared() {
        NetworkUtil.unRegisterNetState()
        LiveEventBus.get("refresh_main_list", String::class.java).removeObserver(mRefreshObserver)
        BaseApplication.get().unregisterReceiver(mNetTurnReceiver)
        BaseApplication.get().unregisterReceiver(mLocaleChangeReceiver)
        super.onCleared()
    }

    /**
     * 外网判断
     */
    private fun checkNetLink() {
        checkTimeout?.cancel()
        // Acts as a watchdog: if no online result arrives first, the job clears isAccessInternet
        // and runs the check again. The callback below cancels it.
        checkTimeout = timeFlow(viewModelScope, 2000) {
            if (isVisibleUser()) {
                isAccessInternet = false
                checkNetLink()
            }
        }
        val status = NetworkUtil.is4GOpen() || NetworkUtil.isWifiConnected()
        _netLink.postValue(status)
        // A new probe is made only while offline or after the watchdog has cleared the flag, so
        // while online the checks alternate between runs with a probe and runs without one.
        if (!isAccessInternet) {
            NetworkUtil.isNetworkOnline(object : NetworkUtil.NetConnectListener {
                override fun onNetConnect(isConnected: Boolean) {
                    checkTimeout?.cancel()
                    isAccessInternet = isConnected
                    // Whatever the result, the next check is scheduled through mNetTask rather
                    // than by calling checkNetLink directly.
                    delayCheckNet()
                }
            })
        }
    }

    private fun delayCheckNet() {
        mNetTask?.cancel()
        mNetTask = timeFlow(viewModelScope, 3000) {
            if (isVisibleUser()) {
                checkNetLink()
            }
        }
    }

    /**
     * 生命周期通知设备切换回调
     */
    fun notifySelect(isNotify: Boolean = true, sn: String) {
        this.isNotify = isNotify
        mSn = sn
        if (mSn.isNotEmpty()&&SPUtil.get().isLogin()) {
            getCloudList()
        }
    }

    /**
     * 初始化老协议默认请求配置
     */
    fun socketConnectRouter(device: TendaDevice) {
        // Counts attempts for the old-protocol path; each failed cloud bind calls this method
        // again, and the count is cleared on success or once it gives up at 10.
        tryConnectOldDeviceCount++
        val meshId = device.mesh_id
        mSn = device.sn
        // A bound device that was not found on the LAN is reached through the cloud device server;
        // every other device uses a direct local link.
        val isLocalRouter =
            if (device.bindstatus == 1 && !device.isLocal) Constants.LinkType.CLOUD_DIRECT_LINK else Constants.LinkType.LOCAL_LINK
        NetWorkUtils.setmLinkType(isLocalRouter)
        val  deviceCommonModels =  SPUtil.get().deviceCommonModels
        val routerRequest = NetWorkUtils.getInstence()
        routerRequest.setProductMode(BusinessUtil.getDeviceDisPlayName(device))
        routerRequest.setActualProductMode(device.product)
        routerRequest.setDeviceCommonModels(deviceCommonModels.models)
        routerRequest.setDeviceCommonModelsVert(deviceCommonModels.models_vert)
        routerRequest.setDeviceCommonModelsMesh(deviceCommonModels.models_mesh)
        routerRequest.setDeviceCommonModelsMeshVert(deviceCommonModels.models_mesh_vert)
        routerRequest.setShared(device.isShard)
        routerRequest.setCurrentManageDevice(Utils.parseNewToOld(device))
        val account = Utils.getUid()
        val password = SPUtil.get().accountPassword
        XLog.d(
            "Account = $account"
        )
        // Copies the account, credentials, server URL, device id and token into the stores the
        // old-protocol request layer reads, then records the selected device under "login".
        LocalDataUtils.saveLoginUser(
            AccountBean(
                SPUtil.get().accountId,
                SPUtil.get().phone,
                SPUtil.get().email
            )
        )
        SharedPreferencesUtils.saveSharedPrefrences(
            "cloud_login",
            "username",
            account
        )
        SharedPreferencesUtils.saveSharedPrefrences(
            "cloud_login",
            "password",
            password
        )
        SharedPreferencesUtils.saveSharedPrefrences(
            "cloud_login",
            "cloudUrl",
            BusinessUtil.getServerUrl()
        )
        SharedPreferencesUtils.saveSharedPrefrences(
            "cloud_login",
            "device_id",
            SPUtil.get().deviceId
        )
        SharedPreferencesUtils.saveSharedPrefrences(
            "cloud_login",
            "access_token",
            SPUtil.get().accessToken
        )
        //保存选择路由
        SharedPreferencesUtils.saveSharedPrefrences("login", "sn", device.sn)
        SharedPreferencesUtils.saveSharedPrefrences("login", "mesh_id", device.mesh_id)
        SharedPreferencesUtils.saveSharedPrefrences("login", "last_ssid", device.mark)
        NetWorkUtils.getInstence().setDeviceId(SPUtil.get().deviceId)
        NetWorkUtils.getInstence().setLoginSuccess(SPUtil.get().isLogin())
        // The socket that gets reset matches the link type: the device's LAN address for local
        // links, or the server address and port for cloud links.
        if (isLocalRouter == Constants.LinkType.LOCAL_LINK) {
            SocketManagerLocal.getInstance().resetSocket(device.devserver_ip)
        } else {
            val deviceIp = BusinessUtil.getDeviceServerIp(device)
            val port = BusinessUtil.getDeviceServerPort(device)
            SocketManagerDevicesServer.getInstance().resetSocket(deviceIp, port)
        }
        val requestService = RequestManager.getRequestManager().requestService
        if (NetWorkUtils.getmLinkType() != Constants.LinkType.LOCAL_LINK) {
            AuthDeviceServerManager.getInstance().setAutoLogin()
            // Devices with a real mesh id use the mesh bind request. The literal text "meshId" is
            // treated the same as a blank value.
            if (!meshId.isNullOrBlank() && meshId != "meshId") {
                requestService.cloudBindMeshRouteQ(meshId, mSn, object : DevicesICompletionListener() {
                    override fun onSuccess(result: BaseResult?) {
                        tryConnectOldDeviceCount = 0
                        parseRouterToPage(mSn,meshId)
                    }

                    override fun onFailure(responseCode: Int) {
                        XLog.d("---------> mesh设备云管理失败：SN = $mSn, error = $responseCode")
                        // Code 28, or a link type that is now local, is reported straight away;
                        // any other failure repeats the whole setup until the counter reaches 10.
                        if (responseCode == 28 || NetWorkUtils.getmLinkType() == Constants.LinkType.LOCAL_LINK) {
                            _connectOld.postValue(responseCode)
                        } else {
                            if (tryConnectOldDeviceCount >= 10) {
                                tryConnectOldDeviceCount = 0
                                _connectOld.postValue(responseCode)
                            } else {
                                socketConnectRouter(device)
                            }
                        }
                    }
                })
            } else {
                requestService.cloudBindRouteQ(mSn, object : DevicesICompletionListener() {
                    override fun onSuccess(result: BaseResult?) {
                        tryConnectOldDeviceCount = 0
                        parseRouterToPage(mSn,meshId)
                    }

                    override fun onFailure(responseCode: Int) {
                        XLog.d("---------> 路由设备云管理失败：SN = $mSn, error = $responseCode")
                        if (responseCode == 28 || NetWorkUtils.getmLinkType() == Constants.LinkType.LOCAL_LINK) {
                            _connectOld.postValue(responseCode)
                        } else {
                            if (tryConnectOldDeviceCount >= 10) {
                                tryConnectOldDeviceCount = 0
                                _connectOld.postValue(responseCode)
                            } else {
                                socketConnectRouter(device)
                            }
                        }
                    }
                })
            }
        } else {
            // On a local link no cloud bind is needed, so the basic-info query runs at once.
            parseRouterToPage(mSn,meshId)
        }
    }

    private fun parseRouterToPage(mSn: String,meshId: String?) {
        // Shares tryConnectOldDeviceCount with socketConnectRouter. After a cloud success resets
        // the count to 0, three failed queries in a row raise it to 1, 2 and 3, and the third
        // posts -1.
        tryConnectOldDeviceCount++
        //查询设备的基本信息
        val requestService = RequestManager.getRequestManager().requestService
        requestService.getSysBaisicInfo(object : ICompletionListener {
            override fun onSuccess(result: BaseResult?) {
                LogUtil.i("parseRouterToPage", "parseRouterToPage onSuccess")
                tryConnectOldDeviceCount = 0
                if (result != null) {
                    val protocal = result as Protocal0100Parser?
                    //对设备基本信息初始化
                    NetWorkUtils.getInstence().setBaseInfo(protocal)
                    // The page code is chosen in order: 3 when EMUtils.goToEMMain() is true, 2
                    // when Utils.goToMain() is true, 1 for a mesh device, identified by a mesh id
                    // or by the parsed info, and 0 otherwise.
                    if (EMUtils.goToEMMain()) {
                        _connectOld.postValue(3)
                    } else {//智能路由
                        if (com.obrelor.router.network.net.util.Utils.goToMain()) {
                            _connectOld.postValue(2)
                        } else {
                            //mesh设备
                            if (!meshId.isNullOrBlank() || com.obrelor.router.network.net.util.Utils.isMeshDevices(
                                    protocal
                                )
                            ) {
                                _connectOld.postValue(1)
                            } else {
                                //普通路由器
                                _connectOld.postValue(0)
                            }
                        }
                    }
                } else {
                    _connectOld.postValue(-1)
                }
            }

            override fun onFailure(responseCode: Int) {
                LogUtil.i(
                    "parseRouterToPage",
                    "parseRouterToPage onFailure responseCode：$responseCode"
                )
                if (tryConnectOldDeviceCount >= 3) {
                    tryConnectOldDeviceCount = 0
                    _connectOld.postValue(-1)
                } else {
                    parseRouterToPage(mSn, meshId)
                }
            }
        })
    }


    /**
     * 定时获取局域网的路由信息
     */
    private fun doLoopSearch() {
        // Replaces any pending LAN-search job, so only one next search is ever queued;
        // combineDeviceDatum calls this after every merge.
        mLocalTask?.let {
            if (it.isActive) {
                it.cancel()
            }
        }
        mLocalTask = timeFlow(viewModelScope, 1500) {
            if (isVisibleUser()) {
                doSearchLocal()
            }
        }
    }

    /**
     * 定时获取线上设备列表
     */
    fun delayGetCloud() {
        mCloudTask?.cancel()
        // Schedules the next cloud fetch. getCloudList calls this after each reply unless the
        // reply carries an error code that ErrorHandle takes.
        mCloudTask = timeFlow(viewModelScope, 2000) {
            if (isVisibleUser()) {
                getCloudList()
            }
        }
    }

    /**
     * 对设备建立mqtt连接
     */
    fun doConnectMqtt(device: TendaDevice, isManage: Boolean = true) {
        Utils.setCurrentManageDevice(device)
        tryConnectNewDeviceCount++
        this.isManage = isManage
        // This uses the same rule as socketConnectRouter: a bound device that was not found on the
        // LAN goes through the cloud (request link 1), and all others go local (request link 0).
        val isLocalRouter = !(device.bindstatus == 1 && !device.isLocal)
        Utils.setRequestLink(if (isLocalRouter) 0 else 1)
        Utils.setManageSn(device.sn)
        Utils.setManageName(device.mark)
        Utils.setMageDevType(device.dev_type)
        Utils.setLocalDev(device.isLocalDev)
        Utils.setProduct(device.product)
        Utils.setMeshId(device.mesh_id)
        val deviceIP = if (device.devserver_ip.isNullOrBlank()) "" else device.devserver_ip!!
        // When the device gives no server port, 11832 is used; this value is only applied on the
        // cloud path.
        val port = if (device.devserver_port.isNullOrBlank()) 11832 else device.devserver_port!!.toInt()
        val clientId = Utils.getClientId()
        val mqttOptions: MqttConfig
        if (isLocalRouter) {
            mqttOptions = MqttConfig()
            mqttOptions.mContext = Utils.getApp()
            mqttOptions.clientId = clientId
            mqttOptions.ipAddr = deviceIP
        } else {
            // The cloud password is the upper-case MD5 of
            // "client_id=<clientId>&username=<deviceId>". The local config sets no password and no
            // port.
            val passWord =
                EncryptUtil.md5Encrypt("client_id=" + clientId + "&username=" + SPUtil.get().deviceId).uppercase(
                    Locale.ROOT
                )
            mqttOptions = MqttConfig(clientId, passWord)
            mqttOptions.mContext = Utils.getApp()
            mqttOptions.clientId = clientId
            mqttOptions.ipAddr = deviceIP
            mqttOptions.port = port
        }
        MqttController.get().setMqttOptions(mqttOptions,
            object : MqttClient.IMqttConnectListener {
                override fun onConnected() {
                    tryConnectNewDeviceCount = 0
                    if (isVisibleUser()) {
                        // After a local MQTT connection, the basic info must be read before
                        // deciding whether to log in. A cloud connection goes straight to the
                        // login event.
                        if (Utils.isMqttLocal()) {
                            getBasicInfo()
                        } else {
                            _deviceLogin.postValue(true)
                        }
                    }
                }

                override fun onConnectFailed() {
                    // The method retries itself until three connection attempts have failed, then
                    // closes the client and reports false through mMqttCnt.
                    if (tryConnectNewDeviceCount >= 3) {
                        tryConnectNewDeviceCount = 0
                        MqttController.get().close(clientId)
                        _mqttCnt.postValue(false)
                    } else {
                        doConnectMqtt(device, isManage)
                    }
                }
            })
    }

    /**
     * 获取sn，路由基础信息
     */
    private fun getBasicInfo() {
        // Shares tryConnectNewDeviceCount with doConnectMqtt. onConnected resets it to 0, so up to
        // three queries are made before false is posted.
        tryConnectNewDeviceCount++
        var isCntFinish = false
        MqttRequestManager.get().getSysBasic(object : IMqttMsgListener {
            @Throws(IOException::class)
            override fun onMessageReceived(baseMsg: BaseMessage) {
                tryConnectNewDeviceCount = 0
                isCntFinish = true
                // resp_data is expected to hold a SysBasicInfo; a missing body throws on the !! in
                // the next line.
                val info = baseMsg.resp_data?.convert(SysBasicInfo::class.java)
                mSn = info!!.sn
                Utils.setRouterBasic(info)
                // A quickset_flag of 0 continues to login or management. Any other value reports
                // true on mMqttCnt so the setup flow can take over.
                if (info.quickset_flag == 0) {//非向导阶段
                    if (Utils.isMqttLocal()) {
                        if (isManage) {
                            doLoginDevice()
                        } else {
                            _actionManage.postValue(isManage)
                        }
                    } else {
                        _deviceLogin.postValue(true)
                    }
                } else {
                    _mqttCnt.postValue(true)
                }
            }

            override fun onMessageFailed(errCode: Int) {
                if (tryConnectNewDeviceCount >= 3) {
                    tryConnectNewDeviceCount = 0
                    // isCntFinish belongs to this single call and stops the same call from
                    // reporting twice.
                    if (!isCntFinish) {
                        _mqttCnt.postValue(false)
                        isCntFinish = true
                    }
                } else {
                    getBasicInfo()
                }
            }
        })
    }

    /**
     * 路由登录
     */
    private fun doLoginDevice() {
        // The admin password is read from SPUtil under the device's serial number, using the mSn
        // set by getBasicInfo.
        val pwd = SPUtil.get().getStrValue(mSn)
        val login = AdminLogin(pwd)
        MqttRequestManager.get().doAdminLogin(login, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _deviceLogin.postValue(true)
            }

            override fun onMessageFailed(errCode: Int) {
                // This method is only reached when isManage is true, so a failed login still posts
                // true and opens management.
                _actionManage.postValue(isManage)
            }
        })
    }

    /**
     * Listens for WiFi state broadcasts. On any change it drops cached LAN and cloud data, so
     * stale devices from the previous network are not merged into the list.
     */
    private fun setNetChange() {
        val netTurnReceiver = mNetTurnReceiver
        val wifiFilter = IntentFilter()
        wifiFilter.addAction("android.net.wifi.STATE_CHANGE")
        BaseApplication.get().registerReceiver(
            netTurnReceiver,
            wifiFilter
        )
        NetworkUtil.setWiFiChangeListener(object : NetworkUtil.NetChangeListener {
            override fun onNetChange(isConnected: Boolean) {
                renderDeviceList.clear()
                mCloudDevice.clear()
                NetWorkUtils.getInstence().clearLocalIp()
                NetWorkUtils.getInstence().clearRouters()
                //wifi连接后重置本地socket，重新检测网络
                if (isVisibleUser() && isConnected) {
                    // The local socket is reset only when WiFi is connected and the screen is
                    // visible; the state is posted in either case.
                    SocketManagerLocal.getInstance().resetSocket()
                    checkNetLink()
                }
                _wifiCnnt.postValue(isConnected)
            }
        })
    }

    /**
     * Registers the locale-change receiver, which onCleared releases.
     */
    private fun setLocaleChange() {
        val localeChangeReceiver = mLocaleChangeReceiver
        val langFilter = IntentFilter()
        langFilter.addAction(Intent.ACTION_LOCALE_CHANGED)
        BaseApplication.get().registerReceiver(
            localeChangeReceiver,
            langFilter
        )
    }

    /**
     * 解析列表信息
     */
    private fun getCloudList() {
        val uid = Utils.getUid()
        // A blank uid skips the fetch, so no polling chain starts.
        if (StringUtils.isTrimEmpty(uid)) return
        launch {
            val deviceRet = RouterRepository.getInstant().getCloudDevs(uid)
            // The list is cleared before the result code is checked, so a failed reply leaves
            // mCloudDevice empty.
            mCloudDevice.clear()
            if (deviceRet.code == 0) {
                if (!deviceRet.data?.mesh_devs.isNullOrEmpty()) {
                    mCloudDevice.addAll(deviceRet.data?.mesh_devs!!)
                }
                if (!deviceRet.data?.router_devs.isNullOrEmpty()) {
                    mCloudDevice.addAll(deviceRet.data?.router_devs!!)
                }
                if (!deviceRet.data?.extender_devs.isNullOrEmpty()) {
                    mCloudDevice.addAll(deviceRet.data?.extender_devs!!)
                }
                // Shared devices are flagged isShard, which the comparator uses to place them
                // after the user's own devices.
                if (!deviceRet.data?.shared_devs.isNullOrEmpty()) {
                    val shareList = mutableListOf<TendaDevice>()
                    deviceRet.data?.shared_devs?.forEach { r ->
                        r.isShard = true
                        shareList.add(r)
                    }
                    mCloudDevice.addAll(shareList)
                }
                // Every cloud device is saved by serial number so other screens can look it up.
                mCloudDevice.forEach { data ->
                    Utils.saveDevice(data.sn, data)
                }
            }
            XLog.d("DeviceSearch|mCloudDevice:${GsonUtils.toJson(mCloudDevice)}")

            // On these two codes the error goes to ErrorHandle, and neither the notify connection
            // nor delayGetCloud runs, so polling stops.
            if (deviceRet.code == 100418 || deviceRet.code == 100417) {
                ErrorHandle.handleErrorCode(deviceRet.code)
            } else {
                if (isNotify) {
                    // The requested device is marked bound before connecting, which makes both
                    // connect paths use the cloud link when the device is not local.
                    val selectedDevice = mCloudDevice.firstOrNull { it.sn == mSn }
                    selectedDevice?.bindstatus = 1
                    selectedDevice?.let { device ->
                        if (device.is_old) {
                            socketConnectRouter(device)
                        } else {
                            doConnectMqtt(device)
                        }
                    }
                    isNotify = false
                }
                delayGetCloud()
            }

            // After the first render, cloud replies only refresh mCloudDevice. Later renders come
            // from the LAN bind-check loop, which reads the same list.
            if (isFirstShow) {
                combineDeviceDatum(mCloudDevice)
            }
        }
    }


    /**
     * 组装设备列表
     * @param resetFirstShow 是否重置第一次显示
     */
    private fun combineDeviceDatum(mCloudList: MutableList<TendaDevice>, resetFirstShow: Boolean = true) {
        // Merges the cloud list with the LAN results gathered since the last merge. It publishes
        // the new-device list and the sorted full list, then clears mLocalFind and starts the next
        // LAN search.
        XLog.d("DeviceSearch|combineDeviceDatum|mCloudList:${GsonUtils.toJson(mCloudList)}&mLocalFind:${GsonUtils.toJson(mLocalFind)}")
        // Rendering again from a cloud reply is turned off here; the refresh observer passes false
        // to keep it on.
        if (resetFirstShow) {
            isFirstShow = false
        }
        renderDeviceList.clear()
        mLocalNew.clear()
        val loginStatus = SPUtil.get().isLogin()
        val list = mutableListOf<TendaDevice>()

        // 对线上list做绑定状态处理
        mCloudList.forEach { d ->
            d.bindstatus = 1
            // Every cloud device counts as bound; the LAN merge below may overwrite that value for
            // matching devices.
            list.add(d)
        }
        //对局域网list再对比
        for (data in mLocalFind) {
            // New-protocol devices with no room get the default room name, and old-protocol
            // devices always get an empty location.
            if (!data.is_old && data.location.isEmpty()) {
                val defaultRoom = Utils.getApp().getString(com.obrelor.resource.R.string.home_page_room_default)
                data.location = defaultRoom
            } else if (data.is_old) {
                data.location = ""
            }
            var isFound = false
            for (cloudDevice in mCloudList) {
                // A LAN device matches a cloud device by sn or by the mesh_id they share (routers
                // outside a mesh have none).
                if (TextUtils.equals(data.sn, cloudDevice.sn) || !data.mesh_id.isNullOrEmpty() && TextUtils.equals(
                        data.mesh_id,
                        cloudDevice.mesh_id
                    )
                ) {
                    // A cloud entry with state 0 takes the LAN device's name, address, flags and
                    // bindstatus and is raised to state 1. An entry that already has state 1 only
                    // gets its LAN flags set.
                    if (cloudDevice.state == 0) {
                        cloudDevice.isLocalDev = true
                        cloudDevice.isLocal = true
                        cloudDevice.state = 1
                        cloudDevice.mark = data.mark
                        cloudDevice.location = data.location
                        cloudDevice.devserver_ip = data.devserver_ip
                        cloudDevice.devserver_port = data.devserver_port
                        cloudDevice.is_old = data.is_old
                        cloudDevice.isQuickSet = data.isQuickSet
                        cloudDevice.bindstatus = data.bindstatus
                        cloudDevice.ssid = data.ssid
                        // A matched quick-set device may already be in mLocalNew; the contains
                        // check below stops a second copy from being added.
                        if (data.isQuickSet && !mLocalSn.contains(data.sn)) {
                            mLocalNew.add(data)
                        }
                    } else {
                        cloudDevice.isLocalDev = true
                        cloudDevice.isLocal = false
                    }
                    isFound = true
                    break
                }
            }
            // For example, when the user is logged in, a LAN device with bindstatus 0 whose serial
            // number is not in mLocalSn is offered as new even if it is also listed in the cloud.
            if (!mLocalSn.contains(data.sn) && !mLocalNew.contains(data)) {
                if (data.isQuickSet || (loginStatus && data.bindstatus == 0)) {
                    mLocalNew.add(data)
                }
            }
            //未出现在线列表，只存在于局域网
            if (!isFound) {
                // Unmatched LAN devices are added to the list and saved, so the rendered list is
                // the cloud devices plus any LAN-only devices.
                list.add(data)
                Utils.saveDevice(data.sn, data)
            }
        }
        _findDevice.postValue(mLocalNew)
        // Sorting happens before publishing and before renderDeviceList is filled, so
        // handleDeviceData sees the same order the UI gets.
        Collections.sort(list, mDeviceComparator)
        _deviceList.postValue(list)
        renderDeviceList.addAll(list)
        // The list is emptied so the next bind-check pass starts from nothing and does not
        // duplicate entries.
        mLocalFind.clear()

        // 定时继续局域网搜索
        doLoopSearch()
    }

    /**
     * Sends the mesh UDP discovery message, then reads the local router list once the 1000
     * timeFlow job fires.
     */
    private fun doSearchLocal() {
        NetWorkUtils.getInstence().sendMeshUdpMessage()
        timeFlow(viewModelScope, 1000) {
            // A hidden screen skips the read, and with no handler message sent the
            // search-and-merge loop stops until onResume.
            if (!isVisibleUser()) return@timeFlow
            MainPresenterUtils.getInstence()
                .getAllLocalRouter(object : Subscriber<List<RouterData>>() {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable?) {
                        // On error, an empty message still reaches the handler, so a merge runs
                        // with whatever mLocalFind holds and the loop continues.
                        mBindHandler.sendEmptyMessage(mMsgWhat)
                    }

                    // 搜索结果逐个查询绑定状态
                    override fun onNext(routers: List<RouterData>?) {
                        // The queue is replaced rather than appended to, so a new scan result
                        // discards entries from an earlier scan that were not yet checked.
                        mJudgeList.clear()
                        routers?.let { mJudgeList.addAll(it) }
                        mBindHandler.sendEmptyMessage(mMsgWhat)
                    }
                })
        }
    }

    /**
     * 获取设备的绑定状态
     */
    private fun getDeviceBindAccount(localDate: RouterData) {
        // The server is asked only when logged in, online and not in quick-set mode; otherwise the
        // device keeps its previous bind flag.
        if (SPUtil.get().isLogin() && !localDate.isQuickSet && isAccessInternet) {
            XLog.d("DeviceSearch|getDeviceBindAccount: if")
            launch {
                val quest = QuestBindAccount(
                    localDate.mqttDevType,
                    !localDate.isMqttSupport,
                    localDate.sn,
                    localDate.mesh
                )
                val deviceRet = RouterRepository.getInstant().getBindAccount(quest)
                // The flag becomes -1 when the code is 5002 or the reply names an owner (uuid or
                // account), and 0 otherwise. With code 5002, handleDeviceData may replace the -1
                // with the last rendered bindstatus.
                localDate.bindFlag =
                    if (deviceRet.code == 5002 || !deviceRet.data?.uuid.isNullOrBlank() || !deviceRet.data?.account.isNullOrBlank()) -1 else 0
                if (localDate.bindFlag == -1) {
                    if (deviceRet.code == 5002) {
                        handleDeviceData(localDate, true)
                    } else {
                        handleDeviceData(localDate)
                    }
                }
                // The next queue entry is requested only after this lookup finishes, which keeps
                // the lookups in order.
                mLocalFind.add(localDate.parseOldToNew())
                mBindHandler.sendEmptyMessage(mMsgWhat)
            }
        } else {
            XLog.d("DeviceSearch|getDeviceBindAccount: else")
            handleDeviceData(localDate, true)
            mLocalFind.add(localDate.parseOldToNew())
            mBindHandler.sendEmptyMessage(mMsgWhat)
        }
    }

    /**
     * When useLast is set and the flag is -1, the flag is copied from the last rendered device
     * with the same serial number or mesh id. If several match, the last one wins; if none match,
     * the flag stays -1.
     */
    fun handleDeviceData(localDate: RouterData, useLast: Boolean = false) {
        if (useLast && localDate.bindFlag == -1) {
            renderDeviceList.forEach { data ->
                if (TextUtils.equals(
                        data.sn,
                        localDate.sn
                    ) || !TextUtils.isEmpty(localDate.mesh) && TextUtils.equals(data.mesh_id, localDate.mesh)
                ) {
                    localDate.bindFlag = data.bindstatus
                }
            }
        }
    }

    /**
     * 保存快速已设置sn
     */
    fun setLocalDevice(device: TendaDevice) {
        // The serial number is also persisted, so the exclusion still applies after onResume
        // reloads mLocalSn.
        mLocalSn.add(device.sn)
        Utils.saveLocalSn(device.sn)
    }

    /**
     * 返回mqtt-bean数据
     */
    fun RouterData.parseOldToNew(): TendaDevice {
        // Builds a device from a LAN search result, carrying over the mesh id, the address ip, the
        // port as text, the quick-set flag and the bind flag. isRepeater is set only when
        // deviceType is 2.
        return TendaDevice(
            mqttDevType,
            sn,
            firm,
            mark,
            location,
            1,
            "",
            "",
            mesh,
            addr.ip,
            addr.port.toString(),
            "",
            !isMqttSupport,
            true,
            true,
            true,
            isQuickSet,
            bindFlag,
            ssid = ssid,
            isRepeater = deviceType == 2,
        )
    }

    /**
     * 解绑设备
     * @param device 设备
     */
    fun doUnbindDevice(device: TendaDevice) {
        // Old-protocol devices are unbound over the socket request service; all others use the
        // cloud unbind call.
        if (device.is_old) {
            sendNumber = 0
            unbindOldRouter(device)
        } else {
            val temp = BindMqttDev(
                Utils.getUid(),
                device.sn,
                device.mesh_id,
                device.dev_type,
                device.product
            )
            launch {
                val deviceRet = RouterRepository.getInstant().unbindMqttDev(temp)
                if (deviceRet.code == 0) {
                    _unbind.postValue(temp.sn)
                } else {
                    _unbind.postValue("")
                }
            }
        }
    }

    private fun unbindOldRouter(data: TendaDevice) {
        sendNumber = 0
        // Before the delete request is sent, the account is stored for the request layer and any
        // saved login entries for this device are cleared.
        SocketManagerAssignServer.getInstance().resetSocket()
        val requestService = RequestManager.getRequestManager().requestService
        LocalDataUtils.saveLoginUser(AccountBean(SPUtil.get().accountId, SPUtil.get().phone, SPUtil.get().email))
        SharedPreferencesUtils.saveSharedPrefrences(
            "cloud_login",
            "username",
            Utils.getUid()
        )
        SharedPreferencesUtils.saveSharedPrefrences(
            "cloud_login",
            "password",
            SPUtil.get().accountPassword
        )
        // For a mesh device the saved current selection is also cleared, along with the EasyMesh
        // manager state.
        if (!TextUtils.isEmpty(data.mesh_id)) {
            SharedPreferencesUtils.saveSharedPrefrences("login", "sn", "")
            SharedPreferencesUtils.saveSharedPrefrences("login", "mesh_id", "")
            EMUtils.clearManagerEasyMesh()
        }
        SharedPreferencesUtils.saveSharedPrefrences("login", data.sn, "")
        if (!TextUtils.isEmpty(data.mesh_id)) {
            SharedPreferencesUtils.saveSharedPrefrences("login", data.mesh_id, "")
        }
        // The array always has one slot and holds null when the device has no mesh id.
        val meshIds: Array<String?> = arrayOfNulls(1)
        if (!TextUtils.isEmpty(data.mesh_id)) {
            meshIds[0] = data.mesh_id
        }
        val sns: Array<String?> = arrayOf(data.sn)
        requestService.cloudSnListDelQ(meshIds, sns, object : ICompletionListener {
            override fun onSuccess(result: BaseResult?) {
                sendNumber = 0
                _unbind.postValue(data.sn)
            }

            override fun onFailure(responseCode: Int) {
                // On code 19 the same listener is reused after 3000 ms. Because sendNumber is
                // checked before it is raised, up to four retries run before the failure is
                // posted.
                if (responseCode == 19 && sendNumber <= 3) {
                    val observable = Observable.timer(3000, TimeUnit.MILLISECONDS)
                    observable.subscribe(Action1 { _ ->
                        requestService.cloudSnListDelQ(meshIds, sns, this)
                        sendNumber++
                    }) { }
                } else if (responseCode == ErrorCode.ERROR_TIMEOUT) {
                    sendNumber = 0
                    _unbind.postValue("")
                } else {
                    _unbind.postValue("")
                    sendNumber = 0
                }
            }
        })
    }

    // 设备重命名
    fun modifyDeviceName(device: TendaDevice, deviceName: String) {
        launch(true) {
            // The body sends the device's current location with the new name as "mark", uses an
            // empty mesh_id when the device has none, and sends the account id as uuid.
            val params = mutableMapOf<String, Any?>().apply {
                put("sn", device.sn)
                put("mesh_id", device.mesh_id ?: "")
                put("uuid", SPUtil.get().accountId)
                put("config", mutableMapOf<String, Any?>().apply {
                    put("location", device.location)
                    put("mark", deviceName)
                })
            }
            val result = RouterRepository.getInstant().modifyDeviceName(params)
            // Only success is published; any other code is shown to the user through showToastTip.
            if (result.code == 0) {
                _modifyDeviceName.postValue(true)
            } else {
                showToastTip(result.code)
            }
        }
    }

    //获取设备支持通用模块信息
    private fun getCommonImageModels() {
        launch {
            val ret = RouterRepository.getInstant().getCommonImageModels()
            if (ret.code == 0) {
                // On success with an empty body, an empty RouterTypeSupport is saved, so
                // socketConnectRouter always finds a stored value.
                val models = ret.data ?: RouterTypeSupport()
                SPUtil.get().saveDeviceCommonModels(models)
            }

        }

    }
}
