package com.obrelor.wizard.expander.config

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.gone
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.RepeatModeConfig
import com.obrelor.base.bean.router.mqtt.RepeatWiFi
import com.obrelor.base.bean.router.mqtt.WiFiConfig
import com.obrelor.base.bean.router.mqtt.WiFiInfo
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.widget.TToast
import com.obrelor.wizard.R
import com.obrelor.wizard.databinding.FragmentRepeatWirelessBinding
import com.obrelor.wizard.expander.upersignal.ChoiceWiFiActivity
import com.obrelor.resource.R as RR

/**
 * Lets the user either name new extender networks or reuse the upper router's networks, validates
 * the choice, writes it into the activity's WiFiConfig and passes that config to
 * RepeatConfigActivity.setRepeatMode.
 */
class RepeatWirelessFragment : BaseFragment<FragmentRepeatWirelessBinding>() {

    /**
     * Assigned in updateUpperWiFi, so lazyInit must run before the save button is clicked; the
     * upper-network save branch reads it and setWiFiInfo indexes its first entry.
     */
    private lateinit var mUpWiFiList: List<RepeatWiFi>
    /**
     * Set only when the activity's view model emits wifiConfig; saving before the first emission
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mWiFiConfig: WiFiConfig
    /**
     * Suffixes build the default SSIDs in updateUpperWiFi; for example, an upper 2.4G network
     * "Home" with no 5G network gives "Home_EXT" and "Home_EXT_5G".
     */
    private val mSuffix = "_EXT"
    private val mSuffix24G = "_EXT_2.4G"
    private val mSuffix5G = "_EXT_5G"

    lateinit var mActivityLaunch: ActivityResultLauncher<Intent>
    /**
     * Starts in new-SSID mode; the textSetNew and textSetUpper buttons flip it, and it picks the
     * branch in both the save handler and setWiFiInfo.
     */
    var isNewMode = true
    /**
     * Set once a type 0 entry is seen; it gates the 25-byte check when saving in upper-network
     * mode.
     */
    var isHas24G = false
    /**
     * Stays empty until a type 0 entry is found, and a blank value selects which default-naming
     * branch runs.
     */
    var mUpperSsid24G = ""
    var mMac24G = ""
    var isHas5G = false
    var mMac5G = ""
    var mUpperSsid5G=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate because registerForActivityResult must be called before the
        // fragment reaches the started state.
        mActivityLaunch =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // Cancelled or data-less results are ignored, leaving the stored repeat config as
                // it was.
                if (null != it.data && it.resultCode == Activity.RESULT_OK) {
                    // A missing "repeat_config" extra makes this non-null cast fail.
                    val config = it.data!!.getSerializableExtra(
                        "repeat_config"
                    ) as RepeatModeConfig
                    (activity as RepeatConfigActivity).setRepeatConfig(config)
                    // Re-reads the upper list so the labels match the new choice; this also
                    // overwrites both SSID fields with fresh defaults.
                    updateUpperWiFi()
                }
            }
    }

    /**
     * Click handlers and the config observer are set up before the first fill of the upper-network
     * views.
     */
    override fun lazyInit() {
        mBinding!!.pageTitle.textTitle.text =
            getString(RR.string.add_device_repeater_model_wireless)
        setPageViewAction()
        setDataObserver()
        updateUpperWiFi()
    }

    private fun updateUpperWiFi() {
        // Type 0 entries fill the 24g views and type 1 entries fill the 5g views; other types are
        // skipped, and if a type repeats, the last entry wins.
        mUpWiFiList = (activity as RepeatConfigActivity).getWiFiConfig()
        val binding = mBinding!!
        for (item in mUpWiFiList) {
            if (item.type == 0) {
                isHas24G = true
                binding.textUnselect24g.gone()
                binding.textSsid24g.run {
                    text = item.ssid
                    visible()
                }
                binding.textPasswd24g.run {
                    text = item.passwd
                    // The password label is hidden for an entry with an empty password.
                    visible(item.passwd.isNotEmpty())
                }
                mUpperSsid24G = item.ssid
                mMac24G = item.mac
            }
            if (item.type == 1) {
                isHas5G = true
                binding.textUnselect5g.gone()
                binding.textSsid5g.run {
                    text = item.ssid
                    visible()
                }
                binding.textPasswd5g.run {
                    text = item.passwd
                    visible(item.passwd.isNotEmpty())
                }
                mUpperSsid5G = item.ssid
                mMac5G = item.mac
            }
        }

        //根据上级wifi信息设置默认配置
        if (mUpperSsid24G.isBlank()) {
            // Only the 5G name is known (or neither is): "Home" becomes "Home_EXT_2.4G" and
            // "Home_EXT"; with both blank the fields get the bare suffixes.
            binding.editSsid24g.setText(mUpperSsid5G + mSuffix24G)
            binding.editSsid5g.setText(mUpperSsid5G + mSuffix)
        } else if (mUpperSsid5G.isBlank()) {
            binding.editSsid24g.setText(mUpperSsid24G + mSuffix)
            binding.editSsid5g.setText(mUpperSsid24G + mSuffix5G)
        } else if (mUpperSsid24G == mUpperSsid5G) {
            binding.editSsid24g.setText(mUpperSsid24G + mSuffix24G)
            binding.editSsid5g.setText(mUpperSsid5G + mSuffix5G)
        } else {
            // Different upper names each just get "_EXT", for example "A_EXT" and "B_EXT".
            binding.editSsid24g.setText(mUpperSsid24G + mSuffix)
            binding.editSsid5g.setText(mUpperSsid5G + mSuffix)
        }
    }

    private fun setDataObserver() {
        with((activity as RepeatConfigActivity)) {
            with(mViewModel) {
                // The fragment is named explicitly as lifecycle owner because inside the nested
                // with blocks, this refers to the view model.
                wifiConfig.observe(this@RepeatWirelessFragment) {
                    mWiFiConfig = it
                }
            }
        }
    }

    private fun setPageViewAction() {
        val binding = mBinding!!
        // One listener serves all seven views and dispatches on view identity in the when below.
        setOnClick(
            binding.pageTitle.btnBack,
            binding.textSelect24g,
            binding.textSelect5g,
            binding.textSetNew,
            binding.textSetUpper,
            binding.btnSave,
            binding.textChangeWired,
        ) {
            when (it) {
                binding.pageTitle.btnBack -> {
                    (activity as RepeatConfigActivity).onBackPressed()
                }

                // Opens the network picker for the 2.4G slot (page_type 0) with its MAC and the
                // current repeat config; the result arrives in mActivityLaunch's callback.
                binding.textSelect24g -> {
                    val config =
                        (activity as RepeatConfigActivity).getRepeatConfig()
                    val bundle = Bundle()
                    bundle.putInt("page_type", 0)
                    bundle.putString("mac", mMac24G)
                    bundle.putSerializable("repeat_config", config)
                    val intent =
                        Intent(requireContext(), ChoiceWiFiActivity::class.java)
                    intent.putExtras(bundle)
                    mActivityLaunch.launch(intent)
                }

                binding.textSelect5g -> {
                    val config =
                        (activity as RepeatConfigActivity).getRepeatConfig()
                    val bundle = Bundle()
                    bundle.putInt("page_type", 1)
                    bundle.putString("mac", mMac5G)
                    bundle.putSerializable("repeat_config", config)
                    val intent =
                        Intent(requireContext(), ChoiceWiFiActivity::class.java)
                    intent.putExtras(bundle)
                    mActivityLaunch.launch(intent)
                }

                // Switching mode only changes the flag and the styling; no config data changes
                // until save.
                binding.textSetNew -> {
                    isNewMode = true
                    setRepeatMode()
                }

                binding.textSetUpper -> {
                    isNewMode = false
                    setRepeatMode()
                }

                binding.btnSave -> {
                    // Checks run in order, and the first failing one shows a toast and stops the
                    // click.
                    if (isNewMode) {
                        val ssid24G = binding.editSsid24g.text.toString()
                        val passwd24G = binding.editPasswd24g.text.toString()
                        val ssid5G = binding.editSsid5g.text.toString()
                        val passwd5G = binding.editPasswd5g.text.toString()
                        if (ssid24G.isEmpty() || ssid5G.isEmpty()) {
                            TToast.showToastWarning(RR.string.quick_wifi_name_tip)
                            return@setOnClick
                        }
                        if (ssid24G.startsWith(" ") || ssid5G.startsWith(" ")) {
                            TToast.showToastWarning(RR.string.error_ssid_no_begin_space)
                            return@setOnClick
                        }
                        // Limits count bytes of the encoded string, not characters: nine 3-byte
                        // characters make 27 bytes, rejected for 2.4G (max 25) but allowed for 5G
                        // (max 32).
                        if (ssid24G.toByteArray().size !in 1..25) {
                            TToast.showToastWarning(getString(RR.string.tw_wifi_ssid_tips, 1, 25))
                            return@setOnClick
                        }
                        if (ssid5G.toByteArray().size !in 1..32) {
                            TToast.showToastWarning(getString(RR.string.tw_wifi_ssid_tips, 1, 32))
                            return@setOnClick
                        }
                        // Because equal names are rejected before either path reaches setWiFiInfo,
                        // its new-mode double_band expression evaluates to 0.
                        if (ssid24G == ssid5G) {
                            TToast.showToastWarning(RR.string.tw_wifi_duplicate_ssid)
                            return@setOnClick
                        }
                        // Password limits count characters, and an empty password is allowed
                        // because it means an open network.
                        if ((passwd24G.isNotEmpty() && passwd24G.length !in 8..63) ||
                            (passwd5G.isNotEmpty() && passwd5G.length !in 8..63)
                        ) {
                            TToast.showToastWarning(getString(RR.string.error_wifi_pwd, 8, 63))
                            return@setOnClick
                        }
                        // Only the case where both passwords are empty triggers the warning
                        // dialog; one empty password passes silently.
                        if (passwd24G.isEmpty() && passwd5G.isEmpty()) {
                            showNoPasswdDialog()
                            return@setOnClick
                        }
                        setWiFiInfo()
                    } else {
                        // setWiFiInfo reads mUpWiFiList[0] in this mode, so an empty list must
                        // stop here.
                        if (mUpWiFiList.isEmpty()) {
                            TToast.showToastWarning(RR.string.add_device_repeater_wifi_list_begin_title)
                            return@setOnClick
                        }
                        // Byte limits apply only to bands found in the upper list.
                        if (isHas24G) {
                            if (mUpperSsid24G.toByteArray().size !in 1..25) {
                                TToast.showToastWarning(getString(RR.string.tw_wifi_ssid_tips, 1, 25))
                                return@setOnClick
                            }
                        }
                        if (isHas5G) {
                            if (mUpperSsid5G.toByteArray().size !in 1..32) {
                                TToast.showToastWarning(getString(RR.string.tw_wifi_ssid_tips, 1, 32))
                                return@setOnClick
                            }
                        }
                        setWiFiInfo()
                    }
                }

                binding.textChangeWired -> {
                    (activity as RepeatConfigActivity).changeWiredRepeat()
                }
            }
        }
    }

    /**
     * Overwrites the existing wifi_info[0] (2.4G) and wifi_info[1] (5G) objects in place, so the
     * config must already hold at least two entries, then assigns a new list holding the same
     * objects.
     */
    private fun setWiFiInfo() {
        val wifiInfo = mutableListOf<WiFiInfo>()
        if (isNewMode) {
            val ssid24G = mBinding!!.editSsid24g.text.toString()
            val passwd24G = mBinding!!.editPasswd24g.text.toString()
            val ssid5G = mBinding!!.editSsid5g.text.toString()
            val passwd5G = mBinding!!.editPasswd5g.text.toString()
            val wifiInfo24G = mWiFiConfig.wifi_basic.wifi_info[0].apply {
                ssid = ssid24G
                passwd = passwd24G
                // An empty password maps to "NONE", and any other password to "WPA2-PSK".
                security = if (passwd24G.isEmpty()) "NONE" else "WPA2-PSK"
            }
            wifiInfo.add(wifiInfo24G)
            val wifiInfo5G = mWiFiConfig.wifi_basic.wifi_info[1].apply {
                ssid = ssid5G
                passwd = passwd5G
                security = if (passwd5G.isEmpty()) "NONE" else "WPA2-PSK"
            }
            wifiInfo.add(wifiInfo5G)
            mWiFiConfig.wifi_basic.apply {
                double_band = if (ssid24G == ssid5G) 1 else 0
                is_extend = 1
                wifi_info = wifiInfo
            }
        } else {
            // When the upper list lacks one band, both slots copy the first entry; for example,
            // only "Home" on type 0 puts "Home" with its password and security into both slots,
            // with double_band 1.
            if (mUpperSsid24G.isEmpty() || mUpperSsid5G.isEmpty()) {
                val upperWiFi = mUpWiFiList[0]
                val wifiInfo24G = mWiFiConfig.wifi_basic.wifi_info[0].apply {
                    ssid = upperWiFi.ssid
                    passwd = upperWiFi.passwd
                    security = upperWiFi.security
                }
                val wifiInfo5G = mWiFiConfig.wifi_basic.wifi_info[1].apply {
                    ssid = upperWiFi.ssid
                    passwd = upperWiFi.passwd
                    security = upperWiFi.security
                }
                wifiInfo.add(wifiInfo24G)
                wifiInfo.add(wifiInfo5G)
                mWiFiConfig.wifi_basic.apply {
                    double_band = 1
                    is_extend = 1
                    wifi_info = wifiInfo
                }
            } else {
                // Bands are taken by type. A band missing from the list uses the first entry.
                val upper24G = mUpWiFiList.firstOrNull { it.type == 0 } ?: mUpWiFiList[0]
                val upper5G = mUpWiFiList.firstOrNull { it.type == 1 } ?: mUpWiFiList[0]
                val wifiInfo24G = mWiFiConfig.wifi_basic.wifi_info[0].apply {
                    ssid = upper24G.ssid
                    passwd = upper24G.passwd
                    security = upper24G.security
                }
                val wifiInfo5G = mWiFiConfig.wifi_basic.wifi_info[1].apply {
                    ssid = upper5G.ssid
                    passwd = upper5G.passwd
                    security = upper5G.security
                }
                wifiInfo.add(wifiInfo24G)
                wifiInfo.add(wifiInfo5G)
                mWiFiConfig.wifi_basic.apply {
                    // Two upper networks with the same SSID mark the config as dual-band (1);
                    // different names give 0.
                    double_band = if (upper24G.ssid == upper5G.ssid) 1 else 0
                    is_extend = 1
                    wifi_info = wifiInfo
                }
            }
        }
        (activity as RepeatConfigActivity).setRepeatMode(mWiFiConfig)
    }

    /**
     * Changes only the UI: the SSID entry layout shows only in new mode, and the active mode
     * button gets the select shape and red_ff6905 text while the other gets the unselect shape.
     */
    private fun setRepeatMode() {
        val binding = mBinding!!
        binding.layoutExpander.visible(isNewMode)
        binding.imageNew.visible(isNewMode)
        binding.textSetNew.setBackgroundResource(
            if (isNewMode) R.drawable.shape_repeat_select else R.drawable.shape_repeat_unselect
        )
        binding.textSetNew.setTextColor(
            binding.textSetNew.resources.getColor(
                if (isNewMode) RR.color.red_ff6905 else RR.color.black_454a52
            )
        )

        binding.imageUpper.visible(!isNewMode)
        binding.textSetUpper.setBackgroundResource(
            if (isNewMode) R.drawable.shape_repeat_unselect else R.drawable.shape_repeat_select
        )
        binding.textSetUpper.setTextColor(
            binding.textSetUpper.resources.getColor(
                if (isNewMode) RR.color.black_454a52 else RR.color.red_ff6905
            )
        )
    }

    /**
     * Cancel just closes the dialog so a password can be entered; confirm runs setWiFiInfo with
     * both passwords empty, so both slots get security "NONE".
     */
    private fun showNoPasswdDialog() {
        val dialog = DialogUtil.buildNormalDialog(
            title = getString(RR.string.add_repeater_wifi_empty_warning_title),
            content = getString(RR.string.add_repeater_wifi_empty_warning_detail),
            cancelStr = getString(RR.string.add_repeater_wifi_empty_warning_button_no),
            confirmStr = getString(RR.string.personal_first_set_pwd),
            cancelClick = {},
            confirmClick = {
                setWiFiInfo()
            }
        )
        dialog.show()
    }
}
