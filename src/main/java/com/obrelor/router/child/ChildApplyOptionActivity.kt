/*
 * Lets a parent move apps of one category between a child's blocked and allowed lists, and pushes
 * each change back through ChildPageViewModel. initValues reads the category, its FilterInfo and
 * the child's rule from the intent extras, and fills both lists once from them. Tapping a row
 * moves that app to the other list and calls saveFilterChange. saveFilterChange writes the
 * FilterInfo into the child's rule and sends the whole rule list. Each mChildInfo update finds the
 * child again by ip and rebuilds both lists from the matching rule.
 */
package com.obrelor.router.child

import android.os.Bundle
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.ChildOnlineInfo
import com.obrelor.base.bean.router.mqtt.ChildRule
import com.obrelor.base.bean.router.mqtt.FilterInfo
import com.obrelor.router.R
import com.obrelor.router.databinding.ActivityChildApplyOptionBinding
import com.obrelor.router.databinding.ItemChildApplyBinding
import com.obrelor.router.databinding.ItemCustomTerminalTitleBinding

class ChildApplyOptionActivity : BaseVMActivity<ActivityChildApplyOptionBinding, ChildPageViewModel>() {
    lateinit var mTitle:String
    /**
     * Selects the FilterInfo slot: 0 game, 1 video, 2 pay, 3 socialcontact, any other value
     * installapp. It is 0 when the extra is absent.
     */
    private var mApplyType = 0
    /**
     * Taken from the passed rule. It is the only key used to find this child again in each list
     * the view model delivers.
     */
    private var ipaddr = ""
    lateinit var mFilterInfo: FilterInfo
    private var mIndex:Int = -1 //当前孩子在列表中的索引
    private lateinit var mChildRule: ChildRule
    private var mRuleList:MutableList<ChildRule> = arrayListOf()

    /**
     * Index 0 always holds a Pair header row, followed by String app names. BRV chooses each row's
     * layout by the model's type, so this list has to stay List<Any>.
     */
    private var mForbiddenRules = mutableListOf<Any>(Pair("0", 0))
    private var mAllowRules = mutableListOf<Any>(Pair("0", 0))

    override fun initValues(savedInstanceState: Bundle?) {
        this.intent.extras?.let {
            mTitle = it.getString("apply_name","")
            mApplyType = it.getInt("apply_type")
            mFilterInfo = it.getSerializable("apply_info") as FilterInfo
            mChildRule  = it.getSerializable("child_rule") as ChildRule
            ipaddr = mChildRule.ip
        }
        mBinding.pageTitle.textTitle.text = mTitle

        //初始化列表
        mForbiddenRules.addAll(mFilterInfo.forbidlist)
        mAllowRules.addAll(mFilterInfo.allowlist)
        //禁止名单
        mBinding.listForbidden.linear().setup {
            // Pair rows use the title layout and String rows use the app layout. Any other model
            // type has no registered layout.
            addType<Pair<String, Int>>(R.layout.item_custom_terminal_title)
            addType<String>(R.layout.item_child_apply)
            // Changes only mFilterInfo, not mForbiddenRules, so the list on screen stays the same
            // until setDataObserve rebuilds it.
            onClick(R.id.layout_root){
                mFilterInfo.allowlist.add(getModel())
                mFilterInfo.forbidlist.remove(getModel())
                saveFilterChange()
            }

            onBind{
                if (itemViewType == R.layout.item_custom_terminal_title) {
                    ItemCustomTerminalTitleBinding.bind(itemView).apply {
                        // The header shows the category name passed in apply_name.
                        textHeader.text = getString(com.obrelor.resource.R.string.child_apply_prohibit_app, mTitle)
                    }
                }
                else if(itemViewType == R.layout.item_child_apply){
                    ItemChildApplyBinding.bind(itemView).apply {
                        textApplyName.text = getModel()
                        imageOption.setImageResource(com.obrelor.resource.R.mipmap.ic_apply_add)
                    }
                }
            }

        }

        //允许名单
        mBinding.listAllow.linear().setup {
            addType<Pair<String, Int>>(R.layout.item_custom_terminal_title)
            addType<String>(R.layout.item_child_apply)
            // Does the reverse of the blocked list's click: the app leaves allowlist and joins
            // forbidlist.
            onClick(R.id.layout_root){
                mFilterInfo.allowlist.remove(getModel())
                mFilterInfo.forbidlist.add(getModel())
                saveFilterChange()
            }

            onBind{
                if (itemViewType == R.layout.item_custom_terminal_title) {
                    ItemCustomTerminalTitleBinding.bind(itemView).apply {
                        textHeader.text = getString(com.obrelor.resource.R.string.child_apply_allow_app, mTitle)
                    }
                }
                else if(itemViewType == R.layout.item_child_apply){
                    ItemChildApplyBinding.bind(itemView).apply {
                        textApplyName.text = getModel()
                        imageOption.setImageResource(com.obrelor.resource.R.mipmap.ic_apply_remove)
                    }
                }
            }

        }
        // Shows the data from the intent right away, before the view model has delivered any child
        // list.
        showFilterList()
        //添加监听
        setPageViewAction()
        //数据监听
        setDataObserve()
    }

    /**
     * 将变更同步到远端
     */
    fun saveFilterChange(){
        // Stores the edited filter back into the slot that mApplyType selects, the same mapping
        // setDataObserve reads from.
        when(mApplyType){
            0 -> mChildRule.applyfilter.game = mFilterInfo
            1 -> mChildRule.applyfilter.video = mFilterInfo
            2 -> mChildRule.applyfilter.pay = mFilterInfo
            3 -> mChildRule.applyfilter.socialcontact = mFilterInfo
            else -> mChildRule.applyfilter.installapp = mFilterInfo
        }
        // mIndex is set only by the data observer. The whole rule list is sent back, with this
        // child's entry replaced; nothing is sent until this child has been found in the list.
        if (mIndex !in mRuleList.indices) return
        mRuleList[mIndex] = mChildRule
        // Sends the full child list, not only this child's rule.
        mViewModel.setChildControl(ChildOnlineInfo(1,mRuleList))
    }

    private fun showFilterList(){
        mBinding.apply {
            // A list counts as empty when it holds only its header. An empty forbidlist gives size
            // 1, so the list is hidden.
            listForbidden.visible(mForbiddenRules.size>1)
            listAllow.visible(mAllowRules.size>1)
            listForbidden.setModels(mForbiddenRules)
            listAllow.setModels(mAllowRules)
        }

    }

    private fun setDataObserve(){
        mViewModel.mChildInfo.observe(this){
            it?.let {
                // Keeps this list's reference, so a later saveFilterChange writes into the list
                // the view model delivered.
                mRuleList = it.child_list
                // The child is matched by the ip taken from the passed rule. If nothing matches,
                // mIndex is -1 and mChildRule keeps its previous value.
                mIndex = -1
                for (index in mRuleList.indices) {
                    val childRule = mRuleList[index]
                    if (childRule.ip == ipaddr){
                        mIndex = index
                        mChildRule = childRule
                        break
                    }
                }
                // New list objects, each with a fresh header, so entries from earlier data don't
                // remain next to the new ones.
                mForbiddenRules = mutableListOf(Pair("0", 0))
                mAllowRules =  mutableListOf(Pair("0", 0))
                // If no rule matched the ip, this reads from the rule used before. For example,
                // with type 2 the pay filter of that earlier rule is shown.
                mFilterInfo = when(mApplyType){
                    0 ->  mChildRule.applyfilter.game
                    1 ->  mChildRule.applyfilter.video
                    2 ->  mChildRule.applyfilter.pay
                    3 ->  mChildRule.applyfilter.socialcontact
                    else -> mChildRule.applyfilter.installapp
                }
                mForbiddenRules.addAll(mFilterInfo.forbidlist)
                mAllowRules.addAll(mFilterInfo.allowlist)
                showFilterList()
            }
        }

    }


    override fun viewModelClass(): Class<ChildPageViewModel> {
        return  ChildPageViewModel::class.java
    }
    private fun setPageViewAction(){
        setOnClick(mBinding.pageTitle.btnBack) {
            when(it.id) {
                // Only the title's back button is handled here. Clicks with any other id do
                // nothing.
                com.obrelor.base.R.id.btn_back -> onBackPressed()
                else -> {}
            }
        }
    }
}
