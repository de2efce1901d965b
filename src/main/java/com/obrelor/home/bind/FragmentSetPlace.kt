/*
 * Lets the user pick a room for a device during router binding, rename the router, and submit the
 * choice. lazyInit builds a list of preset room strings followed by one Pair item, which the
 * adapter draws as a custom-entry row, and keeps the selection in mSelectIndex, mLocation and
 * mCustomLocation. Tapping the custom row or the nickname opens showEditDialog. Saving a custom
 * name stores it locally and redraws the list, while saving a nickname goes to the host activity's
 * view model, whose mAlias updates are shown by setDataObserver. The host activity must be a
 * BindRouterActivity, because each view-model call casts to it.
 */
package com.obrelor.home.bind

import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.invisible
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.NodeLocation
import com.obrelor.base.bean.router.mqtt.NodeNick
import com.obrelor.base.utils.ByteLenFilter
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.PopupEditDialog
import com.obrelor.base.widget.TToast
import com.obrelor.home.R
import com.obrelor.home.databinding.FragmentSetPlaceBinding
import com.obrelor.home.databinding.ItemLocationCustomBinding
import com.obrelor.home.databinding.ItemSetLocationBinding
import com.obrelor.resource.R as RR
import razerdp.basepopup.BasePopupWindow

class FragmentSetPlace : BaseFragment<FragmentSetPlaceBinding>() {

    /**
     * Adapter position of the highlighted row; starts at 0, the default room entry.
     */
    private var mSelectIndex = 0
    /**
     * Preset room last tapped; sent on completion only while mCustomLocation is empty.
     */
    private var mLocation = ""
    /**
     * Name saved from the custom dialog; tapping any preset row clears it, so a later preset
     * choice overrides an earlier custom name.
     */
    private var mCustomLocation = ""
    /**
     * Holds mixed types, and the adapter picks each row's layout from the item's type.
     */
    private var mPlaceArray = arrayListOf<Any>()


    override fun lazyInit() {
        mBinding!!.apply {
            pageTitle.apply {
                textTitle.setText(RR.string.add_device_position_title)
                btnBack.invisible()
            }

            // Shows an empty nickname when no basic router info is stored.
            textNick.text = Utils.getRouterBasic()?.alias ?: ""

            // Matches index 0, so completing without any tap submits the default room.
            mLocation = getString(RR.string.home_page_room_default)
            // The trailing Pair's values are never read in onBind; only its type selects the
            // custom layout, placing that row at index 11.
            mPlaceArray = arrayListOf(
                getString(RR.string.home_page_room_default),
                getString(RR.string.add_device_position_living_room),
                getString(RR.string.add_device_position_main_bedroom),
                getString(RR.string.add_device_position_room),
                getString(RR.string.add_device_position_secondary_bedroom),
                getString(RR.string.add_device_position_study_room),
                getString(RR.string.add_device_position_guest_room),
                getString(RR.string.add_device_position_dining_room),
                getString(RR.string.add_device_position_kitchen_room),
                getString(RR.string.add_device_position_shower_room),
                getString(RR.string.add_device_position_toilet),
                "1" to 1
            )

            listPlace.divider {
                orientation = DividerOrientation.VERTICAL
                startVisible = false
                endVisible = false
            }.divider {
                orientation = DividerOrientation.HORIZONTAL
                startVisible = false
                endVisible = false
            }.linear().setup {
                addType<String>(R.layout.item_set_location)
                addType<Pair<String, Int>>(R.layout.item_location_custom)

                onClick(R.id.place_item) {
                    getModel<String>().let {
                        // A full refresh follows because both the previously and newly selected
                        // rows must redraw.
                        mSelectIndex = modelPosition
                        mLocation = it
                        mCustomLocation = ""

                        notifyDataSetChanged()
                    }

                }
                onClick(R.id.layout_custom) {
                    // Selection moves to the custom row before the dialog opens, so it stays
                    // selected even if the dialog is cancelled, while mLocation keeps the old
                    // preset.
                    mSelectIndex = modelPosition
                    showEditDialog(true, mCustomLocation)
                }

                onClick(R.id.image_custom) {
                    mSelectIndex = modelPosition
                    showEditDialog(true, mCustomLocation)

                }

                onBind {
                    if (itemViewType == R.layout.item_set_location) {
                        getModel<String>().let {
                            ItemSetLocationBinding.bind(itemView).apply {
                                placeName.text = it
                                // The check mark shows only on the selected row; after tapping row
                                // 3, rows 0 to 2 hide theirs.
                                placeChoice.visible(mSelectIndex == modelPosition)
                            }
                        }
                    } else if (itemViewType == R.layout.item_location_custom) {
                        ItemLocationCustomBinding.bind(itemView).apply {
                            // The custom text and the selected icon appear only while the custom
                            // row is selected; otherwise it shows an arrow.
                            textCustom.text = mCustomLocation
                            imageCustom.setImageResource(
                                if (mSelectIndex == modelPosition) RR.mipmap.ic_box_selected
                                else RR.mipmap.ic_arrow_right
                            )
                            textCustom.visible(mSelectIndex == modelPosition)
                        }
                    }
                }

            }.models = mPlaceArray

            setPageViewAction()
            setDataObserver()
        }
    }


    /*
    * view与action绑定
    * */
    private fun setPageViewAction() {
        mBinding!!.apply {
            setOnClick(textNick, btnComplete) {
                when (it) {
                    textNick -> {

                        showEditDialog(false, textNick.text.toString())

                    }
                    btnComplete -> {
                        // A saved custom name such as "Attic" wins; an empty one falls back to the
                        // preset.
                        val nodeLocation = NodeLocation(null, if (mCustomLocation.isNotEmpty()) mCustomLocation else mLocation)
                        (activity as BindRouterActivity).mViewModel.setNodeLocation(nodeLocation)
                    }
                }
            }
        }
    }

    /*
    * 设置数据观察者
    * */
    private fun setDataObserver() {
        (activity as BindRouterActivity).mViewModel.apply {
            mAlias.observe(this@FragmentSetPlace) {
                TToast.showToastSuccess(RR.string.common_save_success)
                // The success toast shows even for a blank alias, but only a non-blank one updates
                // the text and the stored router info.
                if (it.isNotBlank()) {
                    mBinding!!.textNick.text = it
                    Utils.setRouterBasic(Utils.getRouterBasic()?.apply {
                        alias = it
                    })

                }
            }

        }

    }


    /**
     * isCustom chooses between the custom-room flow and the nickname flow; name prefills the
     * input, limited by ByteLenFilter(60).
     */
    fun showEditDialog(isCustom: Boolean, name: String) {
        PopupEditDialog(requireContext())
            .setTitle(
                if (isCustom) getString(RR.string.add_device_position_custome) else
                    getString(RR.string.manage_modify_device_name),
                getString(RR.string.common_cancel),
                getString(RR.string.common_save),
                getString(RR.string.internet_internet_vlan_tip),
                "", name
            )
            .setInputFilter(ByteLenFilter(60))
            .setEditListener(object : PopupEditDialog.EditListener {
                override fun showContent(dialog: BasePopupWindow, content: String) {
                    dialog.dismiss()
                    if (isCustom) {
                        mCustomLocation = content
                        // Redraws every row so the custom row picks up the new text.
                        mBinding!!.listPlace.adapter!!.notifyItemRangeChanged(0, mPlaceArray.size)
                    } else {
                        (activity as BindRouterActivity).mViewModel.setNodeNick(NodeNick(null, content))
                    }
                }
            }).showPopupWindow()
    }
}
