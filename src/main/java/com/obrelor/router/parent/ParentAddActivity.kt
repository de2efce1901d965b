/*
 * Lets the user name a new parent-control group before going on to ParentDeviceActivity. Existing
 * groups arrive in the intent extras, and the typed name is kept in parentInfo. Next is enabled
 * only while the name is non-empty, and tapping it refuses a name that an existing group already
 * uses.
 */
package com.obrelor.router.parent

import android.os.Bundle
import androidx.core.widget.addTextChangedListener
import com.obrelor.base.base.BaseActivity
import com.obrelor.base.base.addFilter
import com.obrelor.base.bean.router.mqtt.ParentControlInfo
import com.obrelor.base.utils.ByteLenFilter
import com.obrelor.base.widget.TToast
import com.obrelor.router.databinding.ActivityParentAddBinding
import com.obrelor.router.network.R

class ParentAddActivity : BaseActivity<ActivityParentAddBinding>() {

    /**
     * Filled in by the text listener and handed on as "parent_control_info".
     */
    var parentInfo = ParentControlInfo()

    private var infoList: MutableList<ParentControlInfo> = ArrayList()

    override fun initValues(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        bundle?.let {
            // Replaces the empty default only when extras exist; the list serves just the
            // duplicate-name check.
            infoList = bundle.getSerializable("parent_control_list") as MutableList<ParentControlInfo>
        }
        initView()
    }

    private fun initView() {
        val binding = getMBinding()
        //标题栏
        binding.pageTitle.textTitle.text = getString(R.string.em_family_rule_create)
        binding.pageTitle.btnBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        //名称
        binding.etGroupName.addFilter(ByteLenFilter(60))
        binding.etGroupName.addTextChangedListener(afterTextChanged = {
            parentInfo.groupName = it.toString()
            binding.btnNext.isEnabled = !it.isNullOrEmpty()
        })

        //下一步
        binding.btnNext.isEnabled = false
        binding.btnNext.setOnClickListener {
            if (infoList.isNotEmpty()) {
                for (item in infoList) {
                    // Exact string match, so "Kids" and "kids" count as different names.
                    if (item.groupName == parentInfo.groupName) {
                        TToast.showToastWarning(R.string.em_family_rule_name_existed)
                        return@setOnClickListener
                    }
                }
            }

            val bundle = Bundle()
            bundle.putSerializable("parent_control_info", parentInfo)
            bundle.putBoolean("parent_control_is_add", true)
            toNextActivity(ParentDeviceActivity::class.java, bundle)
        }
    }


}
