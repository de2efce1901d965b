/*
 * Finds which of the account's cloud devices have newer firmware, then upgrades a chosen set of
 * them one at a time. At construction the cloud device list is fetched, and its serial numbers are
 * sent in a firmware query. The devices with updates are then published through mFirmwareData or
 * handed to mBackUp. doUpgradeDevice(list) fills a queue that a main-looper Handler drains: each
 * message takes the next serial and upgrades it either over the socket request service
 * (is_old_dev) or over MQTT. Every path, whether success, failure or exhausted retries, ends by
 * sending the same Handler message, which moves the queue forward; once the queue is empty,
 * mUpgradeStatus reports the batch result.
 */
package com.obrelor.home.upgrade

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.timeFlow
import com.obrelor.base.bean.router.DeviceFirmware
import com.obrelor.base.bean.router.FirmwareQuery
import com.obrelor.base.bean.router.TendaDevice
import com.obrelor.base.bean.router.mqtt.SnBody
import com.obrelor.base.bean.router.mqtt.UpgradeData
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttClient
import com.obrelor.base.mqtt.MqttConfig
import com.obrelor.base.mqtt.MqttController
import com.obrelor.base.mqtt.MqttRequestManager
import com.obrelor.base.utils.EncryptUtil
import com.obrelor.base.utils.ErrorHandle
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils
import com.obrelor.router.network.net.NetWorkUtils
import com.obrelor.router.network.net.constants.Constants
import com.obrelor.router.network.net.data.AccountBean
import com.obrelor.router.network.net.data.DevicesICompletionListener
import com.obrelor.router.network.net.data.ICompletionListener
import com.obrelor.router.network.net.data.protocal.BaseResult
import com.obrelor.router.network.net.data.protocal.body.Protocal0001Parser
import com.obrelor.router.network.net.data.protocal.body.Protocal0100Parser
import com.obrelor.router.network.net.data.protocal.body.Protocal1706Parser
import com.obrelor.router.network.net.data.protocal.body.Protocal2906Parser
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMOlUpgrade
import com.obrelor.router.network.net.socket.RequestManager
import com.obrelor.router.network.net.socket.SocketManagerDevicesServer
import com.obrelor.router.network.net.util.LocalDataUtils
import com.obrelor.router.network.net.util.SharedPreferencesUtils
import java.util.Locale

class DeviceUpgradeViewModel : BaseViewModel() {
    //所有设备sn
    internal var mAllSn: List<String> = mutableListOf()

    /**
     * 准备进行升级的设备
     */
    private var mUpgradeSn: MutableList<String> = mutableListOf()

    /**
     * 云端获取的设备列表
     */
    internal val mCloudList: MutableList<TendaDevice> = mutableListOf()

    /**
     * 有可用更新的设备固件列表
     */
    internal val mUpgradeList: MutableList<DeviceFirmware> = mutableListOf()

    /**
     * When the screen is visible, queryDeviceFirmware posts the mUpgradeList object itself here.
     */
    private val _firmwareData: SingleLiveEvent<List<DeviceFirmware>> = SingleLiveEvent()
    val mFirmwareData: LiveData<List<DeviceFirmware>>
        get() = _firmwareData

    /**
     * Batch result, posted only when the queue is empty: 0 when every queued device was counted as
     * failed, 2 otherwise.
     */
    private val _upgradeStatus = MutableLiveData<Int>()
    val mUpgradeStatus: LiveData<Int> get() = _upgradeStatus

    /**
     * message what
     */
    private val mMsgWhat = 0x80

    private var mAllUpgradeCount = 0
    /**
     * Rises when auth retries run out, when the basic-info request fails, when MQTT connect fails,
     * or when 12 retries of code 0x0013 are used up; other failure codes advance the queue without
     * counting.
     */
    private var mFailedCount = 0

    /**
     * 设备更新任务队列
     */
    private var mUpgradeHandler: Handler? = null
    /**
     * Re-attempts of the socket bind request for the current device. Three retries are allowed, so
     * four attempts in total, before the device is counted as failed; it resets to 0 on success or
     * when it gives up.
     */
    private var mAuthRetry = 0
    /**
     * Delayed re-polls after error code 0x0013, capped at 12; the Handler zeroes it for each
     * dequeued device, so every device gets the full budget.
     */
    internal var mRouterRetry = 0


    /**
     * Receives the firmware list instead of mFirmwareData when isVisibleUser() returns false.
     */
    interface BackUpListener {
        fun onUpgradeInfo(firmwareList: List<DeviceFirmware>)
    }

    internal var mBackUp: BackUpListener? = null
    fun setBackUpListener(listener: BackUpListener) {
        mBackUp = listener
    }

    init {
        getCloudList()
        // Every completion path posts mMsgWhat to this main-looper Handler, so each message starts
        // exactly one device, always on the main thread.
        mUpgradeHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                mRouterRetry = 0
                if (mUpgradeSn.isNotEmpty()) {
                    // mUpgradeSn holds the caller's list itself, so removeFirst also shrinks the
                    // list passed to doUpgradeDevice.
                    val firstSn = mUpgradeSn.removeFirst()
                    /**
                     * 根据sn,选择对应的设备信息，用于更新。
                     */
                    val firmware = mUpgradeList.firstOrNull { it.sn == firstSn }!!
                    // Old-protocol devices take the socket path. Other devices first set the
                    // global product, sn and request-link state through Utils, then connect over
                    // MQTT after the 1 * 1000 timeFlow delay.
                    if (firmware.is_old_dev()) {
                        connectSocketDevice(firmware)
                    } else {
                        Utils.setProduct(firmware.model)
                        Utils.setManageSn(firmware.sn)
                        Utils.setRequestLink(1)
                        //设置设备信息后延时连接MQTT设备
                        timeFlow(viewModelScope, 1 * 1000) {
                            connectMqttDevice(firmware)
                        }
                    }
                } else {
                    //所有设备更新完成
                    if (mFailedCount == mAllUpgradeCount) {
                        // Example: 3 queued and 3 failed posts 0; 3 queued and 1 failed posts 2.
                        // An empty queue compares 0 with 0 and also posts 0.
                        _upgradeStatus.postValue(0)
                    } else {
                        _upgradeStatus.postValue(2)
                    }
                }
            }
        }
    }


    /**
     * 查询设备更新信息
     */
    fun queryDeviceFirmware() {
        // Sends mAllSn, so it must run after getCloudList has filled it; at init, getCloudList
        // guarantees this order by calling this method itself.
        val query = FirmwareQuery(true, mAllSn)
        launch(
            block = {
                val response = RouterRepository.instant.queryNewFirmware(query)
                if (response.code == 0) {
                    // The list is rebuilt on every successful response. A firmware entry is kept
                    // only if is_new() holds and its sn matches a cloud device, which also
                    // supplies the meshId and server address.
                    mUpgradeList.clear()
                    if (!response.data?.list.isNullOrEmpty()) {
                        response.data?.list!!.forEach { firmware ->
                            /**
                             * 查找有更新的固件列表。
                             */
                            if (firmware.is_new()) {
                                //通过sn 将meshId,ip,port等信息加入，方便后续使用
                                for (device in mCloudList) {
                                    if (firmware.sn == device.sn) {
                                        firmware.meshId = device.mesh_id
                                        firmware.ipaddr = device.devserver_ip
                                        // A null or blank devserver_port maps to 0, which
                                        // connectSocketDevice later replaces with 11822; text that
                                        // is not a number makes toInt() throw.
                                        firmware.port =
                                            if (device.devserver_port.isNullOrBlank()) 0 else device.devserver_port!!.toInt()
                                        //只添加有更新的固件
                                        mUpgradeList.add(firmware)
                                        // The first matching cloud device wins, so each firmware
                                        // entry is added at most once.
                                        break
                                    }
                                }
                            }
                        }
                    }
                    // When isVisibleUser() is false the list goes straight to mBackUp and is
                    // dropped if no listener is set; otherwise it is posted to the LiveData.
                    if (!isVisibleUser()) {
                        mBackUp?.onUpgradeInfo(mUpgradeList)
                    } else {
                        _firmwareData.postValue(mUpgradeList)
                    }
                } else {
                    // On a non-zero code, mUpgradeList keeps its previous contents, because
                    // clear() only runs in the success branch.
                    ErrorHandle.handleErrorCode(response.code)
                }
            }
        )
    }

    /**
     * 获取云端设备列表
     */
    private fun getCloudList() {
        val username = Utils.getUid()
        launch(block = {
            RouterRepository.instant.getCloudDevs(username).also {
                if (it.code == 0) {
                    mCloudList.clear()
                    // Merges the mesh, router and extender groups in that order, skipping a null
                    // group; the same sn appearing in two groups is kept twice.
                    it.data?.run { listOf(mesh_devs, router_devs, extender_devs).forEach { devs -> devs?.let(mCloudList::addAll) } }
                    // Replaces mAllSn with the fresh serials, then chains straight into the
                    // firmware query.
                    mAllSn = mCloudList.map { device -> device.sn }
                    queryDeviceFirmware()
                } else ErrorHandle.handleErrorCode(it.code)
            }
        })
    }

    /**
     * 更新设备,传递准备升级的sn
     * @param [snList] 需要升级的sn list
     */
    fun doUpgradeDevice(snList: MutableList<String>) {
        // Resets the counters for a new batch. Calling this again while a batch runs replaces the
        // queue and counters mid-way.
        mFailedCount = 0
        mAllUpgradeCount = snList.size
        mUpgradeSn = snList
        // Starts the first device; each later step is posted by a completion callback.
        mUpgradeHandler?.sendEmptyMessage(mMsgWhat)
    }

    /**
     * 升级旧协议设备
     * @param [device] 准备升级的设备
     */
    private fun connectSocketDevice(device: DeviceFirmware) {
        //设置云端直连方式
        NetWorkUtils.setmLinkType(Constants.LinkType.CLOUD_DIRECT_LINK)
        val username = Utils.getUid()
        val accountPassword = SPUtil.get().accountPassword
        // Copies account data from SPUtil into LocalDataUtils and SharedPreferencesUtils and sets
        // NetWorkUtils state before the socket is reset for this device.
        LocalDataUtils.saveLoginUser(
            AccountBean(
                SPUtil.get().accountId,
                SPUtil.get().phone,
                SPUtil.get().email
            )
        )
        //保存用户名和密码到SP
        SharedPreferencesUtils.saveSharedPrefrences("cloud_login", "username", username)
        SharedPreferencesUtils.saveSharedPrefrences("cloud_login", "password", accountPassword)
        //保存设备信息
        SharedPreferencesUtils.saveSharedPrefrences("login", "sn", device.sn)
        NetWorkUtils.getInstence().deviceId = SPUtil.get().deviceId
        NetWorkUtils.getInstence().setLoginSuccess(SPUtil.get().isLogin)
        //设置访问地址，端口号
        val ipaddr = device.ipaddr!!
        // A null ipaddr already throws at the !! above. Blank text such as "  " becomes an empty
        // string.
        val ipAddress = if (ipaddr.isBlank()) "" else ipaddr
        // A port of 0, which queryDeviceFirmware stores for a missing server port, is replaced by
        // 11822.
        val port = if ((device.port) == 0) 11822 else device.port
        //关闭上个设备的socket链接，开始本次链接
        SocketManagerDevicesServer.getInstance().resetSocket(ipAddress, port)
        val mSn: String? = device.sn
        val meshId = device.meshId

        // A non-blank meshId selects cloudBindMeshRouteQ with the meshId; otherwise
        // cloudBindRouteQ is sent with only the sn. Both branches share the same retry handling.
        if (meshId != null && meshId.isNotBlank()) {//easymesh/mesh设备更新 -> 传递meshId
            RequestManager.getRequestManager()
                .requestService
                .cloudBindMeshRouteQ(
                    meshId,
                    mSn,
                    object : DevicesICompletionListener() {
                        override fun onSuccess(result: BaseResult?) {
                            parseRouterUpgrade(mSn, meshId, device)
                        }

                        override fun onFailure(responseCode: Int) {
                            // A retry calls connectSocketDevice again, which repeats the
                            // preference writes and the socket reset. Example: the first three
                            // failures raise mAuthRetry to 3 and retry; the fourth resets it,
                            // counts the device failed and advances.
                            if (mAuthRetry < 3) {
                                mAuthRetry++
                                connectSocketDevice(device)
                            } else {
                                mAuthRetry = 0
                                mFailedCount++
                                //>当前设备更新失败，则检查是否有之后的设备，有则开启升级下一个设备
                                mUpgradeHandler?.sendEmptyMessage(mMsgWhat)
                            }
                        }
                    }
                )
        } else {//普通设备更新 -> 不传递meshId
            RequestManager.getRequestManager()
                .requestService
                .cloudBindRouteQ(mSn, object : DevicesICompletionListener() {
                    override fun onSuccess(result: BaseResult?) {
                        parseRouterUpgrade(mSn, meshId, device)
                    }

                    override fun onFailure(responseCode: Int) {
                        if (mAuthRetry < 3) {
                            mAuthRetry++
                            connectSocketDevice(device)
                        } else {
                            mAuthRetry = 0
                            mFailedCount++
                            //>当前设备更新失败，则检查是否有之后的设备，有则开启升级下一个设备
                            mUpgradeHandler?.sendEmptyMessage(mMsgWhat)
                        }
                    }
                })
        }
    }

    /**
     * 解析是否mesh路由
     * @param [mSn] 当前更新设备的SN
     * @param [meshId] 当前更新设备的meshID
     * @param [device] 当前更新的设备
     */
    private fun parseRouterUpgrade(
        mSn: String?,
        meshId: String?,
        device: DeviceFirmware
    ) {
        // The bind succeeded, so the auth retry count starts from zero for the next device.
        mAuthRetry = 0
        RequestManager.getRequestManager().requestService.getSysBaisicInfo(object :
            ICompletionListener {
            override fun onSuccess(baseResult: BaseResult?) {
                if (baseResult != null) {
                    val result =
                        baseResult as Protocal0100Parser
                    NetWorkUtils.getInstence().baseInfo = result
                    //解析是否mesh路由
                    if (EMUtils.goToEMMain()) {
                        val fw_mesh_device_info_t =
                            UcMOlUpgrade.fw_mesh_device_info_t.newBuilder()
                                .setSn(mSn)
                                .setProduct(device.model)
                                .setVersion(device.current_version)
                                .build()
                        meshUpgradeT = UcMOlUpgrade.fw_multi_upgrade_info_t.newBuilder()
                            .addAllOom(mutableListOf(fw_mesh_device_info_t))
                            .setOp(0)
                            .build()
                        queryMeshUpdate(true)
                    } else if (com.obrelor.router.network.net.util.Utils.goToMain() || !meshId.isNullOrBlank()) {
                        val fw_mesh_device_info_t =
                            UcMOlUpgrade.fw_mesh_device_info_t.newBuilder()
                                .setSn(mSn)
                                .setProduct(device.model)
                                .setVersion(device.current_version)
                                .build()
                        meshUpgradeT = UcMOlUpgrade.fw_multi_upgrade_info_t.newBuilder()
                            .addAllOom(mutableListOf(fw_mesh_device_info_t))
                            .setOp(0)
                            .build()
                        queryMeshUpdate()
                    } else {
                        queryRouterUpdate()
                    }
                }
            }

            // A failed basic-info request counts the device as failed and moves on without
            // retrying.
            override fun onFailure(responseCode: Int) {
                mFailedCount++
                mUpgradeHandler?.sendEmptyMessage(mMsgWhat)
            }
        })
    }

    /**
     * Request body shared by both mesh paths. parseRouterUpgrade sets it, and every poll resends
     * it unchanged.
     */
    private var meshUpgradeT: UcMOlUpgrade.fw_multi_upgrade_info_t? = null
    /**
     * Polls EasyMesh upgrade progress. Op 0 or 1 in the reply means poll again after the 1 * 1000
     * delay; any other op, or a missing info block, ends this device without counting a failure.
     */
    private val emListener: ICompletionListener = object : ICompletionListener {
        override fun onSuccess(result: BaseResult?) {
            if (result == null) return
            val parser = result as Protocal2906Parser
            if (parser.fw_multi_upgrade_info_t != null) {
                val info = parser.fw_multi_upgrade_info_t
                val op = info.op
                if (op == 0 || op == 1) {
                    //继续查询更新状态
                    timeFlow(viewModelScope, 1 * 1000) {
                        queryMeshUpdate(true)
                    }
                } else {
                    //继续升级下一个设备
                    mUpgradeHandler?.sendEmptyMessage(mMsgWhat)
                }
            } else {
                //继续升级下一个设备
                mUpgradeHandler?.sendEmptyMessage(mMsgWhat)
            }
        }

        override fun onFailure(responseCode: Int) {
            //错误码0x13时延时重试
            if (responseCode == 0x0013) {
                // Code 0x0013 is retried up to 12 times, each after the 2 * 1000 delay;
                // mRouterRetry increments only after the delayed query has been sent. Other codes
                // advance the queue without raising mFailedCount.
                if (mRouterRetry < 12) {
                    timeFlow(viewModelScope, 2 * 1000) {
                        queryMeshUpdate(true)
                        mRouterRetry++
                    }
                } else {
                    //继续升级下一个设备
                    mFailedCount++
                    mUpgradeHandler?.sendEmptyMessage(mMsgWhat)
                }
            } else {
                //继续升级下一个设备
                mUpgradeHandler?.sendEmptyMessage(mMsgWhat)
            }
        }

    }

    /**
     * isEasyMesh picks em_MultiUpgrade with emListener or MultiUpgrade with meshListener. Each
     * listener re-polls through its own variant, so a device stays on one path until it finishes.
     */
    internal fun queryMeshUpdate(isEasyMesh: Boolean = false) {
        //获取mesh路由固件更新信息
        if (isEasyMesh) {
            RequestManager.getRequestManager()
                .requestService
                .em_MultiUpgrade(meshUpgradeT, emListener)
        } else {
            RequestManager.getRequestManager()
                .requestService
                .MultiUpgrade(meshUpgradeT, meshListener)
        }
    }

    /**
     * Same op-based polling and 0x0013 retry rules as emListener, but it reads the reply as
     * Protocal1706Parser.
     */
    private val meshListener: ICompletionListener = object : ICompletionListener {
        override fun onSuccess(result: BaseResult?) {
            if (result == null) return
            val parser = result as Protocal1706Parser
            if (parser.fw_multi_upgrade_info_t != null) {
                val info = parser.fw_multi_upgrade_info_t
                val op = info.op
                if (op == 0 || op == 1) {
                    //继续查询更新状态
                    timeFlow(viewModelScope, 1 * 1000) {
                        queryMeshUpdate()
                    }
                } else {
                    //继续升级下一个设备
                    mUpgradeHandler?.sendEmptyMessage(mMsgWhat)
                }
            } else {
                //继续升级下一个设备
                mUpgradeHandler?.sendEmptyMessage(mMsgWhat)
            }
        }

        override fun onFailure(responseCode: Int) {
            //错误码0x13时延时重试
            if (responseCode == 0x0013) {
                if (mRouterRetry < 12) {
                    timeFlow(viewModelScope, 2 * 1000) {
                        queryMeshUpdate()
                        mRouterRetry++
                    }
                } else {
                    //继续升级下一个设备
                    mFailedCount++
                    mUpgradeHandler?.sendEmptyMessage(mMsgWhat)
                }
            } else {
                //继续升级下一个设备
                mUpgradeHandler?.sendEmptyMessage(mMsgWhat)
            }
        }

    }


    internal fun queryRouterUpdate() {
        //获取固件更新信息
        RequestManager.getRequestManager().requestService.getUpdateStatus(mRouterListener)
    }

    /**
     * Router status polling: any status other than 0x03 polls again after the 1 * 1000 delay, and
     * 0x03 ends this device.
     */
    private val mRouterListener: ICompletionListener = object : ICompletionListener {
        override fun onSuccess(result: BaseResult?) {
            if (result == null) return
            val parser = result as Protocal0001Parser
            val status = parser.status
            if (status != 0x03) {
                //继续查询更新状态
                timeFlow(viewModelScope, 1 * 1000) {
                    queryRouterUpdate()
                }
            } else {
                //继续升级下一个设备
                mUpgradeHandler?.sendEmptyMessage(mMsgWhat)
            }
        }

        override fun onFailure(responseCode: Int) {
            //错误码0x13时延时重试
            if (responseCode == 0x0013) {
                if (mRouterRetry < 12) {
                    timeFlow(viewModelScope, 2 * 1000) {
                        queryRouterUpdate()
                        mRouterRetry++
                    }
                } else {
                    //继续升级下一个设备
                    mFailedCount++
                    mUpgradeHandler?.sendEmptyMessage(mMsgWhat)
                }
            } else {
                //继续升级下一个设备
                mUpgradeHandler?.sendEmptyMessage(mMsgWhat)
            }
        }

    }


    /**
     * 连接MQTT设备
     * @param [device] 需要更新的设备
     */
    internal fun connectMqttDevice(device: DeviceFirmware) {
        val mClientId = Utils.getClientId()
        val mUserName = SPUtil.get().deviceId
        // The MQTT username is the EncryptUtil MD5 of the client id and deviceId string,
        // uppercased with Locale.ROOT so the result does not depend on the phone's locale.
        val encryptUserName =
            EncryptUtil.md5Encrypt("client_id=${mClientId}&username=${mUserName}")
                .uppercase(Locale.ROOT)
        val config = MqttConfig(mClientId, encryptUserName)
        //设置客户端环境
        config.mContext = Utils.getApp().applicationContext
        //客户端ID
        config.clientId = mClientId
        //获取IP地址
        config.ipAddr = device.ipaddr!!
        //获取端口
        config.port = device.port
        // Once connected, the upgrade command is sent. If the connection fails, this client id is
        // closed, the device is counted as failed, and the queue advances.
        MqttController.get().setMqttOptions(config, object : MqttClient.IMqttConnectListener {
            override fun onConnected() {
                // Calls the private single-sn overload, not the batch doUpgradeDevice.
                doUpgradeDevice(device.sn)
            }

            override fun onConnectFailed() {
                MqttController.get().close(mClientId)
                mFailedCount++
                mUpgradeHandler?.sendEmptyMessage(mMsgWhat)
            }
        })
    }


    /**
     * Sends a one-entry UpgradeData for this sn. A reply and a failure both close the MQTT client
     * for the current client id and advance the queue; neither changes mFailedCount.
     */
    private fun doUpgradeDevice(sn: String) {
        val upgradeData = UpgradeData(mutableListOf(SnBody(sn)))
        MqttRequestManager.get().doDevUpgrade(upgradeData, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                MqttController.get().close(Utils.getClientId())
                mUpgradeHandler?.sendEmptyMessage(mMsgWhat)
            }

            override fun onMessageFailed(errCode: Int) {
                MqttController.get().close(Utils.getClientId())
                mUpgradeHandler?.sendEmptyMessage(mMsgWhat)
            }
        })
    }
}
