/*
 * Shows the router's power-saving menu, with one row each for the Wi-Fi schedule, the LED and the
 * signal mode. setDataObserver caches each config that PowerViewModel emits and writes an on/off
 * or mode label onto its button. The click handler passes the cached object to the matching detail
 * screen as a Serializable extra, so a button does nothing until its stream has emitted.
 */
package com.obrelor.router.power

import android.os.Bundle
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.LedConfig
import com.obrelor.base.bean.router.mqtt.SignalConfig
import com.obrelor.base.bean.router.mqtt.WiFiTime
import com.obrelor.base.utils.Utils
import com.obrelor.router.databinding.ActivityPowerSaveBinding
import com.obrelor.router.led.LedActivity
import com.obrelor.router.signal.SignalActivity
import com.obrelor.router.timewifi.TimeWiFiActivity

class PowerSaveActivity : BaseVMActivity<ActivityPowerSaveBinding, PowerViewModel>() {

    /**
     * Each stays null until its LiveData first emits, and is sent as the extra for the detail
     * screen.
     */
    private var mWiFiTime: WiFiTime? = null
    private var mLedConfig: LedConfig? = null
    private var mSignalConfig: SignalConfig? = null

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.setText(getString(com.obrelor.resource.R.string.manage_function_power_sav))
        // When the path is not supported, visible(false) hides the whole signal row, so its button
        // cannot be tapped.
        val supportSignal = Utils.judgeSupportFunction("/smart_manage/signal/get")
        mBinding.clSignal.visible(supportSignal)

        setPageViewAction()
        setDataObserver()
    }

    private fun setDataObserver() {

        mViewModel.mTimeWiFi.observe(this) {
            mWiFiTime = it
            // Only 1 counts as on; any other value shows the off label.
            val enable = it.wifiTimeEn == 1
            mBinding.btnWifiTime.text =
                if (enable) getString(com.obrelor.resource.R.string.net_terminal_child_on) else getString(
                    com.obrelor.resource.R.string.net_terminal_child_off
                )
        }

        mViewModel.mLedStatus.observe(this) {
            mLedConfig = it
            //判断当前led亮灭
            val enable = it.led_status == 1
            mBinding.btnLed.text =
                if (enable) getString(com.obrelor.resource.R.string.net_terminal_child_on) else getString(
                    com.obrelor.resource.R.string.net_terminal_child_off
                )
        }

        mViewModel.mSignalMode.observe(this) {
            mSignalConfig = it
            //判断当前信号模式
            val mode = it.signal_info[0].signal_mode
            // Mode 0 picks the wall label; any other value, e.g. 1, picks the energy label.
            val enable = mode == 0
            mBinding.btnSignal.text =
                if (enable) getString(com.obrelor.resource.R.string.power_signal_wall) else getString(
                    com.obrelor.resource.R.string.power_signal_energy
                )
        }

    }

    private fun setPageViewAction() {
        setOnClick(
            mBinding.pageTitle.btnBack, mBinding.btnWifiTime, mBinding.btnLed, mBinding.btnSignal
        ) {
            when (it.id) {
                com.obrelor.base.R.id.btn_back -> onBackPressed()
                // A tap before the config has arrived is ignored and does not open the screen
                // empty.
                com.obrelor.router.R.id.btn_wifi_time -> if (mWiFiTime != null) toNextActivity(
                    TimeWiFiActivity::class.java, Bundle().apply {
                        putSerializable("wifi_time", mWiFiTime)
                    })
                com.obrelor.router.R.id.btn_led -> if (mLedConfig != null) toNextActivity(
                    LedActivity::class.java, Bundle().apply {
                        putSerializable("led_config", mLedConfig)
                    })
                com.obrelor.router.R.id.btn_signal -> if (mSignalConfig != null) toNextActivity(
                    SignalActivity::class.java, Bundle().apply {
                        putSerializable("signal_config", mSignalConfig)
                    })
            }
        }
    }

    override fun viewModelClass(): Class<PowerViewModel> = PowerViewModel::class.java
}
