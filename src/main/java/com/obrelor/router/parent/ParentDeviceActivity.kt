/*
 * Lets the user pick which devices belong to a parental-control group, up to 30, either while
 * adding a group or while editing one in place. The group arrives as a serializable intent extra,
 * and its device list sets which rows start checked. The view model's host list then replaces the
 * rows but keeps those checks. MACs in the view model's controlled list are greyed out and cannot
 * be toggled. In add mode the checked devices go on to ParentTimeActivity; in edit mode the save
 * menu sends a "set" request and closes after success.
 */
package com.obrelor.router.parent

import android.os.Build
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.timeFlow
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.ParentControlInfo
import com.obrelor.base.bean.router.mqtt.ParentControlSet
import com.obrelor.base.bean.router.mqtt.ParentDevInfo
import com.obrelor.base.bean.router.mqtt.ParentSetData
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.router.R
import com.obrelor.router.databinding.ActivityParentDeviceBinding
import com.obrelor.router.databinding.ItemParentDevChooseBinding
import com.obrelor.resource.R as RR

class ParentDeviceActivity : BaseVMActivity<ActivityParentDeviceBinding, ParentDeviceViewModel>() {

    /**
     * Read from "parent_control_is_add"; when that extra is absent it stays false, which means
     * edit mode.
     */
    private var isAdd = false
    private var parentInfo:ParentControlInfo = ParentControlInfo()
    /**
     * MAC addresses from the view model's controlled list; a row whose mac is in here is disabled
     * in onBind.
     */
    val controlledHosts: MutableList<String> = mutableListOf()
    /**
     * Row list given to the adapter; each row's checked flag is the selection, so getCheckedCount
     * and getCheckedData read it directly.
     */
    private val mData: MutableList<ParentDevInfo> by lazy {
        mutableListOf()
    }

    override fun initValues(savedInstanceState: Bundle?) {
        getIntentValue()
        initView()
        observeData()
    }

    private fun getIntentValue() {
        intent?.let {
            // API 33 and above use the typed overload; older versions use the untyped call plus a
            // cast.
            val info: ParentControlInfo? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializableExtra(
                    "parent_control_info",
                    ParentControlInfo::class.java
                )
            } else {
                it.getSerializableExtra("parent_control_info") as ParentControlInfo
            }
            info?.let {info->
                parentInfo = info
                // The group's own devices fill the list first, so rows show before the host list
                // arrives.
                mData.addAll(info.deviceList)
            }
            isAdd = it.getBooleanExtra("parent_control_is_add",false)
        }
    }

    private fun initView(){
        mBinding.pageTitle.apply {
            textTitle.text = getString(if(isAdd) RR.string.home_page_add_device else RR.string.parent_ctrl_group_device_manage)
            btnBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
            titleMenu.apply {
                text = getString(RR.string.common_save)
                // The save menu shows only in edit mode, and btnNext only in add mode, so each
                // flow has one action.
                visible(!this@ParentDeviceActivity.isAdd)
                setOnClickListener {
                    saveData()
                }
            }
        }
        mBinding.rvDevList.linear().setup {
            addType<ParentDevInfo> { R.layout.item_parent_dev_choose }
            onBind {
                val model = getModel<ParentDevInfo>()
                ItemParentDevChooseBinding.bind(itemView).run {
                    icDev.setImageResource(Utils.getPhoneRes(model.manufacturer))
                    tvDevName.text = model.hostname
                    itemRoot.setOnClickListener {
                        if (itemCheck.isEnabled){
                            itemCheck.performClick()
                        }
                    }
                    itemCheck.apply {
                        isEnabled = !this@ParentDeviceActivity.controlledHosts.contains(model.mac)
                        // A disabled row always shows the unselected icon, even when its model is
                        // checked.
                        setImageResource(if (model.checked && isEnabled) RR.mipmap.ic_box_selected else RR.mipmap.ic_box_unselect)
                        alpha = if (isEnabled) 1.0f else 0.3f
                        setOnClickListener {
                            // Unchecking is always allowed, but checking stops at 30. With 30
                            // checked, tapping an unchecked row only warns, while tapping a
                            // checked row drops the count to 29.
                            if (getCheckedCount() >= 30 && !model.checked){
                                //最多30台设备
                                TToast.showToastWarning(getString(RR.string.parent_ctrl_device_max,30))
                            }else{
                                model.checked = !model.checked
                                // Rebinding this one row redraws its icon from the new checked
                                // value.
                                notifyItemChanged(modelPosition)
                            }
                        }
                    }
                }
            }

        }.setModels(mData)

        mBinding.btnNext.apply {
            visible(isAdd)
            isEnabled = true
            setOnClickListener {
                if (getCheckedCount() < 1){
                    //请选择家长管控设备
                    TToast.showToastWarning(RR.string.parent_ctrl_add_device_err)
                }else{
                    val bundle = Bundle().apply {
                        // apply changes parentInfo itself, so its deviceList is replaced by the
                        // checked subset before it is serialized.
                        val info = parentInfo.apply { deviceList = getCheckedData() }
                        putSerializable("parent_control_info",info)
                        putBoolean("parent_control_is_add",true)
                    }
                    toNextActivity(ParentTimeActivity::class.java,bundle)
                }
            }
        }
    }

    fun getCheckedCount():Int{
        return mData.filter { it.checked }.size
    }

    private fun getCheckedData():MutableList<ParentDevInfo>{
        return mData.filter { it.checked }.toMutableList()
    }

    private fun observeData() {
        mViewModel.hosts.observe(this) {
            mData.clear()
            // Rows are rebuilt from the hosts, and a row is checked when its mac is in the group's
            // deviceList. Group devices missing from the host list therefore disappear.
            mData.addAll(it.map {info->
                return@map  ParentDevInfo(info.mac,info.host_name,info.manufactory_desc).apply {
                     checked = parentInfo.deviceList.find { parentDev-> parentDev.mac == info.mac }!=null
                }
            })
            mBinding.rvDevList.setModels(mData)
        }

        mViewModel.controlledHosts.observe(this) {
            controlledHosts.clear()
            controlledHosts.addAll(it.map { host-> host.mac })
            // Rows are set again so the enabled state in onBind uses the new controlled list.
            mBinding.rvDevList.setModels(mData)
        }

        // A group without an id sends an empty string.
        mViewModel.getControlledList(parentInfo.id?:"")
    }

    private fun saveData(){
        if (getCheckedCount() < 1){
            //请选择家长管控设备
            TToast.showToastWarning(RR.string.parent_ctrl_add_device_err)
        }else{
            // The one updated group goes into a list inside a "set" request.
            val dataList = mutableListOf(parentInfo.apply { deviceList = getCheckedData() })
            val data = ParentSetData("set",dataList)
            mViewModel.setParentControl(ParentControlSet(data),{
                TToast.showToastSuccess(RR.string.common_save_success)
                // finish runs on a 1500 ms timer in lifecycleScope after the success toast.
                lifecycleScope.timeFlow(1500L) {
                    finish()
                }
            },{
                TToast.showToastWarning(RR.string.common_save_failed)
            })
        }
    }

    override fun viewModelClass() = ParentDeviceViewModel::class.java
}
