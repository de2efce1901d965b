/*
 * Shows the Alexa-linked routers and mesh units passed in through the intent, each with a switch
 * that turns Alexa control on or off for that device. initValues reads the bind info, sorts its
 * device list, formats the link date and gives the list to a BRV adapter whose rows style
 * themselves by work_alexa. A switch tap sets the new state on the row's model at once, records
 * the row position and asks AlexaDeviceListViewModel to update the server. setDataObserve then
 * either redraws the list or flips the stored value back. mDeviceList and the adapter models read
 * the same sorted list, because the failure path indexes mDeviceList with the adapter position.
 */
package com.obrelor.home.otherplatform

import android.os.Bundle
import androidx.core.content.ContextCompat
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.gone
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.AlexaBindInfo
import com.obrelor.base.bean.router.AlexaDevice
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.StrUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.home.R
import com.obrelor.home.databinding.ActivityAlexaDeviceListBinding
import com.obrelor.home.databinding.ItemShareDeviceBinding
import java.util.Collections
import com.obrelor.resource.R as RR
import com.obrelor.router.network.R as NR

class AlexaDeviceListActivity : BaseVMActivity<ActivityAlexaDeviceListBinding, AlexaDeviceListViewModel>(){
    private var mDeviceList : List<AlexaDevice>? = null
    /**
     * Adapter position of the row whose request is pending; -1 means none, and in that case the
     * failure handler skips the rollback.
     */
    var mActionPosition = -1
    var mLinkTime=""
    /**
     * Last requested state, 1 to enable or 2 to disable; the observer reads it to pick the success
     * toast.
     */
    var operation =1
    companion object{
        /**
         * Bundle key under which the formatted link date goes to UnbindingActivity.
         */
        const val LINK_TIME = "link_time"
    }
    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.setText(RR.string.third_plat_form_alex)
        mBinding.pageTitle.titleMenu.setText(RR.string.common_unbind)
        val bind = intent.getSerializableExtra("bind") as AlexaBindInfo?
        if (bind?.devices.isNullOrEmpty()){
            mBinding.layoutState.showEmpty()
        }
        // date_time is in seconds, so it is scaled to milliseconds before formatting; a missing
        // bind or timestamp falls back to 0.
        mLinkTime=StrUtil.parseSystemTime((bind?.date_time?:0L) * 1000, "yyyy-MM-dd")
        // Sorts in place so that devices whose work_alexa is 3 move toward the end; both
        // mDeviceList and the adapter models read this sorted list.
        bind?.devices?.let { Collections.sort(it, Comparator { device, t1 -> if (device.work_alexa==3) 1 else -1 }) }
        mDeviceList = bind?.devices
        mBinding.rlContent.linear().setup {
            addType<AlexaDevice> { R.layout.item_share_device }
           onBind {
               val data = getModel<AlexaDevice>()
               // A non-empty mesh_id picks the "mesh" icon family, otherwise "router"; the icon
               // lookup also uses product and sn.
               var isMesh = data.mesh_id.isNotEmpty()
               val bindingItem = ItemShareDeviceBinding.bind(itemView)
               var deviceType: String = if (isMesh) "mesh" else "router"
               var  imageRes:Number = Utils.getDeviceIcon(deviceType,data.product,data.sn)
               bindingItem.imageIcon.setImageResource(imageRes.toInt())
               bindingItem.textNick.setText(data.mark)
               // 1 shows the switch on and 2 shows it off. 3 greys the row to half alpha, shows
               // the disabled label and disables the switch so it cannot be tapped.
               when(data.work_alexa){
                   1->{
                       bindingItem.tvState.gone()
                       bindingItem.imageIcon.alpha= 1f
                       bindingItem.ivSwitch.alpha= 1f
                       bindingItem.ivSwitch.isEnabled = true
                       bindingItem.textNick.setTextColor(ContextCompat.getColor(this@AlexaDeviceListActivity,RR.color.black_192029))
                       bindingItem.tvState.setTextColor(ContextCompat.getColor(this@AlexaDeviceListActivity,RR.color.black_192029))
                       changeIvSwitchBg(bindingItem,true)
                   }
                   2->{
                       bindingItem.tvState.gone()
                       bindingItem.imageIcon.alpha= 1f
                       bindingItem.ivSwitch.alpha= 1f
                       bindingItem.ivSwitch.isEnabled = true
                       bindingItem.textNick.setTextColor(ContextCompat.getColor(this@AlexaDeviceListActivity,RR.color.black_192029))
                       bindingItem.tvState.setTextColor(ContextCompat.getColor(this@AlexaDeviceListActivity,RR.color.black_192029))
                       changeIvSwitchBg(bindingItem,false)
                   }
                    3->{
                        bindingItem.tvState.visible()
                        bindingItem.imageIcon.alpha= 0.5f
                        bindingItem.ivSwitch.alpha= 0.5f
                        bindingItem.tvState.setText(RR.string.third_plat_form_alexa_device_disable)
                        bindingItem.ivSwitch.isEnabled = false
                        bindingItem.textNick.setTextColor(ContextCompat.getColor(this@AlexaDeviceListActivity,RR.color.gray_99a2ad))
                        bindingItem.tvState.setTextColor(ContextCompat.getColor(this@AlexaDeviceListActivity,RR.color.gray_99a2ad))
                        changeIvSwitchBg(bindingItem,false)
                    }
                }
                // Turning off an enabled device asks for confirmation first; any other tap sends
                // the request at once.
                bindingItem.ivSwitch.setOnClickListener {
                    if (data.work_alexa==1){
                        showCloseDeviceAlexaDialog(data,layoutPosition)
                    }else{
                        // In this branch work_alexa is not 1, so operation always becomes 1; for
                        // example, a row with 2 requests enabling.
                        operation = if (data.work_alexa == 1) 2 else 1
                        //本地立马设置一下值
                        data.work_alexa = operation
                       // Saved so that a failed request can find this row and restore its value.
                       mActionPosition = layoutPosition
                        mViewModel.updateAlexDevice(operation, data.sn, data.mesh_id)

                    }

                }

           }
        }.models = bind?.devices
        setPageViewAction()
        setDataObserve()
    }

    private fun setPageViewAction() {
        // Back closes the screen; the title menu, labelled unbind, opens UnbindingActivity with
        // the link date.
        setOnClick(mBinding.pageTitle.btnBack,mBinding.pageTitle.titleMenu) {
            when (it) {
                mBinding.pageTitle.btnBack -> {
                    onBackPressed()
                }
                mBinding.pageTitle.titleMenu -> {
                    val bundle = Bundle()
                    bundle.putString(LINK_TIME,mLinkTime)
                    toNextActivity(UnbindingActivity::class.java,bundle)
                }
            }
        }
    }


    private fun setDataObserve() {
        mViewModel.mUpdateDevice.observe(this) {
            if (it) {
                // The row value was already changed before the request, so a redraw is enough to
                // show the new switch state.
                TToast.showToastSuccess(if (operation == 1) RR.string.net_terminal_child_on else RR.string.net_terminal_child_off)
                mBinding.rlContent.adapter?.notifyDataSetChanged()

            } else {
                if (mActionPosition != -1) {
                    //业务出现什么错误，要给回之前的值
                    mDeviceList?.get(mActionPosition)?.work_alexa = if (mDeviceList?.get(mActionPosition)?.work_alexa==1) 2 else 1
                    mActionPosition = -1
                }

            }
        }
    }

    override fun viewModelClass(): Class<AlexaDeviceListViewModel> {
        return AlexaDeviceListViewModel::class.java
    }

    internal fun changeIvSwitchBg(binding: ItemShareDeviceBinding,isOpen: Boolean) {
        // Chooses the switch image only; the caller sets the enabled state and alpha.
        var bgRes = if (isOpen) RR.mipmap.ic_switch_on else RR.mipmap.ic_switch_off
        binding.ivSwitch.setImageResource(bgRes)
    }
    internal fun showCloseDeviceAlexaDialog(data: AlexaDevice,layoutPosition:Int){
        val dialog = DialogUtil.buildNormalDialog(
            getString(NR.string.regist_close_tip),
            getString(RR.string.third_plat_form_alexa_close_tip),
            getString(RR.string.common_cancel),
            getString(NR.string.regist_close_tip),
            false,isCenter = false,
            {
                // Runs when the dialog invokes the callback passed in the argument list. The
                // dialog is opened only for work_alexa 1, so this normally yields 2, followed by
                // the same optimistic set-and-record steps as a direct tap.
                operation = if (data.work_alexa == 1) 2 else 1
                //本地立马设置一下值
                data.work_alexa = operation
                mActionPosition = layoutPosition
                mViewModel.updateAlexDevice( operation ,data.sn, data.mesh_id)
            }
        ) {

        }
        dialog.show()
    }
}
