package com.obrelor.router

/**
 * 首页常用功能子布局1
 */
internal fun UsualFunctionLayoutType1(layout: Int): Any.(Int) -> Int = { layout }
