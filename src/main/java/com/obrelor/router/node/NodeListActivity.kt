/*
 * Shows the mesh network's nodes as a list. The activity reads a MeshTopo tree from the intent
 * extra "node_list" and flattens it breadth-first with parseTopoMesh. It then sorts online nodes
 * ahead of offline ones and binds each node to a row showing its name, signal icon, access type,
 * uptime and client count. Tapping a row sends that one node, under the same "node_list" key, to
 * NodeDetailActivity, and the title menu opens AddNodeActivity.
 */
package com.obrelor.router.node

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.MeshTopo
import com.obrelor.base.utils.StrUtil
import com.obrelor.router.R
import com.obrelor.router.addnode.AddNodeActivity
import com.obrelor.router.databinding.ActivityNodeListBinding
import com.obrelor.router.databinding.ItemNodeListBinding
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.LinkedList

class NodeListActivity :
    BaseVMActivity<ActivityNodeListBinding, NodeListViewModel>() {

    /**
     * Holds the flattened, sorted nodes that become the adapter's models; it stays the initial
     * empty list when the intent carries no extras.
     */
    private var mNodeList: List<MeshTopo> = ArrayList<MeshTopo>()

    // Sorts nodes so that offline nodes end up behind online ones
    private val mNodeComparator = Comparator<MeshTopo> { nodeOne, nodeTwo ->
        (nodeOne.connectStatus == 0).compareTo(nodeTwo.connectStatus == 0)
    }

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.setText(com.obrelor.resource.R.string.nodelist_title)
        mBinding.pageTitle.titleMenu.setImageResource(com.obrelor.resource.R.mipmap.ic_menu_plus)
        intent.extras?.let {
            // The extra is treated as the tree's root, and the flat result includes the root
            // itself.
            mNodeList = parseTopoMesh(it.getSerializable("node_list") as MeshTopo)
            // false sorts before true, so nodes with connectStatus 0 move last; the sort is
            // stable, so equal nodes keep their breadth-first order, e.g. statuses [0, 2, 1]
            // become [2, 1, 0].
            Collections.sort(mNodeList, mNodeComparator)
        }
        this.mBinding.listDevice.linear().setup {
            //添加数据类型跟布局的映射关系
            addType<MeshTopo>(R.layout.item_node_list)
            //添加点击事件
            onClick(R.id.layout_node_item) {
                //获取当前点击的model
                val dataBean = getModel<MeshTopo>()
                val bundle = Bundle()
                // Only the tapped node is passed, already stripped of its children by
                // parseTopoMesh.
                bundle.putSerializable("node_list",dataBean)
                toNextActivity(NodeDetailActivity::class.java, bundle)
            }
            onBind {
                val dataBean = getModel<MeshTopo>()
                // In this screen connectStatus 0 means offline, while 1, 2 and any other value
                // choose the bad, normal and good signal icons; connectType 0 means wired.
                val isOffline = dataBean.connectStatus == 0
                val isController = dataBean.nodeType.equals("controller", true)
                val isWired = dataBean.connectType == 0
                ItemNodeListBinding.bind(itemView).run {
                    textLabelPrimary.visible(isController)
                    val deviceAlpha = if (isOffline) 0.5f else 1.0f
                    imageDevice.alpha = deviceAlpha
                    textDeviceName.run {
                        alpha = if (isOffline) 0.5f else 1.0f
                        text = dataBean.nodeName
                        // The icon fills the end (right) slot; offline nodes get 0, which leaves
                        // that slot without a drawable.
                        setCompoundDrawablesWithIntrinsicBounds(
                            0, 0,
                            if (isOffline) 0
                            else when (dataBean.connectStatus) {
                                1 -> if (isWired) com.obrelor.resource.R.mipmap.ic_cable_bad else com.obrelor.resource.R.mipmap.ic_wifi_state_bad
                                2 -> if (isWired) com.obrelor.resource.R.mipmap.ic_cable_normal else com.obrelor.resource.R.mipmap.ic_wifi_state_normal
                                else -> if (isWired) com.obrelor.resource.R.mipmap.ic_cable_good else com.obrelor.resource.R.mipmap.ic_wifi_state_good
                            }, 0
                        )
                    }
                    textAccessLabel.run {
                        if (isOffline) {
                            text = getString(com.obrelor.resource.R.string.home_page_device_status_offline)
                            setTextColor(ContextCompat.getColor(this@NodeListActivity, com.obrelor.resource.R.color.gray_99a2ad))
                            setBackgroundResource(com.obrelor.base.R.drawable.shape_device_place)
                        } else {
                            if (dataBean.connectType == 0) {
                                text = getString(com.obrelor.resource.R.string.nodelist_node_access_wired)
                                setTextColor(ContextCompat.getColor(this@NodeListActivity, com.obrelor.resource.R.color.blue_009bff))
                                setBackgroundResource(com.obrelor.base.R.drawable.shape_device_wired)
                            } else {
                                // Any connectType other than 0 or 1 is labelled as 5G access.
                                text = getString(
                                    if (dataBean.connectType == 1)
                                        com.obrelor.resource.R.string.common_access_24g
                                    else com.obrelor.resource.R.string.common_access_5g
                                )
                                setTextColor(ContextCompat.getColor(this@NodeListActivity, com.obrelor.resource.R.color.green_0de097))
                                setBackgroundResource(com.obrelor.base.R.drawable.shape_device_online)
                            }
                        }
                    }
                    textRunTime.run {
                        visible(!isOffline)
                        // The uptime text is filled even when the view is hidden for offline
                        // nodes; connectTime is widened to Long for StrUtil.getOnlineTime.
                        text = StrUtil.getOnlineTime(dataBean.connectTime.toLong())
                    }
                    // Offline nodes and nodes with zero clients show empty text; for example, 3
                    // clients are formatted through nodelist_terminal_count_format with the value
                    // 3.
                    textClient.text =
                        if (isOffline || dataBean.clientNum == 0)
                            ""
                        else
                            getString(com.obrelor.resource.R.string.nodelist_terminal_count_format, dataBean.clientNum)
                }
            }
        }.models = mNodeList

        setPageViewAction()
    }

    private fun setPageViewAction() {
        mBinding.run {
            // Both title buttons share one listener, which dispatches on the clicked view's id.
            arrayOf<View>(pageTitle.btnBack, pageTitle.titleMenu).setOnClick { view ->
                when (view.id) {
                    com.obrelor.base.R.id.btn_back -> onBackPressed()
                    com.obrelor.base.R.id.title_menu -> {
                        toNextActivity(AddNodeActivity::class.java)
                    }
                }
            }
        }
    }

    /**
     * Flattens the mesh topology tree breadth-first, detaching each node's children.
     */
    private fun parseTopoMesh(node: MeshTopo): List<MeshTopo> {
        val allNode = ArrayList<MeshTopo>()
        val queue = LinkedList<MeshTopo>()
        // The queue starts with the root, so the root comes first and its descendants follow level
        // by level; for example, root A with children B and C, where B has child D, yields A, B,
        // C, D.
        queue.offer(node)
        while (queue.isNotEmpty()) {
            queue.poll()!!.run {
                // A null or empty child list queues nothing.
                childNode?.isNotEmpty()?.let {
                    childNode!!.forEach { node ->
                        queue.offer(node)
                    }
                }
                // Clearing childNode after its children are queued leaves each list entry as a
                // single node; this changes the deserialized objects in place.
                childNode = null
                allNode.add(this)
            }
        }
        return allNode

    }

    /**
     * Supplies the ViewModel class that BaseVMActivity uses for this screen.
     */
    override fun viewModelClass(): Class<NodeListViewModel> = NodeListViewModel::class.java

}
