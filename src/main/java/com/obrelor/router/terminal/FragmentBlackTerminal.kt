/*
 * Lists the blocked terminals held by the host TerminalListActivity's view model, showing each
 * row's name, MAC and a phone icon chosen from manufactory_desc. Tapping recover opens the
 * activity's dialog and passes the row's model to doBlackRemove. The dialog is hidden on the next
 * mBlackList emission, and that emission shows either the empty tip or the new list. The fragment
 * must be hosted by TerminalListActivity, because activity is cast directly.
 */
package com.obrelor.router.terminal

import androidx.appcompat.widget.AppCompatTextView
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.bean.router.mqtt.TerminalBlack
import com.obrelor.base.utils.Utils
import com.obrelor.router.R
import com.obrelor.router.databinding.FragmentDefaultRecyclerBinding
import com.obrelor.router.databinding.ItemBlackTerminalBinding

class FragmentBlackTerminal : BaseFragment<FragmentDefaultRecyclerBinding>() {
    private var mBlackList: List<TerminalBlack> = ArrayList()
    override fun lazyInit() {
        mBinding!!.listDevice.linear().setup {
            addType<TerminalBlack>(R.layout.item_black_terminal)

            onClick(R.id.btn_recover){
                val act = (activity as TerminalListActivity)
                act.showMsgDialog()
                // apply changes the row's own model, not a copy, before the request is sent.
                act.mViewModel.doBlackRemove(getModel<TerminalBlack>().apply {
                    manufactory_desc = null
                })
            }
            onBind {
                val item = getModel<TerminalBlack>()
                ItemBlackTerminalBinding.bind(itemView).apply {
                    textName.text = item.dev_name
                    // A null description falls back to an empty string for the icon lookup.
                    imageTerminal.setImageResource(Utils.getPhoneRes(item.manufactory_desc ?: ""))
                    // This view shows the MAC address, not a time.
                    textOfflineTime.text = item.dev_mac
                }
            }
        }

        val act = (activity as TerminalListActivity)
        val blackViewModel = (act.mViewModel)
        // The fragment's view is the lifecycle owner, so updates stop with this fragment's view.
        blackViewModel.mBlackList.observe(viewLifecycleOwner) {
            // The dialog is hidden on every emission, including the one that follows a recover
            // request.
            act.hideDialog()
            mBlackList = it.black_list
            // An empty list replaces the RecyclerView with the empty state, and the tip text is
            // set again at that point.
            if (mBlackList.isEmpty()) {
                mBinding!!.layoutState.onEmpty {
                    this.findViewById<AppCompatTextView>(R.id.text_tip).text =
                        act.getString(com.obrelor.resource.R.string.net_terminal_no_data)
                }.showEmpty()
            } else {
                mBinding!!.layoutState.showContent()
                mBinding!!.listDevice.setModels(mBlackList)
            }
        }
        // The tip is set here as well, so an empty state shown before the first emission still has
        // its text.
        mBinding!!.layoutState.onEmpty {
            this.findViewById<AppCompatTextView>(R.id.text_tip).text =
                getString(com.obrelor.resource.R.string.net_terminal_no_data)
        }
    }

    /**
     * The bar menu is hidden each time this page resumes.
     */
    override fun onResume() {
        super.onResume()
        (activity as TerminalListActivity).setBarMenuVisible(false)
    }
}
