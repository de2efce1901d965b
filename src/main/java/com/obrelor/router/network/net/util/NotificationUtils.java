package com.obrelor.router.network.net.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obrelor.router.network.R;

/**
 * Message dialogs for the errors that ErrorHandle reports, and the questions before saving Wi-Fi.
 */
public class NotificationUtils {

    private static void show(Activity activity, int titleRes, int messageRes) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, null);
        if (titleRes != 0) {
            builder.setTitle(titleRes);
        }
        builder.show();
    }

    public static void showAppRuleFullDialog(Activity activity, int titleRes, int messageRes) {
        show(activity, titleRes, messageRes);
    }

    public static void showRouterOfflineDialog(Activity activity) {
        show(activity, 0, R.string.router_offline_title_android);
    }

    /**
     * type selects nothing yet: the main Wi-Fi is off.
     */
    public static void showPrimaryDisableDialog(Activity activity, int type) {
        show(activity, 0, R.string.old_primary_wifi_disabled_tip);
    }

    public static void showOtherManagedDialog(Activity activity) {
        show(activity, 0, R.string.old_other_app_manage_tip);
    }

    public static void showEmailAccoutIsUpperDialog(Activity activity) {
        show(activity, 0, R.string.email_upper_tip_header);
    }

    /**
     * Both bands are to be switched off: go on (ok) or not (cancel).
     */
    public static void showAllBandDisableTipsDialog(Activity activity, DialogInterface.OnClickListener ok,
                                                    DialogInterface.OnClickListener cancel) {
        new AlertDialog.Builder(activity).setMessage(R.string.wifi_all_band_disable_tip)
                .setPositiveButton(android.R.string.ok, ok).setNegativeButton(android.R.string.cancel, cancel).show();
    }

    /**
     * The two bands are to get the same name: change it (cancel), keep it (ok), or close.
     */
    public static void showWifiSsidIsSame(Activity activity, DialogInterface.OnClickListener cancel,
                                          DialogInterface.OnClickListener ok, DialogInterface.OnCancelListener onCancel) {
        new AlertDialog.Builder(activity).setMessage(R.string.wifi_ssid_same_tip)
                .setPositiveButton(android.R.string.ok, ok).setNegativeButton(android.R.string.cancel, cancel)
                .setOnCancelListener(onCancel).show();
    }
}
