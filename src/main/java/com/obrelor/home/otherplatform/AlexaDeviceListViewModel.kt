/*
 * Sends one Alexa enable or disable request for a device and reports whether the server accepted
 * it through a one-shot boolean event that AlexaDeviceListActivity observes.
 */
package com.obrelor.home.otherplatform

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.UpdateAlexaDevice
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.utils.SPUtil

class AlexaDeviceListViewModel :BaseViewModel(){
    internal val _updateDevice = SingleLiveEvent<Boolean>()
    val mUpdateDevice:LiveData<Boolean> = _updateDevice

    fun updateAlexDevice(operation:Int,sn:String,meshId:String){
        // With no network the call returns before any loading dialog appears or any event is
        // posted.
        if (judgeNet()) return
        showLoadDialog()
        val data = UpdateAlexaDevice(operation, SPUtil.get().accountId,sn,meshId)
        launch {
            RouterRepository.instant.updateAlexDevice(data).also {
                // True only for code 0; any other code also shows its error tip.
                _updateDevice.postValue(it.code == 0)
                if (it.code != 0) showToastTip(it.code)
                hideLoadDialog()
            }
        }
    }
}
