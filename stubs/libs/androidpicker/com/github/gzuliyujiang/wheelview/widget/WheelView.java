// Stand-in for AndroidPicker's WheelView (com.github.gzu-liyujiang.AndroidPicker): the platform NumberPicker wheel
// over a list of items, shown by their text, that reports the picked position.
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends NumberPicker {
    private final List<Object> data = new ArrayList<>();
    private OnWheelChangedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setOnValueChangedListener((picker, oldValue, newValue) -> {
            if (listener != null) {
                listener.onWheelSelected(this, newValue);
            }
        });
        setOnScrollListener((picker, state) -> {
            if (listener != null) {
                listener.onWheelScrollStateChanged(this, state);
            }
        });
    }

    /** Shows the items (none for null) with the one at {@code defaultPosition} picked. */
    public void setData(List<?> data, int defaultPosition) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        String[] texts = new String[Math.max(this.data.size(), 1)];
        texts[0] = "";
        for (int i = 0; i < this.data.size(); i++) {
            texts[i] = String.valueOf(this.data.get(i));
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
        setWrapSelectorWheel(false);
        setEnabled(!this.data.isEmpty());
        setValue(Math.max(0, Math.min(defaultPosition, texts.length - 1)));
    }

    /** Picks the first item equal to the value, or shown as the same text. */
    public void setDefaultValue(Object value) {
        for (int i = 0; i < data.size(); i++) {
            Object item = data.get(i);
            if (item.equals(value) || String.valueOf(item).equals(String.valueOf(value))) {
                setValue(i);
                return;
            }
        }
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }
}
