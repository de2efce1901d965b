/*
 * Adds to BaseFragment a view model of the class from viewModelClass, created in onViewCreated,
 * and forwards onResume and onPause to it; a network status of false shows a warning toast 100 ms
 * later.
 */
package com.obrelor.base.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.obrelor.base.widget.TToast

/**
 * @Description: 支持懒加载的fragment
 */
abstract class BaseVMFragment<VB : ViewBinding, VM : BaseViewModel> : BaseFragment<VB>() {
    protected lateinit var mViewModel: VM
    abstract fun viewModelClass(): Class<VM>
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViewModel()
        super.onViewCreated(view, savedInstanceState)
        subscribe()
    }
    private fun subscribe() {
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, and
        // onViewCreated adds a new one for the next view.
        mViewModel.mNetStatus.observe(viewLifecycleOwner) {
            if (!it) mBinding?.root?.postDelayed({
                TToast.showToastWarning(com.obrelor.resource.R.string.common_network_disable)
            }, 100)
        }
    }

    private fun initViewModel() {
        mViewModel = ViewModelProvider(this)[viewModelClass()]
    }
    override fun onResume() {
        // BaseFragment.onResume, and with it any lazyInit, runs before the view model's onResume.
        super.onResume()
        mViewModel.onResume()
    }

    override fun onPause() {
        super.onPause()
        mViewModel.onPause()
    }
}
