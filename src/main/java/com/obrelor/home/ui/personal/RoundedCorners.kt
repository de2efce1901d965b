package com.obrelor.home.ui.personal

/** Coil's transformation takes a Float radius; the callers hand it the Int of DisplayUtil.dpTopx. */
fun RoundedCornersTransformation(radius: Int) = coil.transform.RoundedCornersTransformation(radius.toFloat())
