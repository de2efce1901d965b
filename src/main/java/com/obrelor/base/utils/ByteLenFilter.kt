/*
 * Input filter that caps the UTF-8 byte length of an edit field's text rather than its character
 * count. For each edit it builds the text that would result, counts its bytes one code point at a
 * time, and while the total is over the limit it removes one whole code point from the end of the
 * inserted slice. It returns the trimmed slice, or "" when nothing of the insertion fits.
 */
package com.obrelor.base.utils

import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import java.nio.charset.Charset

class ByteLenFilter : InputFilter {


    /**
     * Defaults to no practical limit when the no-argument constructor is used.
     */
    private var maxLen = Int.MAX_VALUE

    constructor()

    /**
     * 设置字符串最大长度，超过该长度则不允许输入
     *
     * @param newMaxLen 字节长度
     */
    constructor(newMaxLen: Int) {
        maxLen = newMaxLen
    }

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        var result : CharSequence? = source!!
        var cutEnd = end
        var over: Boolean
        do {
            val tempSb = SpannableStringBuilder(dest)
            // Puts the candidate slice source[start, cutEnd) in place of dest[dstart, dend) on a
            // copy, so the real field is untouched while measuring.
            val s = tempSb.replace(dstart, dend, source.subSequence(start, cutEnd)).toString()
            var totalLen = 0
            var i = 0
            val total: Int = s.codePointCount(0, s.length)
            while (i < total) {
                // Cutting by code point offsets keeps a surrogate pair together, so a 4-byte emoji
                // is counted once and not as two broken chars.
                val c = s.substring(s.offsetByCodePoints(0, i), s.offsetByCodePoints(0, ++i))
                totalLen += c.toByteArray(Charset.forName("UTF-8")).size
            }
            over = totalLen > maxLen
            if (over) {
                val content = source.subSequence(start, cutEnd).toString()
                val content_total = content.codePointCount(0, content.length)
                // Char width of the last code point: 1 for most characters, 2 for a surrogate
                // pair, so a cut never splits a pair.
                val remove_len = content.offsetByCodePoints(0, content_total) -
                        content.offsetByCodePoints(0, content_total - 1)
                cutEnd -= remove_len
                // Example with maxLen 4 and dest "ab": inserting "中" gives 2 + 3 = 5 bytes,
                // removing it leaves cutEnd at start, so "" rejects the input.
                if (cutEnd <= start) {
                    result = ""
                    break
                } else {
                    result = source.subSequence(start, cutEnd)
                }
            }
        } while (over)
        return result
    }
}
