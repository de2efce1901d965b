package com.obrelor.old.router.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps a screen's fields above the soft keyboard: the window is resized while it shows.
 */
public class AndroidBug5497Workaround {
    public static void assistActivity(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
