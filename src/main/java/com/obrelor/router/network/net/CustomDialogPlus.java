package com.obrelor.router.network.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.obrelor.router.network.R;

/**
 * Dialogs of the older routers' modules.
 */
public class CustomDialogPlus {

    /**
     * Tells that the account is now used by another phone; OK closes the screens of the old
     * router.
     */
    public static void showOtherLoginDialog(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(R.string.old_other_login_tip)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> ActivityStackManager.clean())
                .show();
    }
}
