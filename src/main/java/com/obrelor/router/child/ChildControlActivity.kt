/*
 * Shows and edits the parental-control rule of one router terminal, found in the rule list by its
 * ip. The intent supplies the starting ChildRule and the child_in flag, and showChildRule draws
 * the page from mChildRule. Each user action records a code in mOperateAction, changes mChildRule
 * or mRuleList, and sends the whole list through setChildControl. The observers in setDataObserve
 * use that code to choose the toast, rebuild the page when a fresh list arrives, and finish a
 * pending switch-on once the filter catalogue has been fetched. mOperateAction must be set before
 * each send, because the result is matched to it.
 */
package com.obrelor.router.child

import android.os.Bundle
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.gone
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.ApplyFilter
import com.obrelor.base.bean.router.mqtt.ChildOnlineInfo
import com.obrelor.base.bean.router.mqtt.ChildRule
import com.obrelor.base.bean.router.mqtt.ChildTimeSet
import com.obrelor.base.bean.router.mqtt.FilterInfo
import com.obrelor.base.bean.router.mqtt.FilterTotal
import com.obrelor.base.bean.router.mqtt.TerminalNick
import com.obrelor.base.bean.router.mqtt.WebsiteFilter
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.PopupEditDialog
import com.obrelor.base.widget.TToast
import com.obrelor.resource.R
import com.obrelor.router.databinding.ActivityChildControlBinding
import razerdp.basepopup.BasePopupWindow

class ChildControlActivity : BaseVMActivity<ActivityChildControlBinding, ChildPageViewModel>() {

    /**
     * Codes held in mOperateAction that tell the mRuleSet observer which request a result belongs
     * to; -1 means none is pending.
     */
    companion object {
        private const val OPERATE_CHILD_ON = 0
        private const val OPERATE_CHILD_OFF = 1
        private const val OPERATE_ACCESS_ON = 2
        private const val OPERATE_ACCESS_OFF = 3
        private const val OPERATE_TODAY_ON = 4
        private const val OPERATE_TODAY_OFF = 5
    }
    override fun viewModelClass()=ChildPageViewModel::class.java

    /**
     * When true, the terminal layout is shown and the switch layout is hidden, and the reverse
     * when false.
     */
    private var isChildIn = false
    /**
     * These three flags are derived in showChildRule from mChildRule, each true only when its
     * field equals 1.
     */
    var isChildOn = false
    var isAccessOn = false
    var isTodayOn = false
    private var ipaddr = ""
    private var macAddr = ""
    /**
     * This must be filled from the intent extras in initValues before ipaddr and macAddr are read
     * from it.
     */
    lateinit var mChildRule:ChildRule
    /**
     * Stays null until mFilterInfo delivers, and is fetched only when the user switches control on
     * while it is still null.
     */
    var mFilterTotal:FilterTotal?=null
    /**
     * The complete rule list for all terminals; every send passes all of it, so this terminal's
     * entry is replaced in place.
     */
    var mRuleList = mutableListOf<ChildRule>()
    /**
     * Position of this terminal's rule in mRuleList, or -1 when it has none; sendChildRule sends
     * nothing at -1.
     */
    var mIndex=-1
    var mOperateAction=-1
    /**
     * ipaddr and macAddr are copied once from the intent's rule, so the ip used to find the rule
     * again after a list refresh never changes, even when mChildRule is replaced.
     */
    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text=getString(R.string.manage_function_child_net)
        intent.extras?.let {
            isChildIn = it.getBoolean("child_in")
            mChildRule = it.getSerializable("child_rule") as ChildRule
        }
        showPageViewAction()
        ipaddr=mChildRule.ip
        macAddr=mChildRule.mac
        showChildRule()
        setDataObserve()
    }

    /**
     * Redraws the whole page from mChildRule and resets the three flags. It is called again after
     * turn-off and after each new list.
     */
    private fun showChildRule() {
        mBinding.layoutChildSwitch.visible(!isChildIn)
        mBinding.layoutChildTerminal.visible(isChildIn)
        isChildOn = mChildRule.access==1
        isAccessOn = mChildRule.internetaccess==1
        isTodayOn = mChildRule.todaylimit==1
        mBinding.imageChildSwitch.setImageResource(if (isChildOn) R.mipmap.ic_switch_on else R.mipmap.ic_switch_off)
        mBinding.imageSwitch.setImageResource(if (isChildOn) R.mipmap.ic_switch_on else R.mipmap.ic_switch_off)
        mBinding.layoutBottom.visible(isChildOn)
        mBinding.layoutChildRule.visible(isChildOn)
        mBinding.textBreakTip.visible(isAccessOn)
        mBinding.imageLogo.setImageResource(Utils.getPhoneRes(mChildRule.manufactory_desc))
        mBinding.textName.text=mChildRule.hostname
        mBinding.textStatus.apply {
            // A cut connection takes priority over the online state: with internetaccess 1 the
            // status reads as disconnecting in red, whatever isonline says.
            text = getString(if (isAccessOn) R.string.child_net_disconnet_ing else {
                 if (mChildRule.isonline==0) R.string.home_page_device_status_offline else R.string.home_page_device_status_online
            })
            setTextColor(resources.getColor(if (isAccessOn) R.color.red_ff5638 else {
                 if (mChildRule.isonline==0) R.color.black_636970 else R.color.green_0de097
            }))
            setBackgroundResource(if (isAccessOn) com.obrelor.base.R.drawable.shape_alph_red_radius_2 else {
                if (mChildRule.isonline==0) com.obrelor.base.R.drawable.shape_device_place else com.obrelor.base.R.drawable.shape_device_online
            })
        }
        // Enabled custom periods, plus one rule for type 1/2 and two rules for type 3
        var permitCount=mChildRule.timeset.custom_time.count { it.enable }
        // Example: type 3 with two enabled custom periods gives 2 + 2 = 4 rules; type 0 with none
        // gives 0.
        when(mChildRule.timeset.type){
            1,2-> permitCount++
            3->permitCount+=2
            else->{}
        }
        mBinding.textRule.text=getString(R.string.child_time_rule_foramt,permitCount)
        // Counts how many of the six filter categories are enabled, from 0 to 6.
        var applyCount=0
        if (mChildRule.applyfilter.game.enable)applyCount++
        if (mChildRule.applyfilter.video.enable)applyCount++
        if (mChildRule.applyfilter.pay.enable)applyCount++
        if (mChildRule.applyfilter.socialcontact.enable)applyCount++
        if (mChildRule.applyfilter.installapp.enable)applyCount++
        if (mChildRule.applyfilter.website_blacklist.enable)applyCount++
        mBinding.textForbid.text=getString(R.string.child_apply_count,applyCount)
        // The button is labelled as the opposite of the current access state: it offers reconnect
        // while the connection is cut.
        mBinding.btnRecover.apply {
            text= getString( if (isAccessOn) R.string.child_net_connet else R.string.child_net_disconnet )
            setTextColor(resources.getColor(if (isAccessOn) R.color.black_454a52 else R.color.red_ff5638))
        }
        mBinding.btnTodayRecover.text= getString( if (isTodayOn) R.string.child_limit_cancel else R.string.child_limit_recover )
    }

    private fun setDataObserve() {
        mViewModel.mRuleSet.observe(this){success ->
            if (success){
               // Only a successful result reaches this switch. A failure shows nothing and leaves
               // mOperateAction set.
               when(mOperateAction){
                   OPERATE_CHILD_ON->{
                       TToast.showToastSuccess(R.string.child_turn_on_success)
                   }
                   OPERATE_CHILD_OFF->{
                       TToast.showToastSuccess(R.string.child_turn_off_success)
                       // The rule has already been removed from mRuleList, so only the local copy
                       // is reset to a disabled default (no access, todaylimit 1, empty time set
                       // and filters) so that the page redraws as switched off.
                       mChildRule.apply {
                           internetaccess=0
                           access = 0
                           todaylimit=1
                           timeset= ChildTimeSet(0, mutableListOf())
                           applyfilter=ApplyFilter(FilterInfo(false, mutableListOf(),
                               mutableListOf()), FilterInfo(false, mutableListOf(), mutableListOf()), FilterInfo
                               (false, mutableListOf(), mutableListOf()),FilterInfo
                               (false, mutableListOf(), mutableListOf()),FilterInfo
                               (false, mutableListOf(), mutableListOf()),WebsiteFilter(false, mutableListOf()))
                       }
                       showChildRule()
                   }
                   OPERATE_ACCESS_ON->{
                       mBinding.textBreakTip.visible()
                       TToast.showToastSuccess(R.string.child_net_disconnet_success)
                   }
                   OPERATE_ACCESS_OFF->{
                       mBinding.textBreakTip.gone()
                       TToast.showToastSuccess(R.string.child_net_connet_success)
                   }
                   OPERATE_TODAY_ON->{
                       TToast.showToastSuccess(R.string.child_limit_recover_success)
                   }
                   OPERATE_TODAY_OFF->{
                       TToast.showToastSuccess(R.string.child_limit_cancel_success)
                   }
               }
                // Clearing the code keeps a later result from repeating this action's toast.
                mOperateAction=-1
            }

        }
        mViewModel.mChildInfo.observe(this){
           // Adopts the first rule whose ip matches. If none matches, mIndex is reset to -1 and
           // mChildRule keeps its previous values.
           it?.let {
               // The received list is taken by reference and later changed in place by openChild,
               // sendChildRule and removeAt.
               mRuleList = it.child_list
               mIndex=-1
               // Pick the first rule that belongs to this terminal
               for (index in mRuleList.indices) {
                   val childRule = mRuleList[index]
                   if (childRule.ip==ipaddr){
                       mIndex=index
                       mChildRule=childRule
                       break
                   }
               }
               showChildRule()
           }

        }
         // When an enable is pending, the newly fetched catalogue lets openChild go on. The first
         // switch-on click therefore fetches the catalogue first and enables control afterwards.
         mViewModel.mFilterInfo.observe(this){
             mFilterTotal=it
             when(mOperateAction){
                 OPERATE_CHILD_ON->{
                     openChild()
                 }
             }
        }
        // An empty name means the save failed. While control is on, the new hostname is also
        // written into the rule and the list is resent. mOperateAction is not changed for this
        // send, so its result shows whatever toast the pending code selects.
        mViewModel.mNameSet.observe(this){
            if (it.isNotEmpty()){
                TToast.showToastSuccess(R.string.common_save_success)
                mBinding.textName.text=it
                if (isChildOn){
                    mChildRule.hostname=it
                    sendChildRule()
                }
            }else{
                TToast.showToastWarning(R.string.common_save_failed)
            }

        }
    }

    private fun showPageViewAction() {
        mBinding.apply {
            setOnClick(pageTitle.btnBack, textName, imageChildSwitch, imageSwitch, layoutTime, layoutApplication, btnRecover, btnTodayRecover) {
                when(it){
                    pageTitle.btnBack -> onBackPressed()
                    textName->showNameDialog(mBinding.textName.text.toString())
                    // Switching off goes through a confirmation dialog. Switching on needs
                    // mFilterTotal, which is fetched first when it is missing.
                    imageChildSwitch,imageSwitch->{
                          if (isChildOn){
                              showCloseChildDialog()
                          }else{
                              mOperateAction= OPERATE_CHILD_ON
                              if (mFilterTotal==null){
                                  mViewModel.getApplyFilter()
                              }else{
                                  openChild()
                              }
                          }

                    }
                    // Both child pages receive mChildRule serialized under the same "child_rule"
                    // key that this page reads.
                    layoutTime->{
                        val bundle=Bundle()
                        bundle.putSerializable("child_rule",mChildRule)
                        toNextActivity(ChildTimeActivity::class.java,bundle)
                    }
                    layoutApplication->{
                        val bundle=Bundle()
                        bundle.putSerializable("child_rule",mChildRule)
                        toNextActivity(ChildApplyActivity::class.java,bundle)
                    }
                    // Cutting access needs confirmation in showBreakNetDialog; restoring it sets
                    // internetaccess to 0 and sends at once.
                    btnRecover->{
                         if (!isAccessOn){
                             showBreakNetDialog()
                         }else{
                             mOperateAction=OPERATE_ACCESS_OFF
                             mChildRule.internetaccess=0
                             sendChildRule()
                         }
                    }
                    // Cancelling today's limit needs confirmation; restoring it sets todaylimit to
                    // 1 and sends at once.
                    btnTodayRecover->{
                         if (isTodayOn){
                             showRenewDialog()
                         }else{
                             mOperateAction=OPERATE_TODAY_ON
                             mChildRule.todaylimit=1
                             sendChildRule()
                         }
                    }
                }
            }
        }
    }

    /**
     * Requires mFilterTotal to be non-null, since each `!!` throws otherwise. Every category
     * starts disabled, with the catalogue list in its second slot and an empty third list; the
     * website filter starts empty. Unlike sendChildRule, this method appends the rule when the
     * terminal has none, and it sets mIndex so that later sends work. Within this class the
     * OPERATE_CHILD_ON result only shows a toast, so isChildOn is updated only when showChildRule
     * runs again.
     */
    fun openChild(){
        val applyFilter=ApplyFilter(
            FilterInfo(
                false,
                mFilterTotal!!.game,
                mutableListOf()),
            FilterInfo(
                false,
                mFilterTotal!!.video,
                mutableListOf()),
            FilterInfo(
                false,
                mFilterTotal!!.pay,
                mutableListOf()),
            FilterInfo(
                false,
                mFilterTotal!!.socialcontact,
                mutableListOf()),
            FilterInfo(
                false,
                mFilterTotal!!.installapp,
                mutableListOf()),
            WebsiteFilter(false, mutableListOf()))
        mChildRule.apply {
            access=1
            applyfilter=applyFilter
        }
        mIndex=mRuleList.indexOfFirst { ipaddr==it.ip }
        if (mIndex!=-1){
            mRuleList[mIndex]=mChildRule
        }else{
            mRuleList.add(mChildRule)
        }
        mViewModel.setChildControl(ChildOnlineInfo(1,mRuleList))
    }

    /**
     * Writes mChildRule back at mIndex and sends the list. Nothing is sent while this terminal
     * has no rule in the list.
     */
    private fun sendChildRule() {
        // Without an entry for this terminal, the mutated mChildRule is not sent at all.
        if (mIndex != -1) {
            mRuleList[mIndex] = mChildRule
            mViewModel.setChildControl(ChildOnlineInfo(1, mRuleList))
        }
    }

     /**
      * The rename is keyed by macAddr, not ip. The outcome arrives through the mNameSet observer.
      */
     fun showNameDialog(name:String){
         PopupEditDialog(this).setTitle( getString(R.string.manage_modify_device_name),
             getString(R.string.common_cancel),
             getString(R.string.common_save),
             getString(R.string.internet_internet_vlan_tip),
             null,name).setEditListener(object :
             PopupEditDialog.EditListener{
             override fun showContent(dialog: BasePopupWindow, content: String) {
                 dialog.dismiss()
                 val nick=TerminalNick(macAddr, content)
                 mViewModel.setHostNick(nick)
             }

         }).showPopupWindow()
     }

    /**
     * Here internetaccess 1 means the terminal's connection is cut; the send only happens after
     * confirmation.
     */
    fun showBreakNetDialog() {
        DialogUtil.buildNormalDialog(getString(R.string.child_net_disconnet),
            getString(R.string.child_net_disconnet_tip),
            getString(R.string.common_cancel),
            getString(R.string.child_net_disconnet_sure), false, false, {
                mOperateAction=OPERATE_ACCESS_ON
                mChildRule.internetaccess=1
                sendChildRule()
            }).show()
    }

    /**
     * Setting todaylimit to 0 cancels today's limit; its success toast is OPERATE_TODAY_OFF.
     */
    fun showRenewDialog() {
        DialogUtil.buildNormalDialog(getString(R.string.child_limit_cancel),
            getString(R.string.child_limit_cancel_tip),
            getString(R.string.common_cancel),
            getString(R.string.common_ok), false, false, {
                mOperateAction=OPERATE_TODAY_OFF
                mChildRule.todaylimit=0
                sendChildRule()
            }).show()
    }

    /**
     * Confirming removes this terminal's rule and sends the remaining list, which may be empty.
     * When mIndex is already -1, the list is sent unchanged.
     */
    fun showCloseChildDialog() {
        DialogUtil.buildNormalDialog(getString(R.string.child_turn_off),
            getString(R.string.child_turn_off_tip),
            getString(R.string.common_cancel),
            getString(R.string.common_ok), false, false, {
                mOperateAction= OPERATE_CHILD_OFF
                // The terminal's rule is removed and the remaining list is sent. mIndex is reset
                // to -1 once the rule is gone.
                if (mIndex!=-1){
                    mRuleList.removeAt(mIndex)
                    mIndex=-1
                }
                if (mRuleList.size==0){
                    mIndex=-1
                }
                mViewModel.setChildControl(ChildOnlineInfo(1,mRuleList))
            }).show()
    }

}
