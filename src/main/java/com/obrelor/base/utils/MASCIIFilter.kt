package com.obrelor.base.utils

import android.text.InputFilter

/**
 * The ASCII-only input filter of InputFilterUtil (mASCIIFilter, getMASCIIFilter()) under the name
 * the account fields add it by.
 */
object MASCIIFilter : InputFilter by mASCIIFilter
