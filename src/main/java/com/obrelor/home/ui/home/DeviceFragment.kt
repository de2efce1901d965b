/*
 * Shows the devices from the parent HomeFragment's view model as a two-column card grid, and sends
 * taps on a card into the right connect, wizard or offline screen. The observer in setDataObserve
 * removes duplicate serial numbers into mAllDevice, pushes it to the adapter and calls
 * showDeviceList. showDeviceList picks the error, login, empty or content state from the network
 * flag, login state and list size. Each card's look and its unbind drawer depend on state,
 * bindstatus, is_old, isQuickSet and isLocal. The unBindNow flag on a device and the
 * mPop/unbindDeviceConfirmDialog fields tie the drawer popup to taps and to list refreshes. The
 * parent fragment must be a HomeFragment, since every parentFragment cast assumes it, and lazyInit
 * must run before showDeviceList reads the lateinit list.
 */
package com.obrelor.home.ui.home

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.StringUtils
import com.drake.brv.BindingAdapter
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.divider
import com.drake.brv.utils.grid
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.kongzue.dialogx.dialogs.CustomDialog
import com.obrelor.base.base.BaseActivity
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.FastClickListener
import com.obrelor.base.base.gone
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.TendaDevice
import com.obrelor.base.utils.BusinessUtil
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.DisplayUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.RefreshHeaderView
import com.obrelor.base.widget.TToast
import com.obrelor.home.R
import com.obrelor.home.TendaMainActivity
import com.obrelor.home.UnbindOldActivity
import com.obrelor.home.databinding.FragmentDeviceBinding
import com.obrelor.home.databinding.ItemHomeDeviceLayoutBinding
import com.obrelor.home.manual.WizardSelectActivity
import com.obrelor.login.login.TendaLoginActivity as LoginActivity
import com.obrelor.resource.R as RR
import com.obrelor.router.network.net.cloud.CmdWhereRouteAResult
import com.obrelor.router.network.net.data.RouterData
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.widget.QuickPopup

class DeviceFragment : BaseFragment<FragmentDeviceBinding>() {

    //页面标识
    private var mPageName: String = "all"

    /**
     * Device list with no repeated sn, rebuilt on each view-model emission; showDeviceList uses
     * its size to choose between the empty and content states.
     */
    private lateinit var mAllDevice: MutableList<TendaDevice>

    /**
     * The drawer popup currently shown, if any; while it is showing, the observer skips list
     * refreshes.
     */
    private var mPop : QuickPopup? = null

    private var modifyDeviceNameDialog : CustomDialog? = null

    /**
     * The unbind confirmation dialog; while it is showing, list refreshes are skipped as well.
     */
    private var unbindDeviceConfirmDialog : CustomDialog? = null

    /**
     * Keeps the add-device block of the empty layout hidden during the first showDeviceList call
     * only, because every call clears it at the end.
     */
    private var isFirstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If arguments exist but lack the key, mPageName becomes "", which matches no branch
            // of the observer's when, so the grid never receives models.
            mPageName = it.getString("page_name", "")
        }
    }

    override fun lazyInit() {
        mAllDevice = mutableListOf()
        mBinding!!.listHomeDevice.let {
            it.divider {
                // Grid spacing of 12dp, converted to pixels for the current screen density.
                setDivider(DisplayUtil.dpTopx(requireContext(),12f))
                orientation = DividerOrientation.GRID
                includeVisible = true
            }.grid(2).setup {
                addType<TendaDevice>(R.layout.item_home_device_layout)
                onBind {
                    val item = getModel<TendaDevice>()
                    // A state of 0 means offline, and any other value counts as online.
                    val isOnline = item.state != 0
                    // An unbound device while logged in counts as "finished": its card hides the
                    // status, shows the bind prompt, and a tap on the card body does nothing.
                    val isFinish = item.bindstatus == 0 && SPUtil.get().isLogin
                    val isSharedDevice = item.isShard
                    // Views and listeners are rebound on every bind; the listeners read the model
                    // from the holder at click time, so a recycled card acts on the device it
                    // currently shows.
                    val binding = ItemHomeDeviceLayoutBinding.bind(itemView)
                    binding.apply {
                        rootDevice.setOnClickListener(
                            RootDeviceClickListener(
                                this@onBind,
                                this@DeviceFragment
                            )
                        )
                        textBind.setOnClickListener(
                            TextBindClickListener(
                                this@DeviceFragment,
                                this@onBind
                            )
                        )
                        imageIcon.run {
                            // Offline devices are drawn at half opacity, here and on the nick and
                            // place texts.
                            alpha = if (isOnline) 1.0f else 0.5f
                            setImageResource(
                                Utils.getDeviceIcon(
                                    item.dev_type,
                                    item.product,
                                    item.sn,
                                    item.is_old
                                )
                            )
                        }
                        textNick.run {
                            text = BusinessUtil.getDeviceDisPlayName(item)
                            alpha = if (isOnline) 1.0f else 0.5f
                        }
                        // 在线/离线
                        textStatus.run {
                            // The online/offline badge is hidden for local devices and for
                            // finished (unbound) ones.
                            visibility = if (item.isLocal || isFinish) GONE else VISIBLE
                            setBackgroundResource(
                                if (isOnline) com.obrelor.base.R.drawable.shape_device_online else R.drawable.shape_device_offline
                            )
                            setTextColor(
                                resources.getColor(
                                    if (isOnline) RR.color.green_0de097 else RR.color.yellow_ffb01f
                                )
                            )
                            text = if (isOnline) {
                                getString(RR.string.home_page_device_status_online)
                            } else {
                                getString(RR.string.home_page_device_status_offline)
                            }
                        }
                        //设备位置
                        textPlace.run {
                            // The location shows only when it is non-blank and the device is not
                            // finished, not old and not waiting for quick setup.
                            visibility = if (item.location.isNotBlank() && !isFinish && !item.is_old && !item.isQuickSet) VISIBLE else GONE
                            text = item.location
                            alpha = if (isOnline) 1.0f else 0.5f
                        }
                        //设备绑定
                        textBind.run {
                            // The bind prompt is offered only for finished devices that are not
                            // old; tapping it connects with rightNow = false.
                            visibility = if (isFinish && !item.is_old) VISIBLE else GONE
                            text = getString(RR.string.personal_bind_first_set) + ">>"
                        }
                        //设备角标
                        textTop.run {
                            // The corner tag has priority: "not set up" wins over "not bound". For
                            // example, a quick-set device with bindstatus 0 shows the "not set up"
                            // text. The empty-text branch is reached only when the tag is hidden.
                            visibility = if (isFinish || item.isQuickSet) VISIBLE else GONE
                            text = if (item.isQuickSet) {
                                setBackgroundResource(R.drawable.shape_device_right_top_warning)
                                setTextColor(
                                    resources.getColor(RR.color.yellow_ffb01f)
                                )
                                getString(RR.string.home_page_device_status_not_setup)
                            } else if (item.bindstatus == 0) {
                                setBackgroundResource(R.drawable.shape_device_right_top_warning)
                                setTextColor(
                                    resources.getColor(RR.color.yellow_ffb01f)
                                )
                                getString(RR.string.home_page_device_status_not_bind)
                            } else {
                                ""
                            }
                        }
                        // The shared marker is shown only for shared devices that are online and
                        // not local.
                        textShare.visibility = if (isSharedDevice && isOnline && !item.isLocal) {
                            VISIBLE
                        } else {
                            GONE
                        }
                        //管理抽屉
                        flUnbind.run {
                            // The unbind drawer appears only on old devices that are bound
                            // (bindstatus 1), not local, not waiting for quick setup and therefore
                            // not finished.
                            visibility =
                                if (item.is_old && !isFinish && !item.isQuickSet && item.bindstatus == 1 && !item.isLocal) VISIBLE else GONE
                            setOnClickListener {
                                // unBindNow guards the drawer: a second tap is ignored while the
                                // flag is set, and the flag is cleared by the dialog's cancel, by
                                // the not-logged-in branch, or by a tap on the card body.
                                if (!item.unBindNow) {
                                    item.unBindNow = true
                                    showUnbindPop(it, item)
                                }
                            }
                        }
                    }
                }
            }
        }
        mBinding!!.layoutState.run {
            setRefreshHeader(RefreshHeaderView(requireContext()))
            setOnRefreshListener {
                // Pull-to-refresh reloads no data here; it only ends the header animation after
                // 2000 ms.
                mBinding!!.layoutState.finishRefresh(2000)
            }
        }
        // The observer is registered after the adapter setup so that setModels has an adapter to
        // fill.
        setDataObserve()
    }

    override fun onResume() {
        super.onResume()
        // The state is re-evaluated on each resume, so login or network changes made elsewhere
        // take effect on return.
        showDeviceList()
    }

    private fun showDeviceList() {
        // A lost network link wins over everything else and shows the error state whatever the
        // list holds.
        if (!(parentFragment as HomeFragment).viewModel.netLinkStatus) {
            mBinding!!.layoutState.showError(null, true)
        } else if (mAllDevice.isEmpty()) {
            if (!SPUtil.get().isLogin) {
                // When logged out, the loading-state layout serves as the login prompt; its
                // btn_login opens the login screen.
                mBinding!!.layoutState.onLoading { convertView, _ ->
                    val btnLogin = convertView.findViewById<AppCompatButton>(R.id.btn_login)
                    btnLogin.setOnClickListener(LoginClickListener())
                }.showLoading()
            } else {
                mBinding!!.layoutState.onEmpty { convertView, _ ->
                    val cl_add_device = convertView.findViewById<ConstraintLayout>(R.id.cl_add_device)
                    // On the first call isFirstLoad is still true, so the add-device block stays
                    // hidden until a later resume or emission.
                    cl_add_device.visible(!isFirstLoad)
                    val btnAdd = convertView.findViewById<AppCompatButton>(R.id.btn_add)
                    // The security page never offers the add button.
                    btnAdd.visible(mPageName != "security")
                    btnAdd.setOnClickListener(object : FastClickListener() {
                        override fun onFastClick(v: View) {
                            (activity as TendaMainActivity).requestLocationPermission {
                                (parentFragment as HomeFragment).doEmptyAddAction()
                            }
                        }
                    })
                    val tvFindNoDev = convertView.findViewById<AppCompatTextView>(R.id.tv_find_no_dev)
                    // The no-device text is always hidden here, even though it gets a listener
                    // that opens the router search route.
                    tvFindNoDev.visible(false)
                    tvFindNoDev.setOnClickListener(NoDeviceTextClickListener(this))
                }.showEmpty()
                // The add-block visibility is applied again on the shown empty layout, after
                // showEmpty.
                mBinding!!.layoutState.findViewById<View>(R.id.cl_add_device).visible(!isFirstLoad)
            }
        } else {
            // On the security page, a non-empty list still shows the empty layout, with the add
            // button hidden.
            if (mPageName == "security") {
                mBinding!!.layoutState.onEmpty { convertView, _ ->
                    val cl_add_device = convertView.findViewById<ConstraintLayout>(R.id.cl_add_device)
                    cl_add_device.visible(!isFirstLoad)
                    val btnAdd = convertView.findViewById<AppCompatButton>(R.id.btn_add)
                    btnAdd.gone()
                    btnAdd.setOnClickListener(this@DeviceFragment.AddDeviceClickListener(this@DeviceFragment))
                }.showEmpty()
            } else {
                mBinding!!.layoutState.showContent()
            }
        }
        // Cleared after every call, so only the very first state shown hides the add-device block.
        isFirstLoad = false
    }

    private fun setDataObserve() {
        (parentFragment as HomeFragment).viewModel.mDeviceList.observe(this) {
            // Rebuilt from scratch, keeping the first device for each sn. For example, [A(sn1),
            // B(sn2), C(sn1)] becomes [A, B]. The all() scan makes this quadratic in the list
            // size.
            mAllDevice.clear()
            it.forEach { deviceInfo ->
                if (mAllDevice.all { device -> device.sn != deviceInfo.sn }) {
                    mAllDevice.add(deviceInfo)
                }
            }
            when (mPageName) {
                "all", "router" -> {
                    // 弹窗或解绑确认框显示时不刷新列表
                    if (!(mPop?.isShowing == true || unbindDeviceConfirmDialog?.isShow == true)) {
                        mBinding!!.listHomeDevice.setModels(mAllDevice)
                        // The state layout is switched only when the fragment is visible to the
                        // user; otherwise onResume does it later.
                        if (isVisibleUser()) {
                            showDeviceList()
                        }
                    }
                }
                "security" -> {
                }
            }
            // 检查登录引导
            (parentFragment as HomeFragment).showLoginGuide(it.isEmpty())
        }
    }

    //连接自己的路由器
    private fun dispatchDeviceToMain(deviceInfo: TendaDevice, rightNow: Boolean = true) {
        // Records the chosen device globally and resets both connect retry counters before a new
        // attempt.
        Utils.setCurrentManageDevice(deviceInfo)
        (parentFragment as HomeFragment).viewModel.tryConnectOldDeviceCount = 0
        (parentFragment as HomeFragment).viewModel.tryConnectNewDeviceCount = 0
        if (deviceInfo.is_old) {
            // An old device that is offline goes to UnbindOldActivity with the device as "node",
            // with no connection attempt.
            if (deviceInfo.state == 0) {//老设备未上线的情况
                val bundle = Bundle()
                bundle.putSerializable("node", deviceInfo)
                toNextActivity(UnbindOldActivity::class.java, bundle)
            } else {
                (activity as TendaMainActivity).showMsgDialog("", 30000)
                (parentFragment as HomeFragment).viewModel.socketConnectRouter(deviceInfo)
            }
        } else {
            if (deviceInfo.state == 0) {
                // A new device that is offline sets the device type, request link mode 1 and an
                // empty router basic, then opens the main route with node_online = false and the
                // device as offline_data.
                Utils.setMageDevType(deviceInfo.dev_type)
                Utils.setRequestLink(1)
                Utils.setRouterBasic(null)
                ARouter.getInstance().build("/new/router/main")
                    .withBoolean("node_online", false)
                    .withSerializable("offline_data", deviceInfo)
                    .navigation()
            } else {
                // A router still needing quick setup gets a RouterData built from its serial, mesh
                // id, product and device server address, and goes to the setup wizard.
                // devserver_port must be a non-null decimal string, or the parse throws.
                if (deviceInfo.isQuickSet && deviceInfo.dev_type == "router") {
                    //未完成快速设置的路由器，进入开机向导
                    val routerData = RouterData()
                    routerData.sn = deviceInfo.sn
                    routerData.mesh = deviceInfo.mesh_id
                    routerData.firm = deviceInfo.product
                    routerData.productType = 1
                    routerData.setMqttSupport(1)
                    routerData.setQuickSet(1)
                    routerData.addr = CmdWhereRouteAResult(deviceInfo.devserver_ip, Integer.parseInt(deviceInfo.devserver_port!!))
                    val bundle = Bundle()
                    bundle.putSerializable("node", routerData)
                    toNextActivity(WizardSelectActivity::class.java, bundle)
                } else {
                    (activity as TendaMainActivity).showMsgDialog("", 30000)
                    (parentFragment as HomeFragment).setCurrentType(deviceInfo.dev_type)
                    (parentFragment as HomeFragment).viewModel.doConnectMqtt(deviceInfo,rightNow)
                }
            }
        }
    }

    private fun showUnbindPop(view: View, device: TendaDevice) {
        // The popup sits below the anchor, shifted 80dp left and 20dp up, with a fully transparent
        // background.
        val config = QuickPopupConfig()
            .gravity(Gravity.BOTTOM)
            .offsetX(ConvertUtils.dp2px((-80f)))
            .offsetY(ConvertUtils.dp2px((-20f)))
            .backgroundColor(Color.parseColor("#00000000"))
            .withClick(
                R.id.btn_unbind,
                object : FastClickListener() {
                    override fun onFastClick(v: View) {
                        mPop?.dismiss()
                        // When logged out, unBindNow is cleared so the drawer can open again, and
                        // a warning toast is shown.
                        if (SPUtil.get().isLogin) {
                            showUnbindDeviceConfirmDialog(device)
                        } else {
                            device.unBindNow = false
                            TToast.showToastWarning(RR.string.common_account_not_login)
                        }
                    }
                }
            )
            .withClick(
                R.id.btn_modify_device_name,
                object : FastClickListener() {
                    override fun onFastClick(v: View) {
                        mPop?.dismiss()
                        // Renaming is offered only when logged in; when logged out, tapping simply
                        // closes the popup.
                        if (SPUtil.get().isLogin) {
                            showModifyDeviceNameDialog(device)
                        }
                    }
                }
            )
        mPop = QuickPopupBuilder.with(this@DeviceFragment)
            .contentView(R.layout.pop_unbind_device_layout)
            .config(config)
            .show(view)
        val btnModifyDeviceName = mPop!!.contentView.findViewById<AppCompatTextView>(R.id.btn_modify_device_name)
        // Shared devices cannot be renamed, so the rename entry is hidden for them.
        btnModifyDeviceName.visible(!device.isShard)
    }

    private fun showUnbindDeviceConfirmDialog(device: TendaDevice) {
        // The dialog cannot be dismissed by tapping outside; cancel clears unBindNow, and confirm
        // hands the device to HomeFragment.unbindDevice.
        unbindDeviceConfirmDialog = DialogUtil.buildNormalDialog(
            title = getString(RR.string.common_tips),
            content = getString(RR.string.manage_unbind_tips),
            cancelStr = getString(RR.string.common_cancel),
            confirmStr = getString(RR.string.common_ok),
            cancelAble = false,
            cancelClick = {
                device.unBindNow = false
            },
            confirmClick = {
                (parentFragment as HomeFragment).unbindDevice(device)
            }
        ).show()
    }

    private fun showModifyDeviceNameDialog(device: TendaDevice) {
        modifyDeviceNameDialog = DialogUtil.showNormalEditDialog(
            title = getString(RR.string.manage_modify_device_name),
            hint = getString(com.obrelor.router.network.R.string.please_enter_alias),
            cancelStr = getString(RR.string.common_cancel),
            confirmStr = getString(RR.string.common_ok),
            confirmClick = {
                if (StringUtils.isTrimEmpty(it)) {
                    TToast.showToastWarning(com.obrelor.router.network.R.string.please_enter_alias)
                } else {
                    // The dialog is dismissed through the stored field before HomeFragment
                    // performs the rename.
                    modifyDeviceNameDialog?.dismiss()
                    (parentFragment as HomeFragment).modifyDeviceName(device, it)
                }
            },
            cancelClick = {
            },
            editDefault = BusinessUtil.getDeviceDisPlayName(device)!!,
            lengthLimit = 60
        ).show()
    }

    /**
     * Handles a tap on a card body. The model is fetched at tap time, so "finished" is recomputed
     * from the current login state.
     */
    private inner class RootDeviceClickListener(
        val holder: BindingAdapter.BindingViewHolder,
        val deviceFragment: DeviceFragment,
    ) : FastClickListener() {
        override fun onFastClick(v: View) {
            val item = holder.getModel<TendaDevice>()
            val isFinish = item.bindstatus == 0 && SPUtil.get().isLogin
            // If unBindNow is still set, the drawer popup is reopened and the flag is cleared.
            // Otherwise, only devices that are not finished are connected, immediately.
            if (!item.unBindNow) {
                if (!isFinish) {
                    deviceFragment.dispatchDeviceToMain(item,true)
                }
            } else {
                item.unBindNow = false
                deviceFragment.showUnbindPop(v, item)
            }
        }
    }

    /**
     * Handles the bind prompt: it connects the card's current device with rightNow = false, with
     * no finished check.
     */
    private inner class TextBindClickListener(
        val deviceFragment: DeviceFragment,
        val holder: BindingAdapter.BindingViewHolder
    ) : FastClickListener() {
        override fun onFastClick(v: View) {
            val item = holder.getModel<TendaDevice>()
            deviceFragment.dispatchDeviceToMain(item,false)
        }
    }

    private inner class NoDeviceTextClickListener(val deviceFragment: DeviceFragment) :
        FastClickListener() {
        override fun onFastClick(v: View) {
            ARouter.getInstance().build("/router/search").navigation()
        }
    }

    /**
     * Opens the login screen through the hosting BaseActivity; the cast assumes the activity is
     * one.
     */
    private inner class LoginClickListener : FastClickListener() {
        override fun onFastClick(v: View) {
            (requireActivity() as BaseActivity<*>).toNextActivity(
                LoginActivity::class.java
            )
        }
    }

    /**
     * Opens the bind wizard route with isFirst = false and back_home = true. On the security page
     * its button is hidden.
     */
    private inner class AddDeviceClickListener(val deviceFragment: DeviceFragment) :
        FastClickListener() {
        override fun onFastClick(v: View) {
            ARouter.getInstance().build("/wizard/roserve/bind")
                .withBoolean("isFirst", false)
                .withBoolean("back_home",true)
                .navigation()
        }
    }

    companion object {

        /**
         * Factory that puts pageName into the arguments, where onCreate reads it back into
         * mPageName.
         */
        @JvmStatic
        fun newInstance(pageName: String) =
            DeviceFragment().apply {
                arguments = Bundle().apply {
                    putString("page_name", pageName)
                }
            }
    }
}
