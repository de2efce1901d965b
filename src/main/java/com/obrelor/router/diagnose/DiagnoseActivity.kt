/*
 * Runs the router network diagnosis screen: it asks the view model to start, stop, reset or
 * optimize a check, and redraws the page from the status reports that come back. The IPv6 setting
 * arrives first; it builds the fixed list of header rows and then starts the view model. Each
 * status report is matched to its row by item name, fills in sub-rows and the status and result
 * strings, and refreshes only that row. It also sets isNeedOptimize, which showPageViewStatus then
 * reads to pick the header art, buttons and texts for the current check_type.
 */
package com.obrelor.router.diagnose

import android.graphics.Color
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.blankj.utilcode.util.StringUtils
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.gone
import com.obrelor.base.base.invisible
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.DiagnoseSubItem
import com.obrelor.base.bean.router.mqtt.DiagnoseTitle
import com.obrelor.base.bean.router.mqtt.SysCheckInfo
import com.obrelor.router.R
import com.obrelor.router.databinding.ActivityDiagnoseBinding
import com.obrelor.router.databinding.ItemDiagnoseHeaderBinding
import com.obrelor.router.databinding.ItemDiagnoseSubContentBinding
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX
import com.obrelor.base.R as BaseR
import com.obrelor.resource.R as RR

/**
 * Row indexes in mDiagnoseList are fixed by initDiagnose and hard-coded in the observer: 0 wifi, 1
 * wan, 2 ping, 3 dns, then ipv6 at 4 when enabled, and run at 4 or 5.
 */
class DiagnoseActivity : BaseVMActivity<ActivityDiagnoseBinding, DiagnoseViewModel>() {
    /**
     * Set to true by any checked or optimized item whose result is not "normal", in the current
     * report or an earlier one; only restartCheckNet sets it back to false. The "checked" screen
     * uses it to choose between the optimize button and the diagnose-again button.
     */
    private var isNeedOptimize = false
    /**
     * Decides whether the IPv6 row exists, and so whether the run row sits at index 4 or 5.
     */
    private var mIpv6En: Boolean = false
    /**
     * Both band strings are passed as format arguments to the wifi error strings and compared in
     * getWiFiDiagnoseResult to choose the band label.
     */
    private val WIFI_TYPE_24 = "2.4"
    private val WIFI_TYPE_5 = "5"
    private val DIAG_ANIMA_CHECK = "lottie_diagnosis_testing.json"
    private val DIAG_ANIMA_OPTIMIZE = "lottie_optimization.json"
    /**
     * Models shown by listDiagnose; status reports change these objects in place and then call
     * flushItem with the matching index.
     */
    private var mDiagnoseList: MutableList<DiagnoseTitle> = mutableListOf()
    /**
     * Holds the last check_type applied by showPageViewStatus, which redraws only when it changes;
     * starting at "unchecked" makes the first tap on btnDiagnose start a check.
     */
    private var mDiagStatus: String = "unchecked"
    private var mDiagOrder = "check"

    override fun viewModelClass(): Class<DiagnoseViewModel> = DiagnoseViewModel::class.java
    /**
     * fitWindow(false) lets content run under the status bar, so initValues pads the title bar by
     * the status-bar height instead.
     */
    override fun setBarColor() {
        UltimateBarX.statusBarOnly(this)
            .fitWindow(false)
            .light(true)
            .apply()
    }

    /**
     * Observers are registered before the list adapter is set up; rows appear only once the IPv6
     * config arrives and initDiagnose sets the models.
     */
    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text = getString(RR.string.manage_function_net_check)
        UltimateBarX.addStatusBarTopPadding(mBinding.pageTitle.root)
        setPageViewAction()
        setDataObserver()
        mBinding.listDiagnose.linear().setup {
            addType<DiagnoseTitle>(R.layout.item_diagnose_header)
            onBind {
                var mTitle = getModel<DiagnoseTitle>()
                var itemViewBinding = ItemDiagnoseHeaderBinding.bind(itemView)
                // Each header binds from its DiagnoseTitle model, so changing a model and calling
                // flushItem is the only way a header changes.
                itemViewBinding.imageIcon.setImageResource(mTitle.mResId)
                itemViewBinding.textDiagnose.setText(mTitle.title)
                // The wait text shows for unchecked, unsupported, interrupted, or optimized with
                // result "-". For example, status "unchecked" with result "-" shows it, while
                // "checked" with "normal" hides it.
                itemViewBinding.textWaite.visible((mTitle.status == "optimized"&& (mTitle.mResult == "interrupt"||mTitle.mResult=="-"))
                            || (mTitle.mResult == "interrupt") ||   (mTitle.status ==   "unsupported" )|| (mTitle.status ==   "unchecked"  ) )
                // Picks the text in order: unsupported and not interrupted gives the unsupported
                // text; optimized or unsupported with "interrupt" or "-" gives the interrupted
                // text; anything else, including "unchecked", gives the check text.
                itemViewBinding.textWaite.text = if(mTitle.status ==   "unsupported"&&mTitle.mResult!="interrupt")  getString(RR.string.diagnosis_optimiz_unsupport)  else if(((mTitle.status == "optimized" || mTitle.status == "unsupported") && (mTitle.mResult == "interrupt" || mTitle.mResult=="-")))  getString(RR.string.diagnosis_optimiz_interrupt) else getString(
                    RR.string.diagnosis_check)
                // The result icon shows only for finished statuses that were not interrupted; only
                // a result of exactly "normal" gets the success icon, and any other result gets
                // the error icon.
                itemViewBinding.imageResult
                    .visible(mTitle.mResult != "interrupt"&&(mTitle.status == "checked" || mTitle.status == "optimized" || mTitle.status == "unoptimize"))
                itemViewBinding.imageResult.setImageResource(
                    if (mTitle.mResult == "normal") RR.mipmap.ic_toast_success else RR.mipmap.ic_diagnose_error)
                // The per-row animation runs only while the row is checking or optimizing;
                // otherwise it is hidden and paused so it does not keep playing off screen.
                if (mTitle.status == "checking"||mTitle.status == "optimizing") {
                    itemViewBinding.lottieCheck.visible()
                    itemViewBinding.lottieCheck.playAnimation()
                } else {
                    itemViewBinding.lottieCheck.gone()
                    itemViewBinding.lottieCheck.pauseAnimation()
                }
                // IPv6 rows override the visibility set above: an interrupted or "unormal" result
                // hides the wait text and forces the error icon. This applies even when the status
                // is unchecked.
                if (mTitle.isIpV6 && (mTitle.mResult == "interrupt" || mTitle.mResult == "unormal")) {
                    itemViewBinding.textWaite.gone()
                    itemViewBinding.imageResult.visible()
                    itemViewBinding.imageResult.setImageResource(RR.mipmap.ic_diagnose_error)
                }
                // Sub-rows are shown only while itemExpand is true; the observer sets it for every
                // status except "unchecked", and the wan "unoptimize" case sets it to false.
                itemViewBinding.listSub.visible(mTitle.itemExpand)
                // The nested list is set up again on every header bind and takes its models from
                // itemSublist. Replacing itemSublist and then rebinding the header is how the
                // sub-rows change.
                itemViewBinding.listSub.linear().setup {
                    addType<DiagnoseSubItem>(R.layout.item_diagnose_sub_content)
                    onBind {
                        var mSubItem = getModel<DiagnoseSubItem>()
                        var subItemViewBinding = ItemDiagnoseSubContentBinding.bind(itemView)
                        // A blank subTitle hides both the text and the dot. The run check uses
                        // this by appending an empty item, which takes up a row slot but shows
                        // nothing.
                        subItemViewBinding.textContent.visible(!StringUtils.isTrimEmpty(mSubItem.subTitle))
                        subItemViewBinding.imageStatus.visible(
                            !StringUtils.isTrimEmpty(mSubItem.subTitle))
                        subItemViewBinding.textContent.setText(mSubItem.subTitle)
                        // The dot colour comes from the sub-result: "normal" is green, "warn" is
                        // yellow, and any other value, such as "unormal" or "interrupt", is red.
                        subItemViewBinding.imageStatus.setImageResource(
                            if (mSubItem.subResult == "normal") BaseR.drawable.shape_point_green
                            else if (mSubItem.subResult == "warn") BaseR.drawable.shape_point_yellow else BaseR.drawable.shape_point_red)
                    }
                }.models = mTitle.itemSublist

            }
        }

    }


    /**
     * Rebuilds every row from scratch with a single "warn" placeholder sub-item each, and drops
     * any results from an earlier run. It must run before any status report, because the observer
     * indexes into this list.
     */
    private fun initDiagnose() {
        mDiagnoseList = mutableListOf(
            DiagnoseTitle(RR.mipmap.ic_diag_wifi, getString(RR.string.diagnosis_wifi)).apply {
                itemSublist =
                    mutableListOf(DiagnoseSubItem(getString(RR.string.diagnosis_wifi_check), "warn"))
            },
            DiagnoseTitle(RR.mipmap.ic_diag_wan, getString(RR.string.diagnosis_wan_connet)).apply {
                itemSublist = mutableListOf(
                    DiagnoseSubItem(getString(RR.string.diagnosis_wan_connet_check),
                        "warn"))
            },
            DiagnoseTitle(RR.mipmap.ic_diag_ping, getString(RR.string.diagnosis_ping)).apply {
                itemSublist =
                    mutableListOf(DiagnoseSubItem(getString(RR.string.diagnosis_ping_check), "warn"))

            },
            DiagnoseTitle(RR.mipmap.ic_diag_dns, getString(RR.string.diagnosis_dns)).apply {
                itemSublist =
                    mutableListOf(DiagnoseSubItem(getString(RR.string.diagnosis_dns_check), "warn"))
            }

        )
        // The IPv6 row is inserted before the run row only when enabled. This shifts the run row
        // from index 4 to 5, and the observer mirrors that through mPosition.
        if (mIpv6En) {
            mDiagnoseList.add(DiagnoseTitle(RR.mipmap.ic_diag_ipv6, getString(RR.string.diagnosis_ipv6)).apply {
                itemSublist = mutableListOf(DiagnoseSubItem(getString(RR.string.diagnosis_ipv6_check), "warn"))
            })
        }
        mDiagnoseList.add(
            DiagnoseTitle(RR.mipmap.ic_diag_run, getString(RR.string.diagnosis_run)).apply {
                itemSublist =
                    mutableListOf(DiagnoseSubItem(getString(RR.string.diagnosis_run_check), "warn"))
            })
        // setModels hands the whole new list to the adapter. Later updates mutate these same
        // objects and call notifyItemChanged instead of resetting the models.
        mBinding.listDiagnose.setModels(mDiagnoseList)

    }

    /**
     * Makes the adapter rebind one header, which re-reads its model and re-creates its sub-list.
     * It does nothing if no adapter is set yet.
     */
    private fun flushItem(position: Int) {
        mBinding.listDiagnose.adapter?.notifyItemChanged(position)
    }


    private fun setDataObserver() {
        // The IPv6 flag must be known before any rows exist, so the rows are built here first and
        // only then is the view model asked to start, which leads to the status reports below.
        mViewModel.mIpv6Config.observe(this@DiagnoseActivity) {
            mIpv6En = it
            initDiagnose()
            mViewModel.initDiagnose()
        }
        // Each report carries the whole check state. Every known item is looked up by name, and
        // its row is updated only if something relevant changed; the page state is updated last so
        // that it sees the final isNeedOptimize.
        mViewModel.mDiagnoseStatus.observe(this@DiagnoseActivity) {
            hideDialog()
            var mSysCheckInfo = it.syschkInfo
            // Progress is written on every report, but showPageViewStatus resets it to "0" when
            // the state changes to "checking".
            mBinding.textProgress.text = mSysCheckInfo.progress_rate.toString()
            var mCheckItems = mSysCheckInfo.data
            // Mutates the reported list in place before the name lookups; the list must hold at
            // least five entries or removeAt throws IndexOutOfBoundsException.
            mCheckItems.removeAt(4)
            //wifi 检测结果
            mCheckItems.find {
                // Names are compared lowercased, so the report's casing of item_name does not
                // matter; an item missing from the report leaves its row as it was.
                it.item_name.lowercase() == "wifi_check"
            }?.run {
                // A finished wifi check rebuilds the sub-list. A normal result gets one "normal"
                // line; any other result gets the per-band messages and marks the run as needing
                // optimization.
                if (item_status == "checked" || item_status == "optimized") {
                    var mResult = result
                    var mSubList = mutableListOf<DiagnoseSubItem>()
                    if (mResult == "normal") {
                        mSubList.add(DiagnoseSubItem(getString(RR.string.diagnosis_wifi_check),mResult))
                    } else {
                        isNeedOptimize = true
                        // The abnormal path requires both wl0 and wl1 query results; either being
                        // null throws here.
                        var wl0Info = details.wl0_query_result!!
                        mSubList.addAll(getWiFiDiagnoseResult(
                            WIFI_TYPE_24,
                            wifi_24g_check_abnormal_type,
                            mResult))
                        // A hidden SSID adds its own line after the band's abnormal-type lines.
                        // For example, 2.4 GHz type 4 plus hidden gives bandwidth_error1,
                        // channel_error2, then the hidden line, all formatted with "2.4".
                        if (wl0Info.wlan_hide == "1") {
                            mSubList.add(DiagnoseSubItem(getString(RR.string.diagnosis_wifi_error3,
                                WIFI_TYPE_24),mResult))
                        }
                        var wl1Info = details.wl1_query_result!!
                        mSubList.addAll(getWiFiDiagnoseResult(
                            WIFI_TYPE_5,
                            wifi_5g_check_abnormal_type,
                            mResult))
                        if (wl1Info.wlan_hide == "1") {
                            mSubList.add(DiagnoseSubItem(getString(RR.string.diagnosis_wifi_error3,
                                WIFI_TYPE_5),mResult))
                        }
                    }
                    // Status, result, expand flag and sub-list are all replaced together, so the
                    // header icon and the sub-rows always come from the same report.
                    mDiagnoseList[0].status = item_status

                    mDiagnoseList[0].mResult = mResult
                    mDiagnoseList[0].itemExpand = item_status != "unchecked"
                    mDiagnoseList[0].itemSublist = mSubList
                    flushItem(0)
                } else if (mDiagnoseList[0].status != item_status) {
                    mDiagnoseList[0].status = item_status

                    mDiagnoseList[0].mResult = result
                    mDiagnoseList[0].itemExpand = item_status != "unchecked"
                    flushItem(0)
                }
            }
            //wan网 检测结果
            mCheckItems.find {
                it.item_name.lowercase() == "wan_status"
            }?.run {
                // For "unoptimize" the row collapses, because the expression is false for this
                // status. Only status and sub-list change; mResult keeps its previous value, so
                // the header icon reflects the earlier result.
                if (item_status == "unoptimize") {
                    mDiagnoseList[1].status = item_status
                    mDiagnoseList[1].itemExpand =
                        item_status != "unchecked" && item_status != "unoptimize"
                    mDiagnoseList[1].itemSublist = mutableListOf<DiagnoseSubItem>().apply {
                        add(DiagnoseSubItem(getString(RR.string.diagnosis_wan_connet_check),result))

                    }
                    flushItem(1)
                } else if (item_status == "checked" || item_status == "optimized") {
                    // A finished wan check with a non-normal result can add up to two lines: a
                    // link-down line, then at most one address line chosen from the failure code.
                    var mSubList = mutableListOf<DiagnoseSubItem>()
                    var mResult = result
                    if (mResult == "normal") {
                        mSubList.add(DiagnoseSubItem(getString(RR.string.diagnosis_wan_connet_check), mResult))
                    } else {
                        isNeedOptimize = true
                        var details = details
                        // wan_link is compared as the string "false", so any other value,
                        // including a missing one, is treated as link up.
                        if (details.wan_link == "false") {
                            mSubList.add(DiagnoseSubItem(getString(
                                RR.string.diagnosis_wan_connet_check_error1),
                                mResult))
                        }
                        // Fail code 2 gives error4 and code 3 gives error3. Any other code gives
                        // error2 only when the address status is "no_addr" or the code is not -1.
                        // For example, code 0 gives error2, while code -1 with an address gives no
                        // line.
                        when (details.wan_addr_fail_code) {
                            2 -> {
                                mSubList.add(DiagnoseSubItem(getString(
                                    RR.string.diagnosis_wan_connet_check_error4),
                                    mResult))
                            }
                            3 -> {
                                mSubList.add(DiagnoseSubItem(getString(
                                    RR.string.diagnosis_wan_connet_check_error3),
                                    mResult))
                            }
                            else -> {
                                if (details.wan_addr_status == "no_addr" || details.wan_addr_fail_code != -1) {
                                    mSubList.add(DiagnoseSubItem(getString(
                                        RR.string.diagnosis_wan_connet_check_error2),
                                        mResult))
                                }
                            }
                        }
                    }
                    mDiagnoseList[1].status = item_status
                    mDiagnoseList[1].mResult = mResult
                    mDiagnoseList[1].itemExpand = item_status != "unchecked"
                    mDiagnoseList[1].itemSublist = mSubList
                    flushItem(1)
                } else if (mDiagnoseList[1].status != item_status) {
                    mDiagnoseList[1].status = item_status
                    mDiagnoseList[1].mResult = result
                    mDiagnoseList[1].itemExpand = item_status != "unchecked"
                    flushItem(1)
                }
            }
            //dns检测结果
            mCheckItems.find {
                it.item_name.lowercase() == "dns_check"
            }?.run {
                // Only finished dns reports rebuild the sub-list; a non-normal result still
                // expands the row even if no message applies.
                if (item_status == "checked" || item_status == "optimized") {
                    var itemSublist = mutableListOf<DiagnoseSubItem>()
                    var mResult = result
                    if (mResult == "normal") {
                        itemSublist.add(DiagnoseSubItem(getString(RR.string.diagnosis_dns_check), mResult))
                    }else{
                        isNeedOptimize = true
                        // Codes 2, 3 and 13 share one message, and codes 1 and 18 share another.
                        // An unlisted code yields an empty string, so no sub-row is added and the
                        // expanded row shows an empty list.
                        var mResource = when (check_abnormal_type) {
                            2,3,13->       getString(RR.string.diagnosis_dns_check_error2)
                            18->       getString(RR.string.diagnosis_dns_check_error3)
                            6->       getString(RR.string.diagnosis_dns_check_error1)
                            1-> getString(RR.string.diagnosis_dns_check_error3)
                          else-> ""
                        }
                        if (mResource.isNotBlank()) {
                            itemSublist.add(DiagnoseSubItem(mResource, mResult))
                        }
                    }
                    mDiagnoseList[3].status = item_status
                    mDiagnoseList[3].mResult = mResult
                    mDiagnoseList[3].itemExpand = item_status != "unchecked"
                    mDiagnoseList[3].itemSublist = itemSublist
                    flushItem(3)
                } else if (mDiagnoseList[3].status != item_status) {
                    mDiagnoseList[3].status = item_status
                    mDiagnoseList[3].mResult = result
                    mDiagnoseList[3].itemExpand = item_status != "unchecked"
                    flushItem(3)
                }
            }
            //ping检测结果
            mCheckItems.find {
                it.item_name.lowercase() == "ping_check"
            }?.run {
                // Here the branch also matches "optimized". Any other status rewrites the row on
                // every report, even when it is unchanged.
                if (item_status == "checked" || item_status == "optimized") {
                    var mResult = result
                    var mSubList = mutableListOf<DiagnoseSubItem>()
                    if (mResult == "normal") {
                        mSubList.add(DiagnoseSubItem(getString(RR.string.diagnosis_ping_check), mResult))
                    } else {
                        isNeedOptimize = true
                        // An interrupted ping adds no message, so the row expands with an empty
                        // sub-list, although it still counts toward isNeedOptimize.
                        if (mResult != "interrupt") {
                            mSubList.add(DiagnoseSubItem(getString(RR.string.diagnosis_ping_check_error1), mResult))
                        }
                    }
                    mDiagnoseList[2].status = item_status
                    mDiagnoseList[2].mResult = mResult
                    mDiagnoseList[2].itemExpand = item_status != "unchecked"
                    mDiagnoseList[2].itemSublist = mSubList
                    flushItem(2)
                } else {
                    mDiagnoseList[2].status = item_status
                    mDiagnoseList[2].mResult = result
                    mDiagnoseList[2].itemExpand = item_status != "unchecked"
                    flushItem(2)
                }
            }
            //ipv6检测结果
            if (mIpv6En) {
                // IPv6 results are read only when the row exists; without it, index 4 belongs to
                // the run row and must not be overwritten.
                mCheckItems.find {
                    it.item_name.lowercase() == "ipv6_check"
                }?.run {
                    if (item_status == "checked" || item_status == "optimized") {
                        var mSubList = mutableListOf<DiagnoseSubItem>()
                        var mResult = result
                        if (mResult == "normal") {
                            mSubList.add(DiagnoseSubItem(getString(RR.string.diagnosis_ipv6_check), mResult))
                        } else {
                            isNeedOptimize = true
                        // The first matching rule wins. Code 11 comes first, then any failed IPv6
                        // ping or code 13/14, then a failed IPv6 DNS or code 16, then an
                        // interrupt, which reuses error1. Otherwise there is no message; for
                        // example, code 16 with ipv6_iping_ok "false" gives error2.
                        var mResource=    if (check_abnormal_type == 11) {
                               getString(RR.string.diagnosis_ipv6_check_error1)
                            } else if(details.ipv6_iping_ok == "false"||details.ipv6_lping_ok=="false"||check_abnormal_type==14||check_abnormal_type==13){
                                getString(RR.string.diagnosis_ipv6_check_error2)
                            }else if(details.ipv6_dns_ok=="false"||check_abnormal_type==16){
                                getString(RR.string.diagnosis_ipv6_check_error3)
                            }
                            else if (mResult == "interrupt") {
                                getString(RR.string.diagnosis_ipv6_check_error1)
                            }else  ""
                            if (mResource.isNotBlank()) {
                                mSubList.add(DiagnoseSubItem(mResource, mResult))
                            }

                        }
                        mDiagnoseList[4].status = item_status
                        mDiagnoseList[4].mResult = mResult
                        mDiagnoseList[4].itemExpand = item_status != "unchecked"
                        mDiagnoseList[4].itemSublist = mSubList
                        // isIpV6 enables the header override in onBind that forces the error icon
                        // for interrupted or "unormal" IPv6 results.
                        mDiagnoseList[4].isIpV6 = true
                        flushItem(4)
                    } else if (mDiagnoseList[4].status != item_status) {
                        mDiagnoseList[4].status = item_status
                        mDiagnoseList[4].mResult = result
                        mDiagnoseList[4].isIpV6 = true
                        mDiagnoseList[4].itemExpand = item_status != "unchecked"
                        flushItem(4)
                    }
                }
            }
            // With IPv6 on, the row order is wifi, wan, ping, dns, ipv6, run, so run is at 5;
            // otherwise it is at 4.
            var mPosition = if (mIpv6En) 5 else 4
            //run检测结果
            mCheckItems.find {
                it.item_name.lowercase() == "run_status"
            }?.run {
                if (item_status == "checked" || item_status == "optimized") {
                    var mSubList = mutableListOf<DiagnoseSubItem>()
                    var mResult = result
                    // A "-" reading counts as 0 so it never crosses a threshold. Otherwise the "%"
                    // is stripped and the rest is parsed, so "93.5%" becomes 93.5; a null rate
                    // throws at !!, and non-numeric text throws NumberFormatException.
                    var mMemUsage = if (details.mem_rate!! == "-") {
                        0F
                    } else {
                        details.mem_rate!!.replace("%", "").toFloat()
                    }
                    var mCpuUsage = if (details.cpu_rate!! == "-") {
                        0F
                    } else {
                        details.cpu_rate!!.replace("%", "").toFloat()
                    }
                    // A normal run check shows one three-line entry: the check text, then the CPU
                    // and memory labels followed by the raw rate strings from the report.
                    if (mResult == "normal") {
                        var resultDesc = StringBuffer().apply {
                            append(getString(RR.string.diagnosis_run_check))
                                .append("\n")
                                .append(getString(RR.string.diagnosis_run_cpu))
                                .append(details.cpu_rate)
                                .append("\n")
                                .append(getString(RR.string.diagnosis_run_mem))
                                .append(details.mem_rate)
                        }.toString()
                        mSubList.add(DiagnoseSubItem(resultDesc, mResult))
                    } else {
                        isNeedOptimize = true
                        // Memory above 90 and CPU above 80 each add a line. For example, mem "95%"
                        // with cpu "50%" adds only error1, and both thresholds are strict, so
                        // exactly 90 adds nothing.
                        if (mMemUsage > 90) {
                            mSubList.add(DiagnoseSubItem(getString(RR.string.diagnosis_run_check_error1), mResult))
                        }
                        if (mCpuUsage > 80) {
                            mSubList.add(DiagnoseSubItem(getString(RR.string.diagnosis_run_check_error2), mResult))
                        }
                        // This empty entry is always appended on the abnormal path. Its blank
                        // title hides the text and dot in the sub-row binding, so it adds a row
                        // with nothing visible.
                        mSubList.add(DiagnoseSubItem("", mResult))
                    }
                    mDiagnoseList[mPosition].status = item_status
                    mDiagnoseList[mPosition].mResult = mResult
                    mDiagnoseList[mPosition].itemExpand = item_status != "unchecked"
                    mDiagnoseList[mPosition].itemSublist = mSubList
                    flushItem(mPosition)
                } else if (mDiagnoseList[mPosition].status != item_status) {
                    mDiagnoseList[mPosition].status = item_status
                    mDiagnoseList[mPosition].mResult = result
                    mDiagnoseList[mPosition].itemExpand = item_status != "unchecked"
                    flushItem(mPosition)
                }
            }
            // Runs after all rows are updated so the "checked" screen sees isNeedOptimize for the
            // whole report.
            showPageViewStatus(mSysCheckInfo)
        }


    }

    /**
     * One click handler serves all five buttons and dispatches on which view was clicked.
     */
    private fun setPageViewAction() {
        mBinding.apply {
            arrayOf(pageTitle.btnBack,
                btnDiagnose,
                btnOptimize,
                btnDiagnoseAgain,
                btnContinue).setOnClick {
                when (it) {
                    pageTitle.btnBack -> {
                        onBackPressed()
                    }
                    // Switches the page into the optimizing look right away, before any report:
                    // progress reset to 0 in red, the optimize animation playing, and the optimize
                    // button disabled so the request cannot be sent twice.
                    btnOptimize, btnContinue -> {
                        imagePrepare.gone()
                        textDiagnoseTip.gone()
                        textProgress.text = "0"
                        textProgress.setTextColor(ContextCompat.getColor(this@DiagnoseActivity,
                            RR.color.red_ff6905))
                        textProgressUnit.setTextColor(ContextCompat.getColor(this@DiagnoseActivity,
                            RR.color.red_ff6905))
                        textDiagnoseResult.text = getString(RR.string.diagnosis_optimiz_waiting1)
                        lottieView.visible()
                        lottieView.setAnimation(DIAG_ANIMA_OPTIMIZE)
                        lottieView.playAnimation()
                        btnOptimize.visible()
                        btnOptimize.isEnabled = false
                        btnOptimize.text = getString(RR.string.diagnosis_optimiz_waiting2)
                        layoutResult.gone()
                        // The reports that follow move check_type to "optimizing" and then
                        // "optimized", and showPageViewStatus takes over the page from there.
                        mViewModel.doDiagnoseAction("optimize", "start")
                    }
                    btnDiagnoseAgain -> {
                        restartCheckNet()
                    }
                    // A dialog is shown first; the next status report hides it in the observer.
                    btnDiagnose -> {
                        showMsgDialog()
                        // The same button starts, cancels or re-runs the check depending on the
                        // last applied check_type: "unchecked" starts, "checking" stops, and
                        // "checked" or "optimized" resets through restartCheckNet.
                        when (mDiagStatus) {
                            "unchecked" -> {//开始诊断
                                mViewModel.doDiagnoseAction("check", "start")
                            }
                            "checking" -> {//停止诊断
                                mViewModel.doDiagnoseAction("check", "stop")
                            }
                            "checked", "optimized" -> {
                                restartCheckNet()
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Redraws only when check_type differs from mDiagStatus, so reports repeating the same state
     * update rows and progress but leave the buttons and header alone.
     */
    private fun showPageViewStatus(mCheckInfo: SysCheckInfo) {
        if (mCheckInfo.check_type != mDiagStatus) {
            mDiagStatus = mCheckInfo.check_type
            mBinding.apply {
                when (mDiagStatus) {
                    "optimizing" -> {
                        // Entering optimizing hides the result text, shows the progress group, and
                        // changes only the button's text, leaving it in the state the optimize
                        // click set.
                        textDiagnoseResult.gone()
                        groupDiagnoseProgress.visible()
                        btnOptimize.text = getString(RR.string.diagnosis_optimizing)
                    }
                    "optimized" -> {
                        var mOptimizeResult = mCheckInfo.optimize_result_summary
                        // Optimization counts as successful only when zero items failed. For
                        // example, optimize_fail_num 2 gives the error header, red texts, the fail
                        // message formatted with 2, the diagnose button hidden and layoutResult
                        // shown.
                        var mOptimizerSuccess = mOptimizeResult.optimize_fail_num == 0
                        imageHeader.setImageResource(if (mOptimizerSuccess) RR.mipmap.ic_diagnose_bg else RR.mipmap.ic_diagnose_bg_error)
                        imagePrepare.visible()
                        imagePrepare.setImageResource(if (mOptimizerSuccess) RR.mipmap.ic_diagnose_finish else RR.mipmap.ic_diagnose_nor)
                        textDiagnoseResult.visible()
                        textDiagnoseResult.text = getString(RR.string.diagnosis_optimiz_finish)
                        textDiagnoseResult.setTextColor(ContextCompat.getColor(this@DiagnoseActivity,
                            if (mOptimizerSuccess) RR.color.green_0de097 else RR.color.red_ff6905))
                        textDiagnoseTip.visible()
                        textDiagnoseTip.text = if(mOptimizerSuccess)  getString(
                            RR.string.diagnosis_optimiz_finish_success,
                            mOptimizeResult.optimize_succ_num) else    getString(
                            RR.string.diagnosis_optimiz_finish_fail,
                            mOptimizeResult.optimize_fail_num)
                        textDiagnoseTip.setTextColor(ContextCompat.getColor(this@DiagnoseActivity,
                            if(mOptimizerSuccess) RR.color.green_0de097 else RR.color.red_ff6905))
                        groupDiagnoseProgress.gone()
                        lottieView.invisible()
                        lottieView.pauseAnimation()
                        btnOptimize.gone()
                        // On success the diagnose button is shown again; its text keeps whatever
                        // the last state set.
                        btnDiagnose.visible(mOptimizerSuccess)
                        btnDiagnose.setTextColor(Color.WHITE)
                        btnDiagnose.setBackgroundResource(R.drawable.shape_diagnose_btn_background)
                        layoutResult.visible(!mOptimizerSuccess)
                    }
                    "checked" -> {
                        // The checked screen uses isNeedOptimize from all the rows' results: any
                        // abnormal item gives the error art, red text and the optimize button;
                        // otherwise it gives the success art and the diagnose-again button.
                        imageHeader.setImageResource(if (isNeedOptimize) RR.mipmap.ic_diagnose_bg_error else RR.mipmap.ic_diagnose_bg)
                        imagePrepare.visible()
                        imagePrepare.setImageResource(if (isNeedOptimize) RR.mipmap.ic_diagnose_nor else RR.mipmap.ic_diagnose_finish)
                        textDiagnoseResult.visible()
                        textDiagnoseResult.text = getString(RR.string.diagnosis_finish)
                        textDiagnoseResult.setTextColor(ContextCompat.getColor(this@DiagnoseActivity,
                            if (isNeedOptimize) RR.color.red_ff6905 else RR.color.green_0de097))
                        groupDiagnoseProgress.gone()
                        lottieView.invisible()
                        lottieView.pauseAnimation()
                        btnDiagnose.visible(!isNeedOptimize)
                        btnDiagnose.text = getString(RR.string.diagnosis_again)
                        btnDiagnose.setTextColor(Color.WHITE)
                        btnDiagnose.setBackgroundResource(R.drawable.shape_diagnose_btn_background)
                        btnOptimize.visible(isNeedOptimize)
                        // Re-enables the optimize button in case an earlier optimize click left it
                        // disabled.
                        btnOptimize.isEnabled = true
                        btnOptimize.text = getString(RR.string.diagnosis_optimized)
                    }
                    "checking" -> {
                        imageHeader.setImageResource(RR.mipmap.ic_diagnose_bg)
                        imagePrepare.gone()
                        textDiagnoseResult.gone()
                        textDiagnoseTip.gone()
                        groupDiagnoseProgress.visible()
                        // Clears the progress shown by the observer for this report and resets the
                        // colours to green, because the optimize path turned them red.
                        textProgress.text = "0"
                        textProgress.setTextColor(ContextCompat.getColor(this@DiagnoseActivity,
                            RR.color.green_0de097))
                        textProgressUnit.setTextColor(ContextCompat.getColor(this@DiagnoseActivity,
                            RR.color.green_0de097))
                        lottieView.visible()
                        lottieView.setAnimation(DIAG_ANIMA_CHECK)
                        lottieView.playAnimation()
                        // While checking, the diagnose button becomes a cancel button, and
                        // mDiagStatus "checking" makes the next tap send a stop.
                        btnDiagnose.text = getString(RR.string.diagnosis_cancel)
                        btnDiagnose.setTextColor(btnDiagnose.resources.getColor(RR.color.green_0de097))
                        btnDiagnose.setBackgroundResource(R.drawable.shape_diagnose_cancel_background)
                        layoutResult.gone()
                    }
                }
            }

        }
    }


    /**
     * Starts over: clears the optimize flag, shows the wait dialog, rebuilds every row with
     * placeholders for the current IPv6 setting, and asks the view model to reset the check.
     */
    private fun restartCheckNet() {
        isNeedOptimize=false
        showMsgDialog()
        initDiagnose()
        //重新开始检测
        mViewModel.doDiagnoseAction("check", "init")
    }

    /**
     * Turns one band's abnormal-type code into zero, one or two sub-items, each carrying the
     * band's result status so its dot colour matches the header.
     */
    private fun getWiFiDiagnoseResult(mWiFiType: String, abnormalType: Int,resultStatus:String):List<DiagnoseSubItem>{
      var mSubItem=  mutableListOf<DiagnoseSubItem>()
        // Each message is shared by a pair of codes (2/9, 3/10, 4/11, 5/12, 6/13, 7/14). Any
        // unlisted code, including 0, returns an empty list, so that band adds no lines.
        when (abnormalType) {
            // Code 1 is the only message built by concatenation: the band label, then ": ", then
            // the closed text. The label is chosen by comparing mWiFiType with the 2.4 constant.
            1 -> {
                mSubItem.add(DiagnoseSubItem("${getString(if (mWiFiType == WIFI_TYPE_24) RR.string.nodelist_node_access_2g else RR.string.nodelist_node_access_5g)}: ${getString(
                    RR.string.manage_wifi_closed)}",resultStatus))
            }
            2, 9->mSubItem.add(DiagnoseSubItem(getString(
                RR.string.diagnosis_wifi_all_error2,
                mWiFiType),resultStatus))

            3,10->mSubItem.add(DiagnoseSubItem(getString(
                RR.string.diagnosis_wifi_bandwidth_error1,
                mWiFiType),resultStatus))

            4,11-> {
                mSubItem.add(
                    DiagnoseSubItem(getString(
                        RR.string.diagnosis_wifi_bandwidth_error1,
                        mWiFiType),resultStatus))
                mSubItem.add(
                    DiagnoseSubItem(getString(
                        RR.string.diagnosis_wifi_channel_error2,
                        mWiFiType),resultStatus))
            }
            5,12->mSubItem.add(DiagnoseSubItem(getString(
                RR.string.diagnosis_wifi_channel_error1,
                mWiFiType),resultStatus))

            // Order matters for display: for example, code 6 on the "5" band gives channel_error1
            // followed by bandwidth_error2, both formatted with "5".
            6,13-> {
                mSubItem.add(
                    DiagnoseSubItem(getString(
                        RR.string.diagnosis_wifi_channel_error1,
                        mWiFiType),resultStatus))
                mSubItem.add(
                    DiagnoseSubItem(getString(
                        RR.string.diagnosis_wifi_bandwidth_error2,
                        mWiFiType),resultStatus))
            }
            7,14->mSubItem.add(DiagnoseSubItem(getString(
                RR.string.diagnosis_wifi_all_error1,
                mWiFiType),resultStatus))
        }
        // Returns a new list on each call, which the caller adds to its own sub-list with addAll.
        return mSubItem
    }

}
