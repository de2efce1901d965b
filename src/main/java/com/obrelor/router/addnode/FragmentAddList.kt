/*
 * Lists the free nodes supplied by the hosting AddListActivity, and each connect button asks the
 * activity's view model to add that node by serial number. lazyInit binds the first list and its
 * count, then wires the clicks and the observer. Refresh shows a dialog, schedules a new search
 * and spins the refresh icon. When mFreeNodes publishes a list, the observer hides the dialog,
 * stops the spin and replaces both the list and the count.
 */
package com.obrelor.router.addnode

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import androidx.lifecycle.lifecycleScope
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.timeFlow
import com.obrelor.base.bean.router.mqtt.FreeNode
import com.obrelor.base.utils.Utils
import com.obrelor.router.R
import com.obrelor.router.databinding.FragmentAddListBinding
import com.obrelor.router.databinding.ItemAddListBinding
import java.util.ArrayList

class FragmentAddList : BaseFragment<FragmentAddListBinding>() {


    /**
     * Holds the spinning refresh animation so the observer can cancel it when results arrive; it
     * stays null until the first refresh.
     */
    private var mAnimator: ObjectAnimator? = null
    /**
     * Set in lazyInit before any read, then replaced by each list the observer receives.
     */
    private lateinit var mFreeNode: ArrayList<FreeNode>

    override fun lazyInit() {
        mBinding!!.pageTitle.textTitle.setText(com.obrelor.resource.R.string.add_node_list_title)

        // Assumes the host is AddListActivity; any other host makes this cast throw.
        mFreeNode = (activity as AddListActivity).getFreeList()
        mBinding!!.textDetectType.text = getString(com.obrelor.resource.R.string.add_node_list_count_format, mFreeNode.size)
        mBinding!!.listAddNode.linear().setup {
            addType<FreeNode>(R.layout.item_add_list)
            onClick(R.id.btn_connect) {
                (activity as AddListActivity).getMViewModel().addFreeNode((getModel<FreeNode>()).sn)
            }
            onBind{
                val nodeModel = getModel<FreeNode>()
                ItemAddListBinding.bind(itemView).apply {
                    textDeviceName.text = nodeModel.model
                    textNodeSn.text = nodeModel.sn
                    // The icon is chosen from the model and serial number, with an empty first
                    // argument.
                    imageDevice.setImageResource(Utils.getDeviceIcon("", nodeModel.model, nodeModel.sn))
                }
            }

        }.models = mFreeNode

        setPageViewAction()
        setDataObserver()

    }

    private fun setDataObserver() {
        (activity as AddListActivity).getMViewModel().mFreeNodes.observe(this) { list ->
            (activity as AddListActivity).hideDialog()
            mAnimator?.cancel()
            mFreeNode = list
            mBinding!!.listAddNode.models = list
            mBinding!!.textDetectType.text = getString(com.obrelor.resource.R.string.add_node_list_count_format, mFreeNode.size)
        }
    }

    private fun setPageViewAction() {
        setOnClick(mBinding!!.pageTitle.btnBack, mBinding!!.layoutRefresh) {
            when (it.id) {
                com.obrelor.base.R.id.btn_back -> {
                    (activity as AddListActivity).onBackPressed()
                }
                R.id.layout_refresh -> {
                    (activity as AddListActivity).apply {
                        showMsgDialog(com.obrelor.resource.R.string.add_node_refresh, 20000L)
                        // timeFlow gets 3000 ms for the search call, while the dialog was given
                        // 20000 ms; the observer hides the dialog sooner if a list arrives first.
                        lifecycleScope.timeFlow(3000L){
                            getMViewModel().doSearchFreeNode()
                        }
                    }

                    onRefreshNode()
                }
            }
        }

    }

    private fun onRefreshNode() {
        // Makes one full turn every 1500 ms with linear timing and repeats until cancelled, which
        // is a steady 240 degrees per second.
        val animator = ObjectAnimator.ofFloat(mBinding!!.imageRefresh, "rotation", 0f, 360f)
        animator.apply {
            duration = 1500
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            start()
        }
        mAnimator = animator

    }


}
