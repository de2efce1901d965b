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

    /**
     * Told when the field gains or loses focus.
     */
    public interface IFocusChangeListener {
        void onFocusChange(View view, boolean hasFocus);
    }

    public void setFocusChangeListener(IFocusChangeListener listener) {
        setOnFocusChangeListener(listener::onFocusChange);
    }
}
