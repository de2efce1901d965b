/*
 * A platform NumberPicker that shows an adapter's texts as its displayed values and uses its value
 * as the index into them.
 */
package com.obrelor.old.router.view.pickerview.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.obrelor.old.router.view.pickerview.wheel.adapter.ArrayWheelAdapter;

/**
 * A wheel picker of an adapter's texts, telling its listener the index the wheel stops at.
 */
public class PickerView extends NumberPicker {

    public interface OnWheelSelectedListener {
        void onWheelSelected(int index);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Blocks the inner text field from taking focus, so the wheel cannot be typed into.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setAdapter(ArrayWheelAdapter adapter) {
        String[] texts = new String[adapter.getItemsCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = adapter.getItem(i);
        }
        // Clearing the old texts first keeps NumberPicker from rejecting the new range when it is
        // larger than the previous texts array.
        setDisplayedValues(null);
        setMinValue(0);
        // The value range is 0 to count − 1, one value per text: 3 texts give the values 0, 1 and
        // 2.
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
    }

    /** Whether the lines around the chosen text are drawn. */
    public void setDrawLine(boolean draw) {
        if (!draw) {
            // A height of 0 hides the divider lines; passing true leaves them as they are.
            setSelectionDividerHeight(0);
        }
    }

    public void setTextSize(int sp) {
        // NumberPicker's setTextSize takes px, so the sp value is scaled: 16 sp at a scaled
        // density of 2.0 gives 32 px.
        super.setTextSize(sp * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCurTextColor(int color) {
        setTextColor(color);
    }

    public void select(int index) {
        setValue(index);
    }

    public int getSelectedIndex() {
        return getValue();
    }

    public void setOnWheelSelectedListener(OnWheelSelectedListener listener) {
        setOnValueChangedListener((picker, oldVal, newVal) -> listener.onWheelSelected(newVal));
    }
}
