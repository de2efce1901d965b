/*
 * Lets the user set the repeater's 2.4G and 5G Wi-Fi names and passwords while the repeater is on
 * a cable link, checks them on save and passes the result to the hosting RepeatConfigActivity.
 * lazyInit sets the default names and length filters, then wires the click listeners and the
 * observers. Observers on the activity's view model fill mWiFiConfig and show the WAN link state.
 * On save the checks run in order and stop at the first failure. If no network would have a
 * password, a dialog asks first; otherwise setWiFiInfo writes the fields into mWiFiConfig and
 * calls setRepeatMode.
 */
package com.obrelor.wizard.expander.config

import android.os.Bundle
import android.view.View

import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.addFilter
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.WiFiConfig
import com.obrelor.base.bean.router.mqtt.WiFiInfo
import com.obrelor.base.utils.ByteLenFilter
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.resource.R
import com.obrelor.wizard.databinding.FragmentRepeatWiredBinding
import com.obrelor.wizard.expander.upersignal.RepeatWizardActivity

class RepeatWiredFragment : BaseFragment<FragmentRepeatWiredBinding>() {

    /**
     * When both bands share one name, the 2.4G field is reset to this value. The two names below
     * are the per-band defaults that come back when sharing is turned off.
     */
    private val mRootWiFi = "Tenda_EXT"
    private val mDefaultWiFi24g = "Tenda_EXT_2.4G"
    private val mDefaultWiFi5g = "Tenda_EXT_5G"

    private lateinit var mWiFiConfig: WiFiConfig
    private var isLinkWan = false

    override fun lazyInit() {
        mBinding!!.pageTitle.textTitle.text = getString(R.string.add_device_repeater_model_cable)
        // The limits of 25 and 32 match the byte-length limits that the save handler checks for
        // each band.
        mBinding!!.editSsid24g.addFilter(ByteLenFilter(25))
        mBinding!!.editSsid24g.setText(mDefaultWiFi24g)
        mBinding!!.editSsid5g.addFilter(ByteLenFilter(32))
        mBinding!!.editSsid5g.setText(mDefaultWiFi5g)
        setPageViewAction()
        setDataObserver()
    }

    private fun setPageViewAction() {
        // Checked means both bands use one name, so only the 2.4G field stays visible, under a
        // different label. Each toggle overwrites whatever the user typed with the defaults.
        mBinding!!.btnDouble.setOnCheckedChangeListener { btn, checked ->
            mBinding!!.textDoubleName.text = getString(
                if (checked) {
                    R.string.add_repeater_wifi_extendor_ssid
                } else {
                    R.string.add_repeater_wifi_extendor_ssid_24g
                }
            )
            if (checked) {
                mBinding!!.editSsid24g.setText(mRootWiFi)
            } else {
                mBinding!!.editSsid24g.setText(mDefaultWiFi24g)
                mBinding!!.editSsid5g.setText(mDefaultWiFi5g)
            }
            mBinding!!.layout5g.visible(!checked)
        }
        arrayOf<View>(
            mBinding!!.pageTitle.btnBack,
            mBinding!!.btnSave,
            mBinding!!.textChangeWired
        ).setOnClick {
            // The activity is cast to RepeatConfigActivity here and in the other handlers, so this
            // fragment must be hosted by that activity.
            when (it) {
                mBinding!!.pageTitle.btnBack -> {
                    (activity as RepeatConfigActivity).onBackPressed()
                }
                mBinding!!.btnSave -> {
                    val ssid24gIsSame = mBinding!!.btnDouble.isChecked
                    val ssid24g = mBinding!!.editSsid24g.text.toString()
                    val passwd24g = mBinding!!.editPasswd24g.text.toString()
                    val ssid5g = mBinding!!.editSsid5g.text.toString()
                    val passwd5g = mBinding!!.editPasswd5g.text.toString()

                    // The 5G name is checked only when the bands are separate; with a shared name
                    // the 5G field is hidden and its value is ignored.
                    if (ssid24g.isEmpty() || (!ssid24gIsSame && ssid5g.isEmpty())) {
                        TToast.showToastWarning(R.string.quick_wifi_name_tip)
                        return@setOnClick
                    }
                    if (ssid24g.startsWith(" ") || (!ssid24gIsSame && ssid5g.startsWith(" "))) {
                        TToast.showToastWarning(R.string.error_ssid_no_begin_space)
                        return@setOnClick
                    }
                    // toByteArray uses UTF-8, so characters that take several bytes count more
                    // than once. For example, nine three-byte characters make 27 bytes and fail
                    // the limit of 25.
                    if (ssid24g.toByteArray().size !in 1..25) {
                        TToast.showToastWarning(
                            getString(
                                R.string.tw_wifi_ssid_tips,
                                1,
                                25
                            )
                        )
                        return@setOnClick
                    }
                    if (!ssid24gIsSame && ssid5g.toByteArray().size !in 1..32) {
                        TToast.showToastWarning(
                            getString(
                                R.string.tw_wifi_ssid_tips,
                                1,
                                32
                            )
                        )
                        return@setOnClick
                    }
                    if (!ssid24gIsSame && ssid24g == ssid5g) {
                        TToast.showToastWarning(R.string.tw_wifi_duplicate_ssid)
                        return@setOnClick
                    }
                    // An empty password means an open network and passes this check. A non-empty
                    // one must be 8 to 63 characters long, so a 64-character password fails
                    // because of the >= 64 test.
                    if ((passwd24g.isNotEmpty() && (passwd24g.length < 8 || passwd24g.length >= 64))
                        || (passwd5g.isNotEmpty() && (passwd5g.length < 8 || passwd5g.length >= 64))
                    ) {
                        TToast.showToastWarning(
                            getString(
                                R.string.error_wifi_pwd,
                                8,
                                63
                            )
                        )
                        return@setOnClick
                    }
                    // The dialog appears only when every broadcast network would be open. With a
                    // shared name, only the 2.4G password matters. With separate names, an empty
                    // 2.4G password and a 5G password of "12345678" skip the dialog and save the
                    // 2.4G network as open.
                    if (passwd24g.isEmpty() && (ssid24gIsSame || passwd5g.isEmpty())) {
                        showNoPasswdDialog()
                    } else {
                        setWiFiInfo()
                    }
                }
                mBinding!!.textChangeWired -> {
                    val bundle = Bundle()
                    bundle.putBoolean("show_search", true)
                    toNextActivity(RepeatWizardActivity::class.java, bundle)

                }
            }
        }
    }

    private fun setDataObserver() {
        (activity as RepeatConfigActivity).mViewModel.wifiConfig.observe(this) {
            mWiFiConfig = it
        }
        (activity as RepeatConfigActivity).mViewModel.mWanLine.observe(this) {
            isLinkWan = it
            mBinding!!.textNetStatus.text = getString(
                if (it) {
                    R.string.repeater_extendor_cable_connected
                } else {
                    R.string.manage_details_port_disable
                }
            )
            mBinding!!.textIpaddr.visible(it)
            // If getRouterBasic returns null, the text is set to null and the address line shows
            // nothing.
            val mSysBasic = Utils.getRouterBasic()
            mBinding!!.textIpaddr.text = mSysBasic?.ip
        }
    }

    private fun setWiFiInfo() {
        // The checkbox state is sent as 1 or 0 in double_band.
        val checked = if (mBinding!!.btnDouble.isChecked) 1 else 0
        val ssid24g = mBinding!!.editSsid24g.text.toString()
        val passwd24g = mBinding!!.editPasswd24g.text.toString()
        val ssid5g = mBinding!!.editSsid5g.text.toString()
        val passwd5g = mBinding!!.editPasswd5g.text.toString()

        if (!::mWiFiConfig.isInitialized) return
        val infoList = mutableListOf<WiFiInfo>()
        // Does nothing until wifiConfig has been observed. Index 0 is
        // the 2.4G entry and index 1 the 5G entry, so wifi_info must hold at least two. The
        // entries are changed in place.
        val wifi24 = mWiFiConfig.wifi_basic.wifi_info[0].apply {
            ssid = ssid24g
            passwd = passwd24g
            security = if (passwd24g.isEmpty()) "NONE" else "WPA2-PSK"
        }
        infoList.add(wifi24)

        val wifi5 = mWiFiConfig.wifi_basic.wifi_info[1].apply {
            // With a shared name, the 5G entry copies the 2.4G name, password and security, so
            // both radios advertise one network.
            ssid = if (checked == 0) ssid5g else ssid24g
            passwd = if (checked == 0) passwd5g else passwd24g
            security = if (checked == 0) {
                if (passwd5g.isEmpty())
                    "NONE"
                else
                    "WPA2-PSK"
            } else {
                wifi24.security
            }
        }
        infoList.add(wifi5)
        // wifi_info is replaced by a new list holding only the two entries edited above, so any
        // entries after index 1 are dropped.
        mWiFiConfig.wifi_basic.apply {
            //是否双频同名
            double_band = checked
            //wifi配置信息
            wifi_info = infoList
        }
        (activity as RepeatConfigActivity).setRepeatMode(WiFiConfig(mWiFiConfig.bridge_wifi_chkHz, mWiFiConfig.wifi_basic))
    }

    private fun showNoPasswdDialog() {
        // The confirm action saves with the empty passwords through setWiFiInfo. The cancel action
        // does nothing, which leaves the user on the form to enter a password.
        val dialog = DialogUtil.buildNormalDialog(
            getString(R.string.add_repeater_wifi_empty_warning_title),
            getString(R.string.add_repeater_wifi_empty_warning_detail),
            getString(R.string.add_repeater_wifi_empty_warning_button_no),
            getString(R.string.personal_first_set_pwd),
            cancelClick = {
            },
            confirmClick = {
                setWiFiInfo()
            }
        )
        dialog.show()
    }

}
