/*
 * Helpers for image files on external storage. They save bitmaps as JPEG or PNG, create
 * timestamped files for the camera or the app's private Pictures area, resolve a content or file
 * Uri to a path, find the newest image in a folder, read a file into bytes, and delete files or
 * folders recursively. One private temporary folder is shared: getPrivateTemporaryFileOfJpg
 * creates files in it through getPrivateParentFolder, and deleteTemporaryFile removes it through
 * delete. delete hands off to deleteFile or the recursive deleteDirectory. Failures are mostly
 * reported as null or false, or only printed, rather than thrown.
 */
package com.obrelor.base.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore

import com.elvishew.xlog.XLog

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.Locale

object FileUtil {

    /**
     * 相机默认的保存路径
     */
    private var SYSTEM_IMAGE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath + File.separator + "Camera"
    /**
     * Computed when the object is first initialized. It is public and mutable, unlike the private
     * DCIM/Camera path that getTakePhotoChildFile uses.
     */
    var SYSTEM_IMAGE_PATH_PICTURE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath

    /**
     * Compared case-insensitively with Uri.scheme in getMediaFilePathByUri, so "CONTENT" also
     * matches.
     */
    private const val CONTENT = "content"

    private const val FILE = "file"

    /**
     * Subfolder name under the app's Pictures directory, used both when creating temporary files
     * and when deleting them.
     */
    private const val TEMPORARY_FILE = "temporaryFile"

    /**
     * 保存图片
     */
    @JvmStatic
    fun saveBitmapToFile(filePath: String?, bmp: Bitmap) {
        // Declared outside try so that finally can close the stream whichever step fails.
        var outStream: FileOutputStream? = null
        try {
            outStream = FileOutputStream(filePath)
            // Writes JPEG at quality 100 and flushes only if compress reports success. A path that
            // cannot be opened ends in a printed FileNotFoundException, and this Unit function
            // gives the caller no result.
            val isSaveSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream)
            if (isSaveSuccess) {
                try {
                    outStream.flush()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } finally {
            if (outStream != null) {
                try {
                    outStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    @JvmStatic
    fun getTakePhotoChildFile(): File {
        // Named by the current millisecond, so two calls within the same millisecond return the
        // same file.
        val name = "${System.currentTimeMillis()}.jpg"
        val filePath = "$SYSTEM_IMAGE_PATH/$name"
        val childFile = File(filePath)
        // Only the parent DCIM/Camera folders are created; the file itself is left for the camera
        // or the caller to write.
        if (!childFile.exists()) {
            val parentFile = childFile.parentFile
            parentFile?.mkdirs()
        }
        return childFile
    }

    @JvmStatic
    fun getMediaFilePathByUri(context: Context, uri: Uri): String? {
        var filePath: String? = null
        // For a content Uri, queries only the DATA column and reads the first row. With no rows,
        // or if reading throws, filePath stays null and the cursor is still closed in finally.
        if (CONTENT.equals(uri.scheme, ignoreCase = true)) {
            val contentResolver = context.contentResolver
            val cursor = contentResolver.query(uri, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)
            if (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        val index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                        filePath = cursor.getString(index)
                    }
                } catch (e: Exception) {
                } finally {
                    cursor.close()
                }
            } else return null
        }
        // A file Uri uses its own path; a Uri with any other scheme returns null.
        if (FILE.equals(uri.scheme, ignoreCase = true)) filePath = uri.path
        return filePath
    }

    /**
     * 获取最新拍摄的照片
     */
    @JvmStatic
    fun getLastFilesPath(folderPath: String?): String? {
        val file = File(folderPath)
        // listFiles gives null when the folder is missing or is not a directory, and this returns
        // null then.
        val files = file.listFiles() ?: return null
        val fileBeans: ArrayList<FileBean> = ArrayList()
        for (i in files.indices) {
            val fileBean = FileBean()
            fileBean.fileModifiedTime = files[i].lastModified()
            val path = files[i].absolutePath
            fileBean.filePath = path
            // Only names with an image extension are kept, so a folder holding only other files
            // returns null below.
            if (checkIsImageFile(path)) {
                fileBean.isVideo = false
                fileBeans.add(fileBean)
            }
        }
        if (fileBeans.isEmpty()) {
            return null
        }
        // Sorts newest first: the comparator returns 1 when rhs is newer. For example, times 100
        // and 300 sort as 300 then 100, so index 0 is the most recently modified.
        Collections.sort(fileBeans) { lhs, rhs ->
            if (rhs.fileModifiedTime > lhs.fileModifiedTime) {
                1
            } else if (rhs.fileModifiedTime < lhs.fileModifiedTime) {
                -1
            } else {
                0
            }
        }
        return fileBeans[0].filePath
    }

    /**
     * 检查扩展名，得到图片格式的文件
     */
    @JvmStatic
    fun checkIsImageFile(fName: String): Boolean {
        // Takes the text after the last dot, lowercased. With no dot, lastIndexOf gives -1 and the
        // whole name is compared: "photo.JPG" gives "jpg" (true), while "README" gives "readme"
        // (false).
        val FileEnd = fName.substring(fName.lastIndexOf(".") + 1, fName.length).lowercase(Locale.getDefault())
        return FileEnd == "jpg" || FileEnd == "png" || FileEnd == "gif" || FileEnd == "jpeg" || FileEnd == "bmp"
    }


    /**
     * 获取文件
     */
    @JvmStatic
    fun getPrivateTemporaryFileOfJpg(mContext: Context): File {
        val name = "${System.currentTimeMillis()}.jpg"
        val file = File(getPrivateParentFolder(mContext, TEMPORARY_FILE), name)
        // A failed createNewFile is only printed, and the File is returned anyway.
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return file
    }

    /**
     * 私有目录，删除应用后删除文件夹
     */
    @JvmStatic
    fun getPrivateParentFolder(mContext: Context, folderName: String?): File {
        val file = File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), folderName)
        // Called on every request; the result of mkdirs is not checked, so the returned folder may
        // not exist.
        file.mkdirs()
        return file
    }

    /**
     * 删除临时文件
     */
    @JvmStatic
    fun deleteTemporaryFile(mContext: Context) {
        // Builds the same Pictures/TEMPORARY_FILE path as getPrivateParentFolder, then removes the
        // folder together with its contents. The next getPrivateParentFolder call creates it
        // again.
        val temporaryFile = File(mContext.applicationContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), TEMPORARY_FILE)
        if (temporaryFile.exists()) {
            val temporaryFilePath = temporaryFile.absolutePath
            delete(temporaryFilePath)
        }
    }

    /**
     * 删除文件文件, 可用于文件和文件夹的删除
     *
     * @param fileName 要删除的文件名
     * @return 删除成功返回 true, 否则 false
     */
    @JvmStatic
    fun delete(fileName: String): Boolean {
        val file = File(fileName)

        if (!file.exists()) {
            return false
        } else {
            // Plain files go to deleteFile and anything else goes to the recursive
            // deleteDirectory.
            return if (file.isFile) {
                deleteFile(fileName)
            } else {
                deleteDirectory(fileName)
            }
        }
    }

    /**
     * 删除指定的文件, 返回: true-成功, false-失败
     *
     * @param fileName 文件名
     * @return true-成功, false-失败
     */
    @JvmStatic
    fun deleteFile(fileName: String): Boolean {
        // The isFile check fails for a directory, so a directory path returns false without trying
        // to delete it.
        val file = File(fileName)
        // 如果文件路径所对应的文件存在, 则删除
        return file.exists() && file.isFile && file.delete()
    }

    /**
     * 删除文件夹以及下面的文件
     *
     * @param dir 要删除的文件夹目录
     * @return 删除成功, 返回true; 否则, 返回false.
     */
    @JvmStatic
    fun deleteDirectory(dir: String): Boolean {
        // 如果dir不以文件分隔符结尾, 自动添加文件分隔符
        var dir = dir
        // The trailing separator is added only to normalize the path; File treats it as the same
        // directory.
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator
        }
        val dirFile = File(dir)
        // 如果dir对应的文件不存在, 或非文件夹, 则退出
        if (!dirFile.exists() || !dirFile.isDirectory) {
            return false
        }
        // Starts true, so an empty folder goes straight to deleting itself.
        var isSuccess = true
        // 删除文件夹下所有文件和文件夹
        val files = dirFile.listFiles()
        if (files != null) {
            // Each child's result overwrites isSuccess, and the loop stops at the first failure.
            // The remaining children and this folder are then left in place.
            for (i in files.indices) {
                // 删除子文件
                if (files[i].isFile) {
                    isSuccess = deleteFile(files[i].absolutePath)
                }
                // 删除子目录
                else if (files[i].isDirectory) {
                    // Recurses once per nesting level, so a folder tree is emptied from the bottom
                    // up.
                    isSuccess = deleteDirectory(files[i].absolutePath)
                }
                // 如果删除失败
                if (!isSuccess) {
                    break
                }
            }
        }
        if (!isSuccess) {
            return false
        }
        // 删除当前目录
        return dirFile.delete()
    }

    @JvmStatic
    fun saveBitmap(activity: Context, bitmap: Bitmap, imageName: String): Boolean {
        // Saves a PNG in the app's Pictures directory, copies it into the MediaStore and
        // broadcasts a media scan. Returns false at the first step that throws.
        val filePath = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.path + "/" + imageName
        val imgFile = File(filePath)
        var isSuccess = true
        try {
            // use closes the stream even if compress or flush throws.
            FileOutputStream(imgFile).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
            }
            XLog.d("公众号图片 保存成功，位置目录", filePath)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            isSuccess = false
            XLog.d("保存失败 ")
            return isSuccess
        } catch (e: IOException) {
            e.printStackTrace()
            isSuccess = false
            XLog.d("保存失败")
            return isSuccess
        }
        try {
            // insertImage reads the saved file and adds a copy to the MediaStore; only
            // FileNotFoundException is caught here.
            MediaStore.Images.Media.insertImage(
                activity.contentResolver, imgFile.absolutePath, imageName, null
            )
        } catch (e: FileNotFoundException) {
            isSuccess = false
            e.printStackTrace()
            return isSuccess
        }
        // Asks the media scanner to index the saved file's own path as well as the copy.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(imgFile.path)))
        activity.sendBroadcast(intent)
        return isSuccess
    }

    fun fileToBytes(filePath: String): ByteArray? {
        val file = File(filePath)
        var bos: ByteArrayOutputStream? = null
        try {
            val inputStream = FileInputStream(file)
            try {
                bos = ByteArrayOutputStream()
                val BUFFER_SIZE = 1024
                val buffer = ByteArray(BUFFER_SIZE)
                var len = 0
                // also stores the read count in len before the comparison with -1, which marks end
                // of stream. Only len bytes are written because the last read may fill part of the
                // buffer: a 2500-byte file reads 1024, 1024 and then 452.
                while (inputStream.read(buffer).also { len = it } != -1) {
                    bos.write(buffer, 0, len)
                }
                bos.close()
            } finally {
                inputStream.close()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Null when the file cannot be opened, because bos is never assigned. If a read fails
        // after bos exists, the bytes read so far are returned.
        return bos?.toByteArray()
    }

}
