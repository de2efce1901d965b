package com.obrelor.old.router.Anew.EasyMesh.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The saving pop of the EasyMesh screens: shows "saving" over the screen, then the outcome for a
 * moment.
 */
public class PopUtils {
    private static final long SHOW_RESULT = 1000;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static PopupWindow pop;
    private static TextView text;

    public static PopupWindow showSavePop(Context context, int msg) {
        hideSavePop();
        text = new TextView(context);
        text.setPadding(48, 32, 48, 32);
        text.setText(msg);
        pop = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            pop.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        return pop;
    }

    public static void hideSavePop() {
        handler.removeCallbacksAndMessages(null);
        if (pop != null && pop.isShowing()) {
            try {
                pop.dismiss();
            } catch (IllegalArgumentException e) {
                // its screen is gone
            }
        }
        pop = null;
        text = null;
    }

    /**
     * Shows msg as the outcome, then closes the pop.
     */
    public static void hideSavePop(boolean success, int msg) {
        changeSuccessPop(true, msg);
    }

    /**
     * Shows msg; with hide the pop closes after a moment, else it stays for the next step.
     */
    public static void changeSuccessPop(boolean hide, int msg) {
        if (pop == null) {
            return;
        }
        text.setText(msg);
        if (hide) {
            handler.postDelayed(PopUtils::hideSavePop, SHOW_RESULT);
        }
    }

    public static void changeFailurePop(int msg) {
        changeSuccessPop(true, msg);
    }
}
