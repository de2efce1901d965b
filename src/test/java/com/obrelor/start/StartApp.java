/*
 * Runs the app's launch from a fresh state and reports what each screen shows. start resets both
 * test servers, gives the phone an ANDROID_ID, builds FullscreenActivity through its full set-up
 * and idles the looper so its delayed work runs. show then prints the texts of visible TextViews,
 * depth first, and draws the window into a PNG under out. When agreeing, click finds the agree
 * button by its text, and the activity the splash started next is built from its intent and shown
 * the same way.
 */
package com.obrelor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrelor.login.splash.FullscreenActivity;
import com.obrelor.testing.CloudTesting;
import com.obrelor.testing.RouterTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The start command (see README): runs the app's launcher under Robolectric, prints the texts on each screen it
 * reaches and saves a screenshot of each to target/start/. With -Dstart.agree=true it agrees to the privacy policy
 * and goes on to the login screen. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp-xhdpi")
public class StartApp {
    /**
     * The start.out system property picks the folder; without it the output goes to target/start.
     */
    private final File out = new File(System.getProperty("start.out", "target/start"));

    @Test
    public void start() throws Exception {
        // The folder must exist before show writes into it.
        out.mkdirs();
        System.out.println("cloud stand-in at " + CloudTesting.INSTANCE.fresh().getUrl());
        RouterTesting.INSTANCE.fresh();
        // Started with onLan set, so the app can find this router by LAN discovery.
        System.out.println("router stand-in at " + RouterTesting.INSTANCE.start("SN-START-1", true).getHost());
        // Overwrites the ANDROID_ID that CloudTesting.fresh put in; its own comment says
        // Robolectric's phone has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f2a9c41d7e08b36");
        Activity splash = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        idle(1500);
        show("1-splash", splash);
        // Boolean.getBoolean is true only when the property is the text "true", in any case.
        if (Boolean.getBoolean("start.agree")) {
            click(splash.getWindow().getDecorView(),
                    splash.getString(com.obrelor.resource.R.string.account_privacy_agree_continue));
            idle(1500);
            // getNextStartedActivity takes the intent off the shadow's queue; null means the
            // splash started nothing after the tap.
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                Activity login = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                idle(1000);
                show("2-" + login.getClass().getSimpleName(), login);
            }
        }
    }

    private void show(String name, Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        print(root, "");
        // A window not yet laid out has a width or height of 0, so the bitmap falls back to 1080
        // by 1920.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(out, name + ".png");
        try (FileOutputStream stream = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("   screenshot: " + png.getPath());
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    private static boolean click(View view, String text) {
        // contentEquals compares only the characters, so a styled text still matches a plain
        // string; the first match found depth first is clicked.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // A match whose performClick returns false lets the search go on to the next
                // child.
                if (click(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void idle(long millis) {
        // Advances time in 100 ms rounds, rounding up: 1500 ms gives 15 rounds, while 150 ms gives
        // 2, which is 200 ms.
        for (long done = 0; done < millis; done += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Then runs whatever is due now, without moving the clock on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
