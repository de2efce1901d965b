/*
 * Shows one WAN connection form, chosen by a numeric net type from the launching intent, and saves
 * what the user enters. initValues reads the extras, sets the title and places a fragment built
 * from the received WanBasicCfg. The Next button casts that same fragment back to its type to
 * collect a config, stamps the ISP, area, action and WAN type onto it, and passes it to the view
 * model. The mConfigSet result closes the page on success and marks NetworkTypeActivity for
 * refresh.
 */
package com.obrelor.router.network

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.elvishew.xlog.XLog
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.bean.router.mqtt.WanBasicCfg
import com.obrelor.base.widget.TToast
import com.obrelor.resource.R
import com.obrelor.router.databinding.ActivityNetworkConfigBinding

class NetworkConfigActivity : BaseVMActivity<ActivityNetworkConfigBinding, NetworkConfigViewModel>() {
    /**
     * Must arrive as the "wan_config" extra, because every branch of the type switch reads it to
     * build its fragment.
     */
    private lateinit var mWanCfg: WanBasicCfg

    private var mBaseFragment: Fragment? = null

    private var mNetType: Int = 0

    /**
     * Stays "normal" only when the intent has no extras at all. If extras exist but lack
     * "isp_type", it becomes "".
     */
    private var mISPType: String = "normal"

    private var mArea: String = ""

    fun getNetType(): Int {
        return mNetType
    }

    fun getIspType(): String {
        return mISPType
    }

    override fun initValues(savedInstanceState: Bundle?) {
        intent.extras?.let {
            mNetType = it.getInt("net_type")
            mISPType = it.getString("isp_type", "")
            mArea = it.getString("area", "")
            mWanCfg = it.getSerializable("wan_config") as WanBasicCfg
        }
        // 0: dynamic IP, 1: static IP, 2: PPPoE, others: Russia (3: PPTP, 4: L2TP, else PPPoE)
        when (mNetType) {
            1 -> {
                mBinding.pageTitle.textTitle.setText(R.string.internet_static)
                mBaseFragment = FragmentNetworkStatic.newInstance(mWanCfg)
            }
            2 -> {
                mBinding.pageTitle.textTitle.setText(R.string.internet_pppoe)
                mBaseFragment = FragmentNetworkPPPoE.newInstance(mWanCfg)
            }
            0 -> {
                mBinding.pageTitle.textTitle.setText(R.string.internet_dynamic_ip)
                mBaseFragment = FragmentNetworkAuto.newInstance(mWanCfg)
            }
            else -> {
                mBinding.pageTitle.textTitle.text = when (mNetType) {
                    3 -> {
                        getString(R.string.internet_isp_russia_pptp)
                    }
                    4 -> {
                        getString(R.string.internet_isp_russia_l2tp)
                    }
                    else -> {
                        getString(R.string.internet_isp_russia_pppoe)
                    }
                }
                mBaseFragment = FragmentNetworkRussia.newInstance(mWanCfg)
            }
        }

        // Every branch above assigns mBaseFragment, so the non-null assertion holds here.
        supportFragmentManager.beginTransaction().replace(com.obrelor.router.R.id.fragment_content, mBaseFragment!!).commitAllowingStateLoss()

        setPageViewAction()
        setDataObserver()
    }

    private fun setDataObserver() {
        // Closes the saving dialog opened by the Next handler, whatever the result.
        mViewModel.mConfigSet.observe(this) {
            hideDialog()
            if (it) {
                TToast.showToastSuccess(R.string.common_save_success)
                onBackPressed()
                // Set after leaving so the type list reloads once it is shown again.
                NetworkTypeActivity.isNeedFresh = true
            } else {
                TToast.showToastWarning(R.string.common_save_failed)
            }
        }
    }


    private fun setPageViewAction() {
        //监听页头部返回按钮
        setOnClick(arrayOf<View>(mBinding.pageTitle.btnBack, mBinding.btnOther, mBinding.btnNext)) {
            when (it.id) {
                com.obrelor.base.R.id.btn_back, com.obrelor.router.R.id.btn_other -> {
                    onBackPressed()
                }
                com.obrelor.router.R.id.btn_next -> {

                    // Each cast must use the same type-to-fragment mapping as initValues. If the
                    // two switches disagree, the cast throws ClassCastException.
                    var mNetConfig : WanBasicCfg?
                    when (mNetType) {
                        1 -> {
                            mNetConfig = (mBaseFragment as FragmentNetworkStatic).getNetworkConfig()
                        }
                        2 -> {
                            mNetConfig = (mBaseFragment as FragmentNetworkPPPoE).getNetworkConfig()
                        }
                        0 -> {
                            mNetConfig = (mBaseFragment as FragmentNetworkAuto).getNetworkConfig()
                        }
                        else -> {
                            mNetConfig = (mBaseFragment as FragmentNetworkRussia).getNetworkConfig()
                        }
                    }
                    // A null config means the fragment refused the input, so no saving dialog is
                    // shown.
                    if (mNetConfig == null) return@setOnClick
                    XLog.d("mNetConfig === $mNetConfig")
                    showMsgDialog(R.string.common_save_ing)

                    // Only these three ISP types keep the area. For example, "digi" sends mArea,
                    // while "normal" sends an empty area.
                    if (mISPType == "maxis"
                        || mISPType == "celcom"
                        || mISPType == "digi"
                    ) {
                        mNetConfig.wanBasicCfg.area = mArea
                    } else {
                        mNetConfig.wanBasicCfg.area = ""
                    }
                    //设置 ispType 与 action="connected"，即选择isp运营商，并点击连接
                    mNetConfig.wanBasicCfg.ispType = mISPType
                    mNetConfig.wanBasicCfg.action = "connected"
                    // The raw net type is sent, so Russian PPTP goes out as 3 and L2TP as 4.
                    mNetConfig.wanAdvCfg.wanType = mNetType
                    mViewModel.setWanBasic(mNetConfig)
                }
            }
        }
    }

    /**
     * Public so other code can enable or disable Next, such as while inputs are incomplete.
     */
    fun setNextBtnEnable(enable: Boolean) {
        mBinding.btnNext.isEnabled = enable
    }

    /**
     * Tells the base activity which view model class to create for mViewModel.
     */
    override fun viewModelClass(): Class<NetworkConfigViewModel> {
        return NetworkConfigViewModel::class.java
    }
}
