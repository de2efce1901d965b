// Stand-in for the Facebook SDK's Profile: the signed-in user, taken from the system property app.sdk.facebook.user
// that a test sets as "id,name,icon".
package com.facebook;

import android.net.Uri;

public final class Profile {
    private final String id;
    private final String name;
    private final String icon;

    private Profile(String id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    /** The user the sign-in answers with, or null when none is set. */
    public static Profile fromSetting() {
        String user = System.getProperty("app.sdk.facebook.user");
        if (user == null || user.isEmpty()) {
            return null;
        }
        String[] parts = user.split(",", 3);
        return new Profile(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The user's picture; the set icon address serves every size. */
    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse(icon);
    }
}
