/*
 * Shows the picture named by the "icon_url" extra in an editing view. Confirming crops it, writes
 * the crop to a private temporary JPEG and returns that file's path with RESULT_OK, under the same
 * "icon_url" key.
 */
package com.obrelor.home.center

import android.content.Intent
import android.os.Bundle
import com.obrelor.base.base.BaseActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.utils.FileUtil
import com.obrelor.home.databinding.ActivityUserIconEditBinding

class UserIconEditActivity : BaseActivity<ActivityUserIconEditBinding>()  {

    /**
     * Holds the incoming path first, then the path of the saved crop.
     */
    var mPicturePatch =""

    override fun initValues(savedInstanceState: Bundle?) {
        intent.extras?.let {
            mPicturePatch =  it.getString("icon_url", "")
        }
        mBinding.imageEdit.setBitmap(mPicturePatch)
        setPageViewAction()
    }

    private fun setPageViewAction() {
        setOnClick(mBinding.btnBack, mBinding.titleMenu) { view ->
            when (view) {
                mBinding.btnBack -> {
                    // No result is set on this path, so the caller receives RESULT_CANCELED.
                    onBackPressed()
                }
                mBinding.titleMenu -> {
                   mPicturePatch = FileUtil.getPrivateTemporaryFileOfJpg(applicationContext).absolutePath
                    FileUtil.saveBitmapToFile(mPicturePatch, mBinding.imageEdit.clip()!!)
                    val intent = Intent().putExtra("icon_url", mPicturePatch)
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
        }
    }
}
