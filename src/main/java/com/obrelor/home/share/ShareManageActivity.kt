/*
 * Shows one share relationship in one of two modes picked by the "manage_type" extra: SHARE, where
 * the owner manages a member they share devices with, or ACCEPT, where the user views a share they
 * joined. initValues reads the intent, fills the header, builds the device list and then wires
 * clicks and observers. The bottom button opens one of three confirmation dialogs, and each
 * confirm calls the view model; the observers in setDataObserve react to the results, mostly by
 * finishing the screen. A device switch tap stores its row in pendingDevice and sends the request,
 * and the permission observer flips that row's state once the request succeeds.
 */
package com.obrelor.home.share

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import coil.load
import coil.transform.CircleCropTransformation
import coil.transform.RoundedCornersTransformation

import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.drake.statelayout.StateLayout
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.gone
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.AcceptList
import com.obrelor.base.bean.router.DevList
import com.obrelor.base.bean.router.SharedList
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.StrUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.home.R
import com.obrelor.home.databinding.ActivityShareManageBinding
import com.obrelor.home.databinding.ItemShareDeviceBinding
import com.obrelor.base.R as BaseR
import com.obrelor.resource.R as RR

/**
 * 分享管理界面
 *
 */
class ShareManageActivity :
    BaseVMActivity<ActivityShareManageBinding, ShareManageViewModel>(){
    /**
     * Values of the "manage_type" extra; initValues treats any value other than SHARE like ACCEPT.
     */
    companion object {
        const val ACCEPT = 1
        const val SHARE = 2
    }

    /**
     * Only the object for the current mode is filled from the intent, so the other stays null and
     * later uses go through ?.let.
     */
    private var sharedList: SharedList? = null
    private var acceptList: AcceptList? = null
    private var mType = SHARE
    private var nickname = ""
    /**
     * When true, the device card is hidden completely.
     */
    private var shareNeedReceive = false
    /**
     * Backs the list adapter: every device of the share in SHARE mode, but only devices with state
     * 2 in ACCEPT mode.
     */
    private val devList = mutableListOf<DevList>()
    /**
     * Row whose permission request is in flight. It is cleared only on success, so after a failure
     * it keeps the old row until the next tap replaces it.
     */
    private var pendingDevice: DevList? = null

    override fun viewModelClass(): Class<ShareManageViewModel> {
       return ShareManageViewModel::class.java
    }

    override fun initValues(savedInstanceState: Bundle?) {
        // SHARE is used when the extra is missing.
        mType = intent.getIntExtra("manage_type", SHARE)
        shareNeedReceive = intent.getBooleanExtra("share_need_receive", false)

        mBinding.pageTitle.textTitle.setText(RR.string.account_share_manage_title)
        var headIcon: String? = ""

        if (mType == SHARE) {
            mBinding.layoutState.setEmptyLayout(BaseR.layout.layout_empty_list)
            mBinding.tvDeviceType.setText(RR.string.account_share_device_right)

            // The cast needs "manage_data" to be present and to hold a SharedList, or it throws.
            sharedList = intent.getSerializableExtra("manage_data") as SharedList

            val shareId = sharedList!!.share_id
            val shareName = sharedList!!.share_name
            // A blank share name falls back to a name built from share_id by StrUtil.parseAccount.
            nickname = if (shareName.isEmpty()) {
                StrUtil.parseAccount(shareId)
            } else {
                shareName
            }
            headIcon = sharedList!!.share_icon
            // is_temporary 1 shows the count text and makes the button withdraw the invite; any
            // other value hides the count and makes it remove the member.
            if (sharedList!!.is_temporary == 1) {
                mBinding.textNum.visible()
                mBinding.btnCancel.setText(RR.string.account_share_invite_member_withdraw_long)
            } else {
                mBinding.textNum.gone()
                mBinding.btnCancel.setText(RR.string.account_share_remove_member)
            }
            sharedList?.dev_list?.let {
                devList.addAll(it)
            }
        } else {
            mBinding.layoutState.setEmptyLayout(BaseR.layout.layout_empty_devices)
            mBinding.tvDeviceType.setText(RR.string.account_share_manage_device)

            acceptList = intent.getSerializableExtra("manage_data") as AcceptList

            nickname = acceptList!!.main_name.ifEmpty {
                StrUtil.parseAccount(acceptList!!.main_id)
            }
            headIcon = acceptList!!.main_icon

            mBinding.btnCancel.setText(RR.string.account_share_quit)
            mBinding.textNum.gone()
            // Devices in any state other than 2 are left out of this mode's list.
            acceptList?.dev_list?.forEach { device ->
                if (device.state == 2) {
                    devList.add(device)
                }
            }
        }
        mBinding.layoutDevice.visibility = if (shareNeedReceive) View.GONE else View.VISIBLE

        // An empty list shows the empty layout set above and gives the card a rounded background;
        // a filled list clears the background.
        if (devList.isEmpty()) {
            mBinding.layoutState.showEmpty()
            mBinding.layoutDevice.setBackgroundResource(BaseR.drawable.shape_bg_dialog_small)
        } else {
            mBinding.layoutDevice.background = null
        }
        // headIcon can be empty or null here, so the placeholder and error images both use the
        // default header.
        mBinding.imageIcon.load(headIcon) {
            placeholder(RR.mipmap.ic_header_default)
            error(RR.mipmap.ic_header_default)
            transformations(CircleCropTransformation())
        }
        mBinding.textNick.text = nickname
        mBinding.listShareDevice.linear().setup {
            addType<DevList>(R.layout.item_share_device)
            onBind {
                val model = getModel<DevList>()
                val binding = ItemShareDeviceBinding.bind(itemView)
                val devicePath = Utils.getDeviceIcon(model.dev_type, model.product, model.sn, model.is_old)
                binding.imageIcon.load(devicePath) {
                    placeholder(RR.mipmap.ic_device_router)
                    error(RR.mipmap.ic_device_router)
                    transformations(RoundedCornersTransformation(8f))
                }
                binding.textNick.text = model.mark
                binding.textNick.maxLines = 2
                binding.textNick.ellipsize = TextUtils.TruncateAt.END
                // Rows in ACCEPT mode are read-only, with no switch and no state text.
                if (mType == ACCEPT) {
                    binding.ivSwitch.gone()
                    binding.tvState.gone()
                } else {
                    binding.ivSwitch.visible()
                    // State 1 draws the switch off and 2 draws it on, both tappable; 3 and 4
                    // disable the switch and show a message instead. Any other value changes
                    // neither view.
                    when (model.state) {
                        1 -> {
                            binding.tvState.gone()
                            binding.ivSwitch.isEnabled = true
                            changeIvSwitchBg(binding, false)
                        }
                        2 -> {
                            binding.tvState.gone()
                            binding.ivSwitch.isEnabled = true
                            changeIvSwitchBg(binding, true)
                        }
                        3 -> {
                            binding.ivSwitch.isEnabled = false
                            binding.tvState.visible()
                            binding.tvState.setText(RR.string.account_share_device_unable)
                        }
                        4 -> {
                            binding.ivSwitch.isEnabled = false
                            binding.tvState.visible()
                            binding.tvState.setText(RR.string.account_share_device_max)
                        }
                    }
                    // The tap never changes the image itself; only a successful result in the
                    // permission observer does.
                    binding.ivSwitch.setOnClickListener {
                        // sharedList is only set in SHARE mode, so nothing is sent otherwise.
                        sharedList?.let {share ->
                            val oldState = model.state
                            // Send the current state; the model is toggled once the request succeeds
                            pendingDevice = model
                            mViewModel.devicePermission(share.share_uuid,oldState,model.sn, model.mesh_id,
                                model.dev_type, model.is_old)
                        }
                    }
                }
            }
        }.models = devList
        setPageViewAction()
        setDataObserve()
    }

    /**
     * Only the image changes; enabled state is set by the caller.
     */
    private fun changeIvSwitchBg(binding: ItemShareDeviceBinding, isOpen: Boolean) {
        binding.ivSwitch.setImageResource(
            if(isOpen) RR.mipmap.ic_switch_on else RR.mipmap.ic_switch_off
        )
    }

    private fun setDataObserve() {
        // Only a false value raises the network warning.
        mViewModel.mNetStatus.observe(this) {
           if (!it) {
               TToast.showToastWarning(RR.string.common_network_disable)
           }
        }
        // Values 1 and 2 pick the success toast, but every value finishes the screen.
        mViewModel.mQuitShare.observe(this) {
            when(it) {
                1 ->
                    TToast.showToastSuccess(RR.string.common_remove_already)
                2 ->
                    TToast.showToastSuccess(RR.string.account_share_quit_already)
            }
            finish()
        }
        // Only a true result closes the screen.
        mViewModel.mRevoke.observe(this) {
            if (it) {
                finish()
            }
        }

        // The second value picks both toast and new state: for example a result (true, 2) shows
        // the close toast and sets the row to 1, which redraws as off, and any other second value
        // sets it to 2. A failed result changes nothing.
        mViewModel.mDevicePermission.observe(this) {
            if (it.first) {
                TToast.showToastSuccess(
                    if (it.second == 2) RR.string.account_share_device_close_success_tip
                    else RR.string.account_share_device_open_success_tip)
                // The model's state is flipped now that the request succeeded. The whole list is
                // redrawn so the switch image follows it.
                pendingDevice?.state = if (it.second == 1) 2 else 1
                pendingDevice = null
                // The whole list is redrawn because the row's position is not kept.
                mBinding.listShareDevice.adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun setPageViewAction() {
        // One listener serves both views and branches on the clicked view.
        arrayOf(mBinding.pageTitle.btnBack, mBinding.btnCancel).setOnClick {
            when (it) {
                mBinding.pageTitle.btnBack -> {
                    onBackPressed()
                }
                mBinding.btnCancel -> {
                    if (mType == ACCEPT) {
                        showCancelShare()
                    } else {
                        // Without a sharedList the value defaults to 1, so the withdraw dialog is
                        // shown.
                        if ((sharedList?.is_temporary ?: 1) == 1) {
                            showCancelInvite(nickname)
                        } else {
                            showRemoveMember()
                        }
                    }
                }
            }
        }
    }

    /**
     * Confirming asks the view model to quit the share; the mQuitShare observer then shows a toast
     * and finishes.
     */
    private fun showCancelShare() {
        val title = getString(RR.string.account_share_quit)
        val content = getString(RR.string.account_share_quit_detail)
        val cancel = getString(RR.string.common_cancel)
        val confirm = getString(RR.string.account_share_quit)
        DialogUtil.buildNormalDialog(
            title, content, cancel, confirm, false, false, {
                acceptList?.let {
                    mViewModel.quitShare(it.main_uuid)
                }
            }
        ).show()
    }

    /**
     * account is put into the dialog text; confirming revokes the invite, and the mRevoke observer
     * closes the screen on success.
     */
    private fun showCancelInvite(account: String) {
        val title = getString(RR.string.account_share_invite_member_withdraw_long)
        val content =
            getString(RR.string.account_share_invite_member_withdraw_detail, account)

        val cancel = getString(RR.string.common_cancel)
        val confirm = getString(RR.string.account_share_invite_member_withdraw)
        DialogUtil.buildNormalDialog(
            title, content, cancel, confirm, false, false, {
                sharedList?.let {
                    mViewModel.revoke(it.share_uuid)
                }
            }
        ).show()
    }

    /**
     * Confirming removes the member through removeShare; this screen observes no result for it.
     */
    private fun showRemoveMember() {
        val title = getString(RR.string.account_share_remove_member)
        val content = getString(RR.string.account_share_remove_member_detail)

        val cancel = getString(RR.string.common_cancel)
        val confirm = getString(RR.string.node_opetation_remove)
        DialogUtil.buildNormalDialog(
            title, content, cancel, confirm, false, false, {
                sharedList?.let {
                    mViewModel.removeShare(it.share_uuid)
                }
            }
        ).show()
    }
}
