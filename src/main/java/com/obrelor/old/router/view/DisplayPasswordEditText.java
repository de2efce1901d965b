/*
 * An AppCompat text field for passwords whose only addition sets the hint text.
 */
package com.obrelor.old.router.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A password field whose text can be shown.
 */
public class DisplayPasswordEditText extends AppCompatEditText {

    public DisplayPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Same as setHint, taking a String.
     */
    public void setHint1(String hint) {
        setHint(hint);
    }
}
