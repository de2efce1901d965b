package com.obrelor.home.update

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.utils.APPDownloader

/**
 * The state of the app download (started from the update dialog of the main screen) while the
 * update screen shows it: started or not, progress, finished or failed; and cancelling it.
 */
class UpdateViewModel : BaseViewModel() {
    private val _isDownload = SingleLiveEvent<Boolean>()
    val mIsDownload: LiveData<Boolean> = _isDownload

    private val _downLoadResult = SingleLiveEvent<Boolean>()
    val mDownLoadResult: LiveData<Boolean> = _downLoadResult

    val mDownLoadProgress = MutableLiveData<Int>()

    init {
        APPDownloader.get().setDownloadListener(object : APPDownloader.IDownloadListener {
            override fun onPrepare() = _isDownload.postValue(true)

            override fun onDownFailed() = _downLoadResult.postValue(false)

            override fun onDownFinish() = _downLoadResult.postValue(true)

            override fun onDownProgress(pro: Int) = mDownLoadProgress.postValue(pro)
        })
    }

    fun cancelDownload() {
        APPDownloader.get().cancelDownload()
    }

    override fun onCleared() {
        super.onCleared()
        APPDownloader.get().setDownloadListener(object : APPDownloader.IDownloadListener {
            override fun onPrepare() {}

            override fun onDownFailed() {}

            override fun onDownFinish() {}

            override fun onDownProgress(pro: Int) {}
        })
    }
}
