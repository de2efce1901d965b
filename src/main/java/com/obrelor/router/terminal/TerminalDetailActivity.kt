/*
 * Shows one network terminal's details and lets the user change its settings. initValues must run
 * first, because every other method reads the lateinit mTerminalInfo that it takes from the
 * intent. Rendering happens in showTerminalInfo, which works out all page flags from the current
 * TerminalInfo and runs again whenever a host list arrives through mHostList. Clicks and dialogs
 * send care, nickname, rate-limit, removal and blacklist requests through TerminalDetailViewModel.
 * Observers on its LiveData close the progress dialog and choose the toast from state flipped
 * before the request was sent.
 */
package com.obrelor.router.terminal

import android.os.Bundle
import android.view.View
import com.elvishew.xlog.XLog
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.ApplyFilter
import com.obrelor.base.bean.router.mqtt.CareSet
import com.obrelor.base.bean.router.mqtt.ChildOnlineInfo
import com.obrelor.base.bean.router.mqtt.ChildRule
import com.obrelor.base.bean.router.mqtt.ChildTimeSet
import com.obrelor.base.bean.router.mqtt.FilterInfo
import com.obrelor.base.bean.router.mqtt.OfflineRemove
import com.obrelor.base.bean.router.mqtt.RateLimit
import com.obrelor.base.bean.router.mqtt.TerminalBlack
import com.obrelor.base.bean.router.mqtt.TerminalInfo
import com.obrelor.base.bean.router.mqtt.TerminalList
import com.obrelor.base.bean.router.mqtt.TerminalNick
import com.obrelor.base.bean.router.mqtt.WebsiteFilter
import com.obrelor.base.utils.ByteLenFilter
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.DisplayUtil
import com.obrelor.base.utils.NetworkUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.StrUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.PopupEditDialog
import com.obrelor.base.widget.PopupRateLimit
import com.obrelor.base.widget.TToast
import com.obrelor.router.R
import com.obrelor.router.child.ChildControlActivity
import com.obrelor.router.databinding.ActivityTerminalDetailBinding
import razerdp.basepopup.BasePopupWindow
import com.obrelor.resource.R as RR
import com.obrelor.router.network.R as NR

class TerminalDetailActivity : BaseVMActivity<ActivityTerminalDetailBinding, TerminalDetailViewModel>() {
    /**
     * Value of mOperateStatus that means the terminal was added to the blacklist; OPERATE_REMOVE
     * (1) means it was removed.
     */
    private var OPERATE_BLACK = 0
    private var isCare = false
    /**
     * True when the terminal reports online == 0; it hides the live fields and shows the remove
     * button.
     */
    private var isOffline = false
    /**
     * True only when the router basic info reports workmode "router"; missing basic info gives
     * false.
     */
    private var isRouter = false
    /**
     * True when the terminal's IP equals the phone's Wi-Fi IP, so the page is about the device
     * running the app.
     */
    private var isSelf = false
    /**
     * Mirrors bw_limited == 1, but the switch click flips it before the request so the result
     * observer can pick the matching toast.
     */
    private var isSmartOpen = false
    /**
     * The child-control rule whose MAC matches this terminal, or a default rule built when none
     * matches; it is handed to ChildControlActivity.
     */
    private var mChildRule: ChildRule? = null
    /**
     * Configured download limit; 0 means no limit and is shown as empty text.
     */
    private var mDownRate = 0
    /**
     * Assigned from the intent extras in initValues; every render and request reads it, and a
     * lateinit read before assignment throws.
     */
    private lateinit var mTerminalInfo: TerminalInfo
    private var mUpRate = 0
    /**
     * Read once when the activity is created; it is not refreshed if the phone's Wi-Fi address
     * changes later.
     */
    private var mPrimaryIP: String = NetworkUtil.getIpAddressByWifi()// 手机当前所连主wifi地址
    private val LIMIT_TYPE_SWITCH = 1// 限速设置类型： 设置开关
    private val LIMIT_TYPE_SET = 2// 限速设置类型：设置限速
    /**
     * Non-zero limits must lie in 64..128000 inclusive; 0 is always accepted as "no limit".
     */
    private val MIN_RATE = 64// 限速下限
    private val MAX_RATE = 128000// 限速上限
    private val OPERATE_REMOVE = 1
    /**
     * Copies of the terminal's IP and MAC, refreshed by each showTerminalInfo. The MAC is the key
     * for every request and for matching entries in the host and child lists.
     */
    private var mTerminalIp: String = ""
    private var mTerminalMac: String = ""

    /**
     * Set just before each setTerminalRate call so the mRateStatus observer knows whether the
     * switch or the values were changed.
     */
    private var limitType = LIMIT_TYPE_SWITCH // 记录当前限速操作类型

    /**
     * Order matters: isRouter must be known before showTerminalInfo, because most visibility rules
     * depend on it, and observers are attached only after the first render.
     */
    override fun initValues(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        if (bundle != null) {
            mTerminalInfo = bundle.getSerializable("terminal") as TerminalInfo

            XLog.d("mChildRule mTerminalInfo === $mTerminalInfo ")
        }
        val wanBasic = Utils.getRouterBasic()
        isRouter = wanBasic?.workmode == "router"
        showTerminalInfo()
        setPageViewAction()
        setDataObserver()
    }

    /**
     * 展示界面
     */
    private fun showTerminalInfo() {
        // All flags are recomputed here from mTerminalInfo, so calling this again after a
        // host-list refresh re-renders the whole page from one consistent source.
        isSmartOpen = (mTerminalInfo.bw_limited == 1)
        isCare = (mTerminalInfo.notify_enable == 1)
        isOffline = (mTerminalInfo.online == 0)
        isSelf = (mTerminalInfo.ip == mPrimaryIP)
        mTerminalIp = mTerminalInfo.ip
        mTerminalMac = mTerminalInfo.mac
        mUpRate = mTerminalInfo.up_limit
        mDownRate = mTerminalInfo.down_limit

        // 标题
        mBinding.pageTitle.textTitle.text =
            mTerminalInfo.host_name.ifEmpty { getString(RR.string.net_terminal_unknown) }

        // 关爱按钮 路由模式，在线，并登录才显示
        mBinding.pageTitle.titleMenu.visible(
            SPUtil.get().isLogin && isRouter && !isOffline
                    && !Utils.getCurrentManageDevice()!!.isShard
        )
        // Icon reflects isCare, which the title_menu click flips before sending the request.
        mBinding.pageTitle.titleMenu.setImageResource(
            if (isCare) RR.mipmap.ic_care else RR.mipmap.ic_dont_care
        )

        // 设备信息
        mBinding.imageDevice.setImageResource(Utils.getPhoneRes(mTerminalInfo.manufactory_desc))

        // Same empty-name fallback as the title, so both show the unknown-terminal text when
        // host_name is "".
        mBinding.textTerminalName.text =
            mTerminalInfo.host_name.ifEmpty { getString(RR.string.net_terminal_unknown) }

        // 在线时长
        mBinding.textRunTime.text = if (isOffline) getString(RR.string.net_terminal_offline_tip)
        else ("${getString(RR.string.net_terminal_online_tip)} ${StrUtil.getOnlineTime(mTerminalInfo.online_time)}")

        //添加设置儿童管控得tips 路由模式并登录并在线才显示
        mBinding.textRouterTip.visible(
            SPUtil.get().isLogin && isRouter
                    && !isOffline
                    && !Utils.getCurrentManageDevice()!!.isShard
        )
        // Shown only outside router mode while online; textAccessLabel below is the router-mode
        // counterpart with the same styling rules.
        mBinding.textAccessExtender.visible(!isRouter && !isOffline)
        // 网速限制
        mBinding.layoutRate.visible(isRouter)
        // 连接IP
        mBinding.layoutIp.visible(isRouter && !isOffline)
        // 智能限速
        mBinding.layoutSmartRate.visible(isRouter && !isOffline)
        // 本机标签
        mBinding.textLabelPrimary.visible(isSelf)
        // 监管设置 如果是本机则不显示
        mBinding.layoutBottom.visible(!isSelf)
        // 删除按钮 离线时显示
        mBinding.btnRemove.visible(isOffline)

        // 限速相关
        mBinding.layoutLimit.visible(isSmartOpen)
        // The switch icon follows isSmartOpen as computed from bw_limited at the start of this
        // method.
        mBinding.btnNetLimit.setImageResource(
            if (isSmartOpen) RR.mipmap.ic_switch_on else RR.mipmap.ic_switch_off
        )
        // Live rates are written only when online; when offline the text views keep whatever they
        // showed before.
        if (!isOffline) {
            // 当前网速
            mBinding.textNetUp.text = DisplayUtil.formatSpeedKB(mTerminalInfo.curr_up_rate.toString())
            mBinding.textNetDown.text = DisplayUtil.formatSpeedKB(mTerminalInfo.curr_down_rate.toString())
        }
        // For example, mUpRate 512 gives "512" followed by the speed unit string, while 0 gives
        // empty text.
        mBinding.textLimitUp.text =
            if (mUpRate == 0) "" else "$mUpRate${getString(RR.string.net_terminal_speed_unit)}"
        mBinding.textLimitDown.text =
            if (mDownRate == 0) "" else "$mDownRate${getString(RR.string.net_terminal_speed_unit)}"

        // 设备型号
        mBinding.textUpper.text = mTerminalInfo.devModel
        // 连接IP
        mBinding.textIpaddr.text = mTerminalIp
        // MAC地址
        mBinding.textMac.text = mTerminalMac.uppercase()
        // The blacklist button is hidden only when the MAC filter mode is "white"; missing basic
        // info leaves it visible.
        mBinding.btnBlack.visible(Utils.getRouterBasic()?.macfilter_mode != "white")

        // Access styling: offline gives empty gray text on the placeholder shape; access_type 0
        // gives blue wired text; 1 gives 2.4G; any other value gives 5G; both wireless cases are
        // green on the online shape.
        val textAccessExtender = mBinding.textAccessExtender
        val bgGroup: Int
        // bgGroup is a val assigned exactly once in every branch, so each path must pick a
        // background.
        if (isOffline) {
            // 离线
            textAccessExtender.text = ""
            textAccessExtender.setTextColor(
                textAccessExtender.resources.getColor(RR.color.gray_99a2ad)
            )
            bgGroup = com.obrelor.base.R.drawable.shape_device_place
        } else {
            // 在线
            if (mTerminalInfo.access_type == 0) {
                // 有线
                textAccessExtender.text = getString(RR.string.nodelist_node_access_wired)
                textAccessExtender.setTextColor(
                    textAccessExtender.resources.getColor(RR.color.blue_009bff)
                )
                bgGroup = com.obrelor.base.R.drawable.shape_device_wired
            } else {
                if (mTerminalInfo.access_type == 1) {
                    // 2.4G
                    textAccessExtender.text = getString(RR.string.common_access_24g)
                    textAccessExtender.setTextColor(
                        textAccessExtender.resources.getColor(RR.color.green_0de097)
                    )
                } else {
                    // 5G
                    textAccessExtender.text = getString(RR.string.common_access_5g)
                    textAccessExtender.setTextColor(
                        textAccessExtender.resources.getColor(RR.color.green_0de097)
                    )
                }
                bgGroup = com.obrelor.base.R.drawable.shape_device_online
            }
        }
        // Background is applied once, after the branch has chosen a drawable.
        textAccessExtender.setBackgroundResource(bgGroup)

        val textAccessLabel = mBinding.textAccessLabel
        // The router-mode label is visible whenever isRouter holds; when offline it is still
        // visible but has empty text.
        textAccessLabel.visibility = if (isRouter) View.VISIBLE else View.GONE

        val bgGroupLabel: Int
        // Same offline/wired/2.4G/other mapping as textAccessExtender above.
        if (isOffline) {
            // 离线
            textAccessLabel.text = ""
            textAccessLabel.setTextColor(
                textAccessLabel.resources.getColor(RR.color.gray_99a2ad)
            )
            bgGroupLabel = com.obrelor.base.R.drawable.shape_device_place
        } else {
            // 在线
            if (mTerminalInfo.access_type == 0) {
                // 有线
                textAccessLabel.text = getString(RR.string.nodelist_node_access_wired)
                textAccessLabel.setTextColor(
                    textAccessLabel.resources.getColor(RR.color.blue_009bff)
                )
                bgGroupLabel = com.obrelor.base.R.drawable.shape_device_wired
            } else {
                if (mTerminalInfo.access_type == 1) {
                    // 2.4G
                    textAccessLabel.text = getString(RR.string.common_access_24g)
                    textAccessLabel.setTextColor(
                        textAccessLabel.resources.getColor(RR.color.green_0de097)
                    )
                } else {
                    // 5G
                    textAccessLabel.text = getString(RR.string.common_access_5g)
                    textAccessLabel.setTextColor(
                        textAccessLabel.resources.getColor(RR.color.green_0de097)
                    )
                }
                bgGroupLabel = com.obrelor.base.R.drawable.shape_device_online
            }
        }
        // Applies the background chosen by the branch above.
        textAccessLabel.setBackgroundResource(bgGroupLabel)
    }

    /**
     * Wires the view model's LiveData to the page; each observer runs on the main thread tied to
     * this activity's lifecycle.
     */
    private fun setDataObserver() {
        // 儿童在线信息 -- 展示儿童时间管控
        mViewModel.mChildInfo.observe(this) { info: ChildOnlineInfo ->
            // 遍历儿童设备，获取对应mac儿童设备管控信息
            mChildRule = null
            if (info.child_list.isNotEmpty()) {
                // The first rule whose MAC equals this terminal's MAC wins.
                for (rule in info.child_list) {
                    if (rule.mac == mTerminalMac) {
                        mChildRule = rule
                        break
                    }
                }
            }

            // 如果未匹配到已储存的儿童设备信息，则默认添加到儿童设备
            if (mChildRule == null) {
                // Default rule built from the terminal's own name, MAC, IP, manufacturer and
                // online flag, with the fixed values 0, 0, 1, a time set of type 0 with no custom
                // times, and every filter disabled with empty lists.
                mChildRule = ChildRule(
                    mTerminalInfo.host_name,
                    mTerminalInfo.mac,
                    mTerminalInfo.ip,
                    mTerminalInfo.manufactory_desc,
                    mTerminalInfo.online,
                    0,
                    0,
                    1,
                    ChildTimeSet(
                        type = 0,
                        custom_time = arrayListOf()
                    ),
                    ApplyFilter(
                        game = FilterInfo(false, arrayListOf(), arrayListOf()),
                        video = FilterInfo(false, arrayListOf(), arrayListOf()),
                        pay = FilterInfo(false, arrayListOf(), arrayListOf()),
                        socialcontact = FilterInfo(false, arrayListOf(), arrayListOf()),
                        installapp = FilterInfo(false, arrayListOf(), arrayListOf()),
                        website_blacklist = WebsiteFilter(false, arrayListOf())
                    )
                )
            }
            // Shows the "on" text only when the matched or default rule has access == 1.
            mBinding.textChildSwitch.text =
                getString(if (mChildRule?.access == 1) RR.string.net_terminal_child_on else RR.string.net_terminal_child_off)
        }

        // 终端列表信息
        mViewModel.mHostList.observe(this) { list: TerminalList ->
            for (info in list.hosts_list) {
                // Replaces mTerminalInfo with the host entry that has the same MAC; if none
                // matches, the old info is kept and simply re-rendered.
                if (info.mac == mTerminalMac) {
                    mTerminalInfo = info
                    break
                }
            }
            showTerminalInfo()
        }

        // On success the toast depends on limitType and the already-flipped isSmartOpen. On
        // failure of a switch change, isSmartOpen is restored from bw_limited. A failed value
        // change needs no rollback, because mUpRate and mDownRate were never modified.
        mViewModel.mRateStatus.observe(this) {
            hideDialog()
            if (it) {
                val msgId = if (limitType == LIMIT_TYPE_SWITCH) {
                    if (isSmartOpen) RR.string.net_terminal_speed_on else RR.string.net_terminal_speed_off
                } else {
                    RR.string.common_set_success
                }
                TToast.showToastSuccess(msgId)
            } else if (limitType == LIMIT_TYPE_SWITCH) {
                isSmartOpen = (mTerminalInfo.bw_limited == 1)
            }
        }

        // The success toast reads isCare, which the click already flipped; on failure only the
        // progress dialog is closed.
        mViewModel.mCareStatus.observe(this) {
            hideDialog()
            if (it) {
                val msgId =
                    if (isCare) RR.string.net_terminal_care_on else RR.string.net_terminal_care_off
                TToast.showToastSuccess(msgId)
            }
        }

        // 1 means removal and 0 means blacklisting; both leave the page after a delay, and any
        // other value only closes the dialog.
        mViewModel.mOperateStatus.observe(this) {
            hideDialog()
            if (it == OPERATE_REMOVE) {
                // 删除成功
                TToast.showToastSuccess(RR.string.net_terminal_delete_success)
                onDelayBackPressed()
            } else if (it == OPERATE_BLACK) {
                // 设备加入黑名单
                TToast.showToastSuccess(RR.string.net_terminal_black_success)
                onDelayBackPressed()
            }
        }

        // 修改昵称成功
        mViewModel.mNickSet.observe(this) {
            hideDialog()
        }
    }

    private fun setPageViewAction() {
        // One handler dispatches on view id. The back and title-menu ids come from the base
        // module's R, the rest from this module's R.
        setOnClick(
            mBinding.pageTitle.btnBack,
            mBinding.pageTitle.titleMenu,
            mBinding.textTerminalName,
            mBinding.layoutChild,
            mBinding.btnNetLimit,
            mBinding.layoutLimit,
            mBinding.btnRemove,
            mBinding.btnBlack
        ) {
            when (it.id) {
                com.obrelor.base.R.id.btn_back -> {
                    onBackPressed()
                }

                com.obrelor.base.R.id.title_menu -> {
                    // Flipped before the request so the mCareStatus toast describes the new state;
                    // no progress dialog is shown for this request.
                    isCare = !isCare
                    mViewModel.setTerminalCare(CareSet(mTerminalMac, if (isCare) 1 else 0))
                }

                R.id.text_terminal_name -> {
                    showEditNameDialog(mTerminalInfo.host_name)
                }

                // Builds the same default rule as the mChildInfo observer, in case that observer
                // has not delivered yet.
                R.id.layout_child -> {
                    if (mChildRule == null) {
                        mChildRule = ChildRule(
                            mTerminalInfo.host_name,
                            mTerminalInfo.mac,
                            mTerminalInfo.ip,
                            mTerminalInfo.manufactory_desc,
                            mTerminalInfo.online,
                            0,
                            0,
                            1,
                            ChildTimeSet(
                                type = 0,
                                custom_time = arrayListOf()
                            ),
                            ApplyFilter(
                                game = FilterInfo(false, arrayListOf(), arrayListOf()),
                                video = FilterInfo(false, arrayListOf(), arrayListOf()),
                                pay = FilterInfo(false, arrayListOf(), arrayListOf()),
                                socialcontact = FilterInfo(false, arrayListOf(), arrayListOf()),
                                installapp = FilterInfo(false, arrayListOf(), arrayListOf()),
                                website_blacklist = WebsiteFilter(false, arrayListOf())
                            )
                        )
                    }
                    val bundle = Bundle()
                    // ChildControlActivity receives the rule under the key "child_rule".
                    bundle.putSerializable("child_rule", mChildRule)
                    toNextActivity(ChildControlActivity::class.java, bundle)
                }

                R.id.btn_net_limit -> {
                    // Toggles the limit switch by sending two zero rates together with the new
                    // flag as 1 or 0.
                    isSmartOpen = !isSmartOpen
                    showMsgDialog(RR.string.common_saving_configs)
                    limitType = LIMIT_TYPE_SWITCH
                    mViewModel.setTerminalRate(
                        RateLimit(
                            mTerminalMac,
                            0,
                            0,
                            if (isSmartOpen) 1 else 0
                        )
                    )
                }

                R.id.layout_limit -> {
                    showRateLimitDialog()
                }

                R.id.btn_remove -> {
                    showRemoveDialog()
                }

                R.id.btn_black -> {
                    showAddBlackDialog()
                }
            }
        }
    }

    /**
     * 弹出编辑框，修改昵称
     */
    private fun showEditNameDialog(name: String) {
        // Edit dialog with cancel/save buttons, input limited by ByteLenFilter(60), and the
        // current host name passed as the last setTitle argument.
        val dialog = PopupEditDialog(this)
            .setTitle(
                getString(RR.string.manage_modify_device_name),
                getString(RR.string.common_cancel),
                getString(RR.string.common_save),
                getString(RR.string.internet_internet_vlan_tip),
                null,
                name
            )
            .setInputFilter(ByteLenFilter(60))
            .setEditListener(object : PopupEditDialog.EditListener {
                // On save, the dialog closes, the nickname is sent keyed by MAC, and a saving
                // dialog stays up until mNickSet fires.
                override fun showContent(dialog: BasePopupWindow, content: String) {
                    dialog.dismiss()
                    val nick = TerminalNick(mTerminalMac, content)
                    mViewModel.setHostNick(nick)
                    showMsgDialog(RR.string.common_saving_configs)
                }
            })
        dialog.showPopupWindow()
    }

    /**
     * 限速设置，设置上传下载限速
     */
    private fun showRateLimitDialog() {
        // A zero limit pre-fills as an empty field rather than "0".
        val rateUp = if (mUpRate == 0) "" else "$mUpRate"
        val rateDown = if (mDownRate == 0) "" else "$mDownRate"

        PopupRateLimit(this)
            .setRate(rateUp, rateDown)
            .setRateListener(object : PopupRateLimit.RateListener {
                override fun showRate(dialog: BasePopupWindow, upLimit: String, downLimit: String) {
                    var isValidInput = false
                    var upM = 0
                    var downM = 0
                    // Inputs longer than six characters leave isValidInput false. For example, up
                    // "" and down "512" give upM 0 and downM 512, which is valid; up "32" fails
                    // because 32 < 64.
                    if ((upLimit.length <= 6) && (downLimit.length <= 6)) {
                        val limitUp = if (upLimit.isEmpty()) "0" else upLimit
                        val limitDown = if (downLimit.isEmpty()) "0" else downLimit

                        upM = limitUp.toInt()
                        downM = limitDown.toInt()

                        // 限速范围检查
                        isValidInput = (upM == 0 || (MAX_RATE >= upM && MIN_RATE <= upM))
                                && (downM == 0 || (MAX_RATE >= downM && MIN_RATE <= downM))
                    }

                    // On invalid input a warning shows the allowed range and the dialog stays open
                    // so the user can correct it.
                    if (!isValidInput) {
                        val msg = getString(
                            RR.string.router_devlist_qos_limit_range_tip, MIN_RATE.toString(),
                            MAX_RATE.toString()
                        )
                        TToast.showToastWarning(msg)
                    } else {
                        limitType = LIMIT_TYPE_SET
                        // RateLimit takes the download value before the upload value here.
                        mViewModel.setTerminalRate(RateLimit(mTerminalMac, downM, upM))
                        showMsgDialog(
                            getString(RR.string.common_saving_configs)
                        )
                        // The dialog is dismissed only after a valid request has been sent.
                        dialog.dismiss()
                    }
                }
            })
            .showPopupWindow()
    }

    /**
     * Confirmation dialog for deleting an offline terminal; confirming shows progress and sends a
     * removal list containing only this MAC.
     */
    private fun showRemoveDialog() {
        val title = getString(RR.string.net_terminal_delete_btn)
        val content = getString(RR.string.net_terminal_delete_pop_tip)
        val left = getString(RR.string.common_cancel)
        val right = getString(RR.string.common_delete)

        DialogUtil.buildNormalDialog(title, content, left, right, false, true, {
            showMsgDialog()
            val offline = OfflineRemove(mutableListOf(mTerminalMac))
            mViewModel.doOfflineRemove(offline)
        }).show()
    }

    /**
     * 设备加入黑名单
     */
    private fun showAddBlackDialog() {
        // 最高只支持32台黑名单设备
        if (mViewModel.blackListSize >= 32) {
            val msg = getString(NR.string.em_black_dev_add_max_tips, 32)
            TToast.showToastWarning(msg)
            return
        }
        // 有线设备的提示去掉 Wi-Fi / WLAN 字样
        val content: String =
            if (mTerminalInfo.access_type == 0) {
                getString(RR.string.net_terminal_black_pop_tip)
                    .replace("Wi-Fi", "")
                    .replace("WiFi", "")
                    .replace("WLAN-", "")
            } else {
                getString(RR.string.net_terminal_black_pop_tip)
            }
        val title = getString(RR.string.net_terminal_black_pop_title)
        val left = getString(RR.string.common_cancel)
        val right = getString(RR.string.net_terminal_black_pop_join)

        // On confirm, the MAC, host name and manufacturer are sent; the result arrives through
        // mOperateStatus as OPERATE_BLACK.
        DialogUtil.buildNormalDialog(title, content, left, right, false, false, {
            showMsgDialog()
            val hostName: String = mTerminalInfo.host_name
            val manufactory: String = mTerminalInfo.manufactory_desc
            val black = TerminalBlack(mTerminalMac, hostName, manufactory)
            mViewModel.addBlack(black)
        }).show()
    }

    /**
     * Returns the ViewModel class that BaseVMActivity uses for mViewModel.
     */
    override fun viewModelClass(): Class<TerminalDetailViewModel> {
        return TerminalDetailViewModel::class.java
    }
}
