package com.obrelor.base.utils

/** A picture or video file of a folder: its path, when it was last changed and whether it is a video. */
class FileBean {
    var filePath: String = ""
    var fileModifiedTime: Long = 0
    var isVideo: Boolean = false
}
