// Stand-in for Google Sign-In (play-services-auth): a sign-in SDK is not rebuilt. The sign-in screen is asked for by
// an intent; its result carries the user of the system property app.sdk.google.user ("id,name,photo"), which a test
// sets; with none set the sign-in has no account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class GoogleSignIn {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private GoogleSignIn() {
    }

    /** The intent that opens the sign-in screen, to be started for a result. */
    public static Intent getSignInIntent(Context context) {
        return new Intent(ACTION_SIGN_IN).setPackage(context.getPackageName());
    }

    /** Whether anything on the phone answers the sign-in intent (the Google services). */
    public static boolean isAvailable(Context context) {
        return !context.getPackageManager()
                .queryIntentActivities(getSignInIntent(context), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** The account the sign-in screen returned, or null. */
    public static GoogleSignInAccount getSignedInAccountFromIntent(Intent data) {
        String user = System.getProperty("app.sdk.google.user");
        if (data == null || user == null || user.isEmpty()) {
            return null;
        }
        String[] parts = user.split(",", 3);
        return new GoogleSignInAccount(parts[0], parts.length > 1 ? parts[1] : null,
                parts.length > 2 ? Uri.parse(parts[2]) : null);
    }
}
