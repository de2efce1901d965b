/*
 * Shows the parental control groups published by ParentControlViewModel.getParentData, or an
 * empty-state layout when there are none. Each row's switch writes the new controlEn into its
 * group and sends only that group with commit "set". Tapping a row opens ParentDetailActivity. The
 * title's plus button and the empty-state button both open ParentAddActivity. Both screens receive
 * the full group list, which the observer keeps in infoList, and adding is refused once the
 * router's group limit is reached.
 */
package com.obrelor.router.parent

import android.os.Bundle
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.ParentControlInfo
import com.obrelor.base.bean.router.mqtt.ParentControlSet
import com.obrelor.base.bean.router.mqtt.ParentSetData
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.router.R
import com.obrelor.router.databinding.ActivityParentListBinding
import com.obrelor.router.databinding.ItemParentGroupBinding
import java.io.Serializable
import com.obrelor.resource.R as RR
import com.obrelor.router.network.R as NR

class ParentListActivity : BaseVMActivity<ActivityParentListBinding, ParentControlViewModel>() {

    override fun initValues(savedInstanceState: Bundle?) {
        // The list adapter is set up in initView before observeData can give it models.
        initView()
        observeData()
    }

    /**
     * Time of the last accepted switch tap; starting at 0 lets the first tap through.
     */
    private var operateTime = 0L
    private var infoList: List<ParentControlInfo> = arrayListOf()

    private fun initView() {
        mBinding.pageTitle.apply {
            textTitle.text = getString(NR.string.em_setting_box_family)
            btnBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
            titleMenu.setOnClickListener {
                //添加上网控制组
                addParentControl()
            }
        }
        //controlgroup 控制组列表
        mBinding.listParentGroup.linear().setup {
            addType<ParentControlInfo>(R.layout.item_parent_group)
            onBind {
                val info = getModel<ParentControlInfo>()
                val binding = ItemParentGroupBinding.bind(itemView)

                binding.tvGroupName.text = info.groupName
                val btnSwitch = binding.btnSwitch
                btnSwitch.isChecked = info.controlEn == 1
                btnSwitch.setOnClickListener {
                    // A tap within 800 ms of the last accepted one is undone: with operateTime
                    // 1000 and a tap at 1500, the switch goes back to the stored controlEn and
                    // nothing is sent.
                    if (System.currentTimeMillis() - operateTime < 800) {
                        binding.btnSwitch.isChecked = info.controlEn == 1
                        return@setOnClickListener
                    }
                    operateTime = System.currentTimeMillis()
                    // The group is changed in place before the request, so the bound model already
                    // holds the new state; success rebinds the row from it.
                    info.controlEn = if (binding.btnSwitch.isChecked) 1 else 0
                    mViewModel.setParentControl(
                        ParentControlSet(ParentSetData(commit = "set", controlList = mutableListOf(info))),
                        false,
                        onSuccess = {
                            notifyItemChanged(modelPosition)
                        })
                }
            }
            onClick(R.id.item_root) {
                //编辑家长控制组
                val bundle = Bundle()
                // The whole list goes along with the tapped group, under the same key the add
                // screen uses.
                bundle.putSerializable("parent_control_list", infoList as Serializable)
                bundle.putSerializable("parent_control_info", getModel<ParentControlInfo>())
                toNextActivity(ParentDetailActivity::class.java, bundle)
            }
        }
        mBinding.layoutEmpty.btnAddChild.setOnClickListener { addParentControl() }
    }

    private fun observeData() {
        mViewModel.getParentData().observe(this) { groupList ->
            mBinding.pageTitle.titleMenu.apply {
                // The plus menu is hidden while the list is empty, because the empty layout has
                // its own add button.
                visible(groupList.isNotEmpty())
                setImageResource(RR.mipmap.ic_menu_plus)
            }
            mBinding.clList.visible(groupList.isNotEmpty())
            mBinding.layoutEmpty.root.visible(groupList.isEmpty())
            infoList = groupList
            mBinding.listParentGroup.setModels(infoList)
        }
    }

    private fun addParentControl() {
        // Uses 10 when router basic info or its limit is absent. With a limit of 10 and 10 groups,
        // a warning toast is shown instead of opening the add screen.
        val parentControlRulesMaxNum = Utils.getRouterBasic()?.parent_control_rules_max_num ?: 10
        if (infoList.size >= parentControlRulesMaxNum) {
            TToast.showToastWarning(getString(RR.string.parent_ctrl_group_max, parentControlRulesMaxNum))
        } else {
            val bundle = Bundle()
            bundle.putSerializable("parent_control_list", infoList as Serializable)
            toNextActivity(ParentAddActivity::class.java, bundle)
        }
    }

    override fun viewModelClass(): Class<ParentControlViewModel> {
        return ParentControlViewModel::class.java
    }


}
