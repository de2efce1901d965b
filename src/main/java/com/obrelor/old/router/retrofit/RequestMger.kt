/*
 * Runs each shared-account call of the cloud repository on the IO dispatcher from a main-thread
 * coroutine and reports to a BaseObserver. The repository's reply is copied into this package's
 * BaseResponse, keeping its code and data. Any exception becomes onFailure(5002). The class has
 * one instance, reached through getInstance.
 */
package com.obrelor.old.router.retrofit

import com.obrelor.router.http.RouterRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The older screens' cloud calls: sharing a mesh's management with other accounts, through the
 * router cloud API; answers come to the observer on the main thread, a failed call as code 5002.
 */
class RequestMger private constructor() {
    companion object {
        private val instance = RequestMger()

        @JvmStatic
        fun getInstance() = instance
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> call(observer: BaseObserver<*>, request: suspend () -> com.obrelor.base.base.BaseResponse<T>) {
        // The cast is unchecked, so the observer's type argument must match the reply type of the
        // call.
        observer as BaseObserver<BaseResponse<T>>
        MainScope().launch {
            val reply = try {
                withContext(Dispatchers.IO) { request() }
            } catch (e: Exception) {
                observer.onFailure(5002)
                return@launch
            }
            // A reply with a nonzero code still arrives through onSuccess, so the observer must
            // check code itself.
            observer.onSuccess(BaseResponse<T>().apply { code = reply.code; data = reply.data })
        }
    }

    private fun SharedOption.toCloud() = com.obrelor.router.bean.SharedOption(account = account, mesh_id = mesh_id, uuid = uuid)

    fun addSharedAccount(option: SharedOption, observer: BaseObserver<*>) =
        call(observer) { RouterRepository.getInstant().addSharedAccount(option.toCloud()) }

    fun delSharedAccount(option: SharedOption, observer: BaseObserver<*>) =
        call(observer) { RouterRepository.getInstant().delSharedAccount(option.toCloud()) }

    fun getSharedAccount(mesh: String, observer: BaseObserver<*>) =
        call(observer) {
            val reply = RouterRepository.getInstant().getSharedAccount(mapOf("mesh_id" to mesh))
            // A null data stays null; otherwise only the accounts list is carried over.
            com.obrelor.base.base.BaseResponse(reply.code, reply.data?.let { SharedAccountBean().apply { accounts = it.accounts } })
        }
}
