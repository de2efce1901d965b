package com.obrelor.home

import android.content.Context
import com.alibaba.sdk.android.oss.ObjectUploader
import java.io.File

/**
 * Uploads pictures to the object storage with the temporary credentials of the cloud (getOSSToken).
 */
class OssUtil(context: Context, accessKeyId: String, accessKeySecret: String, securityToken: String) {

    interface UploadCallback {
        /** [url] is the address of the uploaded object. */
        fun onSuccess(url: String)

        fun onFailure()
    }

    private val uploader = ObjectUploader(context, accessKeyId, accessKeySecret, securityToken)

    /** Uploads [data] under the file name of [filePath]; the callback runs on the main thread. */
    fun uploadByteArray(data: ByteArray, filePath: String, callback: UploadCallback) {
        val objectKey = "app/" + System.currentTimeMillis() + "_" + File(filePath).name
        uploader.upload(objectKey, data, object : ObjectUploader.Callback {
            override fun onSuccess(url: String) = callback.onSuccess(url)

            override fun onFailure(e: Exception) = callback.onFailure()
        })
    }
}
