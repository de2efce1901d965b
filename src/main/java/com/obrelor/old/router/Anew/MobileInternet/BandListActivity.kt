/*
 * Runs the screen that chooses which radio bands the router uses, either automatically or from a
 * manual selection. Requests go out through the presenter's setBandInfo and getBandInfo, and
 * replies come back through getBandInfoSuccess, setBandInfoSuccess and getBandInfoFailed. The
 * field op records which request is in flight, and each callback branches on it. A manual search
 * sends BAND_SEARCH, then polls GET_SCANNED_BANDLIST once a second until a list appears. That list
 * opens a checkbox grid whose Save sends SET_USED_BANDLIST, after which the used list is read
 * again. The polling handler, the timeout handler and the flags isSearching and scanTimes are
 * shared between these callbacks, so loading must always end through hideLoading.
 */
package com.obrelor.old.router.Anew.MobileInternet

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.divider
import com.drake.brv.utils.grid
import com.drake.brv.utils.setup
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.obrelor.old.router.Anew.base.BaseActivity
import com.obrelor.old.router.R
import com.obrelor.old.router.databinding.ActivityInternetBandListBinding
import com.obrelor.old.router.databinding.DialogBandSearchResultBinding
import com.obrelor.old.router.databinding.ItemBandCheckBinding
import com.obrelor.router.network.net.CustomToast
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMSystem.proto_band_detail
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMSystem.proto_band_info

class BandListActivity : BaseActivity<BandListPresenter>(), IBand.IView {

    /**
     * AUTO is sent and read as band mode 1 and MANUAL as band mode 2.
     */
    enum class BandMode {
        AUTO, MANUAL
    }

    /**
     * Request kinds sent in the op field of proto_band_info and passed to getBandInfo; the current
     * one is kept in op.
     */
    companion object {
        const val BAND_SEARCH = 0x01
        const val GET_SCANNED_BANDLIST = 0x02
        const val SET_USED_BANDLIST = 0x03
        const val GET_USED_BANDLIST = 0x04
    }

    private val mBinding by lazy {
        ActivityInternetBandListBinding.inflate(layoutInflater)
    }
    private var isSearching = false
    private var isShowLoading = false
    private var dialog: DialogPlus? = null

    private var scanTimes = 0
    /**
     * Starts as GET_USED_BANDLIST, so a get reply that arrives before any search is handled as the
     * used band list.
     */
    private var op = GET_USED_BANDLIST
    private var mode = BandMode.AUTO

    /**
     * Placeholder until a used list arrives: mode 2 and one entry with an empty name.
     * showBandListDialog drops entries with empty names, so this entry is never shown.
     */
    private var bandInfo = proto_band_info.newBuilder()
        .setOp(SET_USED_BANDLIST)
        .setBandMode(2)
        .addBandList(
            proto_band_detail.newBuilder()
                .setBandName("")
                .setBandChoose(0)
                .build()
        )
        .setBandCurrent("")
        .build()
    /**
     * Both handlers post to the looper of the thread that builds the activity. mHandler drives the
     * one-second polling, and searchTimeoutHandler holds the search timeout, so each can be
     * cleared on its own.
     */
    private val mHandler = Handler(Looper.myLooper()!!)
    private val searchTimeoutHandler = Handler(Looper.myLooper()!!)
    /**
     * Retries left for a failed get; every successful get resets it to 3.
     */
    private var getRetryTimes = 3

    /**
     * MANUAL does not show clBand; that row appears only after a used list with at least one band
     * arrives.
     */
    private fun setMode(value: BandMode) {
        mode = value
        when (value) {
            BandMode.AUTO -> {
                mBinding.ivSelectManual.visibility = View.GONE
                mBinding.ivSelectAuto.visibility = View.VISIBLE
                mBinding.tvSearchingBandTip.visibility = View.GONE
                mBinding.btnSearch.visibility = View.GONE
                mBinding.clBand.visibility = View.GONE

            }

            BandMode.MANUAL -> {
                mBinding.ivSelectManual.visibility = View.VISIBLE
                mBinding.ivSelectAuto.visibility = View.GONE
                mBinding.tvSearchingBandTip.visibility = View.VISIBLE
                mBinding.btnSearch.visibility = View.VISIBLE
            }
        }
    }


    private fun getModeCurrent(): Int {
        return when (mode) {
            BandMode.AUTO -> 1
            BandMode.MANUAL -> 2
        }
    }

    override fun initPresenter() {
        presenter = BandListPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mBinding.root)
        mBinding.header.apply {
            btnBack.setOnClickListener {
                onBackPressed()
            }
            tvSave.visibility = View.GONE
        }
        initView()
    }

    /**
     * While a search is showing, Back only cancels it, clearing both handlers, and stays on the
     * screen.
     */
    override fun onBackPressed() {
        if (isShowLoading) {
            hideLoading()
        } else {
            super.onBackPressed()
        }
    }

    fun initView() {
        mBinding.apply {

            // Choosing Auto saves at once: the stored bandInfo is sent with SET_USED_BANDLIST and
            // mode 1, and setBandInfoSuccess then re-reads the used list. Choosing Manual only
            // changes the layout; nothing is sent until bands are saved from the dialog.
            clAuto.setOnClickListener {
                setMode(BandMode.AUTO)
                op = SET_USED_BANDLIST
                presenter.setBandInfo(
                    bandInfo.toBuilder()
                        .setOp(op)
                        .setBandMode(getModeCurrent()).build()
                )
            }
            clManual.setOnClickListener {
                setMode(BandMode.MANUAL)
            }

            clBand.setOnClickListener {
                showBandListDialog(bandInfo)
            }
            btnSearch.setOnClickListener {
                showLoading()
            }
            rivLoading.StopAnimator()
        }
    }


    private fun showLoading() {
        isShowLoading = true
        mBinding.apply {
            clLoading.visibility = View.VISIBLE
            rivLoading.visibility = View.VISIBLE
            btnSearch.visibility = View.GONE
            rivLoading.StartAnimator()
        }
        // Resets the poll count for a new scan. The BAND_SEARCH request carries only a placeholder
        // list, and its success callback starts the polling.
        op = BAND_SEARCH
        isSearching = true
        scanTimes = 0
        presenter.setBandInfo(
            proto_band_info.newBuilder()
                .setOp(op)
                .setBandMode(2)
                .setBandCurrent("")
                .addBandList(
                    proto_band_detail.newBuilder()
                        .setBandChoose(0)
                        .setBandName("")
                        .build()
                ).build()
        )
    }

    /**
     * Clearing both handlers stops any pending poll and the timeout, and isSearching = false makes
     * later scan replies skip the search branch; op is left unchanged.
     */
    private fun hideLoading() {
        isShowLoading = false
        mBinding.apply {
            clLoading.visibility = View.GONE
            rivLoading.visibility = View.GONE
            btnSearch.visibility = View.VISIBLE
            rivLoading.StopAnimator()
        }
        mHandler.removeCallbacksAndMessages(null)
        searchTimeoutHandler.removeCallbacksAndMessages(null)
        isSearching = false
    }

    override fun onDestroy() {
        searchTimeoutHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * The dialog edits a local copy, info, and bandInfo is replaced only on Save. The band mode is
     * always 2 here because choosing bands is the manual mode.
     */
    private fun showBandListDialog(infoBand: proto_band_info?) {
        if (infoBand == null) return
        var info = proto_band_info.newBuilder()
            .setOp(infoBand.op)
            .setBandMode(2)
            .setBandCurrent(infoBand.bandCurrent)
            .build()
        // Only named bands are copied. For example, the entries [B1, "", B3] become [B1, B3], so
        // modelPosition 0 and 1 index info the same way the grid shows them.
        infoBand.bandListList.forEach {
            if (it.bandName.isNotEmpty()) {
                info = info.toBuilder().addBandList(it).build()
            }
        }
        val builder = DialogPlus.newDialog(this)
            .setCancelable(false)
        val binding = DialogBandSearchResultBinding.inflate(layoutInflater)
        // Dividers in both directions around a three-column grid of band checkboxes.
        binding.rvBandList.divider {
            orientation = DividerOrientation.HORIZONTAL
            setMargin(40, 40, true)
            setDivider(1, true)
            endVisible = false
            startVisible = false
        }.divider {
            orientation = DividerOrientation.VERTICAL
            setMargin(4, 4, true)
            setDivider(1, true)
            endVisible = false
            startVisible = false
        }.grid(spanCount = 3).setup {
            addType<proto_band_detail>(R.layout.item_band_check)
            onBind {
                val model = getModel<proto_band_detail>()
                val itemBinding = ItemBandCheckBinding.bind(itemView)
                // Save is enabled only while at least one band is chosen; the 0.4 alpha marks it
                // as disabled.
                val isBtnOpen = info.bandListList.any { it.bandChoose == 1 }
                binding.btnSave.apply {
                    isEnabled = isBtnOpen
                    alpha = if (isEnabled) 1f else 0.4f
                }
                itemBinding.root.setOnClickListener {
                    itemBinding.cbCheck.performClick()
                }
                itemBinding.tvBand.text = model.bandName
                itemBinding.cbCheck.apply {
                    // The old listener is removed before isChecked is set, so binding a recycled
                    // view does not fire it and overwrite another band's choice in info.
                    setOnCheckedChangeListener(null)
                    isChecked = info.bandListList[modelPosition].bandChoose == 1
                    // Protobuf messages are immutable, so each toggle rebuilds info with the entry
                    // at modelPosition replaced and then re-checks whether Save may be enabled.
                    setOnCheckedChangeListener { _, isChecked ->
                        info = info.toBuilder()
                            .setBandList(
                                modelPosition,
                                model.toBuilder().setBandChoose(if (isChecked) 1 else 0)
                                    .build()
                            )
                            .build()
                        val isBtnOpen = info.bandListList.any { it.bandChoose == 1 }
                        binding.btnSave.apply {
                            isEnabled = isBtnOpen
                            alpha = if (isEnabled) 1f else 0.4f
                        }
                    }
                }

                itemBinding.tvCurrent.text = getString(com.obrelor.router.network.R.string.common_current)
                // The "current" label is visible only on the band whose name equals bandCurrent.
                itemBinding.tvCurrent.visibility =
                    if (model.bandName != info.bandCurrent) View.INVISIBLE else View.VISIBLE
            }
        }.models = info.bandListList
        val holder = ViewHolder(binding.root)
        dialog = builder.setContentHolder(holder)
            .setOnClickListener { dialog, view ->
                when (view.id) {
                    // Sends the edited selection and adopts it as bandInfo, so reopening the band
                    // row shows these choices.
                    R.id.btn_save -> {
                        op = SET_USED_BANDLIST
                        presenter.setBandInfo(
                            info.toBuilder().setOp(op).build()
                        )
                        bandInfo = info
                        dialog?.dismiss()
                    }

                    R.id.btn_research -> {
                        dialog?.dismiss()
                        // Reopens the search 500 ms after the dialog closes. The second timer
                        // fires at 30 * 10000L = 300,000 ms (5 minutes) and ends the search with a
                        // failure toast. The second timer is cleared when loading ends, a result
                        // arrives or the screen is destroyed.
                        Handler(Looper.myLooper()!!).postDelayed({
                            showLoading()
                        }, 500)
                        searchTimeoutHandler.postDelayed({
                            isSearching = false
                            op = GET_USED_BANDLIST
                            mHandler.removeCallbacksAndMessages(null)
                            hideLoading()
                            CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.error_get_data_failed_tip)
                        }, 30 * 10000L)
                    }
                    // Closing also ends loading, which stops any polling that is still pending.
                    R.id.iv_close -> {
                        dialog?.dismiss()
                        hideLoading()
                    }
                }
            }.create()
        dialog?.show()
    }


    override fun getBandInfoSuccess(info: proto_band_info) {
        // Scan replies are handled only while a search is active and fewer than 300 polls have
        // run. At one poll a second, that is about five minutes, the same as the search timeout.
        if (op == BAND_SEARCH && scanTimes < 300 && isSearching) {
            // The first non-empty scan ends polling and the timeout and opens the dialog; op stays
            // BAND_SEARCH.
            if (info.bandListCount > 0) {
                mBinding.rivLoading.StopAnimator()
                mHandler.removeCallbacksAndMessages(null)
                searchTimeoutHandler.removeCallbacksAndMessages(null)
                isSearching = false
                showBandListDialog(info)
            } else {
                // Removing before posting keeps at most one poll pending, even if replies overlap.
                mHandler.removeCallbacksAndMessages(null)
                mHandler.postDelayed({
                    scanTimes++
                    presenter.getBandInfo(GET_SCANNED_BANDLIST)
                }, 1000)
            }
        } else if (scanTimes >= 300) {
            // Reached after 300 polls whatever op is; the search stops with a failure toast.
            scanTimes = 0
            isSearching = false
            mHandler.removeCallbacksAndMessages(null)
            hideLoading()
            CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.error_get_data_failed_tip)
        } else if (op == GET_USED_BANDLIST) {
            // Reply to a used-list read. Band mode 1 or 2 sets the layout, and any other value
            // leaves the current mode unchanged.
            isSearching = false
            mHandler.removeCallbacksAndMessages(null)
            bandInfo = info
            when (info.bandMode) {
                1 -> {
                    setMode(BandMode.AUTO)
                }
                2 -> {
                    setMode(BandMode.MANUAL)
                }
            }
            mBinding.apply {
                val stringBuilder = StringBuilder()
                // Names are joined with commas, so B1 and B3 show as "B1,B3". An empty list leaves
                // the band row as it was.
                if (info.bandListCount > 0) {
                    info.bandListList.forEachIndexed { index, proto_band_detail ->
                        stringBuilder.append(proto_band_detail.bandName)
                        if (index != info.bandListCount - 1) {
                            stringBuilder.append(",")
                        }
                    }
                    tvBand.text = stringBuilder.toString()
                    tvBand.visibility = View.VISIBLE
                    clBand.visibility = View.VISIBLE
                }
            }
        }
        LogUtils.d("----->BandInfo$op:${info}")
        getRetryTimes = 3

    }

    /**
     * For BAND_SEARCH, the first scanned-list poll starts here. After SET_USED_BANDLIST, loading
     * ends and the used list is read again after 200 ms. Other ops need no follow-up.
     */
    override fun setBandInfoSuccess() {
        when (op) {
            BAND_SEARCH -> {
                presenter.getBandInfo(GET_SCANNED_BANDLIST)
            }
            SET_USED_BANDLIST -> {
                hideLoading()
                op = GET_USED_BANDLIST
                Handler(Looper.myLooper()!!).postDelayed({
                    presenter.getBandInfo(op)
                }, 200)

            }
        }
    }


    /**
     * Repeats the same request kind p. Because getRetryTimes starts at 3, four failures in a row
     * without a success end the search with a failure toast and return op to GET_USED_BANDLIST.
     */
    override fun getBandInfoFailed(responseCode: Int, p: Int) {
        if (getRetryTimes > 0) {
            getRetryTimes--
            presenter.getBandInfo(p)
        } else {
            isSearching = false
            op = GET_USED_BANDLIST
            mHandler.removeCallbacksAndMessages(null)
            hideLoading()
            CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.error_get_data_failed_tip)
        }
    }

    /**
     * These interface callbacks have no effect on this screen.
     */
    override fun ErrorHandle(respcode: Int) {}

    override fun setPresenter(persenter: IBand.IPresenter?) {}

    override fun toNextActivity(c: Class<*>?) {}
}
