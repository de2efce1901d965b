/*
 * Shows the shared accounts from ShareAcceptListViewModel in a BRV list, binding each row's
 * avatar, name and status, and opens ShareManageActivity for non-admin rows. lazyInit builds the
 * list and state layouts, then registers observers. These observers replace the list models,
 * switch between content and empty layouts on mNetStatus, and pass each uid list to the
 * constructor callback. The list is requested again on every onResume, and the host must be a
 * ShareMainActivity because its dialogs are reached through a cast.
 */
package com.obrelor.home.share

import android.os.Bundle
import android.widget.ImageView

import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseVMFragment
import com.obrelor.base.base.gone
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.SharedList
import com.obrelor.base.utils.RegexUtil
import com.obrelor.base.utils.StrUtil
import com.obrelor.home.R
import com.obrelor.home.databinding.FragmentShareListBinding
import com.obrelor.home.databinding.ItemShareAccountBinding

import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation

/**
 * The callback receives each mListShareUid value from the view model. Its default makes the
 * no-argument constructor that the system uses to re-create the fragment; that copy has no callback.
 */
class ShareListFragment(private val callback: (list: List<String>)->Unit = {}): BaseVMFragment<FragmentShareListBinding, ShareAcceptListViewModel>() {

    override fun viewModelClass(): Class<ShareAcceptListViewModel> =
        ShareAcceptListViewModel::class.java

    override fun lazyInit() {
        mBinding?.apply {
            layoutState.setErrorLayout(com.obrelor.base.R.layout.layout_error)
            layoutState.setEmptyLayout(com.obrelor.base.R.layout.layout_empty_list)
            listShare.linear()
                .setup {
                    addType<SharedList>(R.layout.item_share_account)
                    // onBind runs for every row a view is bound to, including reused views, so
                    // both non-admin branches below set the text and the hint.
                    onBind {
                        val itemBinding = ItemShareAccountBinding.bind(itemView)
                        val item = getModel<SharedList>()
                        // Round avatar with default header as placeholder and error image
                        val imageView: ImageView = itemBinding.imageIcon
                        val imageLoader = Coil.imageLoader(imageView.context)
                        val request = ImageRequest.Builder(imageView.context)
                            .data(item.share_icon)
                            .target(imageView)
                            .transformations(CircleCropTransformation())
                            .placeholder(com.obrelor.resource.R.mipmap.ic_header_default)
                            .error(com.obrelor.resource.R.mipmap.ic_header_default)
                            .build()
                        imageLoader.enqueue(request)
                        // Admin rows show the admin label, hide the arrow, and are ignored by the
                        // click handler below.
                        if (item.isMain) {
                            itemBinding.textNum.setText(com.obrelor.resource.R.string.account_share_admin)
                            gone(itemBinding.ivRightArrorw)
                        } else {
                            visible(itemBinding.ivRightArrorw)
                            if(item.is_temporary == 2){ //已接收分享
                                // Only devices whose state is 2 are counted; for states [2, 1, 2]
                                // the count is 2 and the formatted count string is shown, while a
                                // count of 0 or a null dev_list leaves the text empty.
                                var connectCount = 0
                                item.dev_list?.forEach { device ->
                                    if (device.state == 2) connectCount++
                                }
                                val connectStr = if (connectCount == 0) "" else getString(
                                    com.obrelor.resource.R.string.account_share_device_count,
                                    connectCount
                                )
                                itemBinding.textNum.setText(connectStr)
                                itemBinding.textNum.setHint("")
                            } else { //等待接收
                                // Pending rows put the wait-receive string in the hint and clear
                                // the text so that the hint is what appears.
                                itemBinding.textNum.setHint(getString(com.obrelor.resource.R.string.account_share_wait_receive))
                                itemBinding.textNum.setText("")
                            }
                        }
                        var showName = item.share_name
                        // With no share_name, share_id is shown through parsePhone when it matches
                        // the phone pattern and through parseEmail otherwise.
                        if (showName.isEmpty()) {
                            showName = if (RegexUtil.isPhoneNum(item.share_id)) {
                                StrUtil.parsePhone(item.share_id)
                            } else {
                                StrUtil.parseEmail(item.share_id)
                            }
                        }
                        itemBinding.textNick.setText(showName)
                        itemBinding.root.setOnClickListener {
                            //管理员不可点击查看
                            if(!item.isMain){
                                val bundle = Bundle()
                                // Inside this branch isMain is false, so share_need_receive is
                                // true exactly when is_temporary is not 2.
                                bundle.putBoolean("share_need_receive", !item.isMain  && item.is_temporary != 2)
                                bundle.putInt("manage_type", ShareManageActivity.SHARE)
                                bundle.putSerializable("manage_data", item)
                                toNextActivity(ShareManageActivity::class.java, bundle)
                            }
                        }
                    }
                }
        }
        // Observers are registered before the host's message dialog is shown; the cast that
        // follows fails if the host is not a ShareMainActivity.
        setDataObserve()
        (activity as ShareMainActivity).showMsgDialog()
    }

    override fun onResume() {
        super.onResume()
        // Fetches the list again each time the fragment resumes, including on return from
        // ShareManageActivity.
        mViewModel.getMyShareAccountList()
    }

    private fun setDataObserve() {
        mViewModel.mListShareUid.observe(this){
            callback(it)
        }
        // Each emission first hides the host's dialog, then replaces all of the list's models.
        mViewModel.mSharedList.observe(this){
            (activity as ShareMainActivity).hideDialog()
            mBinding!!.listShare.models = it
        }

        mViewModel.mNetStatus.observe(this){
            // true shows the list content; false shows the empty layout, not the error layout set
            // in lazyInit.
            if(it){
                mBinding?.layoutState?.showContent()
            } else {
                mBinding?.layoutState?.showEmpty()
            }
        }
    }
}
