/*
 * Lets the signed-in account invite another account to share it, list its pending invitations,
 * withdraw them, and show a QR code built from the account id and the current time. initValues
 * sets up the list adapter, draws the QR code, attaches click and text handlers, then subscribes
 * to the view-model results. A withdraw result, and a successful invite, reload the shared list
 * through getMyShareAccountList, and that result replaces the rows. The invite limit counts the id
 * list read once from the launching intent.
 */
package com.obrelor.home.share

import android.graphics.Bitmap
import android.os.Bundle
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.gone
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.SharedList
import com.obrelor.base.qrcode.QRCodeProduceUtils
import com.obrelor.base.utils.BusinessUtil
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.DisplayUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.StrUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.home.databinding.ActivityShareInviteBinding
import com.obrelor.home.databinding.ItemInviteBinding
import com.obrelor.resource.R

class ShareInviteActivity : BaseVMActivity<ActivityShareInviteBinding, ShareInviteViewModel>() {
    /**
     * Holds the "share_count" list from the intent. Only its size is used, as the count for the
     * invite limit, and null counts as zero.
     */
    private var listShareUit: ArrayList<String>? = null

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.setText(R.string.account_share_invite_member)
        listShareUit = intent.getStringArrayListExtra("share_count")
        mBinding.listInvite.linear().divider {
            setDivider(DisplayUtil.dpTopx(this@ShareInviteActivity, 12f))
        }.setup {
            addType<SharedList>(com.obrelor.home.R.layout.item_invite)
            onBind {
                val data = getModel<SharedList>()
                val bind = ItemInviteBinding.bind(itemView)
                // A row with an empty share_name shows share_id formatted by StrUtil.parsePhone.
                // The same label goes into the withdraw dialog, so the message names the row the
                // user tapped.
                val nickname = if (data.share_name.isEmpty()) {
                    StrUtil.parsePhone(data.share_id)
                } else {
                    data.share_name
                }
                bind.tvNickname.text = nickname

                bind.tvCancel.setOnClickListener {
                    // The revoke request takes share_uuid, not the share_id shown in the label.
                    showRevokeDialog(nickname, data.share_uuid)
                }
            }
        }
        // Observers are registered only after the adapter is set up, so the first list result has
        // an adapter to receive it.
        setQrCode()
        setPageViewAction()
        setDataObserve()
    }


    private fun showRevokeDialog(nickname: String, shareId: String) {
        val title = getString(R.string.account_share_invite_member_withdraw_long)
        val message = getString(R.string.account_share_invite_member_withdraw_detail, nickname)
        val cancelBtnStr = getString(R.string.common_cancel)
        val confirmBtnStr = getString(R.string.account_share_invite_member_withdraw)
        // The supplied callback sends the revoke for this row, and its outcome arrives later
        // through mRevoke.
        DialogUtil.buildNormalDialog(title, message, cancelBtnStr, confirmBtnStr, true, false, {
            mViewModel.revoke(shareId)
        }).show()
    }

    private fun setDataObserve() {
        mViewModel.mRevoke.observe(this) {
            if (it) {
                TToast.showToastSuccess(R.string.account_share_invite_withdraw_success_tip)
            } else {
                TToast.showToastWarning(R.string.account_share_invite_withdraw_reject)
            }
            // The list reloads after both success and rejection, so the rows follow the server's
            // state either way.
            mViewModel.getMyShareAccountList()
        }

        mViewModel.mAccountInvite.observe(this) {
            if (it) {
                val title = getString(R.string.account_share_invite_member_send_ok)
                val message = getString(R.string.account_share_invite_member_send_ok_detail)
                showInviteDialog(title, message)
                // Only a successful invite reloads the list. A failure just shows the dialog.
                mViewModel.getMyShareAccountList()
            } else {
                val title = getString(R.string.account_share_invite_member_send_fail)
                val message = getString(R.string.account_share_invite_member_send_fail_detail)
                showInviteDialog(title, message)
            }
        }

        mViewModel.mSharedList.observe(this) {
            // An empty result hides layoutWaiteInvite, but the empty list is still assigned below
            // so old rows are cleared.
            if (it.isEmpty()) {
                gone(mBinding.layoutWaiteInvite)
            } else {
                visible(mBinding.layoutWaiteInvite)
            }
            mBinding.listInvite.models = it
        }
    }

    private fun showInviteDialog(title: String, message: String) {
        val btnStr = getString(R.string.common_knowned)
        DialogUtil.buildSingleDialog(title, message, btnStr, true).show()
    }

    private fun setPageViewAction() {
        addAfterTextChanged(mBinding.editAccount) {
            // The button stays enabled while the text holds any non-blank character. The account
            // format is checked only on click.
            mBinding.btnInvite.isEnabled = mBinding.editAccount.text!!.toString().isNotBlank()
        }

        setOnClick(
            mBinding.pageTitle.btnBack,
            mBinding.btnInvite,
            mBinding.btnRefresh,
            mBinding.textQrRefresh
        ) {
            when (it) {
                mBinding.pageTitle.btnBack -> onBackPressed()
                mBinding.btnInvite -> {
                    val account = mBinding.editAccount.text.toString()
                    if (!Utils.checkAccountFormat(account)) {
                        TToast.showToastWarning(R.string.account_share_invite_account_error_tip)
                        return@setOnClick
                    }
                    // With five ids from the intent, the invite is refused here before any
                    // request. The same 5 fills in the tip text.
                    if ((listShareUit?.size ?: 0) >= 5) {
                        TToast.showToastWarning(getString(R.string.account_share_invite_count_max_tip,5))
                        return@setOnClick
                    }
                    mViewModel.accountInvite(account)
                }

                mBinding.btnRefresh -> setQrCode()
                mBinding.textQrRefresh -> setQrCode()
            }
        }
    }

    fun setQrCode(){
        // This is whole seconds, for example 12,345 ms becomes 12. Each refresh rebuilds the code
        // with a new timestamp, so the encoded URL changes.
        val timestamp = System.currentTimeMillis() / 1000
        val accountId = SPUtil.get().accountId
        // The account id and timestamp are concatenated as they are, with no URL encoding.
        val url = BusinessUtil.getServerUrl() + "?main_uuid=" + accountId + "&time_stamp=" + timestamp
        val qrCode: Bitmap = QRCodeProduceUtils.newBuilder(url)
            .setDataDotScale(0.9f)
            .build()
        mBinding.imageQr.setImageBitmap(qrCode)
    }

    /**
     * Supplies the view-model class to BaseVMActivity.
     */
    override fun viewModelClass(): Class<ShareInviteViewModel> {
        return ShareInviteViewModel::class.java
    }
}
