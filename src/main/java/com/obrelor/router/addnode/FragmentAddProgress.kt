/*
 * Shows the progress of adding a node, with a tip that names the router alias. The host activity
 * starts the count with resetProgress and stops it with cancelTask, which onDestroy also calls.
 */
package com.obrelor.router.addnode

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.FastClickListener
import com.obrelor.base.base.timeFlowInterval
import com.obrelor.base.utils.Utils
import com.obrelor.resource.R
import com.obrelor.router.databinding.FragmentAddProgressBinding
import kotlinx.coroutines.Job

class FragmentAddProgress : BaseFragment<FragmentAddProgressBinding>() {

    private var progress = 0f
    private var mProTask: Job?= null
    override fun lazyInit() {

        mBinding!!.pageTitle.textTitle.setText(R.string.add_node_list_title)

        // alias is null if getRouterBasic returns null, and that null is then passed to the format
        // string.
        val nodeName = Utils.getRouterBasic()?.alias

        mBinding!!.textAddTip.text = getString(R.string.add_node_adding_title, nodeName)

        mBinding!!.pageTitle.btnBack.setOnClickListener(object : FastClickListener() {
            override fun onFastClick(v: View) {
                (activity as AddListActivity).onBackPressed()
            }
        })

    }

    override fun onDestroy() {
        cancelTask()
        super.onDestroy()
    }

    fun resetProgress(){
        progress = 0f
        // One step per second; once past full, stop and report a timeout
        mProTask = lifecycleScope.timeFlowInterval(1000L) {
            progress += 1
            // Ticks 1 to 100 draw the bar. The 101st tick, about 101 seconds after start, makes
            // progress 101 and takes the timeout branch.
            if (progress > 100f){
                mProTask?.cancel()

                (activity as AddListActivity).also {
                    // The view model's task is cancelled before the activity is told about the
                    // timeout.
                    it.getMViewModel().cancelTask()
                    it.addNodeTimeout()
                }
            }else {
                mBinding!!.viewProgress.setCurrent(progress)
            }

        }
    }

    fun cancelTask(){
        // Zeroes both the value and the drawn bar as well as stopping the job, so a later
        // resetProgress starts from an empty bar.
        progress = 0f
        mBinding!!.viewProgress.setCurrent(progress)
        mProTask?.cancel()
    }
}
