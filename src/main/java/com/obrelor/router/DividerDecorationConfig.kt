package com.obrelor.router

import com.drake.brv.DefaultDecoration
import com.drake.brv.annotaion.DividerOrientation

/**
 * [RecyclerView] 垂直分割线配置
 */
internal val DividerDecorationConfig: DefaultDecoration.() -> Unit = {
    orientation = DividerOrientation.VERTICAL
    setDivider(8, true)
    startVisible = false
    endVisible = false
}
