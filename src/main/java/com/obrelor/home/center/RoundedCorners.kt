package com.obrelor.home.center

/** Coil's transformation takes a Float radius; the callers hand it the Int of DisplayUtil.dpTopx. */
fun RoundedCornersTransformation(radius: Int) = coil.transform.RoundedCornersTransformation(radius.toFloat())
