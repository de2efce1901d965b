/*
 * A TextWatcher that removes spaces from the text after each edit.
 */
package com.obrelor.old.router.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches a password field: spaces typed into it are dropped.
 */
public class MyWatcher implements TextWatcher {
    private final EditText editText;

    public MyWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Removes only the first space found; the delete is itself an edit, so afterTextChanged
        // runs again and removes the next space until none is left.
        int space = s.toString().indexOf(' ');
        if (space >= 0) {
            s.delete(space, space + 1);
        }
    }
}
