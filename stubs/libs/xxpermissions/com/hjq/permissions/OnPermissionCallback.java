// Stand-in for XXPermissions' OnPermissionCallback (com.github.getActivity:XXPermissions).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** The granted permissions; {@code allGranted} when they are all that was asked for. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** The denied permissions; {@code never} when the system will no longer ask for one of them. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
