/*
 * Loads the feedback categories when created. A feedback is then sent in stages: getOssToken posts
 * storage credentials, and an OssUtil built from them goes to uploadImagesOrLog. That method
 * uploads each picture and, when asked, the crash log, one at a time, and ends in goFeedback. A
 * failure at the token or upload stage hides the loading dialog and posts to mUploadFile.
 */
package com.obrelor.home.helpandfeedback

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.HelpAndFeedback
import com.obrelor.base.bean.router.MyFeedback
import com.obrelor.base.bean.router.OSSToken
import com.obrelor.base.bean.router.QuestionClassify
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.utils.CrashManager
import com.obrelor.base.utils.SPUtil
import com.obrelor.home.OssUtil
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sending a feedback: its categories, the upload of its pictures and of the app's crash logs with
 * temporary storage credentials, then the feedback itself.
 */
class FeedbackViewModel : BaseViewModel() {
    private val _feedbackClassify = SingleLiveEvent<List<QuestionClassify>>()
    val mFeedbackClassify: LiveData<List<QuestionClassify>> = _feedbackClassify

    private val _ossToken = SingleLiveEvent<OSSToken>()
    val mOssToken: LiveData<OSSToken> = _ossToken

    private val _feedback = SingleLiveEvent<Boolean>()
    val mFeedback: LiveData<Boolean> = _feedback

    /** A failed upload: the error code of the cloud, or null when the storage refused the file. */
    private val _uploadFile = SingleLiveEvent<Int?>()
    val mUploadFile: LiveData<Int?> = _uploadFile

    init {
        launch {
            val response = RouterRepository.instant.getQuestions(HelpAndFeedback("FEEDBACK", SPUtil.get().language ?: "zh"))
            if (response.code == 0) _feedbackClassify.postValue(response.data.orEmpty())
            else showToastTip(response.code, mutableListOf(5002))
        }
    }

    fun getOssToken() {
        launch {
            val response = RouterRepository.instant.getOSSToken()
            val token = response.data
            // A success code without data counts as a failure, so observers of mOssToken never
            // receive null.
            if (response.code == 0 && token != null) {
                _ossToken.postValue(token)
            } else {
                hideLoadDialog()
                _uploadFile.postValue(response.code)
            }
        }
    }

    /** Uploads the chosen pictures (and the crash logs when [withLog]), then sends [feedback] with their addresses. */
    fun uploadImagesOrLog(ossUtil: OssUtil, pics: List<String>, feedback: MyFeedback, withLog: Boolean) {
        launch {
            val images = ArrayList<String>()
            for (path in pics.filter { it.isNotEmpty() }) {
                // A file that cannot be read gives null instead of throwing, and the elvis below
                // then ends the whole send.
                val data = withContext(Dispatchers.IO) { runCatching { File(path).readBytes() }.getOrNull() }
                // Uploads run one after another, so the addresses keep the order of pics. The
                // first failure returns from the coroutine and nothing is sent.
                images += data?.let { upload(ossUtil, it, path) } ?: return@launch uploadFailed()
            }
            feedback.images = images
            if (withLog) {
                val log = CrashManager.get().getAllLog().joinToString("\n").toByteArray()
                // The crash log goes up as a single text file, with its entries joined by
                // newlines.
                feedback.log = upload(ossUtil, log, "log.txt") ?: return@launch uploadFailed()
            }
            goFeedback(feedback)
        }
    }

    fun goFeedback(feedback: MyFeedback) {
        launch {
            val response = RouterRepository.instant.goFeedback(feedback)
            hideLoadDialog()
            if (response.code != 0) showToastTip(response.code, mutableListOf(5002))
            _feedback.postValue(response.code == 0)
        }
    }

    /**
     * Turns the callback into a suspension: the coroutine resumes with the address on success or
     * with null on failure.
     */
    private suspend fun upload(ossUtil: OssUtil, data: ByteArray, name: String): String? = suspendCoroutine { done ->
        ossUtil.uploadByteArray(data, name, object : OssUtil.UploadCallback {
            override fun onSuccess(url: String) = done.resume(url)

            override fun onFailure() = done.resume(null)
        })
    }

    private fun uploadFailed() {
        hideLoadDialog()
        _uploadFile.postValue(null)
    }
}
