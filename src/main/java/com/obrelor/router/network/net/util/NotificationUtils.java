package com.obrelor.router.network.net.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.obrelor.router.network.R;

/**
 * Message dialogs for the errors that ErrorHandle reports.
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
}
