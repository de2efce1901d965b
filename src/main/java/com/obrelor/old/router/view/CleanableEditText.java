/*
 * An AppCompat text field that passes focus changes and finished text edits to callers through two
 * small interfaces instead of the platform listener types.
 */
package com.obrelor.old.router.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text field that can be cleared.
 */
public class CleanableEditText extends AppCompatEditText {

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Told when the field gains or loses the focus. */
    public interface IFocusChangeListener {
        void onFocusChange(View v, boolean hasFocus);
    }

    /** Told the text after each change. */
    public interface ITextAfterWatcher {
        void afterTextChanged(String text);
    }

    /**
     * Goes through setOnFocusChangeListener, so it replaces any focus listener set before instead
     * of adding one.
     */
    public void setFocusChangeListener(IFocusChangeListener listener) {
        setOnFocusChangeListener(listener::onFocusChange);
    }

    /**
     * Adds a new watcher on each call, so calling it twice makes both watchers run on every
     * change.
     */
    public void setTextAfterWatcher(ITextAfterWatcher watcher) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passes a String copy of the whole text, taken after the edit has been applied.
                watcher.afterTextChanged(s.toString());
            }
        });
    }
}
