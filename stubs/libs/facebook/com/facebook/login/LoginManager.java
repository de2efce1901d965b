// Stand-in for the Facebook SDK's LoginManager: a sign-in SDK is not rebuilt. Signing in starts a sign-in screen for
// result (request code LoginClient.getLoginRequestCode()); an OK result answers with the user of the system property
// app.sdk.facebook.user, any other result or no user set cancels.
package com.facebook.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static final String ACTION_SIGN_IN = "com.facebook.login.SIGN_IN";

    private final Map<CallbackManager, FacebookCallback<Profile>> callbacks = new WeakHashMap<>();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<Profile> callback) {
        callbacks.put(callbackManager, callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_SIGN_IN).setPackage(activity.getPackageName());
        try {
            activity.startActivityForResult(intent, LoginClient.getLoginRequestCode());
        } catch (ActivityNotFoundException e) {
            Log.w("LoginManager", "no sign-in screen", e);
        }
    }

    /** Answers the callback registered for the manager; false when the result isn't a sign-in's. */
    public boolean onActivityResult(CallbackManager callbackManager, int requestCode, int resultCode) {
        FacebookCallback<Profile> callback;
        synchronized (this) {
            callback = callbacks.get(callbackManager);
        }
        if (requestCode != LoginClient.getLoginRequestCode() || callback == null) {
            return false;
        }
        Profile user = resultCode == Activity.RESULT_OK ? Profile.fromSetting() : null;
        if (user != null) {
            callback.onSuccess(user);
        } else {
            callback.onCancel();
        }
        return true;
    }
}
