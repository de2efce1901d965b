/*
 * Thin static wrappers over the AndroidX compat helpers for checking and for asking for runtime
 * permissions.
 */
package com.obrelor.old.router.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions.
 */
public class PermissionUtil {

    /**
     * True only when the permission is granted now; a denied permission and one never asked for
     * both give false.
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asynchronous: the user's answer reaches the activity's onRequestPermissionsResult with the
     * same requestCode.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
