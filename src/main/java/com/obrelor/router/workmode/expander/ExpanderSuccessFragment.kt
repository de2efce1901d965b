/*
 * Shows the final page after the reboot is confirmed, with a fixed title. Both the title back
 * button and the complete button open the ARouter route "/home/module/main".
 */
package com.obrelor.router.workmode.expander

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.setOnClick
import com.obrelor.resource.R
import com.obrelor.router.databinding.FragmentExpanderSuccessBinding

class ExpanderSuccessFragment : BaseFragment<FragmentExpanderSuccessBinding>() {
    override fun lazyInit() {
        mBinding!!.pageTitle.textTitle.text = getString(R.string.quick_wifi_success_title)
        setPageViewAction()
    }

    private fun setPageViewAction() {
        val clickView = arrayOf<View>(
            mBinding!!.pageTitle.btnBack,
            mBinding!!.btnComplete
        )
        setOnClick(*clickView) {
            when(it.id){
                // The two ids come from different modules' R classes, so each is qualified with
                // its own package.
                com.obrelor.base.R.id.btn_back, com.obrelor.router.R.id.btn_complete -> {
                    ARouter.getInstance().build("/home/module/main").navigation()
                }
            }
        }
    }

}
