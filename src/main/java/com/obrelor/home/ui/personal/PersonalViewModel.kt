package com.obrelor.home.ui.personal

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.DeviceFirmware
import com.obrelor.base.bean.router.FirmwareQuery
import com.obrelor.base.bean.router.UserInfoResp
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.utils.SPUtil

/**
 * The Me tab's data, fetched on each resume while logged in: the profile, the unread messages, whether a device
 * has new firmware, and whether the online customer service is on.
 */
class PersonalViewModel : BaseViewModel() {

    private val _userInfo = SingleLiveEvent<UserInfoResp?>()
    val mUserInfo: LiveData<UserInfoResp?> = _userInfo

    /** The badge's count from a push; nothing here posts it (mUnreadMessage carries the count of the cloud). */
    private val _notifyNum = SingleLiveEvent<Int>()
    val mNotifyNum: LiveData<Int> = _notifyNum

    private val _unreadMessage = SingleLiveEvent<Int>()
    val mUnreadMessage: LiveData<Int> = _unreadMessage

    /** true when a device of the account has newer firmware. */
    private val _devUpgrade = SingleLiveEvent<Boolean>()
    val mDevUpgrade: LiveData<Boolean> = _devUpgrade

    private val _onlineCustomerServiceSwitch = SingleLiveEvent<Boolean>()
    val mOnlineCustomerServiceSwitch: LiveData<Boolean> = _onlineCustomerServiceSwitch

    override fun onResume() {
        super.onResume()
        if (!SPUtil.get().isLogin) {
            return
        }
        launch {
            val info = RouterRepository.instant.getUserInfo(SPUtil.get().thirdType ?: "")
            if (info.code == 0) {
                _userInfo.postValue(info.data)
            }
            val messages = RouterRepository.instant.getMessageList()
            if (messages.code == 0) {
                _unreadMessage.postValue(messages.data.orEmpty().sumOf { it.unread })
            }
            val firmware = RouterRepository.instant.queryNewFirmware(FirmwareQuery(true, listOf()))
            if (firmware.code == 0) {
                _devUpgrade.postValue(firmware.data?.list.orEmpty().any { hasNewFirmware(it) })
            }
            val service = RouterRepository.instant.getOnlineCustomerServiceSetting()
            if (service.code == 0) {
                service.data?.values?.firstOrNull()?.let { _onlineCustomerServiceSwitch.postValue(it) }
            }
        }
    }

    private fun hasNewFirmware(device: DeviceFirmware): Boolean =
        device.is_new() || device.child_nodes.orEmpty().any { hasNewFirmware(it) }
}
