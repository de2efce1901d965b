/*
 * Lays out the mesh topology as tile rows: one row holding the root, then the root's descendants
 * in breadth-first order, three per row. Past six descendants only the first five are shown,
 * followed by a "more" tile. Each tile reports clicks to the listener with a flag that tells
 * "more" apart and the node the tile stands for.
 */
package com.obrelor.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.obrelor.base.R
import com.obrelor.base.bean.router.mqtt.MeshTopo
import com.obrelor.base.utils.Utils
import java.util.LinkedList

/**
 * The mesh network as node tiles: the controller on top, the other nodes below it in rows, breadth first.
 * When there are more nodes than fit, the last tile is "more", which hands back the whole topology.
 */
class NodeTopologyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayoutCompat(context, attrs) {

    interface ItemClickListener {
        /**
         * For the "more" tile, node is the whole topology root.
         */
        fun onItemClick(view: View, isMore: Boolean, node: MeshTopo)
    }

    /**
     * Tiles per row below the root.
     */
    private val ROW_SIZE = 3
    /**
     * The most tiles below the root; when there are more nodes, one slot goes to the "more" tile.
     */
    private val MAX_NODES = 6
    private var mListener: ItemClickListener? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
    }

    fun setItemClickListener(listener: ItemClickListener) {
        mListener = listener
    }

    /**
     * Rebuilds the view from scratch on each call, so an earlier topology leaves no tiles behind.
     */
    fun setTopologyValues(topo: MeshTopo) {
        removeAllViews()
        addRow(listOf(nodeTile(topo, false, topo)))
        // The queue walks the tree level by level; nodes receives every descendant of the root in
        // that order, excluding the root.
        val nodes = LinkedList<MeshTopo>()
        val queue = LinkedList<MeshTopo>()
        topo.childNode?.let { queue.addAll(it) }
        while (queue.isNotEmpty()) {
            val node = queue.poll()!!
            nodes.add(node)
            node.childNode?.let { queue.addAll(it) }
        }
        // Eight nodes give five node tiles plus "more", which is six tiles in two full rows; four
        // nodes give rows of three and one.
        val tiles = if (nodes.size > MAX_NODES) {
            nodes.take(MAX_NODES - 1).map { nodeTile(it, false, it) } + nodeTile(topo, true, topo)
        } else {
            nodes.map { nodeTile(it, false, it) }
        }
        tiles.chunked(ROW_SIZE).forEach { addRow(it) }
    }

    /**
     * Each row is a horizontal layout centred in the full width.
     */
    private fun addRow(tiles: List<View>) {
        val row = LinearLayoutCompat(context).apply {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
        tiles.forEach { row.addView(it) }
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Inflated with attach set to false so the row, not this view, becomes the tile's parent.
     */
    private fun nodeTile(node: MeshTopo, isMore: Boolean, data: MeshTopo): View {
        val tile = LayoutInflater.from(context).inflate(R.layout.item_topology_node, this, false)
        val name = tile.findViewById<AppCompatTextView>(R.id.text_node_name)
        val icon = tile.findViewById<AppCompatImageView>(R.id.image_node_icon)
        val label = tile.findViewById<AppCompatTextView>(R.id.text_label)
        if (isMore) {
            name.setText(com.obrelor.resource.R.string.topology_node_more)
            icon.setImageResource(com.obrelor.resource.R.mipmap.ic_menu_more)
            tile.setBackgroundResource(R.drawable.shape_bg_node_online)
        } else {
            name.text = node.nodeName
            // The icon is chosen by Utils.getDeviceIcon from the manufacturer, model and serial
            // number.
            icon.setImageResource(Utils.getDeviceIcon(node.manufacturer, node.devModel, node.sn))
            // connectStatus 0 is offline
            tile.setBackgroundResource(if (node.connectStatus == 0) R.drawable.shape_bg_node_offline else R.drawable.shape_bg_node_online)
            // Only the string "controller" marks the main-node label.
            if (node.nodeType == "controller") {
                label.setText(com.obrelor.resource.R.string.topology_node_tag_main)
                label.setBackgroundResource(R.drawable.shape_label_node_primary)
                label.visibility = View.VISIBLE
            }
        }
        // The listener is read at click time, so one set after the tiles are built still receives
        // clicks.
        tile.setOnClickListener { mListener?.onItemClick(it, isMore, data) }
        return tile
    }
}
