/*
 * Lists the child-rule devices from the view model's mChildInfo data in a recycler and lets the
 * user open or add a rule. initValues sets up the adapter first, then wires the title and
 * empty-state buttons, and then starts observing. Each time the data changes, the list is swapped
 * and the state layout switches between empty and content. Tapping a row passes the whole
 * ChildRule to ChildControlActivity. The title menu and the empty-state button both open
 * ChildAddActivity.
 */
package com.obrelor.router.child

import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.bean.router.mqtt.ChildRule
import com.obrelor.base.utils.Utils
import com.obrelor.router.R
import com.obrelor.router.databinding.ActivityChildPageBinding
import com.obrelor.router.databinding.ItemChildRuleBinding
import com.obrelor.base.R as BaseR
import com.obrelor.resource.R as ResR

class ChildPageActivity : BaseVMActivity<ActivityChildPageBinding, ChildPageViewModel>() {
    companion object {
        // 类型 0：在玩游戏 1：在观看视频  2 在进行-支付 3 在进行-社交 4在进行-下载安装
        const val APPLY_TYPE_GAME = 0
        const val APPLY_TYPE_VIDEO = 1
        const val APPLY_TYPE_PAY = 2
        const val APPLY_TYPE_SOCIAL = 3
        const val APPLY_TYPE_INSTALL = 4
    }

    /**
     * Holds the list last handed to setModels; the observer either replaces it or clears it.
     */
    private var mChildRules = mutableListOf<ChildRule>()

    override fun initValues(saveInstance: Bundle?) {
        mBinding.pageTitle.textTitle.text = getString(ResR.string.manage_function_child_net)
        mBinding.pageTitle.titleMenu.setImageResource(ResR.mipmap.ic_menu_plus)
        // The adapter is set up before setDataObserver runs, so setModels in the observer has an
        // adapter to fill.
        mBinding.listChild.linear().setup {
            addType<ChildRule>(R.layout.item_child_rule)
            onClick(R.id.layout_child_rule) {
                val bundle = Bundle()
                bundle.putBoolean("child_in", true)// 是否添加进入子页面
                // The model is put in the bundle as a Serializable, so ChildRule must stay
                // serializable for this navigation to work.
                bundle.putSerializable(
                    "child_rule",
                    getModel<ChildRule>()
                )// 儿童规则
                toNextActivity(ChildControlActivity::class.java, bundle)
            }
            onBind {
                val childRule = getModel<ChildRule>()
                val childRuleBinding = ItemChildRuleBinding.bind(itemView)
                childRuleBinding.itemLogo.setImageResource(Utils.getPhoneRes(childRule.manufactory_desc))
                childRuleBinding.textTerminalName.text = childRule.hostname
                // Badge precedence: internetaccess == 1 wins over the online flag, so a rule with
                // internetaccess 1 and isonline 0 still shows the disconnecting badge. Only
                // isonline == 0 shows offline, and every other isonline value shows online.
                if (childRule.internetaccess == 1) {
                    childRuleBinding.textTerminalStatus.apply {
                        text = getString(ResR.string.child_net_disconnet_ing)
                        setTextColor(resources.getColor(ResR.color.red_ff5638))
                        setBackgroundResource(BaseR.drawable.shape_alph_red_radius_2)
                    }
                } else if (childRule.isonline == 0) {
                    childRuleBinding.textTerminalStatus.apply {
                        text = getString(ResR.string.home_page_device_status_offline)
                        setTextColor(resources.getColor(ResR.color.black_636970))
                        setBackgroundResource(BaseR.drawable.shape_device_place)
                    }
                } else {
                    childRuleBinding.textTerminalStatus.apply {
                        text = getString(ResR.string.home_page_device_status_online)
                        setTextColor(resources.getColor(ResR.color.green_0de097))
                        setBackgroundResource(BaseR.drawable.shape_device_online)
                    }
                }
            }
        }
        setPageViewAction()
        setDataObserver()
    }

    private fun setDataObserver() {
        mViewModel.mChildInfo.observe(this) {
            // A non-empty child_list is cast rather than copied, so mChildRules then refers to the
            // same list object the observed data holds.
            if (!it.child_list.isNullOrEmpty()) {
                mChildRules = (it.child_list as MutableList<ChildRule>?)!!
            } else {
                mChildRules.clear()
            }
            mBinding.listChild.setModels(mChildRules)
            // Runs after setModels, so an empty result still clears old rows before the empty view
            // is shown.
            if (mChildRules.isEmpty()) {
                mBinding.layoutState.showEmpty()
            } else {
                mBinding.layoutState.showContent()
            }
        }
    }

    private fun setPageViewAction() {
        mBinding.layoutState.onEmpty {
            // The add button is found through the activity's findViewById each time the empty
            // state is shown.
            val btnAddChild = findViewById<AppCompatButton>(R.id.btn_add_child)
            btnAddChild.setOnClickListener {
                toNextActivity(ChildAddActivity::class.java)
            }
        }
        // A single handler serves both title views and picks the action by comparing the clicked
        // view's identity.
        setOnClick(mBinding.pageTitle.btnBack, mBinding.pageTitle.titleMenu) {
            if (it == mBinding.pageTitle.btnBack) {
                onBackPressed()
            } else if (it == mBinding.pageTitle.titleMenu) {
                toNextActivity(ChildAddActivity::class.java)
            }
        }
    }

    /**
     * Supplies the class that matches the second type argument given to BaseVMActivity.
     */
    override fun viewModelClass(): Class<ChildPageViewModel> {
        return ChildPageViewModel::class.java
    }
}
