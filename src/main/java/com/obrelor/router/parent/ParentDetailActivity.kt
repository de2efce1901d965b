package com.obrelor.router.parent

import android.os.Build
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.invisible
import com.obrelor.base.base.timeFlow
import com.obrelor.base.bean.router.mqtt.ParentControlInfo
import com.obrelor.base.bean.router.mqtt.ParentControlSet
import com.obrelor.base.bean.router.mqtt.ParentDevInfo
import com.obrelor.base.bean.router.mqtt.ParentSetData
import com.obrelor.base.utils.ByteLenFilter
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.PopupEditDialog
import com.obrelor.base.widget.TToast
import com.obrelor.router.databinding.ActivityParentDetailBinding
import com.obrelor.router.databinding.ItemExampleTerminalBinding
import com.obrelor.router.network.R
import com.obrelor.resource.R as RR
import razerdp.basepopup.BasePopupWindow

class ParentDetailActivity : BaseVMActivity<ActivityParentDetailBinding, ParentControlViewModel>() {
    /**
     * The group shown on this screen; it is read from the intent and replaced by observeData
     * whenever the view model delivers a group with the same id.
     */
    private lateinit var parentInfo: ParentControlInfo
    /**
     * Every group passed in by the caller, used only to check that a new name is unique;
     * observeData never refreshes it.
     */
    private var infoList: MutableList<ParentControlInfo> = mutableListOf()

    /**
     * The order matters: parentInfo is lateinit and initView and setData both read it, so the
     * intent must be read first.
     */
    override fun initValues(savedInstanceState: Bundle?) {
        getIntentValue()
        initView()
        setData()
        observeData()
    }

    override fun viewModelClass(): Class<ParentControlViewModel> {
        return ParentControlViewModel::class.java
    }

    private fun getIntentValue() {
        intent?.let {
            // Reads the full group list from the extras and casts it without a check, so the
            // caller must put a MutableList of ParentControlInfo under this key.
            @Suppress("UNCHECKED_CAST")
            infoList = it.extras?.getSerializable("parent_control_list") as MutableList<ParentControlInfo>
            @Suppress("DEPRECATION")
            parentInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and above the typed overload is used; older versions use the untyped
                // call plus a cast.
                it.getSerializableExtra("parent_control_info", ParentControlInfo::class.java)
            } else {
                it.getSerializableExtra("parent_control_info") as ParentControlInfo
            } ?: return
        }
    }

    private fun initView() = with(mBinding) {
        pageTitle.apply {
            textTitle.text = getString(R.string.em_setting_box_family)
            btnBack.setOnClickListener {
                onBackPressedDispatcher.onBackPressed()
            }
            titleMenu.invisible()
        }
        // A horizontal list with 8 spacing between items and no divider before the first or after
        // the last.
        rvDevList
            .divider() {
                setOrientation(DividerOrientation.VERTICAL)
                setDivider(8, true)
                setStartVisible(false)
                setEndVisible(false)
            }
            .linear(RecyclerView.HORIZONTAL)
            .setup {
                addType<ParentDevInfo>(com.obrelor.router.R.layout.item_example_terminal)
                onBind {
                    val model = getModel<ParentDevInfo>()
                    val binding = ItemExampleTerminalBinding.bind(itemView)
                    // The icon comes from Utils.getPhoneRes for the manufacturer, and the label is
                    // the hostname.
                    binding.imageTerminal.setImageResource(Utils.getPhoneRes(model.manufacturer))
                    binding.textTerminalName.text = model.hostname
                }
            }
            .models = parentInfo.deviceList

        clGroupName.setOnClickListener {
            showEditName()
        }
        // Group devices, online time and web filter each open their own screen with the current
        // parentInfo under the same key.
        tvGroupManage.setOnClickListener {
            val bundle = Bundle().apply {
                putSerializable("parent_control_info", parentInfo)
            }
            toNextActivity(ParentDeviceActivity::class.java, bundle)
        }
        clOnlineTime.setOnClickListener {
            val bundle = Bundle().apply {
                putSerializable("parent_control_info", parentInfo)
            }
            toNextActivity(ParentTimeActivity::class.java, bundle)
        }
        clWebFilter.setOnClickListener {
            val bundle = Bundle().apply {
                putSerializable("parent_control_info", parentInfo)
            }
            toNextActivity(ParentWebsiteActivity::class.java, bundle)
        }
        btnDelete.setOnClickListener {
            // Deletion sends the action "del" with a one-element list holding this group; the
            // lambda runs as the success callback.
            mViewModel.setParentControl(
                ParentControlSet(
                    ParentSetData(
                        "del",
                        mutableListOf(parentInfo)
                    )
                )
            ) {
                TToast.showToastSuccess(RR.string.message_delete_success)
                // finish is handed to timeFlow with 1500L on lifecycleScope instead of being
                // called at once, so the success toast shows before the screen closes.
                timeFlow(lifecycleScope, 1500L) {
                    finish()
                }
            }
        }
    }

    private fun observeData() {
        // Only the entry whose id matches the current group is used; if the list no longer has it,
        // the screen keeps its old data.
        mViewModel.parentData.observe(this) { list ->
            list.find { it.id == parentInfo.id }?.let {
                parentInfo = it
                setData()
            }
        }
    }

    private fun setData() = with(mBinding) {
        tvGroupName.text = parentInfo.groupName
        rvDevList.models = parentInfo.deviceList
        // The count is the size of deviceList, so a group with 3 devices fills the string's
        // argument with 3.
        tvGroupDevNum.text = getString(RR.string.parent_ctrl_group_device_num, parentInfo.deviceList.size)
        // Only a value of exactly 1 counts as set; 0 or any other value shows not set. The same
        // rule applies to urlEn below.
        tvOnlineTimeStatus.text = if (parentInfo.timeEn == 1) {
            getString(R.string.em_option_set)
        } else {
            getString(R.string.em_option_no_set)
        }
        tvWebFilterStatus.text = if (parentInfo.urlEn == 1) {
            getString(R.string.em_option_set)
        } else {
            getString(R.string.em_option_no_set)
        }
    }

    private fun showEditName() {
        // The dialog is prefilled with the current group name, and ByteLenFilter(60) limits the
        // input by byte length, not by character count.
        PopupEditDialog(this).apply {
            setTitle(
                getString(RR.string.parent_ctrl_group_name),
                getString(RR.string.common_cancel),
                getString(RR.string.common_ok),
                getString(RR.string.internet_internet_vlan_tip),
                null,
                parentInfo.groupName
            )
                .setInputFilter(ByteLenFilter(60))
                .setEditListener(object : PopupEditDialog.EditListener {
                    override fun showContent(dialog: BasePopupWindow, content: String) {
                        // The dialog closes before validation, so a rejected name means opening it
                        // again.
                        dialog.dismiss()
                        // Reject a name already used by another group
                        if (infoList.filter { it.id != parentInfo.id }
                                .any { it.groupName == content }) {
                            TToast.showToastWarning(R.string.em_family_rule_name_existed)
                            return
                        }
                        // parentInfo is changed in place before saving, and setData is not called
                        // here; the labels refresh only through observeData.
                        parentInfo.groupName = content
                        saveData()
                    }
                })
        }.showPopupWindow()
    }

    private fun saveData() {
        // Sends the action "set" with a one-element list holding the edited group; unlike delete,
        // there is no success callback or toast.
        mViewModel.setParentControl(ParentControlSet(ParentSetData("set", mutableListOf(parentInfo))))
    }
}
