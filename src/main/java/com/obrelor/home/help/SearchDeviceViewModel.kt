/*
 * Looks up a device's bind info by serial number or MAC address through RouterRepository. A
 * success is published once through a SingleLiveEvent exposed as read-only LiveData, while a
 * failure shows a toast for its code.
 */
package com.obrelor.home.help

import androidx.lifecycle.LiveData

import com.obrelor.base.base.BaseApplication
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.DeviceBindInfo
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.resource.R

class SearchDeviceViewModel : BaseViewModel() {

    private val _deviceBindInfo = SingleLiveEvent<DeviceBindInfo>()
    val mDeviceBindInfo: LiveData<DeviceBindInfo> = _deviceBindInfo

    fun getDeviceBindInfo(sn_or_mac: String) {
        // Returns without a request whenever judgeNet reports true.
        if (judgeNet()) return
        launch(
            true,
            BaseApplication.get()
                .getString(R.string.tw_not_find_device_searching),
        ) {
            RouterRepository.instant.getDeviceBindInfo(sn_or_mac).also {
                // Only code 0 delivers data; postValue may be called off the main thread.
                if (it.code == 0) _deviceBindInfo.postValue(it.data) else showToastTip(it.code)
            }
        }
    }

}
