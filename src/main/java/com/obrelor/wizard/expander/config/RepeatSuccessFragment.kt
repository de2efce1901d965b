/*
 * Shows the final screen of repeater setup: the SSIDs and passwords that the router now uses, with
 * a button to copy them. The work mode and WiFiBasic arrive as arguments written by newInstance
 * and are read in onCreate, before lazyInit fills the views. The copy action reads back the text
 * already shown in the views, so it copies exactly what the user sees. Both the complete button
 * and the back button close the MQTT connection and route to the main page.
 */
package com.obrelor.wizard.expander.config

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.invisible
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.WiFiBasic
import com.obrelor.base.mqtt.MqttController
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.resource.R
import com.obrelor.wizard.databinding.FragmentRepeatSuccessBinding

class RepeatSuccessFragment : BaseFragment<FragmentRepeatSuccessBinding>() {

    /** 中继模式 */
    private var mWorkMode = 2

    /** 当前的WiFi信息 */
    private lateinit var mWiFiBasic: WiFiBasic

    /**
     * newInstance writes the argument keys that onCreate reads back; building the fragment any
     * other way leaves no arguments, and requireArguments then throws.
     */
    companion object {
        @JvmStatic
        fun newInstance(workMode: Int, config: WiFiBasic) =
            RepeatSuccessFragment().apply {
                arguments = Bundle().apply {
                    putInt("work_mode", workMode)
                    putSerializable("wifi_config", config)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mWorkMode = requireArguments().getInt("work_mode")
        // Fills the lateinit field; lazyInit reads it, so this must run first.
        mWiFiBasic = requireArguments().getSerializable("wifi_config") as WiFiBasic
    }

    override fun lazyInit() {
        // Expects at least two entries in wifi_info: index 0 is shown as the 2.4G network and
        // index 1 as the 5G network.
        val ssid24GInfo = mWiFiBasic.wifi_info[0]
        val ssid5GInfo = mWiFiBasic.wifi_info[1]
        val isDoubleBand = mWiFiBasic.double_band == 1
        with(mBinding!!) {
            pageTitle.btnBack.invisible() //隐藏返回按钮

            pageTitle.textTitle.text =
                getString(R.string.repeater_extendor_state_finished)

            textFailSsid.text = "${getString(R.string.quick_wifi_name)}:"
            // double_band 1 uses the general WiFi name label and hides the 5G block through
            // visible(!isDoubleBand); double_band 0 labels the first block as 2.4G and shows the
            // 5G block.
            textWifiLabel.text =
                if (isDoubleBand) "${getString(R.string.quick_wifi_name)}:"
                else "${getString(R.string.guest_wifi_24_name)}:"
            layout5g.visible(!isDoubleBand) //5G

            text24gSsid.text = ssid24GInfo.ssid
            textPasswdTitle24g.text = "${getString(R.string.quick_wifi_pwd)}:"
            // A blank password, whether empty or whitespace, is replaced by a warning string;
            // because the copy action reads this text, that warning is what gets copied.
            text24gPassed.text =
                if (ssid24GInfo.passwd.isBlank()) getString(R.string.add_repeater_wifi_empty_warning_title)
                else ssid24GInfo.passwd

            textSsidTitle5g.text = "${getString(R.string.guest_wifi_5g_name)}:"
            text5gSsid.text = ssid5GInfo.ssid
            textPasswdTitle5g.text = "${getString(R.string.quick_wifi_pwd)}:"
            text5gPassed.text =
                if (ssid5GInfo.passwd.isBlank()) getString(R.string.add_repeater_wifi_empty_warning_title)
                else ssid5GInfo.passwd
        }
        setPageViewAction()
    }

    private fun setPageViewAction() {
        with(mBinding!!) {
            setOnClick(
                pageTitle.btnBack, btnCopy, btnComplete
            ) {
                when (it) {
                    btnCopy -> {
                        //复制ssid和密码
                        val ssid24g = text24gSsid.text.toString()
                        val passwd24g = text24gPassed.text.toString()
                        val ssid5g = text5gSsid.text.toString()
                        val passwd5g = text5gPassed.text.toString()
                        val sb = StringBuffer()
                        // Only visible blocks are copied. With both blocks visible the result is
                        // four lines: ssid24, pass24, ssid5, pass5. With 5G hidden it is the two
                        // 2.4G lines.
                        if (layout24g.visibility == View.VISIBLE) {
                            sb.append(ssid24g).append("\n").append(passwd24g)
                        }
                        if (layout5g.visibility == View.VISIBLE) {
                            // Adds a separator only when the 2.4G text is already present, so the
                            // 5G block never starts with a blank line.
                            if (!sb.isBlank()) {
                                sb.append("\n")
                            }
                            sb.append(ssid5g).append("\n").append(passwd5g)
                        }
                        Utils.copyTextClipboard(sb.toString())
                        TToast.showToastSuccess(R.string.quick_wifi_success_info_copy_tip)
                    }

                    // Complete and back end the flow in the same way: close the MQTT client for
                    // this client id, then navigate to the main page route.
                    btnComplete, pageTitle.btnBack -> { //配网完成。再释放一次，再回到主页
                        MqttController.get().close(Utils.getClientId())
                        ARouter.getInstance().build("/home/module/main").navigation()
                    }
                }
            }
        }
    }
}
