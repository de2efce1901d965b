/*
 * A plain ListView subclass that adds nothing beyond the two-argument layout constructor.
 */
package com.obrelor.old.router.view.LoopWheel.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A looping wheel of choices.
 */
public class WheelView extends ListView {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
