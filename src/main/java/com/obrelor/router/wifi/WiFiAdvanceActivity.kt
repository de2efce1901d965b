/*
 * Lets the user view and edit advanced radio settings for up to three bands of a router Wi-Fi
 * configuration received through the intent: the hide switch, wireless mode, channel and channel
 * width. initValues reads the extras, showAdvanceData fills the per-band fields and labels from
 * wifi_info entries 0, 1 and 2, and setPageViewAction wires one shared click handler. Each label
 * click first stores its band index in mWiFiType, and the mode, channel and bandwidth dialogs,
 * their callbacks and getChannelByType all read that shared field to choose the wifi_info entry
 * and cached values. Every selection is written straight into mWiFiInfo, which onBackPressed
 * returns under "wifi_config" with RESULT_OK.
 */
package com.obrelor.router.wifi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.obrelor.base.base.BaseActivity
import com.obrelor.base.base.gone
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.WiFiBasic
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.BottomMenu
import com.obrelor.router.R
import com.obrelor.router.databinding.ActivityWifiAdvanceBinding
import com.obrelor.resource.R as RR

/**
 * Band indices 0, 1 and 2 are used throughout as positions in mWiFiInfo.wifi_info, and the
 * unsuffixed, 5G and 6G fields and views follow those same indices.
 */
class WiFiAdvanceActivity : BaseActivity<ActivityWifiAdvanceBinding>() {

    /**
     * Read from the extras; when either flag is true, the 2.4G and 5G sections are shown (6G only
     * when isTriple) and the back button writes the hide switch into every wifi_info entry.
     */
    private var isDouble: Boolean = false
    private var isTriple: Boolean = false

    /**
     * Each flag is true only for the band named by mBridgeChkHz, and only when the router work
     * mode is "apclient"; it changes only the enabled state and alpha of that band's channel and
     * bandwidth labels.
     */
    private var isLimit24G: Boolean = false
    private var isLimit5G: Boolean = false
    private var isLimit6G: Boolean = false

    /**
     * Starts as the "wifi_range" extra, which picks the single band to show, and is then
     * overwritten by every label click; the back handler reads whatever value it holds at that
     * moment.
     */
    private var mWiFiType: Int = 0
    /**
     * Band index 0, 1 or 2 whose channel and bandwidth labels are greyed out in apclient mode; any
     * other value leaves all labels enabled.
     */
    private var mBridgeChkHz: Int = 0

    /**
     * Configured channel, where 0 means automatic, and the channel actually in use, which is shown
     * in parentheses only while the configured one is automatic.
     */
    private var mChannel = 0
    private var mChannelCurr: Int = 0
    private lateinit var mWiFiInfo: WiFiBasic

    private var mChannel5G: Int = 0
    private var mChannelCurr5G: Int = 0
    private val CHANNLE_52 = 52
    private val CHANNLE_56 = 56
    private val CHANNLE_60 = 60
    private val CHANNLE_64 = 64
    /**
     * Channels in this list get a "(DFS)" suffix in the channel dialog, and membership also
     * switches on the DFS hint layout for index 1 and the PSC hint layout for index 2 in
     * showChannel.
     */
    private val mDFSList = mutableListOf(CHANNLE_52, CHANNLE_56, CHANNLE_60, CHANNLE_64)

    private var mChannel6G: Int = 0
    private var mChannelCurr6G: Int = 0

    //信道宽度
    private val MHZ = "MHz"
    /**
     * Marks "automatic" both as a bandwidth string and, through toInt() giving 0, as a channel
     * number; it is also the first entry of every channel option list.
     */
    private val AUTO_DEFALUT = "0"
    private val BAND20 = "20"
    private val BAND40 = "40"
    private val BAND80 = "80"
    private val BAND160 = "160"

    /**
     * Configured width string, for example "40", or "0" for automatic, next to the width in use,
     * which is shown in parentheses when the configured width is automatic.
     */
    private var mBand24G = ""
    private var mBandCurr = ""

    private var mBand5G = ""
    private var mBandCurr5G = ""
    /**
     * Raw mode string of entry 1; when it equals "an", the 5G width text shows "20/40", the
     * channel list falls back to band_40 and the bandwidth dialog takes entry 0's bandwidth_list.
     */
    private var mNetMode5G: String = ""

    private var mBand6G = ""
    private var mBandCurr6G = ""

    /**
     * Display strings rebuilt each time a dialog opens; their positions line up with the channel
     * numbers or bandwidth_list entries, so a picked position maps straight back to a value.
     */
    private var mChannelList: MutableList<String> = mutableListOf()
    private var mBandList: MutableList<String> = mutableListOf()

    /**
     * mWiFiInfo is lateinit and is set only here, so the extras must carry "wifi_config"; without
     * extras, showAdvanceData would read the uninitialized property and throw.
     */
    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text = getString(RR.string.internet_advance)
        intent.extras?.also {
            isDouble = it.getBoolean("advance_double")
            isTriple = it.getBoolean("advance_triple")
            mWiFiType = it.getInt("wifi_range")
            mBridgeChkHz = it.getInt("upper_bridge")
            mWiFiInfo = it.getSerializable("wifi_config") as WiFiBasic
        }

        // Fills fields and labels before any click handler can run, so the dialogs always start
        // from cached values taken from mWiFiInfo.
        showAdvanceData()
        setPageViewAction()
    }

    private fun showAdvanceData() {

        // getRouterBasic may give null; workMode is then null, never equals "apclient", and no
        // band's labels are greyed out.
        val mRouterInfo = Utils.getRouterBasic()
        val workMode = mRouterInfo?.workmode

        when {
            //双频、三频
            isDouble or isTriple -> {
                // In dual or triple mode the switch shows entry 0's hide flag only, even though
                // back writes the switch value to every entry.
                mBinding.btnCloseWifi.isChecked = mWiFiInfo.wifi_info[0].hide == 1
                mBinding.layoutAdvance24g.visible()
                mBinding.layoutAdvance5g.visible()
                mBinding.layoutAdvance6g.visible(isTriple)
            }
            //单频
            else -> {
                // A mWiFiType outside 0..2 matches no branch, so the switch and the three layouts
                // keep their initial state.
                when (mWiFiType) {
                    0 -> {
                        mBinding.btnCloseWifi.isChecked = mWiFiInfo.wifi_info[0].hide == 1
                        mBinding.layoutAdvance24g.visible()
                        mBinding.layoutAdvance5g.gone()
                        mBinding.layoutAdvance6g.gone()
                    }
                    1 -> {
                        mBinding.btnCloseWifi.isChecked = mWiFiInfo.wifi_info[1].hide == 1
                        mBinding.layoutAdvance24g.gone()
                        mBinding.layoutAdvance5g.visible()
                        mBinding.layoutAdvance6g.gone()
                    }
                    2 -> {
                        mBinding.btnCloseWifi.isChecked = mWiFiInfo.wifi_info[2].hide == 1
                        mBinding.layoutAdvance24g.gone()
                        mBinding.layoutAdvance5g.gone()
                        mBinding.layoutAdvance6g.visible()
                    }
                }
            }
        }

        when (mBridgeChkHz) {
            0 -> {
                // Only the one band picked by mBridgeChkHz is evaluated; the limit flags of the
                // other bands stay false.
                isLimit24G = ("apclient" == workMode)
                mBinding.textChannel.isEnabled = !isLimit24G
                mBinding.textChannel.alpha = if (isLimit24G) 0.5f else 1.0f
                mBinding.textBandwidth.isEnabled = !isLimit24G
                mBinding.textBandwidth.alpha = if (isLimit24G) 0.5f else 1.0f
            }
            1 -> {
                isLimit5G = ("apclient" == workMode)
                mBinding.textChannel5g.isEnabled = !isLimit5G
                mBinding.textChannel5g.alpha = if (isLimit5G) 0.5f else 1.0f
                mBinding.textBandwidth5g.isEnabled = !isLimit5G
                mBinding.textBandwidth5g.alpha = if (isLimit5G) 0.5f else 1.0f
            }
            2 -> {
                isLimit6G = ("apclient" == workMode)
                mBinding.textChannel6g.isEnabled = !isLimit6G
                mBinding.textChannel6g.alpha = if (isLimit6G) 0.5f else 1.0f
                mBinding.textBandwidth6g.isEnabled = !isLimit6G
                mBinding.textBandwidth6g.alpha = if (isLimit6G) 0.5f else 1.0f
            }
        }

        // Entries 0 and 1 are always read and their bandwidth_list is force-unwrapped, so the
        // configuration needs at least two entries, each with a non-null width list.
        mWiFiInfo.wifi_info[0].let {
            mChannel = it.channel
            mChannelCurr = it.channel_current
            mBand24G = it.bandwidth
            mBandCurr = it.bandwidth_current
            mBinding.textMode.text = showNetMode(it.mode)
            mBinding.textChannel.text = showChannel(0, mChannel, mChannelCurr, mBand24G)
            mBinding.textBandwidth.text =
                showFrequency(0, it.bandwidth, it.bandwidth_current, it.bandwidth_list!!)
        }

        mWiFiInfo.wifi_info[1].let {
            mChannel5G = it.channel
            mChannelCurr5G = it.channel_current
            mBand5G = it.bandwidth
            mBandCurr5G = it.bandwidth_current
            // Must be stored before showFrequency(1, ...) below, because showFrequency reads
            // mNetMode5G to choose the "20/40" text.
            mNetMode5G = it.mode
            mBinding.textMode5g.text = showNetMode(it.mode)
            mBinding.textChannel5g.text = showChannel(1, mChannel5G, mChannelCurr5G, mBand5G)
            mBinding.textBandwidth5g.text =
                showFrequency(1, it.bandwidth, it.bandwidth_current, it.bandwidth_list!!)
        }

        // The third entry is optional; without it the 6G fields keep their defaults of 0 and "".
        if (mWiFiInfo.wifi_info.size > 2) {
            mWiFiInfo.wifi_info[2].let {
                mChannel6G = it.channel
                mChannelCurr6G = it.channel_current
                mBand6G = it.bandwidth
                mBandCurr6G = it.bandwidth_current

                mBinding.textMode6g.text = showNetMode(it.mode)
                mBinding.textChannel6g.text = showChannel(2, mChannel6G, mChannelCurr6G, mBand6G)
                mBinding.textBandwidth6g.text =
                    showFrequency(2, it.bandwidth, it.bandwidth_current, it.bandwidth_list!!)
            }
        }
    }

    private fun setPageViewAction() {
        // One listener for all ten views; the branch is chosen by view id, and the back button's
        // id comes from the base module's resources.
        setOnClick(
            mBinding.pageTitle.btnBack,
            mBinding.textMode,
            mBinding.textMode5g,
            mBinding.textMode6g,
            mBinding.textChannel,
            mBinding.textChannel5g,
            mBinding.textChannel6g,
            mBinding.textBandwidth,
            mBinding.textBandwidth5g,
            mBinding.textBandwidth6g
        ) {
            when (it.id) {
                com.obrelor.base.R.id.btn_back -> {
                    when {
                        isDouble or isTriple -> {
                            // Every wifi_info entry gets the same hide value, 1 when the switch is
                            // checked and 0 otherwise.
                            mWiFiInfo.wifi_info.forEach { item ->
                                item.hide = if (mBinding.btnCloseWifi.isChecked) 1 else 0
                            }
                        }
                        else -> {
                            when (mWiFiType) {
                                0 -> {
                                    mWiFiInfo.wifi_info[0].hide =
                                        if (mBinding.btnCloseWifi.isChecked) 1 else 0
                                }
                                1 -> {
                                    mWiFiInfo.wifi_info[1].hide =
                                        if (mBinding.btnCloseWifi.isChecked) 1 else 0
                                }
                                2 -> {
                                    mWiFiInfo.wifi_info[2].hide =
                                        if (mBinding.btnCloseWifi.isChecked) 1 else 0
                                }
                            }
                        }
                    }
                    // Ends the page through onBackPressed, which sends the edited mWiFiInfo back
                    // as the result.
                    onBackPressed()
                }
                //模式选择
                R.id.text_mode -> {
                    // The band index must be set before the dialog opens, since the dialog and its
                    // selection callback both pick the wifi_info entry from mWiFiType.
                    mWiFiType = 0
                    // The current label text is passed so the dialog can preselect the entry whose
                    // display text matches it.
                    val modeCurr = mBinding.textMode.text.toString()
                    showModeDialog(modeCurr)
                }
                R.id.text_mode_5g -> {
                    mWiFiType = 1
                    val modeCurr = mBinding.textMode5g.text.toString()
                    showModeDialog(modeCurr)
                }
                R.id.text_mode_6g -> {
                    mWiFiType = 2
                    val modeCurr = mBinding.textMode6g.text.toString()
                    showModeDialog(modeCurr)
                }
                //信道选择
                R.id.text_channel -> {
                    mWiFiType = 0
                    val channelCurr = mBinding.textChannel.text.toString()
                    showChannelDialog(channelCurr)
                }
                R.id.text_channel_5g -> {
                    mWiFiType = 1
                    val channelCurr = mBinding.textChannel5g.text.toString()
                    showChannelDialog(channelCurr)
                }
                R.id.text_channel_6g -> {
                    mWiFiType = 2
                    val channelCurr = mBinding.textChannel6g.text.toString()
                    showChannelDialog(channelCurr)
                }
                //带宽选择
                R.id.text_bandwidth -> {
                    mWiFiType = 0
                    val band = mBinding.textBandwidth.text.toString()
                    showBandWidthDialog(band)
                }
                R.id.text_bandwidth_5g -> {
                    mWiFiType = 1
                    val band = mBinding.textBandwidth5g.text.toString()
                    showBandWidthDialog(band)
                }
                R.id.text_bandwidth_6g -> {
                    mWiFiType = 2
                    val band = mBinding.textBandwidth6g.text.toString()
                    showBandWidthDialog(band)
                }
            }
        }
    }

    /**
     * 频宽处理
     */
    private fun showFrequency(
        wifiType: Int,
        band: String,
        bandCurrent: String,
        bandList: List<String>
    ): String {
        // Example: band "0", bandCurrent "40", bandList ["20","40","80"] gives "80MHz(40MHz)"; for
        // index 1 in mode "an" it gives "20/40MHz(40MHz)"; a fixed band "40" gives "40MHz". The
        // last list entry names auto because the bandwidth dialog treats the last position as
        // auto.
        return if (band == AUTO_DEFALUT) {
            if (wifiType == 1 && mNetMode5G == "an") {
                "20/40${MHZ}(${bandCurrent}${MHZ})"
            } else {
                bandList.last() + "${MHZ}(${bandCurrent}${MHZ})"
            }
        } else {
            band + MHZ
        }
    }

    private fun showChannel(
        wifiType: Int,
        channel: Int,
        channelCurrent: Int,
        bandWidth: String
    ): String {
        // Side effect: shows the DFS hint for index 1, or the PSC hint for index 2, when the width
        // is "160" or the channel is in mDFSList, and hides it otherwise; index 0 touches neither
        // layout.
        when (wifiType) {
            1 -> mBinding.layoutDfs.visible(
                (bandWidth == BAND160) or mDFSList.contains(channel) or false
            )
            2 -> mBinding.layoutPsc.visible(
                (bandWidth == BAND160) or mDFSList.contains(channel) or false
            )
        }
        // Example: channel 0 with current 36 gives the automatic text followed by "(36)", while
        // channel 44 gives "44" without a DFS suffix, so showChannelDialog can parse it back with
        // toInt().
        return if (channel == 0)
            getString(RR.string.internet_advance_dns_automi) + "(${channelCurrent})"
        else
            channel.toString()
    }

    private fun showNetMode(mode: String): String {
        // Maps a raw mode code to its localized label, and any unknown code to ""; raw codes are
        // recovered elsewhere by position in mode_list, never by reversing this text.
        return when (mode) {
            "bgn" -> {
                getString(RR.string.tw_wifi_mode_bgn)
            }
            "bgn+ac" -> {
                getString(RR.string.tw_wifi_mode_bgnac)
            }
            "bgn+ax" -> {
                getString(RR.string.tw_wifi_mode_bgn_ax)
            }
            "bgn+ac+ax" -> {
                getString(RR.string.tw_wifi_mode_bgnacax)
            }
            "an" -> {
                getString(RR.string.tw_wifi_mode_an)
            }
            "an+ac" -> {
                getString(RR.string.tw_wifi_mode_anac)
            }
            "an+ac+ax" -> {
                getString(RR.string.tw_wifi_mode_anacax)
            }
            "ax" -> {
                getString(RR.string.tw_wifi_mode_ax)
            }
            else -> {
                ""
            }
        }
    }

    //显示无线模式选择弹窗
    private fun showModeDialog(mMode: String) {
        // Labels are added in mode_list order, so a menu position maps straight back to
        // mode_list[position]; a missing entry or a null mode_list leaves the menu empty.
        val modeArr = arrayListOf<String>()
        when (mWiFiType) {
            0 -> {
                if (mWiFiInfo.wifi_info.size > 0) {
                    if (mWiFiInfo.wifi_info[0].mode_list != null) {
                        val modeList = mWiFiInfo.wifi_info[0].mode_list!!
                        modeList.forEach { char ->
                            modeArr.add(showNetMode(char))
                        }
                    }
                }
            }
            1 -> {
                if (mWiFiInfo.wifi_info.size > 1) {
                    if (mWiFiInfo.wifi_info[1].mode_list != null) {
                        val modeList = mWiFiInfo.wifi_info[1].mode_list!!
                        modeList.forEach { char ->
                            modeArr.add(showNetMode(char))
                        }
                    }
                }
            }
            else -> {
                if (mWiFiInfo.wifi_info.size > 2) {
                    if (mWiFiInfo.wifi_info[2].mode_list != null) {
                        val modeList = mWiFiInfo.wifi_info[2].mode_list!!
                        modeList.forEach { char ->
                            modeArr.add(showNetMode(char))
                        }
                    }
                }
            }
        }

        // Gives -1 when the current label matches no entry, for example when the stored mode is
        // unknown and its label is "".
        val modePos = modeArr.indexOf(mMode)

        BottomMenu(this@WiFiAdvanceActivity).apply {
            setTitle(getString(RR.string.tw_wifi_net_mode_title))
            setMenu(modeArr).setSelection(modePos)
            setSingleClick { view, position, enable ->
                when (mWiFiType) {
                    0 -> {
                        val modeList = mWiFiInfo.wifi_info[0].mode_list!!
                        mWiFiInfo.wifi_info[0].mode = modeList[position]
                        mBinding.textMode.text = modeArr[position]
                    }
                    1 -> {
                        val modeList = mWiFiInfo.wifi_info[1].mode_list!!
                        // mNetMode5G is updated first, so the width and channel logic for index 1
                        // uses the newly picked mode from here on.
                        mNetMode5G = modeList[position]
                        mWiFiInfo.wifi_info[1].apply {
                            //选择第一项时频宽恢复为自动
                            if (position == 0) {
                                bandwidth = AUTO_DEFALUT
                                mBand5G = AUTO_DEFALUT
                            }
                            mode = mNetMode5G
                        }
                        mBinding.textMode5g.text = modeArr[position]
                        val band = mWiFiInfo.wifi_info[1].bandwidth
                        val bandCurrent = mWiFiInfo.wifi_info[1].bandwidth_current
                        val bandList = mWiFiInfo.wifi_info[1].bandwidth_list
                        // The width label is rewritten only while the width is automatic. Example:
                        // position 2, bandwidth_list ["20","40","80"] and current "80" give
                        // "80MHz(80MHz)"; position 0 always gives the "20/40" text. A fixed width
                        // keeps its label.
                        if (band == AUTO_DEFALUT) {
                            if (position == 0)
                                mBinding.textBandwidth5g.text =
                                    "20/40Mhz(${bandCurrent}${MHZ})"
                            else
                                mBinding.textBandwidth5g.text =
                                    bandList!!.last() + "${MHZ}(${bandCurrent}${MHZ})"
                        }
                    }
                    2 -> {
                        val modeList = mWiFiInfo.wifi_info[2].mode_list!!
                        mWiFiInfo.wifi_info[2].mode = modeList[position]
                        mBinding.textMode6g.text = modeArr[position]
                    }
                }
            }
        }.showMenu()
    }

    /**
     * Builds the channel numbers for band mWiFiType: 0 for automatic first, then channel_list's
     * list for the configured width. Example: mBand5G "80" with band_80 [36,40,44,48] gives
     * [0,36,40,44,48]; a null or empty list leaves just [0].
     */
    private fun getChannelByType(): MutableList<Int> {
        // Indexed directly by mWiFiType, so wifi_info must have an entry at that index.
        val dto = mWiFiInfo.wifi_info[mWiFiType]
        val mTempChannel = dto.channel_list

        //自动信道or其他
        val mTempList: MutableList<Int> = mutableListOf(AUTO_DEFALUT.toInt())

        val mType = when (mWiFiType) {
            1 -> mBand5G
            2 -> mBand6G
            else -> mBand24G
        }

        when (mType) {
            BAND20 -> {
                mTempChannel.band_20?.takeIf {
                    it.isNotEmpty()
                }?.also { band20List ->
                    mTempList.addAll(band20List)
                }
            }
            BAND40 -> {
                mTempChannel.band_40?.takeIf {
                    it.isNotEmpty()
                }?.also { band40List ->
                    mTempList.addAll(band40List)
                }
            }
            BAND80 -> {
                mTempChannel.band_80?.takeIf {
                    it.isNotEmpty()
                }?.also { band80List ->
                    mTempList.addAll(band80List)
                }
            }
            BAND160 -> {
                mTempChannel.band_160?.takeIf {
                    it.isNotEmpty()
                }?.also { band160List ->
                    mTempList.addAll(band160List)
                }
            }
            else -> {
                if (mWiFiType == 1) {
                    if (mNetMode5G == "an") {
                        mTempChannel.band_40?.takeIf {
                            it.isNotEmpty()
                        }?.also { band40List ->
                            mTempList.addAll(band40List)
                        }
                    } else {
                        mTempChannel.band_80?.takeIf {
                            it.isNotEmpty()
                        }?.also { band80List ->
                            mTempList.addAll(band80List)
                        }
                    }
                } else {
                    mTempChannel.band_40?.takeIf {
                        it.isNotEmpty()
                    }?.also { band40List ->
                        mTempList.addAll(band40List)
                    }
                }
            }
        }
        return mTempList
    }

    //显示信道选择弹窗
    private fun showChannelDialog(value: String) {
        // value is the channel label: any text containing the automatic string maps to 0, and
        // anything else must be a plain number for toInt().
        val mTempValue: Int = if (value.contains(getString(RR.string.internet_advance_dns_automi)))
            0
        else
            value.toInt()

        val mTempChannel = getChannelByType()

        // Labels stay in the same order as mTempChannel: 0 becomes the automatic text and a DFS
        // channel such as 52 becomes "52(DFS)".
        mChannelList = mTempChannel.map { char ->
            when (char) {
                AUTO_DEFALUT.toInt() -> getString(RR.string.internet_advance_dns_automi)
                else -> {
                    if (mDFSList.contains(char)) "${char}(DFS)" else char.toString()
                }
            }
        } as MutableList<String>

        //查找当前选择信道位置
        var channelPos = mTempChannel.indexOf(mTempValue)
        // A channel not offered for the current width falls back to preselecting position 0, the
        // automatic entry.
        if (channelPos < 0) channelPos = 0

        BottomMenu(this@WiFiAdvanceActivity).apply {
            setTitle(getString(RR.string.tw_wifi_channel_title))
            setMenu(mChannelList).setSelection(channelPos)
            setSingleClick { view, position, enable ->
                when (mWiFiType) {
                    0 -> {
                        // The picked position indexes the numeric list built when the dialog
                        // opened, so the label and the stored channel use the same value.
                        mChannel = mTempChannel[position]
                        mBinding.textChannel.text = showChannel(0, mChannel, mChannelCurr, mBand24G)
                        mWiFiInfo.wifi_info[0].channel = mChannel
                    }
                    1 -> {
                        //此处可能存在信道类型：auto
                        mChannel5G = mTempChannel[position]
                        mBinding.textChannel5g.text =
                            showChannel(1, mChannel5G, mChannelCurr5G, mBand5G)
                        mWiFiInfo.wifi_info[1].channel = mChannel5G
                    }
                    2 -> {
                        mChannel6G = mTempChannel[position]
                        mBinding.textChannel6g.text =
                            showChannel(2, mChannel6G, mChannelCurr6G, mBand6G)
                        mWiFiInfo.wifi_info[2].channel = mChannel6G
                    }
                }
            }
        }.showMenu()
    }

    //显示频宽选择弹窗
    private fun showBandWidthDialog(bandWith: String) {
        // For index 1 in mode "an", the width choices come from entry 0's bandwidth_list, and the
        // callback below picks the same list, so positions stay aligned.
        val tempList = when (mWiFiType) {
            0 -> mWiFiInfo.wifi_info[0].bandwidth_list
            1 -> {
                if (mNetMode5G == "an") {
                    mWiFiInfo.wifi_info[0].bandwidth_list
                } else {
                    mWiFiInfo.wifi_info[1].bandwidth_list
                }
            }
            else -> mWiFiInfo.wifi_info[2].bandwidth_list
        }

        //转换为 20MHz or 40MHz，160MHz
        mBandList = tempList!!.map { value ->
            value + MHZ
        } as MutableList<String>

        var bandPos = mBandList.indexOf(bandWith)
        //auto 不在带宽集合里
        if (bandPos < 0) bandPos = mBandList.size - 1

        BottomMenu(this@WiFiAdvanceActivity).apply {
            setTitle(getString(RR.string.tw_wifi_band_width_title))
            setMenu(mBandList).setSelection(bandPos)
            setSingleClick { view, position, enable ->
                when (mWiFiType) {
                    0 -> {
                        val bandList = mWiFiInfo.wifi_info[0].bandwidth_list!!
                        // The last position stands for automatic and stores "0", so the last list
                        // value is never stored as a fixed width.
                        val temp = if (position == bandList.size - 1) AUTO_DEFALUT else bandList[position]
                        // The width must be cached before getChannelByType, which reads mBand24G
                        // to choose the channel list for the new width.
                        mBand24G = temp
                        val mTempChannel = getChannelByType()
                        // A channel not offered under the new width is reset to automatic.
                        // Example: channel 11 stays if the new list holds 11; otherwise it becomes
                        // 0.
                        if (!mTempChannel.contains(mChannel)) {
                            mChannel = AUTO_DEFALUT.toInt()
                        }
                        mWiFiInfo.wifi_info[0].channel = mChannel
                        mBinding.textChannel.text = showChannel(0, mChannel, mChannelCurr, mBand24G)
                        mBinding.textBandwidth.text =
                            showFrequency(mWiFiType, mBand24G, mBandCurr, bandList)
                        mWiFiInfo.wifi_info[0].bandwidth = mBand24G
                    }
                    1 -> {
                        // Must choose the same list as the dialog did when it opened, so the
                        // picked position maps to the width the user saw.
                        val bandList = if (mNetMode5G == "an") {
                            mWiFiInfo.wifi_info[0].bandwidth_list!!
                        } else {
                            mWiFiInfo.wifi_info[1].bandwidth_list!!
                        }
                        val temp = if (position == bandList.size - 1) AUTO_DEFALUT else bandList[position]
                        mBand5G = temp

                        // Runs after mBand5G is updated, so the channel check uses the list for
                        // the newly picked width.
                        val mTempChannel = getChannelByType()
                        if (!mTempChannel.contains(mChannel5G)) {
                            mChannel5G = AUTO_DEFALUT.toInt()
                        }
                        mWiFiInfo.wifi_info[1].also {
                            it.channel = mChannel5G
                            it.bandwidth = mBand5G
                        }
                        mBinding.textBandwidth5g.text =
                            showFrequency(mWiFiType, mBand5G, mBandCurr5G, bandList)
                        mBinding.textChannel5g.text =
                            showChannel(1, mChannel5G, mChannelCurr5G, mBand5G)
                    }
                    2 -> {
                        val bandList = mWiFiInfo.wifi_info[2].bandwidth_list!!
                        // Same mapping as the other bands: the last position means automatic
                        // ("0"), and any other position stores that list value.
                        val temp = if (position == bandList.size - 1) AUTO_DEFALUT else bandList[position]
                        mBand6G = temp
                        // Checks the 6G channel against the list for the new width, and resets it
                        // to automatic if it is not offered.
                        val mTempChannel = getChannelByType()
                        if (!mTempChannel.contains(mChannel6G)) {
                            mChannel6G = AUTO_DEFALUT.toInt()
                        }
                        mWiFiInfo.wifi_info[2].channel = mChannel6G
                        mBinding.textChannel6g.text =
                            showChannel(2, mChannel6G, mChannelCurr6G, mBand6G)
                        mBinding.textBandwidth6g.text =
                            showFrequency(mWiFiType, mBand6G, mBandCurr6G, bandList)

                        mWiFiInfo.wifi_info[2].bandwidth = mBand6G
                    }
                }

            }
        }.showMenu()
    }


    /**
     * Both the title back button and the system back action end here; only the title button copies
     * the hide switch into wifi_info first. The edited mWiFiInfo is returned under "wifi_config".
     */
    override fun onBackPressed() {
        Intent().also {
            it.putExtra("wifi_config", mWiFiInfo)
            setResult(Activity.RESULT_OK, it)
        }
        finish()
    }
}
