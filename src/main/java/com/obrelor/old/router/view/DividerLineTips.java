package com.obrelor.old.router.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A tip line under a divider.
 */
public class DividerLineTips extends AppCompatTextView {

    public DividerLineTips(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the tip while its field has the focus. */
    public void showTips() {
        setVisibility(VISIBLE);
    }

    /** Hides the tip once its field loses the focus. */
    public void lostFocus() {
        setVisibility(GONE);
    }
}
