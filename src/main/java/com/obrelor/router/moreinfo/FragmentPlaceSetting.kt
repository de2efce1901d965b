/*
 * Lets the user choose a location name for either a mesh node or the main router, then saves it
 * through the host activity's view model. lazyInit reads the serial number and current location
 * from DeviceMoreInfoActivity. It builds a list of preset room names plus a custom footer row and
 * binds it to a RecyclerView. Row clicks and the edit popup change shared fields (selected index,
 * device name, custom name) and redraw the list. The title menu button then sends the chosen name,
 * with the serial number only when editing a node.
 */
package com.obrelor.router.moreinfo

import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.NodeLocation
import com.obrelor.base.utils.ByteLenFilter
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.PopupEditDialog
import com.obrelor.router.R
import com.obrelor.router.databinding.FragmentPlaceSettingBinding
import com.obrelor.router.databinding.ItemPlaceFooterBinding
import com.obrelor.router.databinding.ItemPlaceSettingBinding
import com.obrelor.resource.R as RR
import razerdp.basepopup.BasePopupWindow

/**
 * @description 位置设置
 */
class FragmentPlaceSetting : BaseFragment<FragmentPlaceSettingBinding>() {
    /**
     * True when the host activity is editing a mesh node rather than the router; this decides
     * where the serial number and location come from and whether the serial number is sent on
     * save.
     */
    private var isNode = false
    private var mSn = ""
    private var mSelectIndex = 0
    private var mDeviceName = ""
    /**
     * Text typed in the custom dialog; when it is not blank, it takes the place of mDeviceName on
     * save.
     */
    private var mCustomPlace = ""
    /**
     * Preset room strings followed by one Pair sentinel; the Pair type alone makes the adapter
     * draw the custom footer, so it has to stay last.
     */
    private var mPlaceArray: ArrayList<Any> = arrayListOf()

    override fun lazyInit() {
        mBinding!!.textTitle.setText(RR.string.add_device_position_title)
        isNode = (activity as DeviceMoreInfoActivity).getInfoType()
        if (isNode) {
            val meshData = (activity as DeviceMoreInfoActivity).getMeshData()!!
            mSn = meshData.sn
            mDeviceName = meshData.location!!
        }else {
            val routerBasic = Utils.getRouterBasic()
            mSn = routerBasic?.sn!!
            mDeviceName = routerBasic.location
        }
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
        // A saved name that matches no preset gives -1, so the footer is selected instead (index
        // 11 of 12 entries) and the name is shown as the custom value.
        mSelectIndex = mPlaceArray.indexOf(mDeviceName)
        if (mSelectIndex == -1) {
            mSelectIndex = mPlaceArray.size -1
            mCustomPlace = mDeviceName
        }
        mBinding!!.listPlace.linear().setup {
            addType<String> { R.layout.item_place_setting }
            addType<Pair<String,Int>> { R.layout.item_place_footer }
            // Picking a preset clears any custom name so the save sends the preset; every row is
            // redrawn so the old selection loses its highlight.
            onClick(R.id.layout_place) {
                mSelectIndex = modelPosition
                mDeviceName = getModel<String>()
                mCustomPlace = ""
                this@setup.notifyItemRangeChanged(0,mPlaceArray.size)
            }
            onClick(R.id.layout_custom) {
                mSelectIndex = modelPosition
                // The dialog starts from the custom name, or from the current device name if no
                // custom name exists yet.
                showEditDialog(if (mCustomPlace.isBlank()) mDeviceName else mCustomPlace)
            }
            onBind {
                if (itemViewType == R.layout.item_place_setting) {
                    val info = getModel<String>()
                    ItemPlaceSettingBinding.bind(itemView).apply {
                        textPlace.text = info
                        // Only the row whose position equals mSelectIndex gets the highlight color
                        // and check mark; the footer below uses the same rule.
                        textPlace.setTextColor(resources.getColor(if (mSelectIndex == modelPosition) RR.color.red_ff6905 else RR.color.black_454a52))
                        imageChoice.visible(mSelectIndex == modelPosition)
                    }
                } else if (itemViewType == R.layout.item_place_footer){
                    ItemPlaceFooterBinding.bind(itemView).apply {
                        textCustomName.text = mCustomPlace
                        textCustom.setTextColor(resources.getColor(if (mSelectIndex == modelPosition) RR.color.red_ff6905 else RR.color.black_454a52))
                        imageChoice.visible(mSelectIndex == modelPosition)
                    }
                }
            }
        }.models = mPlaceArray

        setPageViewAction()
    }

    /**
     * 设置界面动作
     */
    private fun setPageViewAction() {
        setOnClick(
            mBinding!!.btnBack,mBinding!!.titleMenu){ v ->
            when(v.id) {
                R.id.btn_back -> (activity as DeviceMoreInfoActivity).onBackPressed()
                // Save: a non-blank custom name overrides the preset, and the serial number is
                // passed only for a node, with null for the router.
                R.id.title_menu -> {
                    if (!mCustomPlace.isBlank()) {
                        mDeviceName = mCustomPlace
                    }
                    (activity as DeviceMoreInfoActivity).showMsgDialog(RR.string.common_saving_configs)
                    (activity as DeviceMoreInfoActivity).mViewModel.setNodeLocation(NodeLocation(if (isNode) mSn else null, mDeviceName))
                }
            }
        }
    }

    /**
     * @description 设置信息弹窗
     * @param place 输入框初始内容
     */
    fun showEditDialog(place: String) {
        // Shows a popup prefilled with place, with input limited by ByteLenFilter(60); confirming
        // stores the text as the custom name.
        PopupEditDialog(requireContext())
            .setTitle(getString(RR.string.add_device_position_custome), getString(RR.string.common_cancel), getString(RR.string.common_save), getString(RR.string.internet_internet_vlan_tip),"",place)
            .setInputFilter(ByteLenFilter(60))
            .setEditListener(object : PopupEditDialog.EditListener {
                override fun showContent(dialog: BasePopupWindow, content: String) {
                    dialog.dismiss()
                    // The click handler already moved mSelectIndex to the footer, so a redraw is
                    // enough to show the new name.
                    mCustomPlace = content
                    mBinding!!.listPlace.adapter!!.notifyItemRangeChanged(0,mPlaceArray.size)
                }
            }).showPopupWindow()
    }
}
