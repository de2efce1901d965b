package com.obrelor.home.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.base.timeFlow
import com.obrelor.base.bean.router.QuestBindAccount
import com.obrelor.base.bean.router.mqtt.SysBasicInfo
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttClient
import com.obrelor.base.mqtt.MqttConfig
import com.obrelor.base.mqtt.MqttController
import com.obrelor.base.mqtt.MqttRequestManager
import com.obrelor.base.utils.NetworkUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils
import com.obrelor.router.network.net.NetWorkUtils
import com.obrelor.router.network.net.data.ICompletionListener
import com.obrelor.router.network.net.data.RouterData
import com.obrelor.router.network.net.data.protocal.BaseResult
import com.obrelor.router.network.net.data.protocal.body.Protocal0100Parser
import com.obrelor.router.network.net.socket.RequestManager
import com.obrelor.router.network.net.util.MainPresenterUtils
import kotlinx.coroutines.Job
import rx.Subscriber

/**
 * The search for new routers and extenders on the LAN, and the first connection to the one chosen: over MQTT for
 * new devices, over the older protocol for old ones.
 */
class AutoSearchViewModel : BaseViewModel() {

    /** New devices found on the LAN: in quick setup, or unbound while logged in (the home screen's rule). */
    private val _findDevice = SingleLiveEvent<MutableList<RouterData>>()
    val mFindDevice: LiveData<MutableList<RouterData>> = _findDevice

    /** true once a search has found no new device in [MAX_ROUNDS] rounds. */
    private val _noDevice = SingleLiveEvent<Boolean>()
    val mNoDevice: LiveData<Boolean> = _noDevice

    private val _wifiCnnt = SingleLiveEvent<Boolean>()
    val mWiFiCnnt: LiveData<Boolean> = _wifiCnnt

    /** MQTT connection and basic information of the device: true when both succeeded. */
    private val _mqttCnt = SingleLiveEvent<Boolean>()
    val mMqttCnt: LiveData<Boolean> = _mqttCnt

    /** Older router: 0 ordinary, 1 mesh, 2 smart router, 3 EasyMesh main screen; -1 failed. */
    private val _connectOld = SingleLiveEvent<Int>()
    val mConnectOld: LiveData<Int> = _connectOld

    private var isAutoSearch = true
    private var mRounds = 0
    private var mSearchTask: Job? = null
    private var mTryCount = 0

    init {
        NetworkUtil.setWiFiChangeListener(object : NetworkUtil.NetChangeListener {
            override fun onNetChange(isConnected: Boolean) {
                _wifiCnnt.postValue(isConnected)
            }
        })
    }

    override fun onPause() {
        mSearchTask?.cancel()
        super.onPause()
    }

    override fun onCleared() {
        NetworkUtil.removeListener()
        super.onCleared()
    }

    /** While off (the manual help page), a running search stops after its current round. */
    fun setAutoSearch(auto: Boolean) {
        isAutoSearch = auto
    }

    /** Starts a new search: a UDP discovery every [ROUND_MS] ms until a device is found or [MAX_ROUNDS] pass. */
    fun doResearch() {
        mRounds = 0
        searchRound()
    }

    private fun searchRound() {
        mSearchTask?.cancel()
        NetWorkUtils.getInstence().sendMeshUdpMessage()
        mSearchTask = timeFlow(viewModelScope, ROUND_MS) {
            MainPresenterUtils.getInstence().getAllLocalRouter(object : Subscriber<List<RouterData>>() {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {
                    nextRound(listOf())
                }

                override fun onNext(routers: List<RouterData>?) {
                    nextRound(routers.orEmpty())
                }
            })
        }
    }

    private fun nextRound(routers: List<RouterData>) = launch {
        val found = routers.filter {
            it.isQuickSet || SPUtil.get().isLogin() && RouterRepository.getInstant()
                .getBindAccount(QuestBindAccount(it.mqttDevType, !it.isMqttSupport, it.sn, it.mesh))
                .let { r -> r.code != 5002 && r.data?.uuid.isNullOrBlank() && r.data?.account.isNullOrBlank() }
        }.toMutableList()
        mRounds++
        if (found.isNotEmpty()) {
            _findDevice.postValue(found)
        } else if (mRounds >= MAX_ROUNDS) {
            return@launch _noDevice.postValue(true)
        }
        if (isAutoSearch && isVisibleUser()) {
            searchRound()
        }
    }

    /** The device is taken up: the home screen's popup no longer offers it. */
    fun setLocalDevice(device: RouterData) {
        Utils.saveLocalSn(device.sn)
    }

    /** Connects to an older router (the socket is set up by the caller) and asks for its basic information. */
    fun socketConnectRouter(sn: String, mesh: String?) {
        mTryCount = 0
        getOldBasicInfo(mesh)
    }

    private fun getOldBasicInfo(mesh: String?) {
        mTryCount++
        RequestManager.getRequestManager().requestService.getSysBaisicInfo(object : ICompletionListener {
            override fun onSuccess(result: BaseResult?) {
                val basic = result as Protocal0100Parser?
                if (basic == null) {
                    _connectOld.postValue(-1)
                    return
                }
                NetWorkUtils.getInstence().setBaseInfo(basic)
                _connectOld.postValue(
                    when {
                        EMUtils.goToEMMain() -> 3
                        com.obrelor.router.network.net.util.Utils.goToMain() -> 2
                        !mesh.isNullOrBlank() || com.obrelor.router.network.net.util.Utils.isMeshDevices(basic) -> 1
                        else -> 0
                    }
                )
            }

            override fun onFailure(responseCode: Int) {
                if (mTryCount >= 3) {
                    _connectOld.postValue(-1)
                } else {
                    getOldBasicInfo(mesh)
                }
            }
        })
    }

    /** Connects to a device over MQTT on the LAN and reads its basic information. */
    fun doConnectMqtt(config: MqttConfig) {
        MqttController.get().setMqttOptions(config, object : MqttClient.IMqttConnectListener {
            override fun onConnected() {
                MqttRequestManager.get().getSysBasic(object : IMqttMsgListener {
                    override fun onMessageReceived(baseMsg: BaseMessage) {
                        Utils.setRouterBasic(baseMsg.resp_data?.convert(SysBasicInfo::class.java))
                        _mqttCnt.postValue(true)
                    }

                    override fun onMessageFailed(errCode: Int) {
                        _mqttCnt.postValue(false)
                    }
                })
            }

            override fun onConnectFailed() {
                MqttController.get().close(config.clientId)
                _mqttCnt.postValue(false)
            }
        })
    }

    private companion object {
        const val ROUND_MS = 1500L
        const val MAX_ROUNDS = 10
    }
}
