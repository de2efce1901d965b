/*
 * Extends BaseActivity with a view model of the class given by viewModelClass, binds it to the
 * activity's lifecycle in onCreate, and forwards onResume and onPause to it. Its LiveData drives
 * the UI: loading state shows or hides the message dialog, a lost connection shows a warning toast
 * 100 ms later, and error codes go to ErrorHandle.
 */
package com.obrelor.base.base

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.LogUtils
import com.obrelor.base.utils.ErrorHandle
import com.obrelor.base.widget.TToast
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class BaseVMActivity<VB : ViewBinding, VM : BaseViewModel> : BaseActivity<VB>() {
    abstract fun viewModelClass(): Class<VM>
    @get:JvmName("viewModel")
    val mViewModel: VM by lazy {
        // Created on first access; ViewModelProvider returns the same instance for this activity
        // across configuration changes.
        ViewModelProvider(this)[viewModelClass()]
    }

    /** For the callers that read the view model through its getter. */
    fun getMViewModel(): VM = mViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //绑定生命周期到viewmodel
        mViewModel.bindLifecycle(lifecycle)
        LogUtils.i("onCreate:${this::class.java.name}")
        subscribe()
    }
    private fun subscribe() {
        mViewModel.mLoading.observe(this) { it ->
            if (it.first) showMsgDialog(it.second, it.third)
            else hideDialog()
        }
        mViewModel.mNetStatus.observe(this) {
            if (!it) mBinding.root.postDelayed({
                TToast.showToastWarning(com.obrelor.resource.R.string.common_network_disable)
            }, 100)
        }
        mViewModel.mToastCode.observe(this){ code ->
            ErrorHandle.handleErrorCode(code)
        }
    }
    override fun onResume() {
        super.onResume()
        mViewModel.onResume()
    }

    override fun onPause() {
        super.onPause()
        mViewModel.onPause()
    }
    fun <T> launch(block: suspend () -> BaseResponse<T>): Job {
        // The coroutine is cancelled when the activity is destroyed, and the BaseResponse that
        // block returns is discarded.
        return lifecycleScope.launch {
            block()
        }
    }
}
