// Stand-in for AndroidPicker's OnTimeSelectedListener.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnTimeSelectedListener {
    void onTimeSelected(int hour, int minute, int second);
}
