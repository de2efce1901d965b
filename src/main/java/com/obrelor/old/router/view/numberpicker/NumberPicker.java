package com.obrelor.old.router.view.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older routers' number wheel (hours, minutes in steps of five).
 */
public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
