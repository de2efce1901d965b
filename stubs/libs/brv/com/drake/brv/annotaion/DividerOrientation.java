// Stand-in for BRV's DividerOrientation (com.github.liangjingkanji:BRV): HORIZONTAL lines between rows, VERTICAL
// lines between columns, or both (GRID).
package com.drake.brv.annotaion;

public enum DividerOrientation {
    HORIZONTAL, VERTICAL, GRID
}
