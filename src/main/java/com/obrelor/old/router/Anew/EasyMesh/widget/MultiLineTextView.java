package com.obrelor.old.router.Anew.EasyMesh.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text over as many lines as it needs.
 */
public class MultiLineTextView extends AppCompatTextView {
    public MultiLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
