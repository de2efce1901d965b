/*
 * Lists the offline terminals held by the host TerminalListActivity's view model and lets the user
 * select some of them for removal. The observer replaces the list and the refresh timestamp, and
 * each row's offline duration is computed against that timestamp. Selection lives in mCheckArr,
 * keyed by list position, and is shared by row clicks, setCheckMode, checkAllOrCancel and
 * getRemoveList. The activity switches the mode, toggles select-all and then calls getRemoveList.
 * Every activity access casts to TerminalListActivity, so the fragment must be hosted there.
 */
package com.obrelor.router.terminal

import android.os.Bundle
import android.util.SparseBooleanArray
import androidx.appcompat.widget.AppCompatTextView
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.OfflineRemove
import com.obrelor.base.bean.router.mqtt.TerminalInfo
import com.obrelor.base.utils.StrUtil
import com.obrelor.base.utils.Utils
import com.obrelor.router.R
import com.obrelor.router.databinding.FragmentDefaultRecyclerBinding
import com.obrelor.router.databinding.ItemOfflineTerminalBinding
import java.util.ArrayList

class FragmentOfflineTerminal : BaseFragment<FragmentDefaultRecyclerBinding>() {
    /**
     * 离线终端数据
     */
    private var mOfflineList : List<TerminalInfo> = ArrayList()

    /**
     * 数据刷新时间戳
     */
    private var mCurrTimestamp = System.currentTimeMillis()

    /**
     * 是否选择编辑模式
     */
    private var isSelect = false

    /**
     * 当前选择状态
     */
    private val mCheckArr = SparseBooleanArray()

    override fun lazyInit() {
        mBinding!!.listDevice.linear().setup {
            addType<TerminalInfo>(R.layout.item_offline_terminal)
            onClick(R.id.layout_offline_root) {
                // In selection mode a tap toggles that row; otherwise it opens the detail screen.
                if (isSelect) {
                    val isCheck = mCheckArr.get(modelPosition)
                    mCheckArr.put(modelPosition, !isCheck)
                    showRemoveBtnStatus()
                    notifyDataSetChanged()
                } else {
                    Bundle().apply {
                        putSerializable("terminal", getModel<TerminalInfo>())
                        // The activity view model's black list size travels with the terminal in
                        // the bundle.
                        val size = (activity as TerminalListActivity).mViewModel.blackListSize
                        putInt("black_list_size", size)
                        toNextActivity(TerminalDetailActivity::class.java, this)
                    }
                }
            }

            onBind {
                val info = getModel<TerminalInfo>()
                val itemBinding = ItemOfflineTerminalBinding.bind(itemView)
                itemBinding.textName.text = info.host_name
                itemBinding.imageTerminal.setImageResource(Utils.getPhoneRes(info.manufactory_desc))
                // online_time is scaled by 1000 before subtracting; e.g. a timestamp of 1,000,000
                // and online_time 400 gives 600,000.
                itemBinding.textOfflineTime.text = StrUtil.getOfflineTime(mCurrTimestamp - info.online_time * 1000)
                itemBinding.boxCheck.isChecked = mCheckArr.get(modelPosition)
                // The checkbox and the end label are never shown together.
                itemBinding.boxCheck.visible(isSelect)
                itemBinding.textEndLabel.visible(!isSelect)
            }
        }

        // 注册数据变化监听
        setDataObserver()
    }

    override fun onResume() {
        super.onResume()
        (activity as TerminalListActivity).setBarMenuVisible(mOfflineList.isNotEmpty())
    }

    private fun setDataObserver() {
        (activity as TerminalListActivity).mViewModel.mOfflineList
            .observe(this) {
                // Set before setModels so the rebound rows use the new time.
                mCurrTimestamp = System.currentTimeMillis()
                mOfflineList = it
                mBinding!!.listDevice.setModels(it)
                (activity as TerminalListActivity).setBarMenuVisible(it.isNotEmpty())

                // 如果无终端则显示空视图
                if (it.isEmpty()) {
                    // The tip text is set inside the empty callback whenever the empty view is
                    // shown.
                    mBinding!!.layoutState.onEmpty { v, _ ->
                        v.findViewById<AppCompatTextView>(R.id.text_tip)
                            .text = getString(com.obrelor.resource.R.string.net_terminal_no_data)
                    }.showEmpty()
                } else {
                    mBinding!!.layoutState.showContent()
                }
            }
    }

    /**
     * 设置是否为选择模式
     */
    fun setCheckMode(checkMode: Boolean) {
        // Returns when detached, since the code below casts the activity.
        if (activity == null) {
            return
        }
        isSelect = checkMode
        if (!isSelect) {
            // 清除所有选中状态
            for (index in 0 until mOfflineList.size) {
                // Only positions inside the current list size are cleared.
                mCheckArr.put(index, false)
            }
            (activity as TerminalListActivity).setBottomViewStatus(false, false)
        }
        // A full rebind shows or hides the checkboxes on every row.
        mBinding!!.listDevice.adapter?.notifyDataSetChanged()
    }

    /**
     * 全选或取消全选
     */
    fun checkAllOrCancel(isAll : Boolean) {
        // Select-all writes every position of the current list.
        for (index in 0 until mOfflineList.size) {
            mCheckArr.put(index, isAll)
        }
        mBinding!!.listDevice.adapter?.notifyDataSetChanged()
    }

    /**
     * 根据选中数量更新底部按钮状态
     */
    private fun showRemoveBtnStatus() {
        val size = mOfflineList.size
        var select = 0
        var selectRemove = false
        for (index in 0 until size) {
            if (mCheckArr.get(index)) {
                select++
            }
        }
        if (select > 0) {
            selectRemove = true
        }
        (activity as TerminalListActivity).setBottomViewStatus(size == select, selectRemove)
    }

    /**
     * Collects the MACs of the checked rows in list order.
     */
    fun getRemoveList(): OfflineRemove {
        val macList = ArrayList<String>()
        for (index in 0 until mOfflineList.size) {
            if (mCheckArr.get(index)) {
                macList.add(mOfflineList[index].mac)
            }
        }
        return OfflineRemove(macList)
    }
}
