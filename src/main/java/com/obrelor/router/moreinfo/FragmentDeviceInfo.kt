/*
 * Shows the management info page for a top device or a mesh node hosted by DeviceMoreInfoActivity.
 * It reads the activity's node, online and repeater flags to pick which rows show, and fills name,
 * location, serial and model from mesh data, stored router basics or offline data. lazyInit fills
 * the views first, then wires clicks and observers; the handlers depend on mSn, mProduct and
 * isNode being set. Observers on the activity's view model refresh the port grid, uptime, location
 * and alias. Rename, unbind and reset dialogs send their requests through that same view model.
 */
package com.obrelor.router.moreinfo

import android.graphics.Color
import android.view.View
import com.drake.brv.utils.grid
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.gone
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.BindMqttDev
import com.obrelor.base.bean.router.mqtt.NodeNick
import com.obrelor.base.bean.router.mqtt.PortDetail
import com.obrelor.base.bean.router.mqtt.SnBody
import com.obrelor.base.utils.ByteLenFilter
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.StrUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.PopupEditDialog
import com.obrelor.base.widget.TToast
import com.obrelor.router.R
import com.obrelor.router.databinding.FragmentDeviceInfoBinding
import com.obrelor.router.databinding.ItemWanPortBinding
import razerdp.basepopup.BasePopupWindow
import com.obrelor.resource.R as RR

class FragmentDeviceInfo : BaseFragment<FragmentDeviceInfoBinding>() {
    /** 详细数据来自顶节点还是子节点 */
    private var isNode = false
    /** 是否在线 */
    private var isOnline = false
    /** 是否是中继 */
    private var isRepeater = false
    /**
     * Serial number. Unbind always sends it, while rename and reset send it only when isNode is
     * true.
     */
    private var mSn = ""
    private var mProduct = ""
    private var mNick = ""
    private var mLocation = ""
    private var devType = ""
    /**
     * Replaced wholesale by each port-list emission and bound to the four-column grid.
     */
    private var mListPort: List<PortDetail> = arrayListOf()

    /**
     * Every activity access casts to DeviceMoreInfoActivity, so the cast throws if the fragment
     * sits in any other host.
     */
    override fun lazyInit() {
        mBinding!!.pageTitle.textTitle.setText(RR.string.manage_information)
        (activity as DeviceMoreInfoActivity).apply {
            isNode = getInfoType()
            isOnline = isOnlineStatus()
            isRepeater = getRepeater()
        }
        // Cached once here for the unbind request.
        devType = Utils.getMageDevType()
        // Online: repeaters hide access type, time and detail, and the port and unbind rows show
        // only for a non-node, non-repeater device. Offline hides all of these and the reset
        // button.
        if (isOnline) {
            //接入时间和接入类型
            mBinding!!.layoutAccessType.visible(!isRepeater)
            mBinding!!.layoutAccessTime.visible(!isRepeater)
            mBinding!!.textDetail.visible(!isRepeater)
            mBinding!!.btnReset.visible()
            //子节点或中继不显示端口和解绑
            mBinding!!.layoutPort.visible(!isNode && !isRepeater)
            mBinding!!.layoutUnbind.visible(!isNode && !isRepeater)
            //子节点显示"查看详细信息"
            mBinding!!.textChildDetail.visible(isNode || isRepeater)
            //子节点在线的时候不显示移除设备(只有中继才可以移除)
            mBinding!!.textChildUnbind.visible(isRepeater && !Utils.isMqttLocal() && !Utils.getShared())
            //本地手机镜像登录隐藏解绑
            mBinding!!.textUnbind.visible(!Utils.isMqttLocal())
        } else {
            //离线的时候也需要显示“移除设备”
            mBinding!!.layoutAccessType.gone()
            mBinding!!.layoutAccessTime.gone()
            mBinding!!.textDetail.gone()
            mBinding!!.textChildUnbind.visible(!Utils.isMqttLocal() && !Utils.getShared())
            mBinding!!.btnReset.gone()
            mBinding!!.layoutPort.gone()
            mBinding!!.layoutUnbind.gone()
        }
        //名称修改、位置修改需要看在线状态
        mBinding!!.textDeviceName.isEnabled = isOnline
        // A resource id of 0 removes the right arrow, so offline rows look and act as
        // non-editable.
        mBinding!!.textDeviceName.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (isOnline) RR.mipmap.ic_arrow_right else 0, 0)
        mBinding!!.textPlaceSetting.isEnabled = isOnline
        mBinding!!.textPlaceSetting.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (isOnline) RR.mipmap.ic_arrow_right else 0, 0)
        if (isNode) {
            (activity as DeviceMoreInfoActivity).getMeshData()!!.apply {
                mSn = sn
                mProduct = devModel
                // With no location the place row is hidden and mLocation stays at its initial
                // empty value.
                if (!location.isNullOrEmpty()) {
                    mLocation = location!!
                }else{
                    //没有位置信息就不显示位置信息
                    mBinding!!.layoutPlace.gone()
                }
                mBinding!!.textDeviceName.text = nodeName
                mBinding!!.textAccessTime.text = StrUtil.getOnlineTime(connectTime.toLong())
                // connectType 0 maps to wired and 1 to 2.4G. Any other value, for example 2, falls
                // to 5G.
                mBinding!!.textAccessType.text = when (connectType) {
                    0 -> getString(RR.string.nodelist_node_access_wired)
                    1 -> getString(RR.string.common_access_24g)
                    else -> getString(RR.string.common_access_5g)
                }
                mBinding!!.textPlaceSetting.text = mLocation
                //只有离线的controller节点才显示移除设备
                mBinding!!.textChildUnbind.visible(if (isOnline || nodeType != "controller") false else true)
            }
        } else {
            if (isOnline) {
                // An online top device reads stored router basics, and a null location throws at
                // the !!.
                Utils.getRouterBasic()!!.apply {
                    mSn = sn
                    mProduct = model
                    mNick = alias
                    mLocation = location!!
                }
            } else {
                (activity as DeviceMoreInfoActivity).getOfflineData()!!.apply {
                    mSn = sn
                    mProduct = product
                    mNick = mark
                    mLocation = location
                }
            }
            mBinding!!.textDeviceName.text = mNick
            mBinding!!.textPlaceSetting.text = mLocation
        }
        // Only the layout and binder are set here; data arrives through the mPortList observer.
        mBinding!!.listWan.grid(spanCount = 4).setup {
            addType<PortDetail> { R.layout.item_wan_port }
            onBind {
                val item = getModel<PortDetail>()
                val itemBinding = ItemWanPortBinding.bind(itemView)
                itemBinding.apply {
                    textPort.text = item.index.toString()
                    // Status 0 means unconnected. For example, type 1 with status 1 gives
                    // ic_wan_connected, type 1 with status 0 gives the LAN unconnected icon, and
                    // unknown types always get the LAN unconnected icon.
                    imagePort.setImageResource(when(item.type){
                        2 -> if (item.status == 0) RR.mipmap.ic_iptv_unconnect else RR.mipmap.ic_iptv_connected
                        1 -> if (item.status == 0) RR.mipmap.ic_lan_unconnect else RR.mipmap.ic_wan_connected
                        3 -> if (item.status == 0) RR.mipmap.ic_lan_unconnect else RR.mipmap.ic_lan_connected
                        else -> RR.mipmap.ic_lan_unconnect
                    })
                }
            }
        }
        setPageViewAction()
        setDataObserver()
    }

    private fun setPageViewAction() {
        mBinding!!.apply {
            // One listener serves every listed view and dispatches by view id.
            setOnClick(
                pageTitle.btnBack,
                textDeviceName,
                textPlaceSetting,
                textDetail,
                imageDetail,
                textChildDetail,
                textChildUnbind,
                textUnbind,
                btnReset
            ) {
                when (it.id) {
                    // The back button id resolves from the base module's R, unlike the other ids.
                    com.obrelor.base.R.id.btn_back -> (activity as DeviceMoreInfoActivity).onBackPressed()
                    R.id.text_device_name -> editDeviceNameDialog(mBinding!!.textDeviceName.text.toString())
                    // A new dialog is built on each click.
                    R.id.image_detail -> { showPortDialog().show()}
                    // toSecondPage(false) opens details for both top device and node, and true
                    // opens location editing.
                    R.id.text_detail, R.id.text_child_detail -> (activity as DeviceMoreInfoActivity).toSecondPage(
                        false
                    )
                    R.id.text_place_setting -> (activity as DeviceMoreInfoActivity).toSecondPage(
                        true
                    )
                    R.id.text_unbind, R.id.text_child_unbind -> unbindDialog()
                    R.id.btn_reset -> resetDeviceDialog()
                }
            }
        }
    }

    /**
     * Observers use the activity as lifecycle owner, so they follow the activity's lifetime rather
     * than the fragment view's.
     */
    private fun setDataObserver() {
        (activity as DeviceMoreInfoActivity).apply activity@{
            (mViewModel as DeviceInfoViewModel).mPortList.observe(this@activity) {
                mListPort = it.port_info_list
                this@FragmentDeviceInfo.mBinding!!.listWan.models = mListPort
            }
            //接入时间
            if (!isNode) {
                (mViewModel as DeviceInfoViewModel).mAdvance.observe(this@activity) {
                    // Only the top device gets live uptime. Node access time is set once from mesh
                    // data.
                    this@FragmentDeviceInfo.mBinding!!.textAccessTime.text = StrUtil.getOnlineTime(it.uptime)
                }
            }
            //位置
            (mViewModel as DeviceInfoViewModel).mLocation.observe(this@activity) {
                // Blank values are ignored, so the shown location is never cleared here.
                if (it.isNotBlank()) {
                    this@FragmentDeviceInfo.mBinding!!.textPlaceSetting.text = it
                    if (!isNode) {
                        // apply passes the possibly null basics through to also, so setRouterBasic
                        // receives the same object, or null, after the location is written.
                        Utils.getRouterBasic().apply {
                            this?.location = it
                        }.also {
                            Utils.setRouterBasic(it)
                        }
                    }
                }
            }
            //更改昵称
            (mViewModel as DeviceInfoViewModel).mAlias.observe(this@activity) {
                if (it.isNotBlank()) {
                    // Closes the progress dialog opened by the rename flow before confirming
                    // success.
                    hideDialog()
                    TToast.showToastSuccess(RR.string.common_save_success)
                    this@FragmentDeviceInfo.mBinding!!.textDeviceName.text = it
                    // Keeping mNick in sync means a later rename dialog opens with the saved name.
                    mNick = it
                    if (!isNode) {
                        Utils.getRouterBasic().apply {
                            this?.alias = it
                        }.also {
                            Utils.setRouterBasic(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancelable, bottom-aligned, with a translucent black mask; onBind does nothing, so the
     * layout shows as inflated.
     */
    private fun showPortDialog(): CustomDialog {
        return CustomDialog.build()
            .setCancelable(true)
            .setAlign(CustomDialog.ALIGN.BOTTOM)
            .setMaskColor(Color.argb(66, 0, 0, 0))
            .setCustomView(object : OnBindView<CustomDialog>(R.layout.dialog_wan_port) {
                override fun onBind(dialog: CustomDialog?, v: View?) {
                }
            })
    }

    //修改设备名称
    private fun editDeviceNameDialog(name: String?) {
        // Input is capped by ByteLenFilter(60). The popup dismisses itself before the request is
        // sent.
        PopupEditDialog(requireContext())
            .setTitle(getString(RR.string.manage_modify_device_name),getString(RR.string.common_cancel),getString(RR.string.common_save),getString(RR.string.internet_internet_vlan_tip),"",name ?: "")
            .setInputFilter(ByteLenFilter(60))
            .setEditListener(object : PopupEditDialog.EditListener{
                override fun showContent(dialog: BasePopupWindow, content: String) {
                    dialog.dismiss()
                    // A null serial addresses the top device, and a node passes its own serial.
                    val nick = NodeNick(if (isNode) mSn else null, content)
                    (activity as DeviceMoreInfoActivity).showMsgDialog()
                    (activity as DeviceMoreInfoActivity).mViewModel.setNodeNick(nick)
                }
            }).showPopupWindow()
    }

    /**
     * The unbind request combines user id, serial, mesh id, the cached devType and the model.
     */
    private fun unbindDialog() {
        DialogUtil.buildNormalDialog(
            getString(RR.string.manage_info_title_unbind),
            getString(RR.string.manage_unbind_tips),
            getString(RR.string.common_cancel),
            getString(RR.string.common_unbind), confirmClick = {
            val dev =
                BindMqttDev(Utils.getUid(), mSn, Utils.getMeshId(), devType, mProduct)
            (activity as DeviceMoreInfoActivity).mViewModel.doUnbindDevice(dev)
        }).show()
    }

    /**
     * Shows a progress message, then asks the view model to reset. The top device sends an empty
     * serial and a node sends its own.
     */
    private fun resetDeviceDialog() {
        DialogUtil.buildNormalDialog(
            getString(RR.string.reset_device_title),
            getString(RR.string.manage_reset_pop_text),
            getString(RR.string.common_cancel),
            getString(RR.string.manage_reset_pop_confirm), confirmClick = {
            (activity as DeviceMoreInfoActivity).showMsgDialog(RR.string.node_manage_reset_ing)
            //重置顶节点和子节点的时候sn都是不一样的
            (activity as DeviceMoreInfoActivity).mViewModel.setNodeReset(SnBody(if (isNode) mSn else ""))
        }).show()
    }
}
