/*
 * Hosts one step of a setup wizard that picks a WAN configuration form from the intent's net_type,
 * isp_type and russia_type extras, shows it as a fragment, and sends the result to the view model.
 * The view model's cached WAN config must arrive before the next button can build a request; a
 * click made earlier triggers a fetch and replays itself once the config lands. On next, the form
 * fills a status object, which is merged with the cached advanced config and saved. The
 * connect-status result leads to the Wi-Fi step on code 1 or to the trouble page otherwise.
 */
package com.obrelor.wizard.confignet

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.bean.router.mqtt.WanBasicCfg
import com.obrelor.wizard.GuideTroubleActivity
import com.obrelor.wizard.GuideTypeChooseActivity
import com.obrelor.wizard.R
import com.obrelor.wizard.databinding.ActivityConfigNetworkBinding
import com.obrelor.wizard.wifisetting.GuideWiFiActivity

/**
 * 功能：配置页面
 */
class ConfigNetworkActivity : BaseVMActivity<ActivityConfigNetworkBinding, ConfigNetworkViewModel>() {
    /**
     * Set when next is pressed before the WAN config has loaded; the mWanBasic observer clears it
     * and clicks next again.
     */
    private var isErrorTry = false
    private var mArea = ""
    private var mSuggest = ""
    private var mNetType = 0 //外网类型
    private var mISPType = 0 // 运营商类型
    private var mRussiaType = 0 // 俄罗斯类型
    /**
     * Derived from mISPType in initValues and sent as the ispType of the saved status.
     */
    private var mISPModel = "normal"
    private var mWanInfo: WanBasicCfg? = null
    private var mBaseFragment: Fragment? = null
    /**
     * Chosen for each connection type in initValues and written into the advanced config on save.
     */
    private var mMtu: String = ""

    override fun viewModelClass() = ConfigNetworkViewModel::class.java
    override fun initValues(savedInstanceState: Bundle?) {
        intent.extras?.run {
            mArea = getString("area", "")
            mSuggest = getString("suggest", "")
            mNetType = getInt("net_type")
            mISPType = getInt("isp_type")
            mRussiaType = getInt("russia_type")
        }

        // mISPType indexes this seven-entry list, so it must be 0 to 6; for example, 3 gives
        // maxis.
        mISPModel = arrayListOf(
            "normal",
            "russia",
            "unifi",
            "maxis",
            "celcom",
            "digi",
            "manual",
        )[mISPType]

        // Each net type sets the MTU, title and form fragment: 0 is dynamic IP, 1 is static and 2
        // is PPPoE. Any other value uses the Russia form, where russia_type 3 means PPTP, 4 means
        // L2TP and anything else means PPPoE.
        when (mNetType) {
            0 -> {
                mMtu = "1500"
                mBinding.pageTitle.textTitle.setText(com.obrelor.resource.R.string.internet_dynamic_ip)
                mBaseFragment = FragmentGuideAuto.newInstance(mISPType)
            }
            1 -> {
                mMtu = "1500"
                mBinding.pageTitle.textTitle.setText(com.obrelor.resource.R.string.internet_static)
                mBaseFragment = FragmentGuideStatic()
            }
            2 -> {
                mMtu = "1480"
                mBinding.pageTitle.textTitle.setText(com.obrelor.resource.R.string.internet_pppoe)
                mBaseFragment = FragmentGuidePPPoE()
            }
            else -> {
                // The MTU is assigned inside the title expression: 1400 for PPTP and L2TP, and
                // 1480 for PPPoE, the same as the plain PPPoE case.
                mBinding.pageTitle.textTitle.setText(
                    when(mRussiaType) {
                        3 -> {
                            mMtu = "1400"
                            com.obrelor.resource.R.string.internet_isp_russia_pptp
                        }
                        4 -> {
                            mMtu = "1400"
                            com.obrelor.resource.R.string.internet_isp_russia_l2tp
                        }
                        else -> {
                            mMtu = "1480"
                            com.obrelor.resource.R.string.internet_isp_russia_pppoe
                        }
                    }
                )
                mBaseFragment = FragmentGuideRussia.newInstance(mRussiaType) }
        }

        // Every branch above assigns mBaseFragment, so the non-null assertion holds; the commit is
        // allowed to run after state has been saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_content, mBaseFragment!!)
            .commitAllowingStateLoss()

        setPageViewAction()

        setDataObserve()
    }

    /**
     * 页面交互处理
     */
    private fun setPageViewAction() {
        setOnClick(mBinding.pageTitle.btnBack, mBinding.btnOther, mBinding.btnNext) {
            when(it.id) {
                // Back and other both return to the type chooser and pass the suggestion along.
                com.obrelor.base.R.id.btn_back, R.id.btn_other-> {
                    val bundle = Bundle()
                    bundle.putString("suggest", mSuggest)
                    toNextActivity(GuideTypeChooseActivity::class.java, bundle)
                }
                R.id.btn_next-> {
                    // No request can be built without the cached config, so this fetches it and
                    // lets the observer replay the click.
                    if (mWanInfo == null) {
                        isErrorTry = true
                        mViewModel.getWanBasic()
                        return@setOnClick
                    }

                    // Each cast matches the fragment created for the same mNetType in initValues.
                    // A null config from the form ends the click without a dialog; otherwise a
                    // dialog is shown, with 60000 ms passed to it, before the save.
                    val status = when(mNetType) {
                        0 -> {
                            (mBaseFragment as FragmentGuideAuto).getNetworkConfig(mWanInfo!!.wanBasicCfg)
                                ?.run {
                                    showMsgDialog(com.obrelor.resource.R.string.internet_connect, 60 * 1000L)
                                    this
                                }
                        }
                        1-> {
                            (mBaseFragment as FragmentGuideStatic).getNetworkConfig(mWanInfo!!.wanBasicCfg)
                                ?.run {
                                    showMsgDialog(com.obrelor.resource.R.string.internet_connect, 60 * 1000L)
                                    this
                                }
                        }
                        2 -> {
                            (mBaseFragment as FragmentGuidePPPoE).getNetworkConfig(mWanInfo!!.wanBasicCfg)
                                ?.run {
                                    showMsgDialog(com.obrelor.resource.R.string.internet_dialing, 60 * 1000L)
                                    this
                                }
                        }
                        else-> {
                            (mBaseFragment as FragmentGuideRussia).getNetworkConfig(mWanInfo!!.wanBasicCfg)
                                ?.run {
                                    showMsgDialog(com.obrelor.resource.R.string.internet_dialing, 60 * 1000L)
                                    this
                                }
                        }
                    }?: return@setOnClick

                    // Only ISP indices 3, 4 and 5, which map to maxis, celcom and digi in the list
                    // above, carry the area; all others send an empty string.
                    status.area = when(mISPType) {
                        3, 4, 5 -> {
                            mArea
                        }
                        else -> {
                            ""
                        }
                    }
                    status.ispType = mISPModel

                    // apply edits the advanced config held in mWanInfo itself, so a later save
                    // starts from these values; wanType is copied from the form's status.
                    val advCfg = mWanInfo!!.wanAdvCfg.apply {
                        wanMTU = mMtu
                        wanType = status.wanType
                    }

                    val body = WanBasicCfg(status, advCfg)
                    mViewModel.setWanBasic(body)
                }
            }
        }
    }

    /**
     * 消息订阅
     */
    private fun setDataObserve() {
        // Caches each fetched config; if a click was waiting for it, the click is replayed once.
        mViewModel.mWanBasic.observe(this) {
            mWanInfo = it
            if (isErrorTry) {
                isErrorTry = false
                mBinding.btnNext.performClick()
            }
        }

        // Closes the dialog opened on save. Only code 1 counts as connected; any other value is
        // passed to the trouble page as status_code.
        mViewModel.mConnectStatus.observe(this) {
            hideDialog()
            if (it != null && it == 1) {
                val bundle = Bundle()
                bundle.putInt("net_type", mNetType)
                bundle.putString("suggest", mSuggest)
                toNextActivity(GuideWiFiActivity::class.java, bundle)
            } else {
                val bundle = Bundle()
                bundle.putInt("status_code", it)
                toNextActivity(GuideTroubleActivity::class.java, bundle)
            }
        }
    }

    fun getIspType() = mISPType

    fun setNextBtnEnable(enable: Boolean) {
        mBinding.btnNext.isEnabled = enable
    }
}
