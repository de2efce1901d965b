/*
 * Shows the outcome page after a node is added, inside the add-node flow. The factory stores the
 * success and manual-add flags in the arguments bundle, and onCreate reads them back into fields.
 * lazyInit uses those fields to pick the title, to show either the success or the error layout,
 * and to pick the failure text, then wires the buttons. Finish opens the topology screen. Retry,
 * back and continue hand control to the host activity, which has to be an AddListActivity.
 */
package com.obrelor.router.addnode

import android.os.Bundle
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.resource.R
import com.obrelor.router.databinding.FragmentAddResultBinding
import com.obrelor.router.topology.NodeTopologyActivity

class FragmentAddResult : BaseFragment<FragmentAddResultBinding>() {
    private var isSuccess = false
    private var isManual = false

    companion object {
        @JvmStatic
        fun newIntent(isSuccess: Boolean, isManual: Boolean) : FragmentAddResult {
            val fragmentAddResult = FragmentAddResult()
            val bundle = Bundle()
            bundle.putBoolean("result", isSuccess)
            bundle.putBoolean("manual_add", isManual)
            fragmentAddResult.arguments = bundle
            return fragmentAddResult
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, both flags stay false, so the page shows the failure layout with the
        // non-manual reason text.
        if (arguments != null) {
            isSuccess = arguments!!.getBoolean("result")
            isManual = arguments!!.getBoolean("manual_add")
        }
    }

    override fun lazyInit() {
        mBinding!!.pageTitle.textTitle.setText(if (isSuccess) R.string.add_node_success_title else R.string.add_node_failed_title)
        mBinding!!.layoutStateSuccess.visible(isSuccess)
        mBinding!!.layoutStateError.visible(!isSuccess)
        mBinding!!.tvFailReason.setText(if (isManual) getString(R.string.home_page_manual_failed_tip) else getString(R.string.add_node_failed_reasons))
        setPageViewAction()
    }

    private fun setPageViewAction() {
        // Retry and continue cast the host to AddListActivity, so this fragment must be hosted
        // there.
        setOnClick(mBinding!!.pageTitle.btnBack, mBinding!!.btnRetry, mBinding!!.btnContinue, mBinding!!.btnFinish) {
            if (it.id == com.obrelor.router.R.id.btn_finish) { //完成后跳转至拓扑页
                toNextActivity(NodeTopologyActivity::class.java)
            } else if (it.id == com.obrelor.router.R.id.btn_retry) { //重试，重新添加节点
                (activity as AddListActivity).retryAddNode()
            } else if (it.id == com.obrelor.base.R.id.btn_back || it.id == com.obrelor.router.R.id.btn_continue) {
                (activity as AddListActivity).continueAdd(isSuccess)
            }
        }
    }

}
