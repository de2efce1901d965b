/*
 * Checks the first launch, with this file's own view-tree helpers: texts gathers visible text and
 * click taps a visible text view by its exact text. setUp gives the phone a known ANDROID_ID, so
 * the device id can be checked after agreeing. Declining ends in System.exit, which
 * decliningEndsTheApp turns into a catchable SecurityException through a temporary
 * SecurityManager.
 */
package com.obrelor.login.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrelor.base.utils.SPUtil;
import com.obrelor.login.login.TendaLoginActivity;
import com.obrelor.resource.R;

import com.obrelor.testing.ScreensKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The first launch: the privacy dialog, then the login screen on agreeing, or the app's end on declining. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    /** The phone's own id, which the app keeps as its device id on agreeing. */
    @Before
    public void setUp() {
        // The same value must come back from SPUtil's getDeviceId after agreeing.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f2a9c41d7e08b36");
        // Makes starting an activity that the manifest does not declare fail the test.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @After
    public void tearDown() {
        ScreensKt.shutDialogs();
    }

    @Test
    public void agreeingSavesTheChoiceAndOpensTheLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        FullscreenActivity splash = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        // Lets the privacy dialog show before its texts are read.
        idle(1200);

        View decor = splash.getWindow().getDecorView();
        List<String> texts = texts(decor);
        // The message carries every text found, so a failure shows what was on screen.
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.account_login_sub_title)));
        assertTrue(texts.contains(app.getString(R.string.account_privacy_dis_agree)));
        // Nothing is saved before a choice is made.
        assertFalse(SPUtil.Companion.get().getPrivacyAgree());

        click(decor, app.getString(R.string.account_privacy_agree_continue));
        idle(1500);

        assertTrue(SPUtil.Companion.get().getPrivacyAgree());
        assertEquals("5f2a9c41d7e08b36", SPUtil.Companion.get().getDeviceId());
        // The started intent is then used to build the login screen, so it starts as the app
        // asked.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TendaLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        TendaLoginActivity login = Robolectric.buildActivity(TendaLoginActivity.class, next).setup().get();
        idle(500);
        View form = login.getWindow().getDecorView();
        assertNotNull(form.findViewById(com.obrelor.login.R.id.edit_account));
        assertNotNull(form.findViewById(com.obrelor.login.R.id.edit_passwd));
        assertTrue(texts(form).contains(app.getString(R.string.account_login_button_title)));
    }

    @Test
    public void decliningEndsTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<FullscreenActivity> controller = Robolectric.buildActivity(FullscreenActivity.class).setup();
        idle(1200);
        SecurityManager previous = System.getSecurityManager();
        // Allows every permission so the test itself keeps running, but turns exit(status) into an
        // exception carrying the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(controller.get().getWindow().getDecorView(), app.getString(R.string.account_privacy_dis_agree));
            // Reached only if the click returns without exiting.
            fail("declining went on");
        } catch (SecurityException exit) {
            // The app exits with status 0.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Restored even when the click fails, so later tests run under the usual manager.
            System.setSecurityManager(previous);
        }
        // The splash is finishing, and declining saves no agreement.
        assertTrue(controller.get().isFinishing());
        assertFalse(SPUtil.Companion.get().getPrivacyAgree());
    }

    /**
     * Steps the main looper in 100 ms slices, so delayed posts run in time order, then runs
     * whatever is due. For example, 1200 runs 12 slices, and 150 runs 2 slices, which is 200 ms.
     */
    private static void idle(long millis) {
        for (long done = 0; done < millis; done += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gathers the text of each visible TextView in depth-first order. A hidden view drops its
     * whole subtree, because the check returns before the children are visited.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Clicks the first visible TextView, depth first, whose whole text equals the given text. It
     * fails the test if performClick finds no click listener. The result says whether a match was
     * found.
     */
    private static boolean click(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            assertTrue(view.performClick());
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (click(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
