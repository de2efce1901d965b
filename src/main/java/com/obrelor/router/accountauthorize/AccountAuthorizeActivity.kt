/*
 * Lists the accounts a device is shared with and lets the user add or remove them, while observing
 * the view model's account list. Each emitted list is turned into adapter models. Account strings
 * become account rows, and an extra Int marker becomes a limit-tip row once MAX_MEMBER_LIMIT is
 * reached. The add button opens an edit dialog that passes non-blank input to addSharedAccount.
 * Each row's delete icon opens a confirm dialog that calls delSharedAccount. The list changes only
 * when the observed data changes.
 */
package com.obrelor.router.accountauthorize

import android.os.Bundle
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.StringUtils
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.kongzue.dialogx.dialogs.CustomDialog
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.RegexUtil
import com.obrelor.base.utils.StrUtil
import com.obrelor.base.widget.TToast
import com.obrelor.router.R
import com.obrelor.router.databinding.ActivityAccountAuthorizeBinding
import com.obrelor.router.databinding.ItemAccountAuthorizeBinding
import com.obrelor.router.databinding.ItemAccountAuthorizeMaxLimitBinding
import com.obrelor.base.R as BaseR
import com.obrelor.resource.R as RR
import com.obrelor.router.network.R as NR

/**
 * @desc 账号授权管理 activity
 */
class AccountAuthorizeActivity : BaseVMActivity<ActivityAccountAuthorizeBinding, AccountAuthorizeViewModel>() {
    /**
     * Used three ways: to enable the add button, to decide whether the tip row is appended, and as
     * the number shown in the tip text.
     */
    companion object {
        const val MAX_MEMBER_LIMIT = 3 //最大共享成员数
    }

    /**
     * Reassigned each time the add dialog opens, so it always refers to the most recent one.
     */
    private var accountDialog: CustomDialog? = null //添加账号对话框
    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text = getString(NR.string.mesh_setting_share_accounts)
        mBinding.btnAdd.text = "+ " + getString(NR.string.em_account_share_add)

        mBinding.listAccount.divider {//账号列表
            setDivider(ConvertUtils.dp2px(12f))
            orientation = DividerOrientation.HORIZONTAL
            includeVisible = true
        }.linear().setup {
            // Row layout is chosen by model class: String models use the account layout and Int
            // models use the limit-tip layout.
            addType<String>(R.layout.item_account_authorize)//账号对象
            addType<Int>(R.layout.item_account_authorize_max_limit)//最大共享数限制提示数据
            onBind {
                // Any model that is not a String falls to the tip branch, so models should only
                // ever be Strings or the Int marker.
                when (getModel<Any>()) {
                    is String -> {//账号对象
                        val item = ItemAccountAuthorizeBinding.bind(itemView)
                        val data = getModel<String>()
                        // An all-digit account is formatted as a phone number; anything else is
                        // formatted as an email.
                        if (RegexUtil.isOnlyNumber(data)) {
                            item.tvAccount.text = StrUtil.parsePhone(data)
                        } else {
                            item.tvAccount.text = StrUtil.parseEmail(data)
                        }
                        // The click captures this row's account string, and that exact value is
                        // what the delete dialog later passes on.
                        item.ibDel.setOnClickListener { showDelAccountDialog(data) }
                    }
                    else -> {//最大共享数限制提示数据
                        val item = ItemAccountAuthorizeMaxLimitBinding.bind(itemView)
                        // The Int model's own value is ignored; the tip text always comes from
                        // MAX_MEMBER_LIMIT.
                        item.tvMaxLimit.text = getString(RR.string.tw_device_share_member_max_tips, "$MAX_MEMBER_LIMIT")
                    }
                }
            }

        }
        // The adapter is configured before the observer is registered, so every emitted list finds
        // it ready.
        setPageViewAction()
        setDataObserver()
    }

    private fun setDataObserver() {
        mViewModel.mAccountAuthorizeList.observe(this) {
            // A null response and a null account list both reach the empty branch.
            showDeviceList(it?.accounts)
        }
    }

    //页面控件事件
    private fun setPageViewAction() {
        mBinding.apply {
            setOnClick(pageTitle.btnBack, btnAdd) {
                when (it.id) {
                    BaseR.id.btn_back -> onBackPressed()
                    R.id.btn_add -> showAddAccountDialog()//添加账号
                }
            }
        }
    }

    //显示共享账号列表
    private fun showDeviceList(accountList: List<String>?) {
        if (!accountList.isNullOrEmpty()) {
            // For example, two accounts leave the button enabled, while three disable it.
            mBinding.btnAdd.isEnabled = accountList.size < MAX_MEMBER_LIMIT //按钮状态，达到最大数，禁用添加按钮
            // The content background is cleared while rows are shown and is set back to the small
            // dialog shape in the empty case.
            mBinding.layoutContent.background = null
            val list = mutableListOf<Any>().apply {
                addAll(accountList)
                //账号数量达到最大限制，添加一条固定类型为Int的值，此为限制提示数据
                if (accountList.size >= MAX_MEMBER_LIMIT) {
                    // With three accounts the models become [a, b, c, -1], which shows three
                    // account rows and the tip last.
                    add(-1)
                }
            }
            mBinding.layoutState.showContent()
            mBinding.listAccount.models = list
        } else {//无共享账号
            // An empty list always re-enables adding, since the limit cannot have been reached.
            mBinding.btnAdd.isEnabled = true
            mBinding.layoutContent.setBackgroundResource(BaseR.drawable.shape_bg_dialog_small)
            mBinding.layoutState.showEmpty()
        }
    }

    //添加共享账号对话框
    private fun showAddAccountDialog() {
        // The dialog is kept in a field so confirmClick can dismiss it only after the input passes
        // the blank check.
        accountDialog = DialogUtil.showNormalEditDialog(
            getString(NR.string.em_account_share_add),
            getString(NR.string.input, ""),
            getString(RR.string.common_cancel),
            getString(RR.string.common_ok),
            confirmClick = { account ->
                if (StringUtils.isTrimEmpty(account)) {
                    TToast.showToastWarning(RR.string.account_share_invite_account_hint)
                    // Returning early skips the dismiss below, so the dialog stays open for the
                    // user to correct the input.
                    return@showNormalEditDialog
                }
                accountDialog?.dismiss()
                mViewModel.addSharedAccount(account)
            },
            cancelClick = {
            },//取消事件
            "",
            "",
            false,
            false
        ).show()
    }

    //删除账号对话框
    private fun showDelAccountDialog(account: String) {
        // Confirming only asks the view model to delete; no row is removed here, so the row stays
        // until a new list is observed.
        DialogUtil.buildNormalDialog(
            getString(RR.string.tw_device_share_delete_title),
            getString(RR.string.tw_device_share_delete_detail),
            getString(RR.string.common_cancel),
            getString(RR.string.common_delete),
            false,
            false,
            confirmClick = {
                mViewModel.delSharedAccount(account)
            },
            cancelClick = {
            }
        ).show()
    }

    override fun viewModelClass(): Class<AccountAuthorizeViewModel> {
        return AccountAuthorizeViewModel::class.java
    }
}
