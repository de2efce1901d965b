/*
 * Builds a dialog from the loading layout with the given message; the caller shows it and
 * dismisses it.
 */
package com.obrelor.old.router.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obrelor.old.router.R;

/**
 * A small undismissable dialog with a spinner and a message.
 */
public class LoadingDialog {

    public static Dialog CreateLoadingDialog(Context context, String message) {
        View view = LayoutInflater.from(context).inflate(R.layout.old_loading_dialog, null);
        TextView text = view.findViewById(R.id.tv_loading_msg);
        text.setText(message);
        Dialog dialog = new Dialog(context);
        // Not cancelable, so the back key and taps outside cannot close it; only dismiss does.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        return dialog;
    }
}
