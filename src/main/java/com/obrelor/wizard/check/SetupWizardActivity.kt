/*
 * Hosts a two-page pager, with the network type check as page 0 and the no-cable page as page 1,
 * and routes on the view model's results. mWanBasic stores the area and an ISP code, which reach
 * the next screen only if they arrive before the WAN type. mWanType picks the route: "disabled"
 * shows page 1, "dhcp" opens GuideWiFiActivity, and any other type becomes a numeric code for
 * ConfigNetworkActivity. isNewIntent decides whether back returns to page 0 or closes MQTT and
 * finishes.
 */
package com.obrelor.wizard.check

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.bindFragment
import com.obrelor.base.base.timeFlow
import com.obrelor.base.mqtt.MqttController
import com.obrelor.base.utils.Utils
import com.obrelor.wizard.confignet.ConfigNetworkActivity
import com.obrelor.wizard.databinding.ActivitySetupWizardBinding
import com.obrelor.wizard.wifisetting.GuideWiFiActivity

@Route(path = "/wizard/module/start")
class SetupWizardActivity : BaseVMActivity<ActivitySetupWizardBinding, SetupWizardViewModel>() {
    // ISP类型
    private var mISPType = 0
    /**
     * Stays empty until a WAN basic config arrives, and is then forwarded as "area".
     */
    private var mArea = ""
    /**
     * Set only by onNewIntent, which shows page 1; a "disabled" result also shows page 1 but
     * leaves this false.
     */
    private var isNewIntent = false

    override fun initValues(savedInstanceState: Bundle?) {
        // 绑定包含拔掉网线的页面的Fragment
        val fragments = arrayListOf<Fragment>(
            FragmentCheckNetworkType(),
            FragmentNoWan(),
        )
        mBinding.pageControl.bindFragment(supportFragmentManager, lifecycle, fragments)
        // With swiping off, pages change only through the setCurrentItem calls in this activity.
        mBinding.pageControl.setUserInputEnabled(false)
        setDataObserve()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        isNewIntent = true
        mBinding.pageControl.setCurrentItem(1)
    }

    private fun setDataObserve() {
        mViewModel.apply {
            mWanBasic.observe(this@SetupWizardActivity) {
                this@SetupWizardActivity.mArea = it.wanBasicCfg.area!!
                // Maps the ISP name to a code, for example "maxis" to 3 and any unlisted name to
                // 0.
                mISPType = when (it.wanBasicCfg.ispType) {
                    "unifi" -> 2
                    "maxis" -> 3
                    "celcom" -> 4
                    "digi" -> 5
                    "manual" -> 6
                    "russia" -> 1
                    else -> 0
                }
            }
            mWanType.observe(this@SetupWizardActivity) {
                // 若未检测到网线显示“未检测到网线”界面
                if ("disabled" == it)
                    mBinding.pageControl.setCurrentItem(1)
                else if ("dhcp" == it) {
                    val bundle = Bundle()
                    bundle.putString("suggest", it)
                    bundle.putInt("net_type", 0)
                    toNextActivity(GuideWiFiActivity::class.java, bundle)
                } else {
                    // For example "pppoe2" gives 5 and an unlisted type gives 0; the same code is
                    // sent as both net_type and russia_type.
                    val mWanType = when (it) {
                        "static" -> {
                            1
                        }
                        "pppoe" -> 2
                        "pppoe2" -> 5
                        "pptp" -> 3
                        "l2tp" -> 4
                        else -> 0
                    }
                    val bundle = Bundle()
                    bundle.putInt("net_type", mWanType)
                    bundle.putInt("russia_type", mWanType)
                    bundle.putString("suggest", it)
                    // mISPType and mArea are read now, so a type result that comes before the
                    // basic config sends 0 and the empty area.
                    bundle.putInt("isp_type", mISPType)
                    bundle.putString("area", mArea)
                    toNextActivity(ConfigNetworkActivity::class.java, bundle)
                }
            }
        }
    }

    override fun viewModelClass(): Class<SetupWizardViewModel> {
        return SetupWizardViewModel::class.java
    }

    /**
     * 手动获取必要信息
     */
    fun manualCheckPower() {
        // Runs in the activity's lifecycleScope, not through the view model's mTypeTimer, so the
        // view model's onPause does not cancel it.
        lifecycleScope.timeFlow(3 * 1000) {
            mViewModel.getWanLine()
        }
    }

    fun backCheckPower() {
        isNewIntent = false
        // 未检测到网线页点击重新检测触发
        mBinding.pageControl.setCurrentItem(0)
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // Back after onNewIntent only returns to page 0; otherwise it closes this client's MQTT
        // connection and finishes the activity.
        if (isNewIntent) {
            isNewIntent = false
            mBinding.pageControl.setCurrentItem(0)
        } else {
            val clientId = Utils.getClientId()
            MqttController.get().close(clientId)
            finish()
        }
    }
}
