package com.obrelor.old.router.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The line shown in place of a rate that is zero.
 */
public class ZeroLineView extends View {

    public ZeroLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
