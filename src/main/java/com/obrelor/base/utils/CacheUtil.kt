/*
 * Reports and clears the app's cache in the internal cache folder and, when present, the external
 * one. The size is the recursive sum of file lengths, formatted with 1024-based units. Clearing
 * deletes the contents of each folder but keeps the folders themselves.
 */
package com.obrelor.base.utils

import android.content.Context
import java.io.File
import java.util.Locale

/**
 * The app's cache: its size for display and clearing it (internal and external cache folders).
 */
object CacheUtil {

    @JvmStatic
    fun getCacheSize(context: Context): String = formatSize(cacheDirs(context).sumOf { sizeOf(it) })

    @JvmStatic
    fun clearCache(context: Context) {
        cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    /**
     * externalCacheDir can be null, for example when external storage is unavailable, and
     * listOfNotNull then drops it.
     */
    private fun cacheDirs(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)

    private fun sizeOf(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { sizeOf(it) } ?: 0L else file.length()

    /** For example 0 → "0B", 1536 → "1.50KB", 3 × 1024 × 1024 → "3.00MB". */
    private fun formatSize(size: Long): String {
        val units = arrayOf("B", "KB", "MB", "GB")
        var value = size.toDouble()
        var unit = 0
        // Scaling stops at GB, so 2048 GB prints as 2048.00GB.
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        // Byte counts stay whole numbers. Locale.ROOT keeps a dot as the decimal separator on
        // every device locale.
        return if (unit == 0) "${size}B" else String.format(Locale.ROOT, "%.2f%s", value, units[unit])
    }
}
