/*
 * Shows one child's website blacklist and lets the user add or delete entries. The screen starts
 * from the WebsiteFilter and ChildRule passed in the intent extras. Each change edits
 * mFilterInfo's forbidlist in place, writes it back into mChildRule, and puts that rule into
 * mRuleList at mIndex. The whole list then goes out through setChildControl. The view model's
 * mRuleSet result shows a toast chosen by mOperateAction, and mChildInfo updates reload mRuleList,
 * mIndex and the shown list.
 */
package com.obrelor.router.child

import android.os.Bundle
import android.text.InputType
import androidx.appcompat.widget.AppCompatTextView
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.bean.router.mqtt.ChildOnlineInfo
import com.obrelor.base.bean.router.mqtt.ChildRule
import com.obrelor.base.bean.router.mqtt.WebsiteFilter
import com.obrelor.base.utils.ByteLenFilter
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.RegexUtil
import com.obrelor.base.widget.PopupEditDialog
import com.obrelor.base.widget.TToast
import com.obrelor.router.R
import com.obrelor.resource.R as RR
import com.obrelor.router.databinding.ActivityChildWebsiteBinding
import com.obrelor.router.databinding.ItemChildApplyBinding
import razerdp.basepopup.BasePopupWindow

class ChildWebsiteActivity : BaseVMActivity<ActivityChildWebsiteBinding, ChildPageViewModel>() {
    private val OPTION_ADD = 0
    private val OPTION_DELETE = 1
    private val WEBSITE_COUNT_MAX = 10
    /**
     * Stays -1 until the first add or delete; each is set just before setChildControl so the
     * mRuleSet observer knows which toast to show, and at -1 none is shown.
     */
    private var mOperateAction = -1

    private  var ipaddr = ""
    /**
     * Remains -1 until mChildInfo delivers a list that contains ipaddr; until then both dialogs
     * stop before sending, since -1 is outside mRuleList.indices.
     */
    private var mIndex = -1
    private var mRuleList = mutableListOf<ChildRule>()

    private lateinit var mChildRule: ChildRule
    private lateinit var mFilterInfo: WebsiteFilter

    override fun viewModelClass(): Class<ChildPageViewModel> {
        return ChildPageViewModel::class.java
    }

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text = getString(RR.string.child_black_list)
        mBinding.btnAdd.text = "+ " + getString(RR.string.child_black_list_add)

        // Both extras must be present: mFilterInfo is read a few lines below, and a lateinit field
        // that was never assigned throws when read.
        intent.extras?.let {
            mFilterInfo = it.getSerializable("apply_info") as WebsiteFilter
            mChildRule = it.getSerializable("child_rule") as ChildRule
            ipaddr = mChildRule.ip
        }

        mBinding.layoutState.onEmpty {
            findViewById<AppCompatTextView>(R.id.text_tip).text = getString(RR.string.child_black_list_none)
            setBackgroundResource(RR.color.gray_f2f5f7)
        }
        // Binds each String of forbidlist to one row; the option icon is replaced by the delete
        // icon, and tapping it asks to delete that row's site.
        mBinding.listWebsite.linear().setup {
            addType<String> { R.layout.item_child_apply }
            onClick(R.id.image_option) {
                val website = getModel<String>()
                showDeleteDialog(website)
            }
            onBind {
                val binding = ItemChildApplyBinding.bind(itemView)
                binding.textApplyName.text = getModel<String>()
                binding.imageOption.setImageResource(RR.mipmap.ic_website_delete)
            }
        }.models = mFilterInfo.forbidlist

        // Picks between the list and the empty tip configured above; the mChildInfo observer
        // repeats the same choice after each reload.
        if (!mFilterInfo.forbidlist.isNullOrEmpty()) {
            mBinding.layoutState.showContent()
        } else {
            mBinding.layoutState.showEmpty()
        }
        setPageViewAction()
        setDataObserve()
    }

    private fun setDataObserve() {
        mViewModel.mRuleSet.observe(this) {
            // Only a true result shows a toast; false is ignored here.
            if (it) {
                when (mOperateAction) {
                    OPTION_ADD ->{
                        TToast.showToastSuccess(RR.string.add_node_success_title)
                    }
                    OPTION_DELETE -> TToast.showToastSuccess(RR.string.child_time_delete_success)
                }
            }
        }
        mViewModel.mChildInfo.observe(this) {
            if (it != null) {
                mRuleList = it.child_list
                // Takes the first child whose ip matches ipaddr. If none matches, mIndex is -1 and
                // mChildRule keeps its earlier value.
                mIndex = -1
                for (i in 0 until mRuleList.size){
                    val item = mRuleList[i]
                    if (item.ip == ipaddr) {
                        mIndex = i
                        mChildRule = item
                        break
                    }
                }
                // With a match, the list is rebuilt from that child's server-side blacklist;
                // without one, it is rebuilt from the earlier mChildRule.
                mFilterInfo = mChildRule.applyfilter.website_blacklist
                mBinding.listWebsite.setModels(mFilterInfo.forbidlist)
                if (!mFilterInfo.forbidlist.isNullOrEmpty()) {
                    mBinding.layoutState.showContent()
                } else {
                    mBinding.layoutState.showEmpty()
                }
            }
        }
    }

    private fun setPageViewAction() {
        setOnClick(mBinding.pageTitle.btnBack, mBinding.btnAdd) {
            when (it.id) {
                com.obrelor.base.R.id.btn_back -> {
                    onBackPressed()
                }
                R.id.btn_add -> {
                    // The limit is checked only when the add button is pressed; for example, with
                    // 10 sites already listed, a warning naming 10 is shown and no dialog opens.
                    if (mFilterInfo.forbidlist.size >= WEBSITE_COUNT_MAX) {
                        val maxCountTip =
                            getString(RR.string.child_black_max_count, WEBSITE_COUNT_MAX)
                        TToast.showToastWarning(maxCountTip)
                        return@setOnClick
                    }
                    showEditDialog()
                }
            }
        }
    }

    internal fun showDeleteDialog(website: String) {
        val title = getString(RR.string.child_black_delete)
        val content = getString(RR.string.child_black_delete_tip)
        val cancel = getString(RR.string.common_cancel)
        val ok = getString(RR.string.common_delete)
        // The check comes before remove, so without a matched child nothing local changes;
        // otherwise the full rule list, not only this child, is sent.
        DialogUtil.buildNormalDialog(title, content, cancel, ok, confirmClick = {
            if (mIndex !in mRuleList.indices) return@buildNormalDialog
            mOperateAction = OPTION_DELETE
            mFilterInfo.forbidlist.remove(website)
            mChildRule.applyfilter.website_blacklist = mFilterInfo
            mRuleList[mIndex] = mChildRule
            mViewModel.setChildControl(ChildOnlineInfo(1, mRuleList))
        }).show()
    }

    private fun showEditDialog() {
        val dialog = PopupEditDialog(this)
        val title = getString(RR.string.child_black_list_add)
        val cancel = getString(RR.string.common_cancel)
        val add = getString(RR.string.common_add)
        val tip = getString(RR.string.internet_internet_vlan_tip)
        val example = getString(RR.string.child_black_add_example)
        // Input is capped by ByteLenFilter(31), and the keyboard uses the visible-password text
        // variation.
        dialog.setTitle(title, cancel, add, tip, example)
            .setInputFilter(ByteLenFilter(31))
            .setKeyboardType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
            .setEditListener(object : PopupEditDialog.EditListener {
                override fun showContent(dialog: BasePopupWindow, content: String) {
                    // Checks run in order: URL format, then an exact, case-sensitive duplicate
                    // match; either warning returns before dismiss, so the popup stays open for
                    // editing.
                    if (!RegexUtil.isValidWebsite(content)) {
                        TToast.showToastWarning(RR.string.child_black_invalid_url)
                        return
                    }
                    mFilterInfo.forbidlist.forEach {
                        if (it == content) {
                            TToast.showToastWarning(com.obrelor.router.network.R.string.em_family_web_filter_existed)
                            return
                        }
                    }
                    dialog.dismiss()
                    // By this point the popup is already dismissed, so without a matched child it
                    // closes and nothing is added or sent.
                    if (mIndex !in mRuleList.indices) return
                    mOperateAction = OPTION_ADD
                    // The site is added to the local list before the request is made, and the
                    // mRuleSet result does not undo it.
                    mFilterInfo.forbidlist.add(content)
                    mChildRule.applyfilter.website_blacklist = mFilterInfo
                    mRuleList[mIndex] = mChildRule
                    mViewModel.setChildControl(ChildOnlineInfo(1, mRuleList))
                }

            }).showPopupWindow()
    }


}
