/*
 * Hosts a two-page pager for a device's "more info" screen, filled from launch extras that say
 * whether the device is a mesh node, whether it is online or a repeater, and which serialized
 * device objects it carries. It starts with a single info fragment; child fragments read the
 * device state through the public getters and call toSecondPage to append and show either a
 * place-setting page or a detail page. Back navigation removes that second page before leaving the
 * activity. It also observes three view-model results: reset, node unbind and location save.
 */
package com.obrelor.router.moreinfo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.FragmentAdapter
import com.obrelor.base.base.timeFlow
import com.obrelor.base.bean.router.TendaDevice
import com.obrelor.base.bean.router.mqtt.MeshTopo
import com.obrelor.base.bean.router.mqtt.PageDeviceInfo
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.resource.R
import com.obrelor.router.databinding.ActivityDeviceMoreInfoBinding
import com.obrelor.router.network.R as NR

/**
 * 设备更多信息
 */
class DeviceMoreInfoActivity : BaseVMActivity<ActivityDeviceMoreInfoBinding, DeviceInfoViewModel>() {

    /**
     * Assigned in initValues, so it must exist before toNextPage or onBackPressed run.
     */
    private lateinit var mAdapter: FragmentAdapter

    /**
     * These indexes equal adapter positions; mPageIndex always mirrors the pager's current item.
     */
    private val PAGE_INFO = 0
    private val PAGE_SECOND = 1
    private var mPageIndex = PAGE_INFO

    //判断设备是mesh节点还是路由器
    private var isNodeInfo: Boolean = false

    //mesh节点是否在线
    private var isOnline: Boolean = false

    //是否是中继
    private var isRepeater: Boolean = false

    //离线设备
    private var mOfflineData: TendaDevice? = null

    //总览关于页面数据
    private var mPageData: PageDeviceInfo? = null

    //mesh节点数据
    private var mNodeData: MeshTopo? = null

    //是编辑位置名称
    private var isEditPlace: Boolean = false

    override fun initValues(savedInstanceState: Bundle?) {
        // Without extras the flags stay false and all three data fields stay null.
        intent.extras?.apply {
            isNodeInfo = getBoolean("isNode")
            isOnline = getBoolean("node_online")
            isRepeater = getBoolean("repeater")
            // Each cast throws ClassCastException if the extra under that key holds another type.
            getSerializable("offline_data")?.let {
                mOfflineData = it as TendaDevice
            }
            getSerializable("page_data")?.let {
                mPageData = it as PageDeviceInfo
            }
            getSerializable("node")?.let {
                mNodeData = it as MeshTopo
            }
        }
        val fragments = arrayListOf<Fragment>(FragmentDeviceInfo())
        mAdapter = FragmentAdapter(supportFragmentManager, lifecycle, fragments)
        getMBinding().pageControl.adapter = mAdapter
        // Swiping is off, so pages change only through toSecondPage and onBackPressed, which keeps
        // mPageIndex in sync.
        getMBinding().pageControl.isUserInputEnabled = false
        setDataObserver()
    }

    /**
     * isLocation picks the fragment added: true gives FragmentPlaceSetting, false gives
     * FragmentDetailInfo.
     */
    fun toSecondPage(isLocation: Boolean) {
        mPageIndex = PAGE_SECOND
        isEditPlace = isLocation
        toNextPage()
    }

    fun getInfoType(): Boolean = isNodeInfo

    fun isOnlineStatus(): Boolean = isOnline

    fun getRepeater(): Boolean = isRepeater

    fun getOfflineData(): TendaDevice? = mOfflineData

    fun getMeshData(): MeshTopo? = mNodeData

    private fun setDataObserver() {
        //重置
        mViewModel.mResetStatus.observe(this) {
            hideDialog()
            mViewModel.mSysTask?.cancel()
            // A mesh node whose nodeType is not "controller" returns RESULT_OK with
            // back_to_node_topology to the caller; a controller node or a plain router shows the
            // factory-restore dialog instead.
            if (mNodeData != null && mNodeData!!.nodeType != "controller") {
                val intent = Intent()
                intent.putExtra("back_to_node_topology", true)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                showRestoreFactoryDialog()
            }
        }
        //节点解绑
        mViewModel.mUnbind.observe(this) {
            // A blank value means the unbind failed; otherwise the value is the serial number
            // removed from local storage.
            if (it.isNotBlank()) {
                TToast.showToastSuccess(NR.string.cloud_list_unbind_sucess_android)
                Utils.deleteLocalSN(it)
                // timeFlow is given lifecycleScope and 3000 / 2 = 1500 before routing to the main
                // page.
                timeFlow(lifecycleScope, 3000 / 2) {
                    ARouter.getInstance().build("/home/module/main").navigation()
                }
            } else {
                TToast.showToastWarning(R.string.personal_third_unbind_faild)
            }
        }
        //节点保存位置名称
        mViewModel.mLocation.observe(this) {
            hideDialog()
            TToast.showToastSuccess(R.string.common_save_success)
            // Updates the same MeshTopo object that getMeshData hands to the fragments.
            mNodeData?.let { node ->
                node.location = it
            }
            timeFlow(lifecycleScope, 3000 / 2) {
                onBackPressed()
            }
        }
    }

    private fun toNextPage() {
        if (mPageIndex == PAGE_SECOND) {
            // Only one extra page is ever added; because back removes it, opening place setting,
            // going back, then opening details adds a fresh FragmentDetailInfo.
            if (mAdapter.itemCount < 2) {
                mAdapter.addPage(if (isEditPlace) FragmentPlaceSetting() else FragmentDetailInfo())
            }
            getMBinding().pageControl.currentItem = mPageIndex
        }
    }

    override fun onBackPressed() {
        if (mPageIndex == PAGE_INFO) {
            super.onBackPressed()
        } else {
            // From the second page this sets the index back to PAGE_INFO and drops that page, so
            // the next back leaves the activity.
            mPageIndex--
            mAdapter.removeCurPage()
            getMBinding().pageControl.currentItem = mPageIndex
        }
    }

    private fun showRestoreFactoryDialog() {
        val msg = getString(NR.string.toolbox_tip_reset)
        // Confirming the dialog routes to the main page; declining leaves the user here.
        DialogUtil.showNormalProgressDialog(msg, 90) { _, confirm ->
            if (confirm) {
                ARouter.getInstance().build("/home/module/main").navigation()
            }
        }.show()
    }

    override fun viewModelClass(): Class<DeviceInfoViewModel> = DeviceInfoViewModel::class.java
}
