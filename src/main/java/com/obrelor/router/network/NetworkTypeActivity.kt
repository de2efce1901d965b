/*
 * Lists the router's WAN connection types and opens NetworkConfigActivity for the one the user
 * picks. The view model's mWanBasic data feeds setDataObserver, which copies the WAN type, ISP
 * type, area and supported ISPs into fields. pageShowByData then shows the normal or Russia layout
 * and marks the current type, and setISPArea builds the area choices for the ISP. The ISP and area
 * menus write the same fields and rerun those steps, and the row clicks read those fields into a
 * Bundle with net_type, isp_type, area and wan_config.
 */
package com.obrelor.router.network

import android.os.Bundle
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.bean.router.mqtt.WanBasicCfg
import com.obrelor.base.widget.BottomMenu
import com.obrelor.base.widget.TToast
import com.obrelor.router.R
import com.obrelor.router.databinding.ActivityNetworkTypeBinding
import java.io.Serializable
import java.util.Locale
import com.obrelor.base.R as BaseR
import com.obrelor.resource.R as RR

class NetworkTypeActivity :
    BaseVMActivity<ActivityNetworkTypeBinding, NetworkTypeViewModel>() {

    companion object {
        /**
         * When true, the next onResume reloads the WAN config and resets the flag, so each set
         * triggers one reload.
         */
        var isNeedFresh = false
    }

    /**
     * Localized labels of the ISPs the router reports as supported; when empty, the ISP button is
     * hidden.
     */
    private var mISPArr = mutableListOf<String>()
    /**
     * Display labels for the area menu, index-aligned with mSendArea, which holds the area keys
     * sent on to the config screen.
     */
    private var mAreaArr = mutableListOf<String>()
    private var mSendArea = listOf<String>()
    private var mWanCfg: WanBasicCfg? = null
    /**
     * Stays -1 until data arrives, which falls into the else branch of pageShowByData and clears
     * the normal-layout markers.
     */
    private var mWanType = -1
    /**
     * Lowercase ISP key that pageShowByData and setISPArea compare against "russia", "maxis",
     * "celcom" and "digi".
     */
    private var mISPType = "normal"
    private var mArea = ""
    /**
     * Position shared by mAreaArr and mSendArea; it is also the preselected row in the area menu.
     */
    private var mAreaIndex = 0
    private var isRussia = false

    override fun viewModelClass(): Class<NetworkTypeViewModel> {
        return NetworkTypeViewModel::class.java
    }

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.setText(RR.string.manage_function_net_set)
        setDataObserver()
        setPageViewAction()
    }

    override fun onResume() {
        super.onResume()
        if (isNeedFresh) {
            mViewModel.getWanBasic()
            isNeedFresh = false
        }
    }

    /**
     * Codes 0 to 2 mark rows in the normal layout and 3 to 5 in the Russia layout; the area row
     * appears only for the three ISPs that setISPArea gives area lists.
     */
    private fun pageShowByData() {
        mBinding.layoutNormal.isVisible = !isRussia
        mBinding.layoutRussia.isVisible = isRussia
        mBinding.btnIsp.isGone = mISPArr.isEmpty()
        mBinding.layoutForeignArea.isVisible =
            (mISPType == "maxis") || (mISPType == "celcom") || (mISPType == "digi")
        // For example, mWanType 2 puts the current-choice text on the PPPoE row and blanks the
        // auto and static rows.
        when (mWanType) {
            0 -> {
                mBinding.textAutoSuggest.text = getString(RR.string.internet_choose_current)
                mBinding.textPppoeSuggest.text = ""
                mBinding.textStaticSuggest.text = ""
            }
            1 -> {
                mBinding.textAutoSuggest.text = ""
                mBinding.textPppoeSuggest.text = ""
                mBinding.textStaticSuggest.text = getString(RR.string.internet_choose_current)
            }
            2 -> {
                mBinding.textAutoSuggest.text = ""
                mBinding.textPppoeSuggest.text = getString(RR.string.internet_choose_current)
                mBinding.textStaticSuggest.text = ""
            }
            3 -> {
                mBinding.textRussiaPppoe.text = ""
                mBinding.textRussiaPptp.text = getString(RR.string.internet_choose_current)
                mBinding.textRussiaL2tp.text = ""
            }
            4 -> {
                mBinding.textRussiaPppoe.text = ""
                mBinding.textRussiaPptp.text = ""
                mBinding.textRussiaL2tp.text = getString(RR.string.internet_choose_current)
            }
            5 -> {
                mBinding.textRussiaPppoe.text = getString(RR.string.internet_choose_current)
                mBinding.textRussiaPptp.text = ""
                mBinding.textRussiaL2tp.text = ""
            }
            else -> {
                mBinding.textAutoSuggest.text = ""
                mBinding.textPppoeSuggest.text = ""
                mBinding.textStaticSuggest.text = ""
            }
        }
    }

    private fun setPageViewAction() {
        setOnClick(
            mBinding.pageTitle.btnBack, mBinding.layoutAuto, mBinding.layoutPppoe, mBinding.layoutStatic,
            mBinding.layoutRussiaPppoe, mBinding.layoutRussiaL2tp, mBinding.layoutRussiaPptp, mBinding.layoutForeignArea,
            mBinding.btnIsp
        ) {
            // Each row sends the same net_type code that pageShowByData uses to mark it, so 0 is
            // auto, 1 static, 2 PPPoE, 3 PPTP, 4 L2TP and 5 Russia PPPoE.
            when (it.id) {
                BaseR.id.btn_back -> {
                    onBackPressed()
                }
                R.id.layout_auto -> {
                    // Before the WAN data has loaded mWanCfg is null, and the non-null
                    // Serializable cast would throw, so a warning toast is shown instead.
                    if (mWanCfg == null) {
                        TToast.showToastWarning(RR.string.common_network_disable)
                        return@setOnClick
                    }

                    val bundle = Bundle()
                    bundle.putInt("net_type", 0)
                    bundle.putString("isp_type", mISPType)
                    bundle.putString("area", mArea)
                    bundle.putSerializable("wan_config", mWanCfg as Serializable)
                    toNextActivity(NetworkConfigActivity::class.java, bundle)
                }
                R.id.layout_pppoe -> {
                    if (mWanCfg == null) {
                        TToast.showToastWarning(RR.string.common_network_disable)
                        return@setOnClick
                    }

                    val bundle = Bundle()
                    bundle.putInt("net_type", 2)
                    bundle.putString("isp_type", mISPType)
                    bundle.putString("area", mArea)
                    bundle.putSerializable("wan_config", mWanCfg as Serializable)
                    toNextActivity(NetworkConfigActivity::class.java, bundle)
                }
                R.id.layout_static -> {
                    if (mWanCfg == null) {
                        TToast.showToastWarning(RR.string.common_network_disable)
                        return@setOnClick
                    }

                    val bundle = Bundle()
                    bundle.putInt("net_type", 1)
                    bundle.putString("isp_type", mISPType)
                    bundle.putString("area", mArea)
                    bundle.putSerializable("wan_config", mWanCfg as Serializable)
                    toNextActivity(NetworkConfigActivity::class.java, bundle)
                }
                R.id.layout_russia_pptp -> {
                    val bundle = Bundle()
                    bundle.putInt("net_type", 3)
                    bundle.putString("isp_type", mISPType)
                    bundle.putString("area", mArea)
                    bundle.putSerializable("wan_config", mWanCfg as Serializable?)
                    toNextActivity(NetworkConfigActivity::class.java, bundle)
                }
                R.id.layout_russia_pppoe -> {
                    if (mWanCfg == null) {
                        TToast.showToastWarning(RR.string.common_network_disable)
                        return@setOnClick
                    }

                    val bundle = Bundle()
                    bundle.putInt("net_type", 5)
                    bundle.putString("isp_type", mISPType)
                    bundle.putString("area", mArea)
                    bundle.putSerializable("wan_config", mWanCfg as Serializable)
                    toNextActivity(NetworkConfigActivity::class.java, bundle)
                }
                R.id.layout_russia_l2tp -> {
                    if (mWanCfg == null) {
                        TToast.showToastWarning(RR.string.common_network_disable)
                        return@setOnClick
                    }

                    val bundle = Bundle()
                    bundle.putInt("net_type", 4)
                    bundle.putString("isp_type", mISPType)
                    bundle.putString("area", mArea)
                    bundle.putSerializable("wan_config", mWanCfg as Serializable)
                    toNextActivity(NetworkConfigActivity::class.java, bundle)
                }
                R.id.btn_isp -> {
                    showISPChoose()
                }
                R.id.layout_foreign_area -> {
                    clickArea()
                }
            }
        }
    }

    private fun setDataObserver() {
        mViewModel.mWanBasic.observe(this) {
            // Cleared first so that a reload from onResume rebuilds the list rather than appending
            // duplicates.
            mISPArr.clear()
            mWanCfg = it
            // The double-bang reads require wanBasicCfg, ispType and area to be present; a
            // response missing any of them throws here.
            mWanType = mWanCfg!!.wanBasicCfg!!.wanType
            mISPType = mWanCfg!!.wanBasicCfg!!.ispType!!
            mArea = mWanCfg!!.wanBasicCfg!!.area!!
            isRussia = mWanCfg!!.wanBasicCfg!!.ispType == "russia"
            val arr = mWanCfg!!.wanBasicCfg!!.supportArea
            // Labels are added in a fixed order, one for each supportArea entry that is non-null,
            // so the menu order does not depend on the server.
            if (arr?.normal != null) mISPArr.add(getString(RR.string.internet_isp_normal))
            if (arr?.russia != null) mISPArr.add(getString(RR.string.internet_isp_russia))
            if (arr?.unifi != null) mISPArr.add(getString(RR.string.internet_isp_unifi))
            if (arr?.maxis != null) mISPArr.add(getString(RR.string.internet_isp_maxis))
            if (arr?.celcom != null) mISPArr.add(getString(RR.string.internet_isp_celcom))
            if (arr?.digi != null) mISPArr.add(getString(RR.string.internet_isp_digi))
            if (arr?.manual != null) mISPArr.add(getString(RR.string.internet_isp_manual))

            // Layout runs before setISPArea, which then checks the server's area against the ISP's
            // area keys and may replace it.
            pageShowByData()
            setISPArea()
        }
    }

    /**
     * The picked position indexes both area lists, so mArea gets the key to send while textArea
     * shows the matching label.
     */
    private fun clickArea() {
        BottomMenu(this)
            .setTitle(getString(RR.string.internet_isp_celcom_area))
            .setSelection(mAreaIndex)
            .setMenu(mAreaArr)
            .setSingleClick(object : BottomMenu.SingleItemClick{
                override fun onItemClick(view: View, position: Int, enable: Boolean) {
                    mAreaIndex = position
                    mArea = mSendArea[position]
                    mBinding.textArea.text = mAreaArr[position]
                }
            })
            .showMenu()
    }

    private fun showISPChoose() {
        val arr = mISPArr
        // The key gets an upper-case first letter to find it among the labels, e.g. "maxis"
        // becomes "Maxis"; if no label equals that text, indexOf gives -1 as the selection.
        val isp = mISPType.replaceFirstChar {
            if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
        }
        val index = arr.indexOf(isp)

        BottomMenu(this)
            .setTitle(getString(RR.string.internet_isp))
            .setMenu(mISPArr)
            .setSelection(index)
            .setSingleClick(object : BottomMenu.SingleItemClick {
                override fun onItemClick(view: View, position: Int, enable: Boolean) {
                    // The picked label is lowercased to form the new key, e.g. "Russia" becomes
                    // "russia", so it matches the when branches only when the localized label
                    // spells the ISP name.
                    mISPType = mISPArr[position].lowercase()
                    isRussia = mISPType == "russia"
                    pageShowByData()
                    setISPArea()
                }
            })
            .showMenu()
    }

    /**
     * Rebuilds both area lists for the current ISP, then makes mArea, mAreaIndex and textArea
     * agree with them.
     */
    private fun setISPArea() {
        when (mISPType) {
            "maxis" -> {
                mSendArea = mutableListOf("maxis", "maxis-special")
                mAreaArr = mutableListOf(
                    getString(RR.string.internet_isp_maxis),
                    getString(RR.string.internet_isp_maxis_special)
                )
            }
            "digi" -> {
                mSendArea = mutableListOf("digi-tm", "digi", "digi-ct", "digi-tnb")
                mAreaArr = mutableListOf(
                    getString(RR.string.internet_isp_digi_tm),
                    getString(RR.string.internet_isp_digi),
                    getString(RR.string.internet_isp_digi_ct),
                    getString(RR.string.internet_isp_digi_tnb)
                )
            }
            "celcom" -> {
                mSendArea = mutableListOf("west-biz", "west-home", "east-biz", "east-home")
                mAreaArr = mutableListOf(
                    getString(RR.string.internet_isp_celcom_wbiz),
                    getString(RR.string.internet_isp_celcom_whome),
                    getString(RR.string.internet_isp_celcom_ebiz),
                    getString(RR.string.internet_isp_celcom_ehome)
                )
            }
            else -> {
                // ISPs with no area choice get empty lists, which the step below uses to clear
                // mArea.
                mSendArea = ArrayList()
                mAreaArr = ArrayList()
            }
        }

        // There are three cases: no areas clears mArea, a blank area takes the first entry, and
        // otherwise the stored key is looked up. For example, switching from digi to celcom with
        // mArea "digi" gives index -1, which falls back to index 0, "west-biz".
        mBinding.textArea.text = if (mAreaArr.isEmpty()) {
            mArea = ""
            ""
        } else if (mArea.isBlank()) {
            mAreaIndex = 0
            mArea = mSendArea[0]
            mAreaArr[0]
        } else {
            // A key saved by the router for a different ISP, or unknown to this list, is not found
            // here and is replaced by the first entry.
            mAreaIndex = mSendArea.indexOf(mArea)
            if (mAreaIndex == -1) {
                mAreaIndex = 0
                mArea = mSendArea[0]
            }
            mAreaArr[mAreaIndex]
        }
    }
}
