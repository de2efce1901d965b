package com.obrelor.old.router.Anew.G0.Utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrelor.old.router.R;
import com.obrelor.router.network.net.CustomToast;

/**
 * The "saving" pop of the G0 screens: shown over a screen while a setting is sent, hidden when
 * the router answers (with a toast on success).
 */
public class PopUtil {
    private static PopupWindow sSavePop;

    public static void showSavePop(Context context, View parent, int textRes) {
        hideSavePop();
        View view = LayoutInflater.from(context).inflate(R.layout.g0_pop_saving, null);
        ((TextView) view.findViewById(R.id.tv_pop_text)).setText(textRes);
        sSavePop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sSavePop.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public static void hideSavePop() {
        if (sSavePop != null && sSavePop.isShowing()) {
            try {
                sSavePop.dismiss();
            } catch (IllegalArgumentException e) {
                // the screen is gone already
            }
        }
        sSavePop = null;
    }

    public static void hideSavePop(boolean success, int textRes) {
        hideSavePop();
        if (success) {
            CustomToast.ShowCustomToast(textRes);
        }
    }
}
