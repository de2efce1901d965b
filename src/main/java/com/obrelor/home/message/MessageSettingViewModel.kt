/*
 * Loads the notification switches once when the view model is created and saves changes to them,
 * publishing the current value on mMsgSwitch for MessageSettingActivity to draw.
 */
package com.obrelor.home.message

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.bean.router.MsgNotifySwitch
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.utils.ErrorHandle

class MessageSettingViewModel : BaseViewModel() {
    private val _msgSwitch = MutableLiveData<MsgNotifySwitch>()
    val mMsgSwitch: LiveData<MsgNotifySwitch> = _msgSwitch

    init {
        // the switches as the cloud keeps them, which the screen shows and changes from
        launch {
            val response = RouterRepository.instant.getMsgNotifySwitch()
            // A non-zero code or null data leaves mMsgSwitch without a value.
            if (response.code == 0) response.data?.let { _msgSwitch.postValue(it) }
        }
    }

    /**
     * Returns the started Job so the caller can tell whether a save is still running. On success
     * it posts the object that was sent, not a value read back from the server; on failure it
     * posts nothing.
     */
    fun setMsgNotifySwitch(msgNotifySwitch: MsgNotifySwitch) =
        launch {
            val response = RouterRepository.instant.setMsgNotifySwitch(msgNotifySwitch)
            if (response.code == 0) {
                _msgSwitch.postValue(msgNotifySwitch)
            } else {
                ErrorHandle.handleErrorCode(response.code)
            }
            response
        }
}
