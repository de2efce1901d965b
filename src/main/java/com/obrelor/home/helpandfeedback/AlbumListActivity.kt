/*
 * Lets the user pick up to a caller-given number of device images and returns their file paths as
 * the activity result. A loader queries the MediaStore for all images, newest first, builds
 * PhotoItem models and posts them into mAllAlbum, whose observer hands them to a four-column grid.
 * Tapping a cell flips the isSelected flag on that cell's model. setPhotoChoiceInfo then recounts
 * the selected models to refresh the confirm label and its enabled state. Confirm collects every
 * selected path in list order and finishes with RESULT_OK; back leaves without setting that
 * result.
 */
package com.obrelor.home.helpandfeedback

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import coil.load
import coil.transform.RoundedCornersTransformation
import com.drake.brv.utils.grid
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.elvishew.xlog.XLog
import com.obrelor.base.base.BaseActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.bean.router.PhotoItem
import com.obrelor.base.widget.TToast
import com.obrelor.home.databinding.ActivityAlbumListBinding
import com.obrelor.home.databinding.ItemAlbumBinding
import com.obrelor.resource.R

class AlbumListActivity : BaseActivity<ActivityAlbumListBinding>() {

    /**
     * Selected-photo count, recomputed from the models by setPhotoChoiceInfo after each tap; the
     * tap handler compares it with mMaxPhotoNumber before allowing another selection.
     */
    private var mChoicePhotoNumber = 0
    /**
     * Limit read from the PHOTO_NUMBER extra; when the extra is missing it is 0, so no cell can be
     * selected and each tap on an unselected cell only shows the warning toast.
     */
    private var mMaxPhotoNumber = 0
    /**
     * Single source of the models: the grid shows this list, and both the count and the returned
     * paths are derived from the isSelected flags stored in it.
     */
    private val mAllAlbum = MutableLiveData<ArrayList<PhotoItem>>()

    companion object {
        const val PHOTO_NUMBER = "photoNumber"  // 可选择的图片数量
        const val ALBUM = "album"  // 返回的图片
        private const val LOADER_ALL = 1 //本地所有图片
    }
    override fun initValues(savedInstanceState: Bundle?) {
        mMaxPhotoNumber = intent.getIntExtra(PHOTO_NUMBER, 0)
        XLog.d("允许最大照片数量 $mMaxPhotoNumber")
        setOnClick(mBinding.btnBack, mBinding.tvSure) {
            when (it) {
                mBinding.tvSure -> {
                    val intent = Intent()
                    val selectedAlbumList = ArrayList<String>()
                    // If the images have not loaded yet the value is null, the loop is skipped and
                    // an empty path list is returned.
                    mAllAlbum.value?.forEach { photoItem ->
                        if (photoItem.isSelected) {
                            selectedAlbumList.add(photoItem.path)
                        }
                    }
                    intent.putStringArrayListExtra(ALBUM, selectedAlbumList)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                mBinding.btnBack -> onBackPressed()
            }
        }
        initLoadManager()
        mBinding.rlAllPhoto.grid(4).setup {
            addType<PhotoItem>(com.obrelor.home.R.layout.item_album)
            onBind {
                val photoItem = getModel<PhotoItem>()
                val recyclerItemBinding = ItemAlbumBinding.bind(itemView)
                recyclerItemBinding.ivPhoto.load(photoItem.path) {
                    transformations(RoundedCornersTransformation(8f))
                }
                // Recycled item views must show the state of the bound photo
                recyclerItemBinding.ivChoice.setImageResource(
                    if (photoItem.isSelected) R.mipmap.ic_box_selected else R.mipmap.ic_uncheck_pic
                )
                // Deselecting is always allowed, but selecting only while the count is below the
                // limit; with a limit of 3 and 3 chosen, a fourth tap shows the toast and changes
                // nothing. In every branch the count and label are recomputed afterwards.
                recyclerItemBinding.root.setOnClickListener {
                    XLog.d("图片长度 ivPhoto:  $mChoicePhotoNumber")
                    if (photoItem.isSelected) {
                        photoItem.isSelected = false
                        recyclerItemBinding.ivChoice.setImageResource(R.mipmap.ic_uncheck_pic)
                    } else if (mChoicePhotoNumber < mMaxPhotoNumber) {
                        photoItem.isSelected = true
                        recyclerItemBinding.ivChoice.setImageResource(R.mipmap.ic_box_selected)
                    } else {
                        showToast()
                    }
                    setPhotoChoiceInfo()
                }
            }
        }
        setDataObserve()
    }

    private fun showToast() {
        TToast.showToastWarning(getString(R.string.tw_feedback_image_format, mMaxPhotoNumber))
    }

    private fun setPhotoChoiceInfo() {
        var count = 0
        mAllAlbum.value?.forEach {
            if (it.isSelected) {
                count++
            }
        }
        mChoicePhotoNumber = count
        // The label is the OK text followed by the count, so 2 selected shows the OK string plus
        // "2"; the button stays enabled only while at least one photo is selected.
        if (mChoicePhotoNumber <= mMaxPhotoNumber) {
            mBinding.tvSure.text = getString(R.string.common_ok) + mChoicePhotoNumber
        }
        mBinding.tvSure.isEnabled = mChoicePhotoNumber != 0
    }

    private fun setDataObserve() {
        mAllAlbum.observe(this) {
            mBinding.rlAllPhoto.models = it
        }
    }

    // 初始化LoadManager
    private fun initLoadManager() {
        // The LoaderManager keeps the loader under LOADER_ALL, so when the activity is recreated
        // the existing query result is delivered again instead of a new query being started.
        LoaderManager.getInstance(this).initLoader(LOADER_ALL, null, object :
            LoaderManager.LoaderCallbacks<Cursor> {
            private val IMAGE_PROJECTION = arrayOf(
                MediaStore.Images.Media.DATA,  // 图片路径
                MediaStore.Images.Media.DISPLAY_NAME,  //图片名称
                MediaStore.Images.Media.DATE_ADDED,  //图片添加时间
                MediaStore.Images.Media._ID  //图片的id
            )

            override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {

                // Queries all external images with no selection filter, ordered by DATE_ADDED
                // descending so the newest photos come first in the grid.
                return CursorLoader(
                    this@AlbumListActivity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_PROJECTION, null, null, IMAGE_PROJECTION[2] + " DESC"
                )
            }

            override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
                if (data != null) {
                    val arrayList = ArrayList<PhotoItem>()
                    // Rewinds before iterating because a loader can deliver the same cursor again,
                    // and a cursor left at its end would yield no rows.
                    data.moveToPosition(-1)
                    while (data.moveToNext()) {
                        val photoData = PhotoItem()
                        // Only the DATA column is read; the other projected columns are not used
                        // when building the models.
                        val path =
                            data.getString(data.getColumnIndex(IMAGE_PROJECTION[0])) //图片路径
                        photoData.path = path
                        arrayList.add(photoData)
                    }
                    XLog.d("图片长度 :  ${arrayList.size}")
                    // Each delivery replaces the whole list with new models, and the observer set
                    // in setDataObserve rebinds the grid.
                    mAllAlbum.postValue(arrayList)
                }
            }

            override fun onLoaderReset(loader: Loader<Cursor>) {
            }
        })
    }
}
