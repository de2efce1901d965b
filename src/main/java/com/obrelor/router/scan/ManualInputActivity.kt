/*
 * Lets the user enter or correct a node serial number, prefilled from the "sn" extra, and sends it
 * to AddListActivity with manual_add set. It also observes ManualAddViewModel. An accepted add
 * opens a waiting dialog. The final status then shows a success toast and opens the topology
 * screen, or opens the failure screen.
 */
package com.obrelor.router.scan

import android.os.Bundle
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.setOnClick
import com.obrelor.base.widget.TToast
import com.obrelor.router.addnode.AddListActivity
import com.obrelor.router.databinding.ActivityManualInputBinding
import com.obrelor.router.topology.NodeTopologyActivity

class ManualInputActivity : BaseVMActivity<ActivityManualInputBinding, ManualAddViewModel>() {
    private var mSn = ""

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.setText(com.obrelor.resource.R.string.add_node_input_sn_click)

        intent.extras?.also {
            // With no extras, or no "sn" key, mSn stays an empty string.
            mSn = it.getString("sn", "")
        }

        // setPageViewAction runs before setText, so the watcher from addAfterTextChanged already
        // sees the prefilled serial.
        setPageViewAction()
        mBinding.editSn.setText(mSn)

        setDataObserver()

    }

    private fun setPageViewAction() {
        addAfterTextChanged(mBinding.editSn) {
            // Blank or whitespace-only input keeps confirm disabled.
            mBinding.btnConfirm.isEnabled = !mBinding.editSn.text.toString().isNullOrBlank()
        }

        setOnClick(mBinding.pageTitle.btnBack, mBinding.btnConfirm) {
            when (it.id) {
                com.obrelor.base.R.id.btn_back -> onBackPressed()
                com.obrelor.router.R.id.btn_confirm -> {
                    // The serial is trimmed before it is sent on, e.g. " AB12 " becomes "AB12".
                    val sn = mBinding.editSn.text.toString().trim()
                    toNextActivity(
                        AddListActivity::class.java, Bundle().apply {
                            putString("sn", sn)
                            putBoolean("manual_add", true)
                        })
                }
            }
        }
    }

    private fun setDataObserver() {
        mViewModel.mAddStatus.observe(this) {
            if (it) {
                //等待设备添加
                showMsgDialog(com.obrelor.resource.R.string.common_connect, ADD_TIME_OUT)
            }
        }

        mViewModel.mNodeStatus.observe(this) {
            hideDialog()
            // Only the exact string "success" counts; "error" or any other status opens the
            // failure screen.
            if (it == "success") {
                TToast.showToastSuccess(com.obrelor.resource.R.string.add_node_success_title)
                toNextActivity(NodeTopologyActivity::class.java)
            } else {
                toNextActivity(ManualFailedActivity::class.java)
            }
        }
    }

    override fun viewModelClass(): Class<ManualAddViewModel> = ManualAddViewModel::class.java

    /**
     * 100 * 1000L gives 100000 as a Long, passed to showMsgDialog as its timeout argument.
     */
    private val ADD_TIME_OUT = 100 * 1000L

}
