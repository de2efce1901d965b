/*
 * Manages no-disturb settings: on creation it loads the allowed push modes and, only after that
 * request completes, the current no-disturb configuration. Per-device toggles and whole-config
 * saves go through RouterRepository, and each successful write is posted back through the matching
 * observable field so the screen shows the applied value. Failed writes go to ErrorHandle, while
 * failed reads publish an empty list or null.
 */
package com.obrelor.home.message

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.AddNoDisturbDevice
import com.obrelor.base.bean.router.NoDisturbConfig
import com.obrelor.base.bean.router.NoDisturbDevice
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.utils.ErrorHandle

class MessageDisturbViewModel : BaseViewModel() {
    private val _noDisturbConfig = SingleLiveEvent<NoDisturbConfig>()
    val mNoDisturbConfig: LiveData<NoDisturbConfig> = _noDisturbConfig//免打扰配置

    private val _addDevice = SingleLiveEvent<NoDisturbDevice>()
    val mAddDevice: LiveData<NoDisturbDevice> = _addDevice//添加免打扰设备

    private val _pushModes = SingleLiveEvent<List<String>>()
    val mPushModes: LiveData<List<String>> = _pushModes //承载模式

    init {
        getPushModels()
    }

    /**
     * 添加免打扰设备
     */
    fun addNoDisturbDevice(data: NoDisturbDevice) {
        if (judgeNet()) {
            return
        }
        showLoadDialog()
        // Sends the flipped flag for this one serial number: no_disturb 1 becomes 0, and 0 or any
        // other value becomes 1.
        val device = AddNoDisturbDevice(if (data.no_disturb == 1) 0 else 1, arrayOf(data.sn))
        // The same inversion is written into data only when the router accepts the request.
        val newNoDisturb = if (data.no_disturb == 1) 0 else 1
        launch {
            val response = RouterRepository.instant.addNoDisturbDevice(device)
            when (response.code) {
                0 -> {
                    // The caller's own object is changed and then posted, so any holder of the
                    // same reference sees the new flag.
                    data.no_disturb = newNoDisturb
                    _addDevice.postValue(data)
                }
                else -> ErrorHandle.handleErrorCode(response.code)
            }
            hideLoadDialog()
        }
    }


    /**
     * 设置免打扰
     */
    fun setNoDisturbConfig(config: NoDisturbConfig) {
        if (judgeNet()) {
            return
        }
        showLoadDialog()
        launch {
            val response = RouterRepository.instant.setNoDisturbConfig(config)
            when (response.code) {
                // Posts back the config that was sent; the response body is not read.
                0 -> _noDisturbConfig.postValue(config)
                else -> ErrorHandle.handleErrorCode(response.code)
            }
            hideLoadDialog()
        }
    }

    /**
     * 获取免打扰配置
     */
    private fun getNoDisturbConfig() {
        if (judgeNet()) {
            return
        }
        showLoadDialog()
        launch {
            val response = RouterRepository.instant.getNoDisturbConfig()
            when (response.code) {
                0 ->
                    _noDisturbConfig.postValue(response.data)
                else -> _noDisturbConfig.postValue(null)
            }
            hideLoadDialog()
        }
    }

    /**
     * 承载模式
     */
    private fun getPushModels() {
        launch {
            val response = RouterRepository.instant.getPushModels()
            when (response.code) {
                0 -> {
                    // A missing data map or a missing allow_push_model key yields an empty list,
                    // the same as a failed request.
                    val list = response.data?.get("allow_push_model")
                        ?: arrayListOf()
                    _pushModes.postValue(list)
                }
                else -> _pushModes.postValue(arrayListOf())
            }
            // Chained here so the config request starts only after push modes are posted, whether
            // or not that call succeeded.
            getNoDisturbConfig()
        }
    }
}
