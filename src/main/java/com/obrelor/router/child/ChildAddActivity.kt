/*
 * Lists the router's terminals so one can be picked for child control. It shows a message dialog,
 * waits for the view model's terminal list, and splits it into online and offline sections, each
 * headed by a string row. Both row types are bound into one list. Tapping either guard button on a
 * terminal row builds a default ChildRule from that terminal and opens ChildControlActivity with
 * it.
 */
package com.obrelor.router.child

import android.os.Bundle
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.invisible
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.ApplyFilter
import com.obrelor.base.bean.router.mqtt.ChildRule
import com.obrelor.base.bean.router.mqtt.ChildTimeSet
import com.obrelor.base.bean.router.mqtt.FilterInfo
import com.obrelor.base.bean.router.mqtt.TerminalInfo
import com.obrelor.base.bean.router.mqtt.WebsiteFilter
import com.obrelor.base.utils.Utils
import com.obrelor.router.R
import com.obrelor.router.databinding.ActivityChildAddBinding
import com.obrelor.router.databinding.ItemChildTerminalBinding
import com.obrelor.router.databinding.ItemCustomTerminalTitleBinding

class ChildAddActivity: BaseVMActivity<ActivityChildAddBinding,ChildAddViewModel>() {
    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text = getString(com.obrelor.resource.R.string.home_page_add_device)
        // The dialog stays up until the observer below receives a list; a failed request posts an
        // empty list, so the dialog is hidden on that path too.
        showMsgDialog()
        mBinding.listTerminal.linear().setup {
            // String models are the section headers and TerminalInfo models are device rows;
            // onBind switches on these layouts to pick the binding.
            addType<String>(R.layout.item_custom_terminal_title)
            addType<TerminalInfo>(R.layout.item_child_terminal)
            // Both buttons share one handler, so a terminal that is already guarded still opens a
            // fresh rule rather than its stored one.
            onClick(R.id.btn_guard, R.id.btn_guarding) {
                val model = getModel<TerminalInfo>()
                // Only the host fields are copied from the terminal; the time set and every filter
                // start disabled with empty lists.
                val childRule = ChildRule(
                    model.host_name, model.mac, model.ip, model.manufactory_desc, model.online,
                    0, 0, 1, ChildTimeSet(0, ArrayList()),
                    ApplyFilter(
                        FilterInfo(false, ArrayList(), ArrayList()),
                        FilterInfo(false, ArrayList(), ArrayList()),
                        FilterInfo(false, ArrayList(), ArrayList()),
                        FilterInfo(false, ArrayList(), ArrayList()),
                        FilterInfo(false, ArrayList(), ArrayList()),
                        WebsiteFilter(false, ArrayList())
                    )
                )
                val bundle = Bundle()
                // The flag is passed along with the serialized rule so the next screen receives
                // both from this bundle.
                bundle.putBoolean("child_in", true)
                bundle.putSerializable("child_rule", childRule)
                toNextActivity(ChildControlActivity::class.java, bundle)
            }
            onBind {
                when (itemViewType) {
                    R.layout.item_custom_terminal_title -> {
                        val binding = ItemCustomTerminalTitleBinding.bind(itemView)
                        binding.textHeader.text = getModel()
                    }
                    R.layout.item_child_terminal -> {
                        val model = getModel<TerminalInfo>()
                        val binding = ItemChildTerminalBinding.bind(itemView)
                        binding.itemLogo.setImageResource(
                            Utils.getPhoneRes(
                                model.manufactory_desc
                            )
                        )
                        binding.textTerminalName.text = model.host_name
                        binding.textTerminalMac.text = model.mac
                        binding.btnGuarding.invisible(model.isGuard)
                        binding.btnGuard.visible(!model.isGuard)
                    }
                }
            }
        }
        setPageViewAction()
        setDataObserver()
    }

    private fun setDataObserver() {
        mViewModel.mTerminalConfig.observe(this) {
            // The observer fires once per posted list because the source is a SingleLiveEvent.
            hideDialog()
            classifyTerminalList(it)
        }
    }

    override fun viewModelClass(): Class<ChildAddViewModel> {
        return ChildAddViewModel::class.java
    }

    private fun setPageViewAction() {
        setOnClick(mBinding.pageTitle.btnBack) {
            if (it.id == com.obrelor.base.R.id.btn_back) onBackPressed()
        }
    }

    /**
     * For example, two online hosts A and B and one offline host C give the models [online title,
     * A, B, offline title, C]. The view model's sorted order is kept inside each section.
     */
    private fun classifyTerminalList(hostList: List<TerminalInfo>) {
        val hostListClass = ArrayList<Any>()
        val offLineList = ArrayList<TerminalInfo>()
        for (terminal in hostList) {
            // Only online == 0 counts as offline; any other value goes to the online section.
            if (terminal.online == 0) {
                offLineList.add(terminal)
            } else {
                hostListClass.add(terminal)
            }
        }
        // The online header is inserted at index 0 after the loop, so it is added only when at
        // least one online host exists.
        if (hostListClass.isNotEmpty()) hostListClass.add(
            0,
            getString(com.obrelor.resource.R.string.net_terminal_online)
        )
        // The offline header and its hosts are appended after the online section, so offline rows
        // always come last.
        if (offLineList.isNotEmpty()) {
            hostListClass.add(
                getString(com.obrelor.resource.R.string.net_terminal_offline)
            )
            hostListClass.addAll(offLineList)
        }
        mBinding.listTerminal.setModels(hostListClass)
        // An input with no hosts produces no headers either, so the empty state shows instead of a
        // bare list.
        if (hostListClass.isEmpty()) mBinding.layoutState.showEmpty()
        else mBinding.layoutState.showContent()
    }
}
