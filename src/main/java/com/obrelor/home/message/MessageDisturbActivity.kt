/*
 * Shows and edits a message no-disturb setting made of a main switch, a time window with repeat
 * weekdays, and a list of devices with their own switches. The view model's LiveData feeds three
 * observers: the push model list, single-device updates and the whole config. These observers
 * redraw the switch, the time and repeat text, and the device rows. User actions change the held
 * `noDisturbConfig` in place and send it back through `setNoDisturbConfig`, or send a row's device
 * through `addNoDisturbDevice`. `mIsFirst` and `isRuleSet` tell the config observer which toast to
 * show, and both are reset after each config emission.
 */
package com.obrelor.home.message

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.NoDisturbConfig
import com.obrelor.base.bean.router.NoDisturbDevice
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.home.R
import com.obrelor.home.databinding.ActivityMessageDisturbBinding
import com.obrelor.home.databinding.ItemEffectDeviceBinding
import com.obrelor.resource.R as RR

class MessageDisturbActivity : BaseVMActivity<ActivityMessageDisturbBinding, MessageDisturbViewModel>() {
    /**
     * Stays true until the first config emission, so the first load shows no toast.
     */
    private var mIsFirst = true
    var noDisturbConfig: NoDisturbConfig? = null
    /**
     * Set by the picker callback so that the next config emission reports "set success" instead of
     * on or off.
     */
    private var isRuleSet = false
    /**
     * Product prefixes filled by the `mPushModes` observer and matched against an old device's
     * product to decide whether its switch is enabled.
     */
    var pushModels: List<String>? = arrayListOf()
    /**
     * Monday-first labels: index i matches the i-th comma-separated flag in `week_days`, both for
     * the repeat text and for the picker.
     */
    private val mWeeks: MutableList<String> by lazy {
        mutableListOf(
            getString(RR.string.child_time_mon), getString(RR.string.child_time_tues),
            getString(RR.string.child_time_wed),
            getString(RR.string.child_time_thur), getString(RR.string.child_time_fri),
            getString(RR.string.child_time_sat),
            getString(RR.string.child_time_sun)
        )
    }

    override fun viewModelClass(): Class<MessageDisturbViewModel> = MessageDisturbViewModel::class.java

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.setText(RR.string.message_center_set_no_disturbing)
        mBinding.listEffect.linear().setup {
            addType<NoDisturbDevice> {
                R.layout.item_effect_device
            }
            onClick(R.id.btn_switch) {
                val device = getModel<NoDisturbDevice>()
                // The row's `no_disturb` is not changed here; the row is redrawn only when
                // `mAddDevice` emits the device back.
                mViewModel.addNoDisturbDevice(device)
            }
            onBind {
                val device = getModel<NoDisturbDevice>()
                val bind = ItemEffectDeviceBinding.bind(itemView)
                val localDevice = Utils.getDevice(device.sn)
                // A device not found locally counts as not old, so only known old devices are
                // dimmed to alpha 0.5.
                val isOld = localDevice?.is_old() ?: false
                bind.textDeviceName.apply {
                    text = device.mark
                    alpha = if (isOld) 0.5f else 1f
                }
                bind.textPlace.apply {
                    text = device.location
                    alpha = if (isOld) 0.5f else 1f
                }
                if (localDevice != null) {
                    bind.imageIcon.apply {
                        setImageResource(
                            Utils.getDeviceIcon(
                                localDevice.dev_type,
                                localDevice.product,
                                localDevice.sn,
                                localDevice.is_old()
                            )
                        )
                        alpha = if (isOld) 0.5f else 1f
                    }
                } else {
                    bind.imageIcon.setImageResource(RR.mipmap.ic_device_unknown)
                }
                bind.btnSwitch.apply {
                    changeSwitchEffectBg(this, device.no_disturb)
                    // Old devices can only be switched when their product supports push
                    isEnabled = if (!isOld) true else Utils.startsWithIgnoreCase(pushModels!!, localDevice!!.product)
                    alpha = if (!isOld) 1f else 0.5f
                }
            }
        }
        setPageViewAction()
        setDataObserve()
    }

    private fun setDataObserve() {
        mViewModel.run {
            mPushModes.observe(this@MessageDisturbActivity){
                pushModels = it
            }

            mAddDevice.observe(this@MessageDisturbActivity) {
                TToast.showToastSuccess(RR.string.common_set_success)
                mBinding.listEffect.apply {
                    // Copies `no_disturb` onto the row whose `sn` matches the emitted device, then
                    // reassigns the same list so the adapter rebinds every row.
                    val models = models
                    if (!models.isNullOrEmpty()) {
                        models.forEach { item ->
                            val itemData = item as NoDisturbDevice
                            if (itemData.sn == it.sn) {
                                itemData.no_disturb = it.no_disturb
                            }
                        }
                        this.models = models
                    } else mBinding.layoutState.showEmpty()
                }
            }

            mNoDisturbConfig.observe(this@MessageDisturbActivity) { data ->
                noDisturbConfig = data
                visible(mBinding.layoutEffectTime, true)
                // A null config shows the same defaults that `showTimePicker` uses: 22:00-08:00 on
                // all seven days.
                if (noDisturbConfig == null) showEffectText("22:00-08:00", "1,1,1,1,1,1,1")
                else {
                    val config = noDisturbConfig!!
                    mBinding.btnSwitchEffect.apply {
                        changeSwitchEffectBg(this, config.no_disturb)
                    }
                    showEffectText("${config.start_time}-${config.end_time}", config.week_days)
                    val isSwitchEnable = config.no_disturb == 1
                    mBinding.listEffect.apply {
                        // Device rows are shown only while the main switch value is 1; the list is
                        // still filled while it is hidden.
                        visible(this, isSwitchEnable)
                        this.models = config.device_list
                        if (config.device_list.isNullOrEmpty()) mBinding.layoutState.showEmpty()
                    }
                    // Example: after a picker change with the switch on, `isRuleSet` wins and "set
                    // success" is shown; a plain switch tap shows on or off for the new value.
                    if (!mIsFirst) {
                        TToast.showToastSuccess(
                            when {
                                isRuleSet -> RR.string.common_set_success
                                isSwitchEnable -> RR.string.net_terminal_child_on
                                else -> RR.string.net_terminal_child_off
                            }
                        )
                    }
                }
                isRuleSet = false
                mIsFirst = false
            }
        }
    }

    private fun setPageViewAction() {
        setOnClick(mBinding.pageTitle.btnBack, mBinding.layoutRepeat, mBinding.btnSwitchEffect) {
            when (it) {
                mBinding.pageTitle.btnBack -> onBackPressed()
                mBinding.layoutRepeat -> {
                    // Times are read as "HH:mm", so "22:30" gives 22 and 30, in the order start
                    // hour, start minute, end hour, end minute. `week_days` "1,0,1,0,0,0,0" gives
                    // [1,0,1,0,0,0,0].
                    noDisturbConfig?.run {
                        val timeList = mutableListOf<Int>()
                        val repeatDayList = mutableListOf<Int>()
                        timeList.add(start_time.substring(0, 2).toInt())
                        timeList.add(start_time.substring(3, 5).toInt())
                        timeList.add(end_time.substring(0, 2).toInt())
                        timeList.add(end_time.substring(3, 5).toInt())
                        val weekDays = week_days.split(",")
                        for (i in weekDays.indices) {
                            repeatDayList.add(weekDays[i].toInt())
                        }
                        showTimePicker(timeList, repeatDayList)
                    } ?: showTimePicker()
                }
                mBinding.btnSwitchEffect -> {
                    // With no config loaded yet, tapping the main switch does nothing.
                    noDisturbConfig?.apply {
                        // Flips the held value (1 becomes 0, anything else becomes 1) and redraws
                        // the switch before the server replies.
                        no_disturb = if (noDisturbConfig != null && noDisturbConfig!!.no_disturb == 1) 0 else 1
                        changeSwitchEffectBg(mBinding.btnSwitchEffect, no_disturb)
                        mViewModel.setNoDisturbConfig(this)
                    }
                }
            }
        }
    }

    fun showTimePicker(timeList: List<Int> = mutableListOf(22, 0, 8, 0), repeatDayList: MutableList<Int> = mutableListOf(1, 1, 1, 1, 1, 1, 1)) {
        DialogUtil.showRulePickerDialog(getString(RR.string.message_disturbing_time_select_title),timeList,mWeeks,repeatDayList, {
            time, repeat ->
            val times = time.split("-")
            noDisturbConfig?.apply {
                start_time = times[0]
                end_time = times[1]
                week_days = repeat
                mViewModel.setNoDisturbConfig(this)
            }
            // Set even when no config was held and nothing was sent.
            isRuleSet = true
        }).show()
    }

    private fun showEffectText(time: String, weekDays: String) {
        mBinding.textEffectTime.text = time
        val builder = StringBuilder()
        // Example: "1,0,1,0,0,0,0" builds "Mon、Wed、" and the trailing one-character separator is
        // then removed.
        val weekArr: List<String> = weekDays.split(",")
        for (i in 0 until weekArr.size) {
            if (weekArr[i] == "1") {
                builder.append(mWeeks[i] + "、")
            }
        }
        if (builder.isNotEmpty()) builder.delete(builder.length - 1, builder.length)
        mBinding.textRepeatRule.text = builder.toString()
    }

    /**
     * Used for both the main switch and each row switch; only the main switch also gates the
     * repeat row.
     */
    fun changeSwitchEffectBg(view: AppCompatImageView, noDisturb: Int) {
        mBinding.apply {
            // The main switch also enables the repeat-rule row only while its value is 1.
            if (view == btnSwitchEffect) layoutRepeat.isEnabled = noDisturb == 1
            view.setImageResource(if (noDisturb == 1) RR.mipmap.ic_switch_on else RR.mipmap.ic_switch_off)
        }
    }
}
