/*
 * Runs a four-stage router speed test on screen: client-to-router download, client-to-router
 * upload, router-to-internet download, then router-to-internet upload. The first stage runs only
 * on a local connection. Each request goes out as a SpeedResult through the host
 * SpeedTestingActivity's view model. Replies arrive on its mResultData, whose observer records
 * mode and status, updates the dial, graph and labels, and moves mSpeedMode on when a stage
 * reports done. During the local download stage the rate comes from SpeedUdpManager's UDP
 * receiver, and the upload stage sends UDP to the MQTT host. Final rates and delays go into a
 * SpeedHistory that is handed to the result page.
 */
package com.obrelor.router.speed

import androidx.lifecycle.lifecycleScope
import com.elvishew.xlog.XLog
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.timeFlow
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.SpeedResult
import com.obrelor.base.database.bean.SpeedHistory
import com.obrelor.base.mqtt.MqttController
import com.obrelor.base.utils.DisplayUtil
import com.obrelor.base.utils.Utils
import com.obrelor.resource.R
import com.obrelor.router.databinding.FragmentSpeedTestBinding
import kotlinx.coroutines.Job

class SpeedTestFragment : BaseFragment<FragmentSpeedTestBinding>() {
    private var isTesting = false
    /**
     * Per-sample rates for each stage, passed whole to viewSpeed for the graph and to toResultPage
     * at the end; they are never cleared, so they only cover one test run per fragment instance.
     */
    private val appUploads = mutableListOf<Float>()
    private val appDownloads = mutableListOf<Float>()
    private val routerUploads = mutableListOf<Float>()
    private val routerDownloads = mutableListOf<Float>()

    /**
     * Summary values for the history record, built in a fixed order: app list ends as [upload,
     * download, download delay] and router list as [upload, download, delay], because uploads are
     * inserted at index 0 after the other entries are appended.
     */
    private val mAppRateList = mutableListOf<Float>()
    private val mRouterRateList = mutableListOf<Float>()
    /**
     * Guards against starting a second UDP receiver while the local download stage keeps reporting
     * testing; cleared once that stage is done.
     */
    private var isDownloading = false
    /**
     * Single pending follow-up request; delayGetSpeed cancels it before scheduling a new one so
     * polls never stack.
     */
    private var mSpeedJob: Job? = null
    private var mAppDownJob: Job? = null //客户端到路由器下行完成后的延时任务
    private lateinit var mHistoryInfo: SpeedHistory
    private var mCurFlow: Float = 0f
    /**
     * True once the local download stage has finished, or from the start on a remote connection;
     * it enables polling in the disconnect observer and at the end of the result observer.
     */
    private var isDownFinish = false
    private var isLocalDev = Utils.isLocalDev()//是否为本地连接
    private var mSpeedMode = MODE_APP_ROUTER_DOWN
    private var mStatus = STATUS_PREPARE
    /**
     * Set by the job from downloadFinishDelay; after that, a disconnect during the download mode
     * is treated as an error instead of a reason to poll again.
     */
    private var isDownTimeout = false

    companion object {
        /**
         * The numbers follow the run order 1, 2, 3, 4; MODE_SPEED_STOP is only sent to end a test.
         */
        const val MODE_APP_ROUTER_DOWN = 1 //客户端到路由器模式下行
        const val MODE_ROUTER_NET_UP = 4 //路由器到外网上行
        const val MODE_APP_ROUTER_UP = 2 //客户端到路由器模式上行
        const val MODE_ROUTER_NET_DOWN = 3 //路由器到外网下行
        const val MODE_SPEED_STOP = 0 //停止测速

        const val STATUS_PREPARE = 1 //测速准备完成 （默认客户端到路由器下行测速）
        const val STATUS_TESTING = 2 //测速中
        const val STATUS_TEST_DONE = 3 //测速完成
        const val STATUS_TIMEOUT = 4 //测速超时
        const val STATUS_NET_ERROR = 5 //网络异常
    }

    /**
     * Sets the title and click handlers, registers the observers before the first request so its
     * reply is not missed, then asks for the first stage with status testing and zero rate.
     */
    override fun lazyInit() {
        mBinding?.run {
            textTitle.text = getString(R.string.manage_function_speed_test)
            titleMenu.setImageResource(R.mipmap.ic_menu_history)

            setPageViewAction()
            setDataObserver()
            isTesting = true

            // Remote connections start with the download flag already set and begin at
            // router-to-internet download, so the UDP stages never run and groupTerminal stays
            // hidden.
            isDownFinish = !isLocalDev//非本地连接时（MQTT），跳过udp本地下行
            mSpeedMode = if (isLocalDev) MODE_APP_ROUTER_DOWN else MODE_ROUTER_NET_DOWN
            groupTerminal.visible(isLocalDev)
            val maxValue = SpeedResult(mSpeedMode, STATUS_TESTING, 0f,0)
            (activity as SpeedTestingActivity).mViewModel.getSpdResult(maxValue)
            mHistoryInfo = SpeedHistory()

        }
    }

    /**
     * 获取当前app到路由器下行实时流量
     */
    private fun initAppDownloadReceiver() {
        // Reset so the disconnect observer stops polling while the UDP download is in progress;
        // each onReceive sends its own request instead.
        isDownFinish = false
        SpeedUdpManager.get().startReceiveUdp(object : UdpListener {
            override fun sendStart() {}

            // byteRate is turned into Mbps for the dial, label and graph; every report is also
            // forwarded as a request carrying mode, status and current flow.
            override fun onReceive(count: Int, byteRate: Long) {
                XLog.d("--------->down count$count, bytes = $byteRate")
                mCurFlow = DisplayUtil.byteToMbps(byteRate)//获取当前流量
                appDownloads.add(mCurFlow)
                mBinding!!.run {
                    viewDash.value = mCurFlow
                    textBoardSpeed.text = "$mCurFlow"
                    viewSpeed.setSpeedValue(appDownloads, appUploads, false,true)
                    // The report with count 14 ends the download: it records the final rate as the
                    // first entry of mAppRateList and starts the 20000 timeout job.
                    if (count == 14) {
                        isDownFinish = true
                        textDownTerminal.text =
                            "$mCurFlow${getString(R.string.guest_wifi_bandwidth_mbps)}"

                        mAppRateList.add(mCurFlow)
                        downloadFinishDelay()
                    }
                }


                // Status becomes done only on that same report, so the router's reply to it drives
                // the move to the upload stage.
                val spdResult = SpeedResult(//去主页面获取测速结果
                    mSpeedMode, if (count == 14) STATUS_TEST_DONE else STATUS_TESTING,
                    mCurFlow, 0
                )
                (activity as SpeedTestingActivity).mViewModel.getSpdResult(spdResult)
            }

            // A send error only stops the UDP sender; the receiver is left running.
            override fun sendErr() {
                SpeedUdpManager.get().stopSendUdp()
            }
        })
    }

    /**
     * Two observers on the activity's view model: one reacts to disconnects, the other to speed
     * results. Both are bound to the activity's lifecycle rather than the fragment's.
     */
    private fun setDataObserver() {
        val activity = activity as SpeedTestingActivity
        activity.mViewModel.run {
            mSpeedDisconnect.observe(activity) {
                // A disconnect ends the test unless it comes during the local download stage after
                // preparation and before the timeout flag is set; in that case it only triggers
                // another poll once the download has finished.
                if (isTesting && ((isDownTimeout || mSpeedMode != MODE_APP_ROUTER_DOWN) || (mSpeedMode == MODE_APP_ROUTER_DOWN && mStatus == STATUS_PREPARE))) {
                    activity.showErrorDialog()
                    stopTest()
                } else {
                    if (isDownFinish && isTesting) {
                        delayGetSpeed()//再次获取
                    }
                }
            }
            mResultData.observe(activity) {//从底层返回的测速实时数据
                XLog.d("------->mode = ${it.spd_test_mode}, status = ${it.spd_test_status}, delay = ${it.spd_test_delay},rate = ${it.spd_test_rate}")
                // Mode and status are overwritten from every reply, so the reply decides the stage
                // unless a done branch below changes mSpeedMode.
                mStatus = it.spd_test_status
                mSpeedMode = it.spd_test_mode

                //测速异常
                if (mStatus == STATUS_NET_ERROR || mStatus == STATUS_TIMEOUT) {
                    isTesting = false
                    SpeedUdpManager.get().apply {
                        closeReceiveUdp()
                        stopSendUdp()
                    }
                    val spdErrorResult = SpeedResult(MODE_SPEED_STOP, STATUS_TEST_DONE,0f,0)
                    (activity as SpeedTestingActivity).mViewModel.getSpdResult(spdErrorResult)

                    activity.showErrorDialog()
                    return@observe
                }
                //准备状态，发布UDP数据
                if (mSpeedMode == MODE_APP_ROUTER_UP && mStatus == STATUS_PREPARE) {
                    val host = MqttController.get().host
                    SpeedUdpManager.get().doSendUdp(host)
                    mBinding!!.textBoardUnit.setCompoundDrawablesWithIntrinsicBounds(
                        R.mipmap.ic_speed_upload, 0, 0, 0
                    )
                    mBinding!!.viewDash.run {
                        value = 0f
                        isDownload = false
                    }
                    mBinding!!.textBoardSpeed.text = "0"
                }

                // Keep polling until the router leaves the prepare state of the download stage.
                if (mSpeedMode == MODE_APP_ROUTER_DOWN && mStatus == STATUS_PREPARE) {
                    delayGetSpeed()
                    return@observe
                }

                if (mStatus == STATUS_TESTING || mStatus == STATUS_TEST_DONE) {
                    when (mSpeedMode) {
                        MODE_APP_ROUTER_DOWN -> {//客户到路由器
                            // Example: replies with status testing arrive every poll, but only the
                            // first starts the receiver, because isDownloading is then true; after
                            // done, isDownFinish blocks a restart.
                            if (!isDownloading && !isDownFinish) {//防止循环添加UDP
                                isDownloading = true
                                initAppDownloadReceiver()
                            }
                            // Cancelling the timeout job means a later disconnect is handled as a
                            // normal poll trigger again.
                            if (mStatus == STATUS_TEST_DONE) {
                                mAppDownJob?.cancel()
                                isDownloading = false

                                mSpeedMode = MODE_APP_ROUTER_UP
                                // Appended after the download rate that onReceive added, giving
                                // [download, delay] before the upload rate is inserted in front.
                                mAppRateList.add(it.spd_test_delay.toFloat())//获取客户到路由器下行延迟
                                delayGetSpeed()
                            }
                        }

                        MODE_APP_ROUTER_UP -> {//客户端到路由器上行
                            mBinding!!.run {
                                val curFlow = it.spd_test_rate
                                viewDash.value = curFlow
                                textBoardSpeed.text = "${curFlow.toInt()}"

                                appUploads.add(curFlow)
                                mBinding!!.viewSpeed.setSpeedValue(appDownloads, appUploads, false,false)

                                if (mStatus == STATUS_TEST_DONE) {
                                    SpeedUdpManager.get().stopSendUdp()
                                    textUpTerminal.text =
                                        "${curFlow.toInt()}${getString(R.string.guest_wifi_bandwidth_mbps)}"//最大上行带宽
                                    // Inserted at index 0, so the list becomes [upload, download,
                                    // delay].
                                    mAppRateList.add(0,curFlow)

                                    //切外网模式下行
                                    mSpeedMode = MODE_ROUTER_NET_DOWN
                                    //开始查询外网下行速率,置零
                                    delayGetSpeed()
                                    viewDash.run {
                                        value = 0f
                                        isDownload = true
                                    }

                                    mBinding!!.textBoardSpeed.text = "0"

                                    textBoardUnit.setCompoundDrawablesWithIntrinsicBounds(
                                        R.mipmap.ic_speed_download, 0, 0, 0
                                    )
                                    // The graph line is cleared because the next two stages plot
                                    // the router lists instead of the app lists.
                                    mBinding!!.viewSpeed.resetLine()
                                }
                            }
                        }

                        MODE_ROUTER_NET_DOWN -> {//路由器到外网下行
                            mBinding!!.run {
                                val curFlow = it.spd_test_rate
                                viewDash.value = curFlow
                                textBoardSpeed.text = "${curFlow.toInt()}"

                                routerDownloads.add(curFlow)
                                mBinding!!.viewSpeed.setSpeedValue(routerDownloads, routerUploads, false,true)

                                if (mStatus == STATUS_TEST_DONE) {
                                    textDownRouter.text =
                                        "${curFlow.toInt()}${getString(R.string.guest_wifi_bandwidth_mbps)}"

                                    // The router list starts here with the internet download rate;
                                    // the upload is later inserted before it.
                                    mRouterRateList.add(curFlow)
                                    //开始下一个模式获取速率
                                    mSpeedMode = MODE_ROUTER_NET_UP
                                    // The poll sends the new mode with status testing and zero
                                    // rate, which starts the next stage.
                                    delayGetSpeed() //置零

                                    viewDash.run {
                                        value = 0f
                                        isDownload = false
                                    }

                                    mBinding!!.textBoardSpeed.text = "0"

                                    textBoardUnit.setCompoundDrawablesWithIntrinsicBounds(
                                        R.mipmap.ic_speed_upload, 0, 0, 0
                                    )
                                }
                            }
                        }

                        MODE_ROUTER_NET_UP -> {//路由器到外网上行
                            mBinding!!.run {
                                val curFlow = it.spd_test_rate
                                viewDash.value = curFlow
                                textBoardSpeed.text = "${curFlow.toInt()}"

                                routerUploads.add(curFlow)
                                mBinding!!.viewSpeed.setSpeedValue(routerDownloads, routerUploads, false,false)

                                if (mStatus == STATUS_TEST_DONE) {
                                    textUpRouter.text =
                                        "${curFlow.toInt()}${getString(R.string.guest_wifi_bandwidth_mbps)}"
                                    // Example: after download 80 and upload 20 with delay 15, the
                                    // list reads [20, 80, 15].
                                    mRouterRateList.add(0,curFlow)
                                    mRouterRateList.add(it.spd_test_delay.toFloat())

                                    //测速完成
                                    mHistoryInfo.setAppRateList(mAppRateList)
                                    mHistoryInfo.setRouterRateList(mRouterRateList)
                                    (activity as SpeedTestingActivity).toResultPage(
                                        appUploads, appDownloads,
                                        routerUploads, routerDownloads, mHistoryInfo
                                    )
                                    // The result page gets the raw sample lists and the history
                                    // record; the stop request then ends the test on the router
                                    // side.
                                    isTesting = false
                                    stopTesting()
                                }
                            }
                        }

                        else -> {
                            // Any unknown mode in a testing or done reply ends the test.
                            isTesting = false
                            stopTesting()
                        }
                    }
                }

                //下行已完成时，继续查询测速结果
                if ((mStatus == STATUS_PREPARE || mStatus == STATUS_TESTING) && isDownFinish) {
                    delayGetSpeed()
                    return@observe
                }
            }
        }
    }

    /**
     * 停止测试
     */
    private fun stopTesting() {
        // Skipped when the fragment is detached, because the request goes through the activity's
        // view model.
        if (activity != null) {
            isTesting = false
            val spdErrorResult = SpeedResult(MODE_SPEED_STOP, STATUS_TEST_DONE,0f,0)
            (activity as SpeedTestingActivity).mViewModel.getSpdResult(spdErrorResult)
        }
    }

    /**
     * 客户端到路由器下行完成后，20秒后标记下行超时
     */
    private fun downloadFinishDelay() {
        XLog.d("---------> finish delay start")
        // Only sets the flag; it does not stop the test by itself, it only changes how the next
        // disconnect is handled.
        mAppDownJob = timeFlow(lifecycleScope, 20000) {
            XLog.d("---------> finish delay doing")
            isDownTimeout = true
        }
    }

    private fun delayGetSpeed() {
        mSpeedJob?.cancel()
        // Only the download stage echoes the current status and UDP flow; every other stage asks
        // with status testing and rate zero.
        mSpeedJob = timeFlow(lifecycleScope, 1000) {
            val spdResult = SpeedResult(
                mSpeedMode,
                if (mSpeedMode == MODE_APP_ROUTER_DOWN) mStatus else STATUS_TESTING,
                if (mSpeedMode == MODE_APP_ROUTER_DOWN) mCurFlow else 0f,
                0
            )
            (activity as SpeedTestingActivity).mViewModel.getSpdResult(spdResult)
        }
    }

    /**
     * 如果正在测速，停止测速
     */
    fun stopTest() {
        // Does nothing once the test has ended, so the back and history buttons do not send a stop
        // request twice.
        if (isTesting) {
            stopTesting()

            SpeedUdpManager.get().apply {
                closeReceiveUdp()
                stopSendUdp()
            }
        }
    }

    private fun setPageViewAction() {
        mBinding?.run {
            setOnClick(btnBack, titleMenu) {
                when (it) {
                    btnBack -> {
                        stopTest()

                        (activity as SpeedTestingActivity).toFinish()
                    }

                    // Stops the test, opens the history page, then leaves this screen through
                    // onBackPressed.
                    titleMenu -> {
                        stopTest()

                        (activity as SpeedTestingActivity).run {
                            toHistoryPage()
                            onBackPressed()
                        }
                    }
                }
            }
        }
    }
}
