package com.obrelor.router

/**
 * 首页常用功能子布局1（含新功能标签）
 */
internal fun UsualFunctionNewLayoutType1(layout: Int): Any.(Int) -> Int = { layout }
