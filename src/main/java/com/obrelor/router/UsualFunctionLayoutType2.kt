package com.obrelor.router

/**
 * 首页常用功能子布局2
 */
internal fun UsualFunctionLayoutType2(layout: Int): Any.(Int) -> Int = { layout }
