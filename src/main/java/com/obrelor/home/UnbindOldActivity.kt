/*
 * Shows a page for one router device handed in under the "node" extra. initValues reads the
 * serialized TendaDevice, puts its display name in the title, and sets the image to an icon chosen
 * from its type, product, serial number and old-device flag. It then wires the back button to
 * close the page. setBarColor draws the status bar over the window with light styling and pads the
 * title bar below it.
 */
package com.obrelor.home

import android.os.Bundle
import com.obrelor.base.base.BaseActivity
import com.obrelor.base.base.invisible
import com.obrelor.base.base.setOnClick
import com.obrelor.base.bean.router.TendaDevice
import com.obrelor.base.utils.BusinessUtil
import com.obrelor.base.utils.Utils
import com.obrelor.home.databinding.ActivityUnbindOldBinding
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX

/**
 * 解绑老设备的弹窗
 */
class UnbindOldActivity : BaseActivity<ActivityUnbindOldBinding>() {
    /**
     * my connect device
     */
    private var mRouter: TendaDevice? = null

    private var sendNumber = 0

    override fun setBarColor() {
        UltimateBarX.statusBarOnly(this).fitWindow(false).light(true).apply()
        UltimateBarX.addStatusBarTopPadding(mBinding.pageTitle.root)
    }

    override fun initValues(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        if (bundle != null) {
            // The "node" key must match the one used by the screen that opens this page.
            mRouter = bundle.getSerializable("node") as TendaDevice
        }

        mBinding.pageTitle.titleMenu.invisible(false)
        mBinding.pageTitle.textTitle.text = BusinessUtil.getDeviceDisPlayName(mRouter!!)
        mBinding.imageOffline.setImageResource(
            Utils.getDeviceIcon(
                mRouter!!.dev_type,
                mRouter!!.product,
                mRouter!!.sn,
                mRouter!!.is_old
            )
        )

        setPageViewAction()
    }

    private fun setPageViewAction() {
        setOnClick(mBinding.pageTitle.btnBack) {
            if (it == mBinding.pageTitle.btnBack) {
                onBackPressed()
            }
        }
    }


}
