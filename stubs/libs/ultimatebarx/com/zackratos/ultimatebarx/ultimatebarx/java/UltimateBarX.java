// Stand-in for UltimateBarX (com.gitee.zackratos:UltimateBarX): sets the status bar's colour and icon shade, and
// whether the page is laid out below the status bar or under it.
package com.zackratos.ultimatebarx.ultimatebarx.java;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.FragmentActivity;

public final class UltimateBarX {
    private final FragmentActivity activity;
    private boolean fitWindow = true;
    private Integer color;
    private boolean light;

    private UltimateBarX(FragmentActivity activity) {
        this.activity = activity;
    }

    public static UltimateBarX statusBarOnly(FragmentActivity activity) {
        return new UltimateBarX(activity);
    }

    /** True lays the page out below the status bar; false lets it draw under the status bar. */
    public UltimateBarX fitWindow(boolean fitWindow) {
        this.fitWindow = fitWindow;
        return this;
    }

    public UltimateBarX color(int color) {
        this.color = color;
        return this;
    }

    public UltimateBarX colorRes(int colorRes) {
        return color(ContextCompat.getColor(activity, colorRes));
    }

    /** True for dark status bar icons, for a light bar. */
    public UltimateBarX light(boolean light) {
        this.light = light;
        return this;
    }

    /** A see-through status bar with the page drawn under it. */
    public UltimateBarX transparent() {
        color = Color.TRANSPARENT;
        fitWindow = false;
        return this;
    }

    public void apply() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (color != null) {
            window.setStatusBarColor(color);
        }
        WindowCompat.setDecorFitsSystemWindows(window, fitWindow);
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(light);
    }

    /** Pads the view's top by the status bar height (and grows a fixed height by as much). */
    public static void addStatusBarTopPadding(View view) {
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id == 0 ? 0 : view.getResources().getDimensionPixelSize(id);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(),
                view.getPaddingBottom());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += height;
            view.setLayoutParams(params);
        }
    }
}
