/*
 * Holds one store list entry: image, name and button-label resource ids, plus the package name and
 * the app and browser URLs used to open it.
 */
package com.obrelor.home.onlinestore

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.obrelor.resource.R

data class OnlineStore(
    @DrawableRes
    val src: Int = -1,
    @StringRes
    val mallName: Int = -1,
    //去逛逛
    @StringRes
    val goWatch: Int = R.string.tw_mall_go_and_see,
    val packageName: String = "",
    var jumpAppUrl: String = "",
    val jumpBrowserUrl: String = "",
)
