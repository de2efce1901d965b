package com.obrelor.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Collections;

/**
 * Signing in with the foreign platforms (Google, Facebook) through their SDKs; the user reaches the caller's
 * callback.
 */
public final class ForeignLoginUtil {

    /** Hands the signed-in user to the caller. */
    public interface Callback<T> {
        void onResult(T user);
    }

    private ForeignLoginUtil() {
    }

    /**
     * Starts a Facebook sign-in. Its result arrives in the activity's onActivityResult, which passes it to the
     * returned manager; a signed-in user then reaches [callback], a cancelled sign-in nothing.
     */
    public static CallbackManager initFacebook(Activity activity, Callback<Profile> callback) {
        CallbackManager manager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(manager, new FacebookCallback<Profile>() {
            @Override
            public void onSuccess(Profile profile) {
                callback.onResult(profile);
            }

            @Override
            public void onCancel() {
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
        return manager;
    }

    /** Starts a Google sign-in; its result comes back to the activity with [requestCode]. */
    public static void initGoogle(Activity activity, int requestCode) {
        activity.startActivityForResult(GoogleSignIn.getSignInIntent(activity), requestCode);
    }

    /** For the Google sign-in's result ([requestCode] == [googleRequestCode]): hands its account to [callback]. */
    public static void onActivityResult(int requestCode, Intent data, int googleRequestCode,
                                        Callback<GoogleSignInAccount> callback) {
        if (requestCode != googleRequestCode) {
            return;
        }
        GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (account != null) {
            callback.onResult(account);
        }
    }

    public static boolean judgeGoogleServiceAvailable(Context context) {
        return GoogleSignIn.isAvailable(context);
    }
}
