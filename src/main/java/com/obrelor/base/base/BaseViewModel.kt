package com.obrelor.base.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvishew.xlog.XLog
import com.obrelor.base.utils.NetworkUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The view models' common part: the loading dialog, the "no network" warning and error codes, which the
 * hosting BaseVMActivity / BaseVMFragment observe and show.
 */
open class BaseViewModel : ViewModel(), LifecycleObserver {

    /** first: show or hide; second: the message; third: how long it may show, in ms (0: the default). */
    private val _loading = SingleLiveEvent<Triple<Boolean, String, Long>>()
    val mLoading: LiveData<Triple<Boolean, String, Long>> = _loading

    /** false when a request was not sent because the phone has no network. */
    protected val _netStatus = SingleLiveEvent<Boolean>()
    val mNetStatus: LiveData<Boolean> = _netStatus

    /** An error code of the cloud to be shown (ErrorHandle.handleErrorCode). */
    private val _toastCode = SingleLiveEvent<Int>()
    val mToastCode: LiveData<Int> = _toastCode

    fun bindLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }

    /** Whether the screen of this view model is resumed (set by onResume / onPause). */
    private var visibleUser = false

    fun isVisibleUser(): Boolean = visibleUser

    open fun onResume() {
        visibleUser = true
    }

    open fun onPause() {
        visibleUser = false
    }

    fun showLoadDialog(msg: String = "", time: Long = 0L) {
        _loading.postValue(Triple(true, msg, time))
    }

    fun hideLoadDialog() {
        _loading.postValue(Triple(false, "", 0L))
    }

    /** Shows the message of [errorCode] unless it is one of the [code]s the caller handles quietly. */
    fun showToastTip(errorCode: Int, code: MutableList<Int>? = null) {
        if (code?.contains(errorCode) == true) {
            return
        }
        _toastCode.postValue(errorCode)
    }

    /** true when there is no network: the warning is shown and the caller should not send its request. */
    fun judgeNet(): Boolean {
        val noNet = !NetworkUtil.isNetWorkIsConnected()
        if (noNet) {
            _netStatus.postValue(false)
        }
        return noNet
    }

    /**
     * Runs [block] in the view model's scope, with the loading dialog around it when [isShowLoading].
     * A failure of the block is logged, not thrown into the app.
     */
    fun launch(isShowLoading: Boolean = false, msg: String? = null, block: suspend () -> Any?): Job =
        viewModelScope.launch {
            if (isShowLoading) {
                showLoadDialog(msg ?: "")
            }
            try {
                block()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                XLog.e("request failed: $e")
            } finally {
                if (isShowLoading) {
                    hideLoadDialog()
                }
            }
        }

    /** A failed request: its error code is shown and [result] gets false. */
    fun judgeResponse(response: BaseResponse<*>, result: SingleLiveEvent<Boolean>) {
        hideLoadDialog()
        showToastTip(response.code)
        result.postValue(false)
    }
}
