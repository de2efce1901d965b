/*
 * Shows short toasts from any thread by posting to the main looper, with the bound application as
 * the context.
 */
package com.obrelor.router.network.net;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts from any thread.
 */
public class CustomToast {

    /**
     * Resolves the text on the calling thread, then shows it as the String overload does.
     */
    public static void ShowCustomToast(int resId) {
        ShowCustomToast(NetWorkUtils.getInstence().getMain().getString(resId));
    }

    public static void ShowCustomToast(String text) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(NetWorkUtils.getInstence().getMain(), text, Toast.LENGTH_SHORT).show());
    }
}
