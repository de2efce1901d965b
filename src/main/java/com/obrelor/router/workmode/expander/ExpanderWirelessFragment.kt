/*
 * Shows the upstream Wi-Fi chosen for each band and lets the user change it or save. It reads the
 * list from the host activity's config, which must be ExpanderConfigActivity, or the casts throw.
 * Tapping a band opens WiFiRechoiceActivity with the band as page_type, that band's current MAC
 * and the whole config. An OK result with data hands back an updated config, which is stored in
 * the host and redrawn. Save asks the host to send the config to the router.
 */
package com.obrelor.router.workmode.expander

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.gone
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.RepeatModeConfig
import com.obrelor.base.bean.router.mqtt.RepeatWiFi
import com.obrelor.resource.R
import com.obrelor.router.databinding.FragmentExpanderWirelessBinding
import com.obrelor.router.workmode.wireless.WiFiRechoiceActivity

class ExpanderWirelessFragment : BaseFragment<FragmentExpanderWirelessBinding>() {
    private lateinit var mUpWiFiList: List<RepeatWiFi>
    lateinit var mActivityLaunch: ActivityResultLauncher<Intent>

    /**
     * These start empty, so a band with no list entry is requested with an empty MAC.
     */
    var mMac24G = ""
    var mMac5G = ""

    private var mRepeatWiFi: RepeatWiFi? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens in onCreate because the Activity Result API requires it before the
        // fragment is started.
        mActivityLaunch = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // A cancelled result or one without data leaves the host's config and the shown views
            // untouched.
            if (it.data != null && it.resultCode == Activity.RESULT_OK) {
                val config = it.data?.getSerializableExtra("repeat_config") as RepeatModeConfig
                (activity as ExpanderConfigActivity).setRepeatConfig(config)
                updateUpperWiFi()
            }
        }
    }

    /**
     * Type 0 entries fill the 2.4G views and type 1 entries the 5G views; other types are ignored.
     * A band with no entry keeps its current views. If two entries share a type, the later one
     * wins. An empty password hides its text view, and the entry's MAC is kept for the next
     * reselection of that band.
     */
    private fun updateUpperWiFi() {
        mUpWiFiList = (activity as ExpanderConfigActivity).getWiFiConfig()
        mBinding!!.apply {
            for (it in mUpWiFiList) {
                when (it.type) {
                    0 -> {
                        gone(textUnselect24g)
                        textSsid24g.text = it.ssid
                        visible(textSsid24g)
                        textPasswd24g.apply {
                            text = it.passwd
                            visible(this, it.passwd.isNotEmpty())
                        }
                        mMac24G = it.mac
                    }

                    1 -> {
                        gone(textUnselect5g)
                        textSsid5g.text = it.ssid
                        visible(textSsid5g)
                        textPasswd5g.apply {
                            text = it.passwd
                            visible(this, it.passwd.isNotEmpty())
                        }
                        mMac5G = it.mac
                    }
                }
            }
        }
    }

    override fun lazyInit() {
        mBinding!!.pageTitle.textTitle.text = getString(R.string.add_device_repeater_model_wireless)
        setPageViewAction()
        // This runs after the binding exists, so the views show the config the activity was
        // launched with.
        updateUpperWiFi()
    }

    private fun setPageViewAction() {
        mBinding!!.apply {
            val clickView = arrayOf<View>(
                pageTitle.btnBack,
                textSelect24g,
                textSelect5g,
                btnSave,
            )

            setOnClick(*clickView) {
                when (it) {

                    // The host decides whether to pop a page or finish the activity.
                    pageTitle.btnBack -> (activity as ExpanderConfigActivity).onBackPressed()

                    textSelect24g -> {
                        // The config is read fresh from the host so the chooser starts from any
                        // earlier reselection, not the launch value.
                        val config = (activity as ExpanderConfigActivity).getRepeatConfig()
                        val bundle = Bundle().apply {
                            putInt("page_type", 0)
                            putString("mac", mMac24G)
                            putSerializable("repeat_config", config)
                        }
                        val intent = Intent(requireContext(), WiFiRechoiceActivity::class.java)
                        intent.putExtras(bundle)
                        mActivityLaunch.launch(intent)
                    }

                    textSelect5g -> {
                        val config = (activity as ExpanderConfigActivity).getRepeatConfig()
                        val bundle = Bundle().apply {
                            putInt("page_type", 1)
                            putString("mac", mMac5G)
                            putSerializable("repeat_config", config)
                        }
                        val intent = Intent(requireContext(), WiFiRechoiceActivity::class.java)
                        intent.putExtras(bundle)
                        mActivityLaunch.launch(intent)
                    }

                    // The host shows the saving dialog and sends its current config, which
                    // includes any reselections.
                    btnSave -> {
                        (activity as ExpanderConfigActivity).setRepeatMode()
                    }
                }
            }
        }
    }
}
