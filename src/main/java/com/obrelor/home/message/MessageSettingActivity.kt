/*
 * Shows and changes the user's message notification settings: a master switch, three per-type
 * switches (system, device and monthly report), and rows for notification permission and
 * do-not-disturb. A switch tap builds a new MsgNotifySwitch and sends it through
 * MessageSettingViewModel.setMsgNotifySwitch. The view model posts the saved value back on
 * mMsgSwitch. setData then redraws the switches from it, caches it in mMsgNotifySwitch and shows a
 * toast for whichever switch mSwitchStatus says was tapped. Switch taps do nothing until a first
 * value has arrived, because each one works from the cached mMsgNotifySwitch.
 */
package com.obrelor.home.message

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.MsgNotifySwitch
import com.obrelor.base.utils.NotifyUtils
import com.obrelor.base.widget.TToast
import com.obrelor.home.databinding.ActivityMessageSettingBinding
import com.obrelor.resource.R
import kotlinx.coroutines.Job

class MessageSettingActivity : BaseVMActivity<ActivityMessageSettingBinding, MessageSettingViewModel>() {
    /**
     * These are the values of mSwitchStatus, naming which switch tap is waiting for its result so
     * setData knows which toast to show.
     */
    companion object{
        private val SWITCH_NOTHING = -1
        private val SWITCH_ALL = 0
        private val SWITCH_SYSTEM = 1
        private val SWITCH_DEVICE = 2
        private val SWITCH_REPORT = 3
    }
    /**
     * Last value posted by the view model; it is null until the first load succeeds, and every
     * per-type change starts from a copy of it.
     */
    private var mMsgNotifySwitch: MsgNotifySwitch? = null
    /**
     * State of the master switch, set from notice_switch in setData and flipped at once when the
     * master switch is tapped.
     */
    private var mNotifyOnOff = false

    private var mSwitchStatus = SWITCH_NOTHING
    /**
     * Job of the latest save request; the three per-type switches ignore taps while it is still
     * active, so a second save is not started from the same cached value while the first is
     * pending.
     */
    private var mSwitchJob: Job? = null

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.setText(R.string.message_center_set_title)
        setPageViewAction()
        // Draws the master switch off, since mNotifyOnOff starts false, until setData has a loaded
        // value.
        switchNotifyOnOff(mNotifyOnOff)
        setDataObserve()
    }

    private fun setDataObserve() {
        // When the flag is false, the screen is redrawn from the cached value, if there is one,
        // through setData.
        mViewModel.mNetStatus.observe(this){
            if(it){
                showMsgDialog()
            }else{
                mMsgNotifySwitch?.run {
                    setData(this)
                }
            }
        }
        mViewModel.mMsgSwitch.observe(this) {
            setData(it)
        }
    }

    private fun setData(data: MsgNotifySwitch) {
        mBinding.layoutDisturb.setTvRightText(if (data.no_disturb == 1) R.string.net_terminal_child_on else R.string.common_to_set)
        mNotifyOnOff = data.notice_switch == 1
        switchNotifyOnOff(mNotifyOnOff)
        visible(mBinding.layoutDeviceSwitch, false)
        showSwitch(data.system_notice == 1, data.dev_access == 1, data.monthly_report == 1)
        // The toast reports the new state of the switch that was tapped; for example, after
        // tapping the report switch with monthly_report 1, the saved value has 0 and the off text
        // is shown. With SWITCH_NOTHING, as on the first load, no toast appears.
        when (mSwitchStatus) {
            SWITCH_ALL -> {
                TToast.showToastSuccess(if (mNotifyOnOff) R.string.net_terminal_child_on else R.string.net_terminal_child_off)
            }
            SWITCH_SYSTEM -> {
                TToast.showToastSuccess(if (data.system_notice == 1) R.string.net_terminal_child_on else R.string.net_terminal_child_off)
            }
            SWITCH_DEVICE -> {
                TToast.showToastSuccess(if (data.dev_access == 1) R.string.net_terminal_child_on else R.string.net_terminal_child_off)
            }
            SWITCH_REPORT -> {
                TToast.showToastSuccess(if (data.monthly_report == 1) R.string.net_terminal_child_on else R.string.net_terminal_child_off)
            }
        }
        // Reset so that later redraws, from the same value or a new one, do not repeat the toast.
        mSwitchStatus = SWITCH_NOTHING
        mMsgNotifySwitch = data
        hideDialog()
    }

    private fun switchNotifyOnOff(isOpen: Boolean) {
        mBinding.imageSwitchNotify.setImageResource(if (isOpen) R.mipmap.ic_switch_on else R.mipmap.ic_switch_off)
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume so the permission row is current after the user comes back to
        // the screen, for instance after the layoutNotify tap.
        checkUpNotifyPermission()
    }

    private fun checkUpNotifyPermission() {
        if (NotifyUtils.checkUpNotifyPermission(this)) {
            mBinding.layoutNotify.setTvRightText(R.string.net_terminal_child_on)
        } else {
            mBinding.layoutNotify.setTvRightText(R.string.common_to_set)
        }
    }

    private fun setPageViewAction() {
        mBinding.apply {
            setOnClick(pageTitle.btnBack, layoutNotify, layoutDisturb, imageSwitchNotify, imageSwitchDevice, imageSwitchReport, imageSwitchSysytem) {
                when (it) {
                    mBinding.imageSwitchSysytem -> { // 系统通知开关
                        // The icon is not changed here; it changes only when the saved value comes
                        // back through setData.
                        if (mSwitchJob?.isActive == true) return@setOnClick
                        mSwitchStatus = SWITCH_SYSTEM
                        mMsgNotifySwitch?.run {
                            val newOnOff = newMsgNotifySwitch(this)
                            newOnOff.system_notice = negate(newOnOff.system_notice)
                            mSwitchJob = mViewModel.setMsgNotifySwitch(newOnOff)
                        }
                    }
                    mBinding.imageSwitchReport -> { // 月度报告开关
                        if (mSwitchJob?.isActive == true) return@setOnClick
                        mSwitchStatus = SWITCH_REPORT
                        mMsgNotifySwitch?.run {
                            val newOnOff = newMsgNotifySwitch(this)
                            newOnOff.monthly_report = negate(newOnOff.monthly_report)
                            mSwitchJob = mViewModel.setMsgNotifySwitch(newOnOff)
                        }
                    }
                    mBinding.imageSwitchDevice -> {// 设备消息开关
                        if (mSwitchJob?.isActive == true) return@setOnClick
                        mSwitchStatus = SWITCH_DEVICE
                        mMsgNotifySwitch?.run{
                            val newOnOff = newMsgNotifySwitch(this)
                            newOnOff.dev_access = negate(newOnOff.dev_access)
                            mSwitchJob = mViewModel.setMsgNotifySwitch(newOnOff)
                        }
                    }
                    mBinding.pageTitle.btnBack -> {
                        onBackPressed()
                    }
                    mBinding.layoutNotify -> {
                        NotifyUtils.toNotify(this@MessageSettingActivity)
                    }
                    mBinding.layoutDisturb -> {
                        toNextActivity(MessageDisturbActivity::class.java)
                    }
                    mBinding.imageSwitchNotify -> { // 所有操作
                        mSwitchStatus = SWITCH_ALL

                        // Unlike the per-type switches, this updates the icons and mNotifyOnOff
                        // before the save finishes, and it sends all four flags set to the new
                        // master state; for example, turning it on sends notice_switch,
                        // dev_access, system_notice and monthly_report all as 1.
                        mMsgNotifySwitch?.run {
                            val newOnOff = MsgNotifySwitch()
                            val openOrNot = mNotifyOnOff
                            switchNotifyOnOff(!mNotifyOnOff)
                            if(!openOrNot){
                                showSwitch(true, true, true)
                                newOnOff.notice_switch = 1
                                newOnOff.dev_access = 1
                                newOnOff.system_notice = 1
                                newOnOff.monthly_report = 1
                            }else{
                                showSwitch(false, false, false)
                                newOnOff.notice_switch = 0
                                newOnOff.dev_access = 0
                                newOnOff.system_notice = 0
                                newOnOff.monthly_report = 0
                            }
                            // no_disturb is the only field carried over from the cached value.
                            newOnOff.no_disturb = this.no_disturb
                            mSwitchJob = mViewModel.setMsgNotifySwitch(newOnOff)
                            mNotifyOnOff = !openOrNot
                        }

                    }
                }
            }
        }
    }

    /**
     * Copies all five fields into a new object, so the caller can change one flag without touching
     * the cached mMsgNotifySwitch, which stays as the last posted state.
     */
    private fun newMsgNotifySwitch(it: MsgNotifySwitch): MsgNotifySwitch {
        val newOnOff = MsgNotifySwitch()
        newOnOff.dev_access = it.dev_access
        newOnOff.notice_switch = it.notice_switch
        newOnOff.monthly_report = it.monthly_report
        newOnOff.system_notice = it.system_notice
        newOnOff.no_disturb = it.no_disturb
        return newOnOff
    }

    private fun showSwitch(system: Boolean, device: Boolean, report: Boolean) {
        mBinding.apply {
            switch_(imageSwitchSysytem, system)
            switch_(imageSwitchDevice, device)
            switch_(imageSwitchReport, report)
        }
    }

    private fun switch_(view: AppCompatImageView, isOpen: Boolean) {
        view.setImageResource(if (isOpen) R.mipmap.ic_switch_on else R.mipmap.ic_switch_off)
    }

    /**
     * Treats only 1 as on: 1 gives 0, and any other value, such as 0 or 2, gives 1.
     */
    private fun negate(i: Int): Int {
        return if(i == 1) 0 else 1
    }

    override fun viewModelClass(): Class<MessageSettingViewModel> {
        return MessageSettingViewModel::class.java
    }

}
