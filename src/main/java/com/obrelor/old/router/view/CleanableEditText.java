package com.obrelor.old.router.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text field that can be cleared.
 */
public class CleanableEditText extends AppCompatEditText {

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface IFocusChangeListener {
        void onFocusChange(View view, boolean hasFocus);
    }

    /**
     * Tells the listener when the field gains or loses focus.
     */
    public void setFocusChangeListener(IFocusChangeListener listener) {
        setOnFocusChangeListener(listener::onFocusChange);
    }
}
