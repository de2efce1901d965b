/*
 * Byte-array helpers for hex encoding, joining, slicing, padding and block alignment. Each method
 * works on its arguments alone and keeps no state.
 */
package com.obrelor.base.utils

object ByteUtil {
    /**
     * 字节数组转换为十六进制字符串
     * @param bytes
     * @return string
     */
    @JvmStatic
    fun byte2HexStr(bytes: ByteArray): String {
        val buff = StringBuffer()
        for (i in bytes.indices) {
            // 取低8位，避免负数
            val b = 0xFF and bytes[i].toInt()
            var str = Integer.toHexString(b)
            // Single digits get a leading zero, so [0x0A, -1] encodes to "0aff".
            if (str.length == 1) {
                buff.append("0")
            }
            buff.append(str)
        }
        return buff.toString()
    }

    /**
     * 将十六进制的字符串转换为二进制数组
     */
    @JvmStatic
    fun hexStr2Byte(hexStr: String): ByteArray? {
        if (hexStr.isEmpty()) {
            return null
        }
        // Each output byte takes two hex characters, so an odd final character is ignored; "0aff"
        // decodes to [10, -1], and a non-hex character throws NumberFormatException.
        var arr = ByteArray(hexStr.length / 2)
        for (i in arr.indices) {
            val intVal = (hexStr.substring(2 * i, 2 * i + 1).toInt(16) * 16
                    + hexStr.substring(2 * i + 1, 2 * i + 2).toInt(16))
            arr[i] = intVal.toByte()
        }
        return arr
    }

    /**
     * byte数组合并
     */
    @JvmStatic
    fun byteArrayJoin(vararg scrArrays: ByteArray): ByteArray {
        var length = 0
        // First pass sums the sizes so the result is allocated once; the second pass copies the
        // arrays in argument order.
        scrArrays.forEach { arr ->
            length += arr.size
        }
        var arrResult = ByteArray(length)
        var offestIndex = 0
        for (scr in scrArrays) {
            System.arraycopy(scr, 0, arrResult, offestIndex, scr.size)
            offestIndex += scr.size
        }
        return arrResult
    }

    /**
     * 截取一段byte
     *
     * @param bytes 数据
     * @param start 截取起始下标
     * @param end   截取末尾下坐标
     */
    @JvmStatic
    fun subBytes(bytes: ByteArray, start: Int, end: Int): ByteArray {
        // The range is half-open [start, end); start > end or end past the array gives an empty
        // array instead of throwing.
        if (start > end || bytes.size < end) return ByteArray(0)
        var ret = ByteArray(end - start)

        for (i in start until end) {
            ret[i - start] = bytes[i]
        }
        return ret
    }

    /**
     * 将字节数组填充为指定长度
     *
     * @param src
     * @param length
     * @return
     */
    @JvmStatic
    fun fillDataToLength(src: ByteArray, length: Int): ByteArray? {
        if (length < src.size) {
            return null
        }
        if (length == src.size) {
            // The same instance is returned when the size already matches, so changes to the
            // result also change src.
            return src
        }
        // New arrays are zero-filled, so the bytes after src's copy are padding zeros.
        val target = ByteArray(length)
        System.arraycopy(src, 0, target, 0, src.size)
        return target
    }

    /**
     * 计算对齐后的数据长度
     *
     * @param srcLength   源数据长度
     * @param alignLength 对齐块长度
     * @return
     */
    @JvmStatic
    fun calculateAlignLength(srcLength: Int, alignLength: Int): Int {
        var newLen = srcLength
        // Rounds up to the next multiple: (17, 16) gives 32 and (32, 16) stays 32; alignLength 0
        // throws ArithmeticException.
        if (srcLength % alignLength != 0) {
            newLen = (srcLength / alignLength + 1) * alignLength
        }
        return newLen
    }
}
