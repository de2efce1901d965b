/*
 * Lets the user type or scan a device serial number or MAC address, then shows a dialog saying
 * whether the device exists and which account, if any, it is bound to. The search button checks
 * the trimmed text and passes it to the view model. The result comes back once through
 * mDeviceBindInfo, and setDataObserve turns it into a message. The scan icon opens ScanAddActivity
 * if camera permission is already held; otherwise a permission dialog comes first.
 * launchActivityResult writes the scanned value back into the input field.
 */
package com.obrelor.home.help

import android.content.Intent
import android.os.Bundle

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.setOnClick
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.RegexUtil
import com.obrelor.base.utils.StrUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.home.databinding.ActivitySearchDeviceBinding
import com.obrelor.home.scan.ScanAddActivity
import com.obrelor.resource.R

import java.util.Locale

class SearchDeviceActivity : BaseVMActivity<ActivitySearchDeviceBinding, SearchDeviceViewModel>() {

    companion object {
        /**
         * Sent as the "scan_flag" extra each time ScanAddActivity is opened from this screen, on
         * both the click path and the permission-granted path.
         */
        const val SCAN_FLAG_SEARCH_DEVICE_BIND_INFO = "search_device_bind_info"
    }

    override fun initValues(savedInstanceState: Bundle?) {
        setPageViewAction()
        setDataObserve()
    }

    private fun setDataObserve() {
        mViewModel.mDeviceBindInfo.observe(this) { info ->
            var msg = getString(R.string.tw_not_find_device_search_result_not_bound)
            if (!info.device.is_exist) {
                msg = getString(R.string.tw_not_find_device_search_result_invalid)
            } else if (!info.account.phone.isNullOrEmpty()) {
                msg = getString(R.string.tw_not_find_device_search_result_bound, StrUtil.parsePhone(info.account.phone))
            } else if (!info.account.email.isNullOrEmpty()) {
                msg = getString(R.string.tw_not_find_device_search_result_bound, StrUtil.parseEmail(info.account.email))
            } else if (!info.account.third_list.isNullOrEmpty()) {
                msg = getString(R.string.tw_not_find_device_search_result_bound_third, getThirdAccountInfo(info.account.third_list))
            }
            showSearchDeviceResultDialog(msg)
        }
    }

    /**
     * Maps each third-party type to its localized name and joins the names with "/", so ["QQ",
     * "google"] gives the QQ and Google names separated by "/". A null list gives an empty string,
     * and an unknown type still adds an empty entry to the join.
     */
    private fun getThirdAccountInfo(third_list: MutableList<String>?): String {
        val msg = mutableListOf<String>()
        third_list?.forEach { third ->
            msg.add(getThirdAccountLanguageByType(third))
        }
        return msg.joinToString("/")
    }

    private fun getThirdAccountLanguageByType(type: String): String {
        // Lowercasing with Locale.ROOT makes the match case-insensitive ("WeChat" matches
        // "wechat") and avoids locale-specific case rules.
        return when (type.lowercase(Locale.ROOT)) {
            "qq" -> {
                getString(R.string.account_login_thirdparty_QQ)
            }
            "twitter" -> {
                getString(R.string.account_login_thirdparty_twitter)
            }
            "facebook" -> {
                getString(R.string.account_login_thirdparty_facebook)
            }
            "wechat" -> {
                getString(R.string.account_login_thirdparty_wechat)
            }
            "apple" -> {
                getString(R.string.account_login_thirdparty_apple)
            }
            "google" -> {
                getString(R.string.account_login_thirdparty_google)
            }
            "weibo" -> {
                getString(R.string.account_login_thirdparty_weibo)
            }
            else -> ""
        }
    }

    private fun setPageViewAction() {
        mBinding.apply {
            // The same filter is removed and put back in launchActivityResult around setting
            // scanned text. The !! throws if Utils returns null.
            etDevInput.filters = arrayOf(Utils.onlyNumOrLetterFilter()!!)
            addAfterTextChanged(etDevInput) {
                // Enabled as soon as any character is present, whitespace included. Input made
                // only of spaces is rejected later by the trim check.
                btnSearch.isEnabled = etDevInput.text!!.isNotEmpty()
            }
            setOnClick(
                pageTitle.btnBack, ivDevScan, btnSearch
            ) {
                when (it) {
                    pageTitle.btnBack -> {
                        onBackPressed()
                    }
                    ivDevScan -> {
                        // With permission granted the scanner opens at once. Otherwise the
                        // explanation dialog is shown, and the scanner is opened from onGranted in
                        // requireCameraPermission.
                        if (XXPermissions.isGranted(this@SearchDeviceActivity, Permission.CAMERA)) {
                            Bundle().apply {
                                putString("scan_flag", SCAN_FLAG_SEARCH_DEVICE_BIND_INFO)
                            }.run {
                                toNextActivityForResult(
                                    ScanAddActivity::class.java,
                                    this
                                )
                            }
                        } else {
                            showCameraPermission()
                        }
                    }
                    btnSearch -> {
                        // Trimming before both checks means "  " is rejected as empty and only the
                        // trimmed text reaches the view model.
                        val inputStr = etDevInput.text.toString().trim()
                        if (inputStr.isNullOrEmpty()) {
                            TToast.showToastWarning(R.string.tw_not_find_device_input)
                            return@setOnClick
                        }

                        // This check is still needed because scanned text is set while the input
                        // filter is removed, so it may hold other characters.
                        if (!RegexUtil.isNumOrLetter(inputStr)) {
                            TToast.showToastWarning(R.string.tw_not_find_device_sn_mac_invalid)
                            return@setOnClick
                        }

                        mViewModel.getDeviceBindInfo(inputStr)
                    }
                }
            }
        }
    }

    private fun showSearchDeviceResultDialog(msg: String = "") {
        DialogUtil.buildSingleDialog(
            getString(R.string.tw_not_find_device_search_result_title),
            msg,
            getString(R.string.common_knowned),
            false
        ).show()
    }

    /**
     * Only the confirm callback is supplied, and it starts the system permission request.
     */
    internal fun showCameraPermission() {
        DialogUtil.showPermissionDialog(
            R.mipmap.ic_permission_camera,
            getString(R.string.permission_camera_title),
            getString(R.string.permission_camera_content),
            getString(R.string.common_wait),
            getString(R.string.common_open),
            false,
            {
                requireCameraPermission()
            }
        ).show()
    }

    private fun requireCameraPermission() {
        XXPermissions.with(this)
            .permission(Permission.CAMERA)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    Bundle().apply {
                        putString("scan_flag", SCAN_FLAG_SEARCH_DEVICE_BIND_INFO)
                    }.run {
                        toNextActivityForResult(
                            ScanAddActivity::class.java,
                            this
                        )
                    }
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    super.onDenied(permissions, doNotAskAgain)
                    // After "don't ask again" the system prompt no longer appears, so the settings
                    // page for the denied permissions is opened instead.
                    if (doNotAskAgain) {
                        XXPermissions.startPermissionActivity(
                            this@SearchDeviceActivity,
                            permissions
                        )
                    }
                }
            })
    }

    override fun launchActivityResult(code: Int, data: Intent?) {
        // The result code is ignored; the field changes only when a data intent is returned.
        data?.let {
            // For example, "A;B;001122AABBCC" becomes "001122AABBCC". A value without ';' is kept
            // as it is, and a missing extra becomes an empty string.
            var mac = it.getStringExtra("scan_device_sn_or_mac_result") ?: ""
            // The scan result may hold several ';'-separated fields; only the last one is used
            if (mac.contains(";")) {
                mac = mac.substring(mac.lastIndexOf(";") + 1)
            }
            // Filters are removed while the scanned text is set, then restored
            mBinding?.etDevInput?.filters = arrayOf()
            mBinding?.etDevInput?.setText(mac)
            mBinding?.etDevInput?.setSelection(mBinding?.etDevInput?.text.toString().length)
            mBinding?.etDevInput?.filters = arrayOf(Utils.onlyNumOrLetterFilter()!!)
        }
    }

    override fun viewModelClass(): Class<SearchDeviceViewModel> {
        return SearchDeviceViewModel::class.java
    }
}
