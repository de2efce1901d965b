/*
 * Rejects typed or pasted text that RegexUtil.isASCII does not accept by returning empty.
 */
package com.obrelor.base.utils

import android.text.InputFilter

@JvmField
val mASCIIFilter = InputFilter { source, start, end, dest, dstart, dend ->
    if(RegexUtil.isASCII(source.toString())) null else ""
}

fun getMASCIIFilter(): InputFilter = mASCIIFilter
