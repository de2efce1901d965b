package com.obrelor.router

/**
 * 在线设备列表子项布局
 */
internal fun TerminalLayoutType2(layout: Int): Any.(Int) -> Int = { layout }
