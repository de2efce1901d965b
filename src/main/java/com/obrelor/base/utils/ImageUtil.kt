/*
 * Decodes an image file at reduced size and turns it upright. compressImage first reads only the
 * image bounds. It then lets calculateInSampleSize pick a sampling factor for a 720x1280 target
 * and decodes the pixels. Last, it rotates the result by the angle getImageDegree reads from the
 * EXIF orientation tag.
 */
package com.obrelor.base.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface

import java.io.IOException

class ImageUtil {
    fun compressImage(srcPath: String): Bitmap {
        val newOpts = BitmapFactory.Options()
        //开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
        newOpts.inJustDecodeBounds = true
        BitmapFactory.decodeFile(srcPath, newOpts)
        //此时返回bmp为空
        newOpts.inSampleSize = calculateInSampleSize(newOpts, 720, 1280)
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        newOpts.inJustDecodeBounds = false
        var bitmap: Bitmap = BitmapFactory.decodeFile(srcPath, newOpts)
        val degree = getImageDegree(srcPath)
        if (degree != 0) {
            val srcWidth = bitmap.width
            val srcHeight = bitmap.height
            val m = Matrix()
            m.postRotate(degree.toFloat())
            // Rotation builds a new bitmap; the true flag asks for filtered sampling while
            // transforming.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight, m, true)
        }
        return bitmap
    }

    private fun getImageDegree(imagePath: String): Int {
        var degree = 0
        try {
            val exifInterface = ExifInterface(imagePath)
            val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED)
            // Only the three pure rotation tags map to an angle; any other value, including
            // mirrored orientations, leaves 0, so no rotation is applied.
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return degree
    }

    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        val height: Int = options.outHeight
        val width: Int = options.outWidth
        var inSampleSize = 1
        // Sampling starts only when a side exceeds the target.
        if (height > reqHeight || width > reqWidth) {
            val heightRatio: Int = Math.round(height.toFloat() / reqHeight.toFloat())
            val widthRatio: Int = Math.round(width.toFloat() / reqWidth.toFloat())
            // Takes the smaller rounded ratio so neither side drops far below the target: a
            // 3000x4000 image gives widthRatio round(4.17)=4 and heightRatio round(3.125)=3, so 3
            // is used.
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
        }
        return inSampleSize
    }
}
