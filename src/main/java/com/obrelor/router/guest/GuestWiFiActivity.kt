/*
 * Shows and edits a router's guest Wi-Fi settings: the view model's mGuestCfg fills both the form
 * and this activity's fields, the user changes the switch, SSIDs and password directly and picks
 * the valid time and down-speed through menus, and tapping the title menu checks the input and
 * sends a new GuestConfig through setGuestWiFi. mValidTime and mBandWith carry the dialog choices
 * until the save, so the save sends these fields rather than the button texts. The title menu's
 * enabled state is set from three places: the switch, SSID text changes and the page data's wifi
 * status. mGuestResult closes the progress dialog that the save opens.
 */
package com.obrelor.router.guest

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.addFilter
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.GuestConfig
import com.obrelor.base.utils.ByteLenFilter
import com.obrelor.base.widget.BottomMenu
import com.obrelor.base.widget.PopupBandDialog
import com.obrelor.base.widget.TToast
import com.obrelor.resource.R
import com.obrelor.router.databinding.ActivityGuestWifiBinding

class GuestWiFiActivity : BaseVMActivity<ActivityGuestWifiBinding, GuestWiFiViewModel>() {

    private var mGuestConfig: GuestConfig? = null
    /**
     * Set from whether the received config has a 6 GHz SSID; it decides whether the 6 GHz field
     * counts in the empty-field checks and whether its text or null is sent.
     */
    private var isSupport6G = false
    private var isGuestOpen = false
    /**
     * Hours the guest network stays valid, where 0 means no limit; the menu only ever sets 4, 8 or
     * 0.
     */
    private var mValidTime = 0
    /**
     * Inclusive bounds for a custom bandwidth, used in showEditBand both for the check and for the
     * warning text.
     */
    private val MIN_BAND = 1
    private val MAX_BAND = 1000
    /**
     * Down-speed as text in the unit of guest_wifi_bandwidth_mbps, with "0" for none; it is sent
     * unchanged in GuestConfig.
     */
    private var mBandWith = ""

    override fun viewModelClass() = GuestWiFiViewModel::class.java

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text = getString(R.string.manage_function_visitor)
        mBinding.editGuest.addFilter(ByteLenFilter(32))
        mBinding.editGuest5g.addFilter(ByteLenFilter(32))
        mBinding.editGuest6g.addFilter(ByteLenFilter(32))
        setPageViewAction()
        setDataObserver()

        mBinding.editGuestPwd.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus)
                // Reduces the scroll position by 100 pixels each time the password field gains
                // focus.
                mBinding.scroll.scrollY = mBinding.scroll.scrollY - 100
        }
    }


    private fun setDataObserver() {
        mViewModel.mGuestCfg.observe(this) {
            mGuestConfig = it
            isSupport6G = it.guestSSID_6g != null
            isGuestOpen = it.guestEn
            // guestValidTime arrives as text and is held as an Int for the menu mapping; on save
            // it is turned back into text.
            mValidTime = it.guestValidTime.toInt()
            mBandWith = it.guestDownSpeed

            mBinding.apply {
                imageGuestSwitch.isChecked = isGuestOpen
                layoutTime.visible(isGuestOpen)
                editGuest.setText(it.guestSSID)
                editGuest5g.setText(it.guestSSID_5g)
                layoutGuest6g.visible(it.guestSSID_6g != null)
                // A missing 6 GHz SSID shows as empty text while its row is hidden.
                editGuest6g.setText(if (it.guestSSID_6g == null) "" else it.guestSSID_6g)
                editGuestPwd.setText(it.guestPwd)

                textVisibleTime.text = if (mValidTime > 0)
                    getString(R.string.guest_wifi_time_hour, mValidTime)
                else
                    getString(R.string.guest_wifi_time_always)
                btnBand.text = parseBandStr(mBandWith)
            }
        }

        mViewModel.mGuestResult.observe(this) {
            // The progress dialog closes on both outcomes, but a toast appears only when the
            // result is true.
            hideDialog()
            if (it)
                TToast.showToastSuccess(R.string.common_save_success)
        }

        mViewModel.mPageData.observe(this) {
            // Only status 1 enables the title menu and the switch; whichever listener runs last
            // decides the title menu's state.
            val isEnable = it.wifi.status == 1
            mBinding.pageTitle.titleMenu.isEnabled = isEnable
            mBinding.imageGuestSwitch.isEnabled = isEnable
        }
    }

    private fun setPageViewAction() {

        mBinding.imageGuestSwitch.setOnCheckedChangeListener { _, isChecked ->
            mBinding.layoutGuestInfo.visible(isChecked)
            mBinding.layoutTime.visible(isChecked)
            isGuestOpen = isChecked
            // With the switch on, any empty required SSID disables saving, e.g. an empty 2.4 GHz
            // field; turning it off enables saving whatever the fields hold.
            mBinding.pageTitle.titleMenu.isEnabled = if (isChecked) !(mBinding.editGuest.text
                .toString().length <= 0 || mBinding.editGuest5g.text.toString().length <= 0 || (isSupport6G && mBinding.editGuest6g.text.toString().length <= 0)
                    ) else true
        }

        addAfterTextChanged(mBinding.editGuest, mBinding.editGuest5g, mBinding.editGuest6g) {
            // Same empty-field rule as the switch listener, but applied whatever the switch state
            // is.
            mBinding.pageTitle.titleMenu.isEnabled = !(mBinding.editGuest.text.toString().length <= 0 || mBinding.editGuest5g.text.toString().length <= 0 || (isSupport6G&&mBinding.editGuest6g.text.toString().length<=0))
        }

        setOnClick(mBinding.pageTitle.btnBack, mBinding.pageTitle.titleMenu, mBinding.textVisibleTime, mBinding.btnBand) {
            when (it.id) {
                com.obrelor.base.R.id.btn_back -> onBackPressed()
                com.obrelor.base.R.id.title_menu -> {
                    KeyboardUtils.hideSoftInput(this)
                    val ssid2g = mBinding.editGuest.text.toString()
                    val ssid5g = mBinding.editGuest5g.text.toString()
                    val ssid6g = mBinding.editGuest6g.text.toString()
                    val pwd = mBinding.editGuestPwd.text.toString()
                    // The checks run in this order and stop at the first failure; only the 2.4 and
                    // 5 GHz SSIDs are checked for a leading space and for being equal.
                    if (ssid2g.startsWith(" ") || ssid5g.startsWith(" ")) {
                        TToast.showToastWarning(R.string.error_ssid_no_begin_space)
                        return@setOnClick
                    } else if (ssid2g == ssid5g) {
                        TToast.showToastWarning(R.string.tw_wifi_duplicate_ssid)
                        return@setOnClick
                    } else if (pwd.isNotEmpty() && (pwd.length < 8 || pwd.length >= 64)) {
                        TToast.showToastWarning(R.string.error_invalid_wifi_pwd_tip)
                        return@setOnClick
                    }
                    // This dialog stays open until mGuestResult emits.
                    showMsgDialog(R.string.common_save_ing)
                    val config =
                        GuestConfig(isGuestOpen, ssid2g, ssid5g, if (isSupport6G) ssid6g else null, pwd, mValidTime.toString(), mBandWith)
                    mViewModel.setGuestWiFi(config)
                }
                com.obrelor.router.R.id.text_visible_time -> showValidTimeDialog()
                com.obrelor.router.R.id.btn_band -> showBandDialog()
            }
        }
    }

    /**
     * "0" gives the none label, and "8", "16" or "20" give the value plus the unit; any other
     * value, e.g. "50", gives the custom label followed by "(50" plus the unit and ")".
     */
    private fun parseBandStr(band: String): String {
        return if (band == "0") getString(R.string.guest_wifi_bandwidth_none)
        else if (mutableListOf("8", "16", "20").contains(band))
            "$band${getString(R.string.guest_wifi_bandwidth_mbps)}"
        else
            "${getString(R.string.internet_advance_custo)}($band${getString(R.string.guest_wifi_bandwidth_mbps)})"
    }

    private fun showValidTimeDialog() {
        val arr = mutableListOf(getString(R.string.guest_wifi_time_hour, 4), getString(R.string.guest_wifi_time_hour, 8), getString(R.string.guest_wifi_time_always))
        // Maps the stored hours to a menu row; any value other than 4 or 8, including 0, selects
        // the "always" row.
        val position = when (mValidTime) {
            4 -> 0
            8 -> 1
            else -> 2
        }
        BottomMenu(this).setTitle(getString(R.string.guest_wifi_time)).setMenu(arr).setSelection(position).setSingleClick(object : BottomMenu.SingleItemClick {
            override fun onItemClick(view: View, position: Int, enable: Boolean) {
                // Reverse of the mapping above; the last row stores 0.
                mValidTime = when (position) {
                    0 -> 4
                    1 -> 8
                    else -> 0
                }
                mBinding.textVisibleTime.text =
                    if (mValidTime > 0) getString(R.string.guest_wifi_time_hour, mValidTime)
                    else getString(R.string.guest_wifi_time_always)
            }

        }).showMenu()
    }

    private fun showBandDialog() {
        val bandArr =
            mutableListOf(
                getString(R.string.guest_wifi_bandwidth_none),
                "8${getString(R.string.guest_wifi_bandwidth_mbps)}",
                "16${getString(R.string.guest_wifi_bandwidth_mbps)}",
                "20${getString(R.string.guest_wifi_bandwidth_mbps)}",
                getString(R.string.internet_advance_custo)
            )
        // The current row is found by matching the button text against the labels; a custom text
        // such as the custom label with "(50…)" matches none, so -1 becomes the last row, and only
        // then is the custom value passed to setCustom.
        var position = bandArr.indexOf(mBinding.btnBand.text.toString())
        if (position == -1) position = bandArr.size - 1

        BottomMenu(this).setTitle(getString(R.string.guest_wifi_bandwidth)).setMenu(bandArr).setSelection(position)
            .setCustom(if (position == bandArr.size - 1) "$mBandWith${getString(R.string.guest_wifi_bandwidth_mbps)}" else "")
            .setSingleClick(object : BottomMenu.SingleItemClick {
                override fun onItemClick(view: View, position: Int, enable: Boolean) {
                    when (position) {
                        0 -> {
                            mBandWith = "0"
                            mBinding.btnBand.text = bandArr[position]
                        }
                        1 -> {
                            mBandWith = "8"
                            mBinding.btnBand.text = bandArr[position]
                        }
                        2 -> {
                            mBandWith = "16"
                            mBinding.btnBand.text = bandArr[position]
                        }
                        3 -> {
                            mBandWith = "20"
                            mBinding.btnBand.text = bandArr[position]
                        }
                        else -> showEditBand()
                    }
                }
            }).showMenu()
    }

    private fun showEditBand() {
        PopupBandDialog(this).apply {
            // A stored "0" opens the editor empty instead of showing 0.
            setTitle(getString(R.string.guest_wifi_bandwidth_custom), if (mBandWith == "0") "" else mBandWith)
                .setEditListener(object : PopupBandDialog.EditListener {
                    override fun showContent(dialog: PopupBandDialog, content: String) {
                        // Text that is not a number counts as 0 and fails; "1500" shows the range
                        // warning and keeps the dialog open, while "50" closes it and stores "50"
                        // exactly as typed.
                        if ((content.toIntOrNull() ?: 0) in MIN_BAND..MAX_BAND) {
                            dialog.dismiss()
                            mBandWith = content
                            mBinding.btnBand.text = parseBandStr(mBandWith)
                        } else {
                            TToast.showToastWarning(
                                getString(R.string.common_range, MIN_BAND.toString(), "${MAX_BAND}${getString(R.string.guest_wifi_bandwidth_mbps)}")
                            )
                        }
                    }
                })
        }.showPopupWindow()
    }

}
