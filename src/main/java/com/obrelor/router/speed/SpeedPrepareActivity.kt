/*
 * Starts a router speed test and routes its outcome. The start button reads the saved login and
 * share flags from SPUtil, wraps them in a SpeedPrepare and passes it to the view model. The
 * observed mStartStatus then opens the testing screen or shows one of two dialogs. If isWiFiChange
 * is set, the start is held behind a message dialog first. Local router searches run through
 * timeFlow jobs kept in mSearchTask, and onDestroy cancels them along with the network listener
 * and the local socket.
 */
package com.obrelor.router.speed

import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.timeFlow
import com.obrelor.base.bean.router.mqtt.SpeedPrepare
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.NetworkUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.router.databinding.ActivitySpeedPrepareBinding
import com.obrelor.router.network.net.NetWorkUtils
import com.obrelor.router.network.net.socket.SocketManagerLocal
import com.obrelor.router.network.net.util.MainPresenterUtils
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX

import java.util.HashMap

import kotlinx.coroutines.Job

class SpeedPrepareActivity : BaseVMActivity<ActivitySpeedPrepareBinding, SpeedTestingViewModel>() {

    /**
     * Set when the WiFi listener reports a disconnect and cleared by initSpeed, so only the first
     * start press after a drop takes the delayed path.
     */
    internal var isWiFiChange = false
    private var mDeviceWiFi = ""
    /**
     * Holds the most recent job from loopLocalSearch so a new schedule, a WiFi reconnect or
     * onDestroy can cancel it.
     */
    private var mSearchTask: Job? = null
    var mSn = ""

    /**
     * True only between onResume and onPause; loopLocalSearch schedules nothing while it is false.
     */
    private var isVisibleUser = false

    /**
     * These are the bindStatus values that initSpeed places in SpeedPrepare.
     */
    companion object {
        // 账号状态：未登录
        const val ACCOUNT_NOT_LOGIN = 0

        // 账号状态：已绑定
        const val ACCOUNT_BIND = 1

        // 账号状态：已被分享
        const val ACCOUNT_SHARE = 2
    }

    override fun viewModelClass(): Class<SpeedTestingViewModel> {
        return SpeedTestingViewModel::class.java
    }

    override fun setBarColor() {
        UltimateBarX.statusBarOnly(this)
            .fitWindow(true)
            .color(ContextCompat.getColor(this, com.obrelor.resource.R.color.black_10161f))
            .light(false)
            .apply()
    }

    override fun initValues(state: Bundle?) {
        mBinding.apply {
            pageTitle.apply {
                textTitle.setText(getString(com.obrelor.resource.R.string.manage_function_speed_test))
                textTitle.setTextColor(getColor(com.obrelor.resource.R.color.white))
                titleMenu.setImageResource(com.obrelor.resource.R.mipmap.ic_menu_history)
            }
        }
        // Falls back to an empty string when the intent has no extras or no ssid key.
        mDeviceWiFi = intent.extras?.getString("ssid", "") ?: ""
        mSn = Utils.getRouterBasic()?.sn ?: ""
        setPageViewAction()
        setDataObserver()
    }

    override fun onResume() {
        super.onResume()
        isVisibleUser = true
    }

    override fun onPause() {
        super.onPause()
        isVisibleUser = false
    }

    /**
     * A new intent delivered to this running instance closes the screen instead of reusing it.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        finish()
    }

    private fun setDataObserver() {
        // The observer is tied to this activity's lifecycle, so no results are delivered after it
        // is destroyed.
        mViewModel.mStartStatus.observe(this@SpeedPrepareActivity) {
            // 0 starts the test, 92 means a test is already running, anything else is an error
            when (it) {
                0 -> {
                    toNextActivity(SpeedTestingActivity::class.java)
                }
                92 -> {
                    showTestingDialog()
                }
                else -> {
                    showErrorDialog()
                }
            }
        }
    }

    private fun setPageViewAction() {
        mBinding.apply {
            setOnClick(
                pageTitle.btnBack,
                pageTitle.titleMenu,
                btnStart,
            ) {
                when (it) {
                    pageTitle.btnBack -> {
                        onBackPressed()
                    }
                    pageTitle.titleMenu -> {
                        toNextActivity(SpeedHistoryActivity::class.java)
                    }
                    btnStart -> {
                        // After a WiFi change, wait before starting the speed test
                        if (isWiFiChange) {
                            showMsgDialog()
                            // The dialog is hidden before initSpeed runs, so it does not stay over
                            // the result dialogs or the next screen.
                            timeFlow(lifecycleScope, 4000) {
                                hideDialog()
                                initSpeed()
                            }
                        } else {
                            initSpeed()
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }


    internal fun initSpeed() {
        // Clearing the flag first means the next press starts at once unless WiFi drops again.
        isWiFiChange = false
        NetworkUtil.getIpAddressByWifi()
        val loginAccount = SPUtil.get().loginAccount
        val isBind = SPUtil.get().isLogin
        val isShare = SPUtil.get().isShareAccount
        // Example: isLogin true and isShareAccount true gives ACCOUNT_SHARE (2). isLogin false
        // gives ACCOUNT_NOT_LOGIN (0) whatever the share flag holds.
        val bindStatus = when {
            isBind -> {
                if (isShare)
                    ACCOUNT_SHARE
                else
                    ACCOUNT_BIND
            }
            else -> ACCOUNT_NOT_LOGIN
        }

        // The account name is sent only when bound, otherwise an empty string, so an unbound
        // user's stored account never reaches the request.
        val mPrepare = SpeedPrepare(
            bindStatus,
            if (isBind) loginAccount else "", ""
        )
        mViewModel.setSpdStart(mPrepare)
    }

    /**
     * 路由器设备离线
     */
    private fun showErrorDialog() {
        DialogUtil.buildSingleDialog(
            getString(com.obrelor.resource.R.string.tw_speed_test_error_title),
            getString(com.obrelor.resource.R.string.tw_speed_test_error_offline),
            getString(com.obrelor.resource.R.string.common_knowned),
            false
        ).show()
    }

    /**
     * 正在测速中
     */
    private fun showTestingDialog() {
        DialogUtil.buildSingleDialog(
            getString(com.obrelor.resource.R.string.tw_speed_test_error_title),
            getString(com.obrelor.resource.R.string.tw_speed_test_error_testing),
            getString(com.obrelor.resource.R.string.common_knowned),
            false
        ).show()
    }

    private fun setNetworkChange() {
        NetworkUtil.setWiFiChangeListener(object : NetworkUtil.NetChangeListener {
            override fun onNetChange(isWiFiConnected: Boolean) {
                if (isWiFiConnected) {
                    // On reconnect the cached router map is replaced with an empty HashMap and any
                    // pending search is cancelled. On disconnect only the flag is set.
                    NetWorkUtils.getInstence().routerDatas = HashMap()
                    mSearchTask?.cancel()
                } else {
                    isWiFiChange = true
                }
            }
        })
    }

    /**
     * Sends the mesh UDP message first, then queries local routers through timeFlow with a 500
     * value, handing this activity to LocalRouterSubscriber.
     */
    private fun doSearchLocal() {
        NetWorkUtils.getInstence().sendMeshUdpMessage()
        timeFlow(lifecycleScope, 500) {
            MainPresenterUtils.getInstence()
                .getAllLocalRouter(LocalRouterSubscriber(this@SpeedPrepareActivity))
        }
    }

    internal fun loopLocalSearch() {
        // Cancelling before the visibility check means a paused screen also drops any search that
        // was already scheduled.
        mSearchTask?.cancel()
        if (!isVisibleUser) {//不在可视化状态不进行扫描
            return
        }
        mSearchTask = timeFlow(lifecycleScope, 1000) {
            doSearchLocal()
        }
    }

    /**
     * Cancels the search job and removes the WiFi listener before resetting the socket, so no
     * callback or search tied to this activity starts during teardown.
     */
    override fun onDestroy() {
        mSearchTask?.cancel()
        NetworkUtil.removeListener()
        SocketManagerLocal.getInstance().resetSocket()
        super.onDestroy()

    }

}
