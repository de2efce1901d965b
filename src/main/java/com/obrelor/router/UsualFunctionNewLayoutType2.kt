package com.obrelor.router

/**
 * 首页常用功能子布局2（含新功能标签）
 */
internal fun UsualFunctionNewLayoutType2(layout: Int): Any.(Int) -> Int = { layout }
