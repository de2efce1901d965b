/*
 * Lists the accounts that others have shared with the user and lets the user open or answer each
 * one. The host activity must be ShareMainActivity, because the code casts to it both to show its
 * message dialog and to hide it again. The view model loads the list on every resume and posts it
 * to mAcceptList, and the observers switch the state layout between empty and content. An accept
 * or reject reply posted to mAcceptReject starts a reload, so answered invites get their new
 * state.
 */
package com.obrelor.home.share

import android.os.Bundle
import android.widget.ImageView
import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseVMFragment
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.AcceptList
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.StrUtil
import com.obrelor.home.R
import com.obrelor.home.databinding.FragmentShareListBinding
import com.obrelor.home.databinding.ItemShareAccountBinding
import com.obrelor.base.R as BaseR
import com.obrelor.resource.R as RR

class AcceptListFragment :
    BaseVMFragment<FragmentShareListBinding, ShareAcceptListViewModel>() {

    /**
     * The adapter and state layouts are set up before the observers are registered, and only then
     * is the host dialog shown; the list or a failed request hides it.
     */
    override fun lazyInit() {
        mBinding?.run {
            layoutState.apply {
                setErrorLayout(BaseR.layout.layout_error)
                setEmptyLayout(BaseR.layout.layout_empty_list)
            }
            listShare.linear().setup {
                addType<AcceptList>(R.layout.item_share_account)
            }.onBind {
                val binding = ItemShareAccountBinding.bind(itemView)
                val model = getModel<AcceptList>()
                // Round avatar, falling back to the default header icon
                val imageView: ImageView = binding.imageIcon
                val loader = Coil.imageLoader(imageView.context)
                val request = ImageRequest.Builder(imageView.context)
                    .data(model.main_icon)
                    .target(imageView)
                    .apply {
                        placeholder(RR.mipmap.ic_header_default)
                        error(RR.mipmap.ic_header_default)
                        transformations(CircleCropTransformation())
                    }
                    .build()
                loader.enqueue(request)
                binding.ivRightArrorw.visible()
                // When is_temporary is 2 the count text and hint are both blank; any other value
                // shows the waiting-to-receive hint instead. Both branches clear the text, because
                // recycled views would otherwise keep old values.
                if (model.is_temporary == 2) {
                    binding.textNum.apply {
                        text = ""
                        hint = ""
                    }
                } else {
                    binding.textNum.apply {
                        hint = getString(RR.string.account_share_wait_receive)
                        text = ""
                    }
                }
                //昵称
                val nickname =
                    if (model.main_name.isNullOrEmpty()) StrUtil.parsePhone(model.main_id) else model.main_name
                binding.textNick.text = nickname
                // With is_temporary of 2 the whole model is passed as a Serializable to
                // ShareManageActivity in ACCEPT mode; any other value opens the invite dialog.
                binding.root.setOnClickListener {
                    if (model.is_temporary == 2) {
                        toNextActivity(
                            ShareManageActivity::class.java,
                            Bundle().apply {
                                putInt("manage_type", ShareManageActivity.ACCEPT)
                                putSerializable("manage_data", model)
                            })
                    } else {
                        showInviteDialog(nickname, model.main_uuid)
                    }
                }
            }

        }
        setDataObserve()
        (activity as ShareMainActivity).showMsgDialog()
    }

    override fun onResume() {
        super.onResume()
        // Reloading here, not only once in lazyInit, makes the list fresh again after returning
        // from ShareManageActivity.
        mViewModel.getMyAcceptanceAccountList()
    }

    private fun showInviteDialog(nickname: String, mainUuid: String) {
        val title = getString(RR.string.message_center_type_invite)
        val content = getString(RR.string.message_center_type_invite_detail, nickname)
        val left = getString(RR.string.account_share_reject)
        val right = getString(RR.string.account_share_accept)
        // The left (reject) button sends code 2 and the right (accept) button sends code 1 for the
        // same mainUuid.
        DialogUtil.buildNormalDialog(title, content, left, right, cancelClick = {
            mViewModel.acceptShare(mainUuid, 2)
        }, confirmClick = {
            mViewModel.acceptShare(mainUuid, 1)
        }).show()
    }

    private fun setDataObserve() {
        mViewModel.mAcceptList.observe(this) {
            (activity as ShareMainActivity).hideDialog()
            // An empty result shows the empty layout and leaves the old adapter models in place; a
            // non-empty result replaces them.
            if (it.isEmpty()) {
                mBinding?.layoutState?.showEmpty()
            } else {
                mBinding?.layoutState?.showContent()
                mBinding!!.listShare.setModels(it)
            }
        }
        mViewModel.mNetStatus.observe(this) {
            // Only false is handled: it hides the dialog and shows the empty layout. A true value
            // does nothing here.
            if (!it) {
                (activity as ShareMainActivity).hideDialog()
                mBinding?.layoutState?.showEmpty()
            }
        }
        // The posted value is ignored, so every accept or reject reply triggers one reload.
        mViewModel.mAcceptReject.observe(this) {
            mViewModel.getMyAcceptanceAccountList()
        }
    }

    override fun viewModelClass(): Class<ShareAcceptListViewModel> =
        ShareAcceptListViewModel::class.java
}
