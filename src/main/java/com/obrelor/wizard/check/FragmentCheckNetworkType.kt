/*
 * A wizard page that plays an animation while it is in front. On each resume it asks
 * SetupWizardActivity to run its WAN detection, and its back button defers to the activity's own
 * back handling.
 */
package com.obrelor.wizard.check

import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.setOnClick
import com.obrelor.resource.R
import com.obrelor.wizard.databinding.FragmentGuideCheckWanBinding

/**
 * The detection page of SetupWizardActivity: each time it is shown, the WAN type is detected again.
 */
class FragmentCheckNetworkType : BaseFragment<FragmentGuideCheckWanBinding>() {
    /**
     * Both casts assume the page sits in SetupWizardActivity; in any other activity they throw
     * ClassCastException.
     */
    override fun lazyInit() {
        mBinding!!.pageTitle.textTitle.text = getString(R.string.quick_setup)
        setOnClick(mBinding!!.pageTitle.btnBack) {
            (activity as SetupWizardActivity).onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        mBinding!!.viewLottie.playAnimation()
        (activity as SetupWizardActivity).manualCheckPower()
    }

    /**
     * Pausing the animation stops it while the page is hidden, and onResume starts it again.
     */
    override fun onPause() {
        super.onPause()
        mBinding?.viewLottie?.pauseAnimation()
    }
}
