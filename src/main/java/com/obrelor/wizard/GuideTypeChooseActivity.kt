/*
 * Shows the internet-connection-type step of the setup wizard and forwards the user's pick to
 * ConfigNetworkActivity. Start-up extras seed the check flag, the suggested type and the ISP code,
 * and then the view model is asked for WAN data. Two LiveData observers write the shared fields
 * (ISP code, current type, suggestion, area) and call pageShowByData to redraw. BottomMenu pickers
 * change the ISP and area, and setISPArea keeps the area label and id lists parallel. The refresh
 * button spins an icon until the next WAN-type result arrives.
 */
package com.obrelor.wizard

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.appContext
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.timeFlow
import com.obrelor.base.base.visible
import com.obrelor.base.widget.BottomMenu
import com.obrelor.wizard.check.SetupWizardActivity
import com.obrelor.wizard.confignet.ConfigNetworkActivity
import com.obrelor.wizard.databinding.ActivityGuideTypeChooseBinding
import com.obrelor.resource.R as RR

/**
 *描述:选择上网方式界面
 */
class GuideTypeChooseActivity : BaseVMActivity<ActivityGuideTypeChooseBinding, GuideTypeViewModel>() {
    //记录选择的ISP类型
    private var mISPType = 0
    //记录state类型
    private var mSuggest = "detecting"
    /**
     * WAN type currently configured on the device, as a string mapped from the numeric wanType;
     * blank when the number is unknown.
     */
    private var mCurrent = ""
    /**
     * Labels of the ISPs the device supports, in the fixed order normal, russia, unifi, maxis,
     * celcom, digi, manual; these are the ISP menu entries.
     */
    private val mISPArr = mutableListOf<String>()
    /**
     * Area labels shown to the user; each index matches the same index in mSendArea.
     */
    private var mAreaArr = mutableListOf<String>()
    /**
     * Area ids that are sent on in the bundle, parallel to mAreaArr.
     */
    private var mSendArea = mutableListOf<String>()
    private var mAreaIndex = 0
    /**
     * Selected area id, always taken from mSendArea, or blank when the ISP has no areas.
     */
    private var mArea = ""
    /**
     * Refresh spin; the mWanType observer cancels it, and refresh taps are ignored while it runs.
     */
    private var mAnimator: ObjectAnimator? = null
    private var isRussia = false
    /**
     * When true, a "disabled" WAN type sends the user on to SetupWizardActivity.
     */
    private var isCheckType = true

    override fun viewModelClass(): Class<GuideTypeViewModel> {
        return GuideTypeViewModel::class.java
    }

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.setText(RR.string.quick_setup)
        // Extras override the defaults only when present. A missing "check_type" then reads false,
        // a missing "isp_type" reads 0, and a null "suggest" becomes blank, which hides the
        // refresh layout.
        intent.extras?.let {
            isCheckType = it.getBoolean("check_type")
            mSuggest = it.getString("suggest") ?: ""
            mISPType = it.getInt("isp_type")
        }
        setPageViewAction()
        setDataObserve()
        // At start only the WAN line is requested; ISP and area data come through mWanBasic.
        mViewModel.getWanLine()
    }

    override fun onBackPressed() {
        // Back goes to the wizard selection route through ARouter instead of finishing this
        // screen.
        ARouter.getInstance().build("/home/module/wizard/select").navigation()
    }

    override fun onNewIntent(intent: Intent?) {
        // The new intent's extras are not read here; only the WAN data is requested again.
        super.onNewIntent(intent)
        mViewModel.getWanLine()
        mViewModel.getWanBasic()
    }

    private fun setDataObserve() {
        mViewModel.mWanBasic.observe(this) {
            mISPArr.clear()
            // Throws if the reply carries no area.
            mArea = it.area!!
            // These codes equal the index of the same ISP in ispLabels, so the menu code and this
            // mapping stay aligned.
            mISPType = when(it.ispType) {
                "unifi" -> 2
                "maxis" -> 3
                "celcom" -> 4
                "digi" -> 5
                "russia" -> 1
                "manual" -> 6
                else -> 0
            }
            // Same numbering as the net_type values put in the bundles below, e.g. 5 -> "pppoe2".
            mCurrent = when(it.wanType) {
                0 -> "dhcp"
                1 -> "static"
                2 -> "pppoe"
                3 -> "pptp"
                4 -> "l2tp"
                5 -> "pppoe2"
                else -> ""
            }
            it.supportArea?.let { area ->
                if (area.normal != null) mISPArr.add(getString(RR.string.internet_isp_normal))
                if (area.russia != null) mISPArr.add(getString(RR.string.internet_isp_russia))
                if (area.unifi != null) mISPArr.add(getString(RR.string.internet_isp_unifi))
                if (area.maxis != null) mISPArr.add(getString(RR.string.internet_isp_maxis))
                if (area.celcom != null) mISPArr.add(getString(RR.string.internet_isp_celcom))
                if (area.digi != null) mISPArr.add(getString(RR.string.internet_isp_digi))
                if (area.manual != null) mISPArr.add(getString(RR.string.internet_isp_manual));
            }
            mBinding.btnIsp.visible(mISPArr.isNotEmpty())
            // Areas are rebuilt before redrawing so the area row shows an entry valid for the new
            // ISP code.
            setISPArea()
            pageShowByData()
        }
        mViewModel.mWanType.observe(this) {
            // Any result, including unknown ones, stops the refresh spin.
            mAnimator?.cancel()
            when(it) {
                "dhcp", "static", "pppoe", "pptp", "l2tp", "pppoe2" -> {
                    mSuggest = it
                    // Only dhcp, static and pppoe have a readable name; the other detected types
                    // show the check text with an empty name.
                    val type = when(mSuggest) {
                        "dhcp" -> getString(RR.string.internet_dynamic)
                        "static" -> getString(RR.string.internet_static)
                        "pppoe" -> getString(RR.string.internet_pppoe)
                        else -> ""
                    }
                    mBinding.textDetectType.text = getString(RR.string.internet_check, type)
                }
                "disabled" -> {
                    // With isCheckType false the "disabled" result only redraws the page.
                    if (isCheckType) toNextActivity(SetupWizardActivity::class.java)
                }
                else -> {}
            }
            // Redrawing rewrites textDetectType with the same mapping, so the text set above is
            // kept.
            pageShowByData()
        }
    }

    /**
     * Redraws from mISPType, mSuggest and mCurrent. Each type row shows the suggestion text if it
     * is the detected type, otherwise the "choose current" text if it is the configured type,
     * otherwise blank. Example: mSuggest "pppoe" and mCurrent "dhcp" give the suggestion on the
     * PPPoE row and "choose current" on the auto row.
     */
    private fun pageShowByData() {
        isRussia = mISPType == 1
        val noSet = appContext.getString(RR.string.internet_suggest)
        val choose = appContext.getString(RR.string.internet_choose_current)
        mBinding.apply {
            // The area picker appears only for maxis, celcom and digi (codes 3 to 5).
            layoutForeignArea.visible(mISPType == 3 || mISPType == 4 || mISPType == 5)
            // The refresh row is shown only while a suggestion exists, including the initial
            // "detecting".
            layoutRefresh.visible(mSuggest.isNotBlank())
            layoutNormal.visible(!isRussia)
            layoutRussia.visible(isRussia)
            // A suggestion takes priority over the current-type mark on the same row.
            textAutoSuggest.text = if (mSuggest == "dhcp") noSet else if (mCurrent == "dhcp") choose else ""
            textPppoeSuggest.text = if (mSuggest == "pppoe") noSet else if (mCurrent == "pppoe") choose else ""
            textStaticSuggest.text = if (mSuggest == "static") noSet else if (mCurrent == "static") choose else ""
            textPppoe2Suggest.text = if (mSuggest == "pppoe2") noSet else if (mCurrent == "pppoe2") choose else ""
            textPptpSuggest.text = if (mSuggest == "pptp") noSet else if (mCurrent == "pptp") choose else ""
            textL2tpSuggest.text = if (mSuggest == "l2tp") noSet else if (mCurrent == "l2tp") choose else ""
            textDetectType.text = if (mSuggest.isNotBlank()) {
                val type = when(mSuggest) {
                    "static" -> getString(RR.string.internet_static)
                    "dhcp" -> getString(RR.string.internet_dynamic)
                    "pppoe" -> getString(RR.string.internet_pppoe)
                    else -> ""
                }
                getString(RR.string.internet_check, type)
            }else {
                getString(RR.string.internet_choose)
            }
        }
    }

    private fun setPageViewAction() = mBinding.apply {
        // One handler serves all listed views and dispatches on the view id.
        setOnClick(arrayOf(
            pageTitle.btnBack,
            layoutRefresh,
            layoutAuto,
            layoutPppoe,
            layoutStatic,
            layoutRussiaPppoe,
            layoutRussiaPptp,
            layoutRussiaL2tp,
            layoutForeignArea,
            btnIsp
        )) {
            when(it.id) {
                // The back button id comes from the base module's resources, not this module's R.
                com.obrelor.base.R.id.btn_back -> {
                    this@GuideTypeChooseActivity.onBackPressed()
                }

                R.id.layout_refresh -> {
                    // A second tap during a refresh does not start another animator or request.
                    if (mAnimator?.isRunning == true) return@setOnClick
                    onRefreshNet()
                }

                R.id.layout_auto -> {
                    val bundle = Bundle()
                    bundle.putInt("net_type", 0)
                    bundle.putInt("isp_type", mISPType)
                    bundle.putString("suggest", mSuggest)
                    bundle.putString("area", mArea)
                    toNextActivity(ConfigNetworkActivity::class.java, bundle)
                }

                R.id.layout_pppoe -> {
                    val bundle = Bundle()
                    bundle.putInt("net_type", 2)
                    bundle.putInt("isp_type", mISPType)
                    bundle.putString("suggest", mSuggest)
                    bundle.putString("area", mArea)
                    toNextActivity(ConfigNetworkActivity::class.java, bundle)
                }

                R.id.layout_static -> {
                    val bundle = Bundle()
                    bundle.putInt("net_type", 1)
                    bundle.putInt("isp_type", mISPType)
                    bundle.putString("suggest", mSuggest)
                    bundle.putString("area", mArea)
                    toNextActivity(ConfigNetworkActivity::class.java, bundle)
                }

                R.id.layout_russia_pptp -> {
                    val bundle = Bundle()
                    // The Russia rows also send russia_type, equal to their net_type (3 pptp, 4
                    // l2tp, 5 pppoe2).
                    bundle.putInt("net_type", 3)
                    bundle.putInt("russia_type", 3)
                    bundle.putInt("isp_type", mISPType)
                    bundle.putString("suggest", mSuggest)
                    bundle.putString("area", mArea)
                    toNextActivity(ConfigNetworkActivity::class.java, bundle)
                }

                R.id.layout_russia_pppoe -> {
                    val bundle = Bundle()
                    bundle.putInt("net_type", 5)
                    bundle.putInt("russia_type", 5)
                    bundle.putInt("isp_type", mISPType)
                    bundle.putString("suggest", mSuggest)
                    bundle.putString("area", mArea)
                    toNextActivity(ConfigNetworkActivity::class.java, bundle)
                }

                R.id.layout_russia_l2tp -> {
                    val bundle = Bundle()
                    bundle.putInt("net_type", 4)
                    bundle.putInt("russia_type", 4)
                    bundle.putInt("isp_type", mISPType)
                    bundle.putString("suggest", mSuggest)
                    bundle.putString("area", mArea)
                    toNextActivity(ConfigNetworkActivity::class.java, bundle)
                }
                R.id.btn_isp -> showISPChoose()
                R.id.layout_foreign_area -> clickArea()
            }
        }
    }

    private fun onRefreshNet() {
        // One full turn every 1500 ms, repeated without end until cancelled by the mWanType
        // observer.
        val animator = ObjectAnimator.ofFloat(mBinding.imageRefresh, "rotation", 0f, 360f)
        animator.duration = 1500
        animator.interpolator = LinearInterpolator()
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.start()
        mAnimator = animator
        // Passes 3000 and a block that requests the basic data and the WAN line again; both
        // observers then redraw the page.
        lifecycleScope.timeFlow(3000) {
            mViewModel.getWanBasic()
            mViewModel.getWanLine()
        }
    }

    //选择地区
    private fun clickArea() {
        // Preselects mAreaIndex. A pick stores the id at the same position of mSendArea, which is
        // valid only while both lists are built together by setISPArea.
        BottomMenu(this)
            .setTitle(getString(RR.string.internet_isp_celcom_area))
            .setSelection(mAreaIndex)
            .setMenu(mAreaArr)
            .setSingleClick(object : BottomMenu.SingleItemClick {
                override fun onItemClick(view: View, position: Int, enable: Boolean) {
                    mAreaIndex = position
                    mArea = mSendArea[position]
                    mBinding.textArea.text = mAreaArr[position]
                }
            }).showMenu()
    }

    //选择ISP
    private fun showISPChoose() {
        // Preselection looks up the label of the current code; an unoffered ISP or a code outside
        // 0 to 6 gives index -1.
        BottomMenu(this)
            .setTitle(getString(RR.string.internet_isp))
            .setMenu(mISPArr)
            .setSelection(mISPArr.indexOf(ispLabels().getOrElse(mISPType) { "" }))
            .setSingleClick(object : BottomMenu.SingleItemClick {
                override fun onItemClick(view: View, position: Int, enable: Boolean) {
                    // The chosen label's place among all ISP labels becomes the ISP code, and the
                    // page and area list are rebuilt from it.
                    mISPType = ispLabels().indexOf(mISPArr[position])
                    // The flag is kept in step here as well, although pageShowByData derives it
                    // again.
                    isRussia = mISPType == 1
                    pageShowByData()
                    setISPArea()
                }
            }).showMenu()
    }

    // ISP labels indexed by numeric ISP code.
    private fun ispLabels() = listOf(
        getString(RR.string.internet_isp_normal),
        getString(RR.string.internet_isp_russia),
        getString(RR.string.internet_isp_unifi),
        getString(RR.string.internet_isp_maxis),
        getString(RR.string.internet_isp_celcom),
        getString(RR.string.internet_isp_digi),
        getString(RR.string.internet_isp_manual)
    )

    //设置ISP区域
    private fun setISPArea() {
        // Builds matching label and id lists for the ISP code, e.g. code 4 gives four celcom
        // entries with ids west-biz, west-home, east-biz and east-home.
        val areaList = when(mISPType) {
            5 -> {
                mSendArea = mutableListOf("digi-tm", "digi", "digi-ct", "digi-tnb")
                mutableListOf(
                    getString(RR.string.internet_isp_digi_tm),
                    getString(RR.string.internet_isp_digi),
                    getString(RR.string.internet_isp_digi_ct),
                    getString(RR.string.internet_isp_digi_tnb)
                )
            }

            4 -> {
                mSendArea = mutableListOf("west-biz", "west-home", "east-biz", "east-home")
                mutableListOf(
                    getString(RR.string.internet_isp_celcom_wbiz),
                    getString(RR.string.internet_isp_celcom_whome),
                    getString(RR.string.internet_isp_celcom_ebiz),
                    getString(RR.string.internet_isp_celcom_ehome)
                )
            }

            3 -> {
                mSendArea = mutableListOf("maxis", "maxis-special")
                mutableListOf(
                    getString(RR.string.internet_isp_maxis),
                    getString(RR.string.internet_isp_maxis_special)
                )
            }
            else -> {
                // ISPs without areas get empty lists, and mArea is cleared below.
                mSendArea = mutableListOf()
                mutableListOf()
            }
        }
        mAreaArr = areaList
        mBinding.textArea.text = if (mAreaArr.isEmpty()) {
            mArea = ""
            ""
        } else {
            // With no stored area, the first entry is chosen.
            if (mArea.isBlank()) {
                mAreaIndex = 0
                mArea = mSendArea[0]
                mAreaArr[0]
            } else {
                // A stored area that belongs to another ISP, such as "maxis" after switching to
                // celcom, gives -1 and falls back to the first entry, "west-biz".
                mAreaIndex = mSendArea.indexOf(mArea)
                if (mAreaIndex == -1) {
                    mAreaIndex = 0
                    mArea = mSendArea[0]
                }
                mAreaArr[mAreaIndex]
            }
        }
    }
}
