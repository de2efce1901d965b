/*
 * Shows a manual Wi-Fi connection help page inside AutoSearchActivity, picking help text and image
 * from a device model passed in the fragment arguments. The host activity's AutoSearchViewModel
 * supplies Wi-Fi state through mWiFiCnnt, which switches the view between the connected SSID and a
 * no-Wi-Fi notice. On every resume the fragment calls setAutoSearch(false) and then doResearch on
 * that view model. A tappable span opens a bottom dialog with reset instructions, and the connect
 * button opens system wireless settings.
 */
package com.obrelor.home.search

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.setOnClick
import com.obrelor.base.utils.NetworkUtil
import com.obrelor.base.utils.SpannableText
import com.obrelor.home.R
import com.obrelor.home.databinding.FragmentManualHelpBinding

class FragmentManualHelp : BaseFragment<FragmentManualHelpBinding>() {
    /**
     * Stays 1 when the fragment has no arguments, which selects the router help.
     */
    private var mDeviceModel = 1
    private var mActivityModel: AutoSearchViewModel? = null

    companion object {
        @JvmStatic
        fun newInstance(deviceModel: Int) = FragmentManualHelp().apply {
            arguments = Bundle().apply {
                putInt("device_model", deviceModel)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If a Bundle is present but lacks the key, getInt returns 0, which also selects the
        // router help.
        arguments?.let {
            mDeviceModel = it.getInt("device_model")
        }
    }

    override fun lazyInit() {
        mBinding!!.pageTitle.textTitle.setText(com.obrelor.resource.R.string.add_device_connect_wifi_tips_title)
        // The cast requires the host to be AutoSearchActivity. It must come before setDataObserve,
        // which dereferences mActivityModel with !!.
        mActivityModel = (activity as AutoSearchActivity).viewModel

        // 2 is the repeater model; 0 and 1 show the router help
        when (mDeviceModel) {
            // Any other model value matches no branch, so the layout keeps whatever text and image
            // it already had.
            2 -> {
                mBinding!!.textHelp.text =
                    getString(com.obrelor.resource.R.string.add_device_connect_wifi_repeater_tips_detail)
                mBinding!!.imageHelp.setImageResource(com.obrelor.resource.R.mipmap.ic_label_connect_wifi)
            }

            0, 1 -> {
                mBinding!!.textHelp.text =
                    getString(com.obrelor.resource.R.string.add_device_connect_wifi_step)
                mBinding!!.imageHelp.setImageResource(com.obrelor.resource.R.mipmap.ic_lable_router)
            }
        }

        // Reads the current state directly so the view is filled before the observer delivers its
        // first value.
        showWiFiInfo(NetworkUtil.isWifiConnected())

        setPageViewAction()
        setDataObserve()
    }

    override fun onResume() {
        super.onResume()
        // The ?. calls do nothing while mActivityModel is still null, that is, until lazyInit has
        // assigned it.
        mActivityModel?.setAutoSearch(false)
        mActivityModel?.doResearch()

    }

    private fun setPageViewAction() {
        SpannableText(requireContext(), mColor = com.obrelor.resource.R.color.red_ff6905)
            .setClickParam(
                    getString(com.obrelor.resource.R.string.add_device_connect_wifi_help),
                    getString(com.obrelor.resource.R.string.add_device_connect_wifi_help_click))
            .setTextView(mBinding!!.textConnectHelp)
            .setClickListener(object : SpannableText.ITextListener {
                // The position is ignored, so any clickable span opens the reset dialog.
                override fun onClickText(position: Int) {
                    showDiagram()
                }

            })
        setOnClick(
                mBinding!!.pageTitle.btnBack,
                mBinding!!.btnConnect
        ) {
            when (it.id) {
                // The back button id comes from the base module's R, and the connect button id
                // comes from this module's R.
                com.obrelor.base.R.id.btn_back -> {
                    (activity as AutoSearchActivity).onBackPressed()
                }

                R.id.btn_connect -> {
                    NetworkUtil.openWirelessSettings()
                }
            }
        }
    }

    private fun setDataObserve() {
        // Each value posted to mWiFiCnnt redraws the Wi-Fi area.
        mActivityModel!!.mWiFiCnnt.observe(this) {
            showWiFiInfo(it)
        }
    }

    private fun showDiagram() {
        CustomDialog.build()
            .setCancelable(true)
            .setAlign(CustomDialog.ALIGN.BOTTOM)
            .setMaskColor(Color.argb(66, 0, 0, 0))
            .setCustomView(object : OnBindView<CustomDialog?>(R.layout.dialog_reset_help_layout) {
                override fun onBind(dialog: CustomDialog?, mViewHolder: View) {
                    // Uses the same model rule as lazyInit: model 2 gets the repeater reset text,
                    // and every other model gets the generic text.
                    mViewHolder.findViewById<AppCompatTextView>(R.id.text_reset_tip).setText(
                            getString(if (mDeviceModel == 2) com.obrelor.resource.R.string.reset_device_repeater_detail
                            else com.obrelor.resource.R.string.reset_device_detail))
                    mViewHolder.findViewById<AppCompatButton>(R.id.btn_know).setOnClickListener {
                        dialog?.dismiss()
                    }
                }
            })
            .show()
    }

    private fun showWiFiInfo(isConnected: Boolean) {
        if (isConnected) {
            val wifiName = NetworkUtil.getWiFiSsid()
            mBinding!!.textNoWifi.visibility = View.GONE
            mBinding!!.textWifiName.apply {
                visibility = View.VISIBLE
                // The SSID is passed as the format argument of the string resource.
                text = getString(com.obrelor.resource.R.string.add_device_connected_wifi, wifiName)
            }
        } else {
            mBinding!!.textNoWifi.visibility = View.VISIBLE
            mBinding!!.textWifiName.visibility = View.GONE
            // On disconnect it also calls onPause on the view model, as well as swapping the
            // visible views.
            mActivityModel?.onPause()
        }
    }
}
