/*
 * Password screen for the router. It shows the device name and icon, tracks the current Wi-Fi
 * SSID, and hands the typed password and the router sn to BindRouterActivity.doLoginDevice. It
 * reads isBind and the shared view model from the host activity, so it must be attached to a
 * BindRouterActivity or the casts throw.
 */
package com.obrelor.home.bind

import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.gone
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.NetworkUtil
import com.obrelor.base.utils.Utils
import com.obrelor.home.databinding.FragmentBindLoginBinding
import com.obrelor.resource.R as RR

class FragmentBindLogin : BaseFragment<FragmentBindLoginBinding>() {

    override fun lazyInit() {
        // isBind only changes the button label on this screen.
        val isBind = (activity as BindRouterActivity).isBind
        val model = Utils.getRouterBasic()?.model
        val sn = Utils.getRouterBasic()?.sn
        mBinding!!.apply {
            pageTitle.textTitle.setText(RR.string.quick_wifi_manage)
            btnBind.setText(
                if (isBind) RR.string.common_bind_rightnow
                else RR.string.common_ok
            )
            textDeviceName.text = Utils.getRouterBasic()?.alias
            // model and sn must be present in the cached router basic info, or !! throws.
            imageIcon.setImageResource(
                Utils.getDeviceIcon(Utils.getMageDevType(), model!!, sn!!)
            )
        }
        // Shows the current state once, because mWiFiCnnt only gets a value after the listener
        // reports a change.
        showWiFiInfo(NetworkUtil.isWifiConnected())
        setDataObserve()
        setPageViewAction()
    }

    private fun setDataObserve() {
        (activity as BindRouterActivity).mViewModel.mWiFiCnnt.observe(this) { isCnnt: Boolean ->
            showWiFiInfo(isCnnt)
        }
    }


    private fun setPageViewAction() {
        mBinding!!.apply {
            addAfterTextChanged(editPasswd) {
                // Bind stays disabled while the password box is empty.
                btnBind.isEnabled = it.isNotEmpty()
            }
            setOnClick(pageTitle.btnBack, btnForget, btnBind) {
                when (it) {
                    pageTitle.btnBack -> (activity as BindRouterActivity).onBackPressed()
                    btnForget -> showForgetDialog()
                    btnBind -> {
                        // The sn is read again at click time rather than captured in lazyInit.
                        val passwd = editPasswd.text!!.toString()
                        val sn = Utils.getRouterBasic()?.sn
                        (activity as BindRouterActivity).doLoginDevice(sn!!, passwd)
                    }
                }
            }
        }
    }

    private fun showWiFiInfo(isCnnt: Boolean) {
        if (isCnnt) {
            // Only the connected branch reads the SSID and formats it into the label.
            val mWiFiNm = NetworkUtil.getWiFiSsid()
            mBinding!!.textNoWifi.gone()
            mBinding!!.textWifiName.visible()
            mBinding!!.textWifiName.text =
                getString(RR.string.add_device_connected_wifi, mWiFiNm)
        } else {
            mBinding!!.textNoWifi.visible()
            mBinding!!.textWifiName.gone()
        }
    }

    fun showForgetDialog() {
        DialogUtil.buildSingleDialog(
            getString(RR.string.account_password_forget_button_title),
            getString(RR.string.add_device_forget_passwd_content),
            getString(RR.string.common_knowned)
        ).show()
    }


}
