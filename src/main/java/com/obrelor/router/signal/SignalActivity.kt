/*
 * Shows a router's signal mode and switches it between a through-wall option and a power-saving
 * option. The SignalConfig passed in the extras under signal_config is the shared state. Its first
 * entry decides the starting choice, and a tap rewrites every entry's signal_mode and sends the
 * whole object through SignalViewModel. The mSignalSet result closes the progress dialog and, on
 * success, redraws the selection from isStrong.
 */
package com.obrelor.router.signal

import android.os.Bundle
import androidx.core.content.ContextCompat
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.invisible
import com.obrelor.base.base.setOnClick
import com.obrelor.base.bean.router.mqtt.SignalConfig
import com.obrelor.base.widget.TToast
import com.obrelor.router.R
import com.obrelor.router.databinding.ActivitySignalBinding
import com.obrelor.resource.R as RR

class SignalActivity : BaseVMActivity<ActivitySignalBinding, SignalViewModel>() {
    /**
     * True stands for signal_mode 0, the through-wall option. False stands for signal_mode 1,
     * power save.
     */
    private var isStrong = false
    private lateinit var mSignalConfig: SignalConfig

    override fun viewModelClass(): Class<SignalViewModel> = SignalViewModel::class.java

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.setText(getString(RR.string.power_signal))
        intent.extras?.let {
            mSignalConfig = it.getSerializable("signal_config") as SignalConfig
            // Only the first entry sets the starting choice. Later entries are not read until a
            // tap overwrites them all.
            isStrong = mSignalConfig.signal_info[0].signal_mode == 0
        }
        showSignalView()
        setPageViewAction()
        setDataObserver()
    }

    private fun setDataObserver() {
        mViewModel.mSignalSet.observe(this) {
            hideDialog()
            // On a false result the dialog still closes, but no toast is shown and the view is not
            // redrawn.
            if (it) {
                TToast.showToastSuccess(RR.string.common_set_success)
                showSignalView()
            }
        }
    }

    private fun setPageViewAction() {
        setOnClick(
            mBinding.pageTitle.btnBack, mBinding.layoutCrossWall, mBinding.layoutPowerSave
        ) {
            when (it.id) {
                com.obrelor.base.R.id.btn_back -> {
                    onBackPressed()
                }
                R.id.layout_cross_wall -> {
                    // isStrong is set before the request is sent, so it holds the requested mode,
                    // not a confirmed one.
                    isStrong = true
                    // Every entry gets the same value, so a config with several entries is sent
                    // with all modes equal, 0 on this branch and 1 on the power-save branch.
                    for (signalInfo in mSignalConfig.signal_info) {
                        signalInfo.signal_mode = if (isStrong) 0 else 1
                    }
                    // The progress dialog opened next is closed by the mSignalSet observer once
                    // the request reports back.
                    mViewModel.setSignalConfig(mSignalConfig)
                    showMsgDialog(RR.string.common_save_ing)
                }
                R.id.layout_power_save -> {
                    isStrong = false
                    for (signalInfo in mSignalConfig.signal_info) {
                        signalInfo.signal_mode = if (isStrong) 0 else 1
                    }
                    mViewModel.setSignalConfig(mSignalConfig)
                    showMsgDialog(RR.string.common_save_ing)
                }
            }
        }
    }

    /**
     * Colors the chosen option red_ff6905 and greys the other, reading only isStrong, so it can be
     * called again at any time to redraw.
     */
    private fun showSignalView() {
        mBinding.imageSignal.setImageResource(if (isStrong) RR.mipmap.ic_signal_strong else RR.mipmap.ic_signal_normal)

        mBinding.textWall.setTextColor(
            ContextCompat.getColor(
                this,
                if (isStrong) RR.color.red_ff6905 else RR.color.black_192029
            )
        )
        mBinding.textWallTip.setTextColor(
            ContextCompat.getColor(
                this,
                if (isStrong) RR.color.red_ff6905 else RR.color.gray_99a2ad
            )
        )
        // The two choice marks get opposite flags, so exactly one of the two invisible calls
        // receives true.
        mBinding.imageWallChoice.invisible(isStrong)
        mBinding.textPower.setTextColor(
            ContextCompat.getColor(
                this,
                if (isStrong) RR.color.black_192029 else RR.color.red_ff6905
            )
        )
        mBinding.textPowerTip.setTextColor(
            ContextCompat.getColor(
                this,
                if (isStrong) RR.color.gray_99a2ad else RR.color.red_ff6905
            )
        )
        mBinding.imagePowerChoice.invisible(!isStrong)
    }
}
