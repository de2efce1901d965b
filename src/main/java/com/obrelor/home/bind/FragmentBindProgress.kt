/*
 * Shows a bind progress bar that grows by one unit on each tick of a timeFlowInterval job in
 * lifecycleScope. resetProgress starts it from zero, and cancelTask zeroes the bar and stops the
 * job.
 */
package com.obrelor.home.bind

import androidx.lifecycle.lifecycleScope
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.invisible
import com.obrelor.base.base.timeFlowInterval
import com.obrelor.home.databinding.FragmentBindPrograssBinding
import com.obrelor.resource.R as RR
import kotlinx.coroutines.Job

class FragmentBindProgress : BaseFragment<FragmentBindPrograssBinding>() {

    private var progress = 0f
    private var mProTask: Job? = null

    override fun lazyInit() {
        mBinding!!.pageTitle.also {
            it.textTitle.setText(RR.string.common_bind_device)
            it.btnBack.invisible()
        }
    }

    fun resetProgress() {
        progress = 0f
        // Each tick bumps progress by one and redraws the bar. A job that is not cancelled ends
        // with lifecycleScope.
        mProTask = timeFlowInterval(lifecycleScope, 100) {
            progress++
            mBinding!!.viewProgress.setCurrent(progress)
        }
    }

    fun cancelTask() {
        progress = 0f
        mBinding!!.viewProgress.setCurrent(progress)
        mProTask?.cancel()
    }
}
