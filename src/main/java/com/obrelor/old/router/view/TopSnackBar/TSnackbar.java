/*
 * Builds a bar view at runtime and shows it by inserting it as the first child of the given
 * container, then removes it again on dismiss. make creates the bar with its text and duration.
 * The chained setters change the text, icon, spinner, click handling and dismiss handling. show
 * adds the bar and, for a positive duration, schedules dismiss. Whether the bar is on screen is
 * read from whether it has a parent.
 */
package com.obrelor.old.router.view.TopSnackBar;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrelor.router.network.R;

/**
 * A bar at the top of a container with a text, an optional arrow icon at its end and an optional
 * spinner; it stays until dismissed (duration -2) or hides after duration ms.
 */
public class TSnackbar {
    /**
     * The container the bar is put into; make casts the given view to ViewGroup, so it must be
     * one.
     */
    private final ViewGroup parent;
    private final FrameLayout bar;
    private final TextView text;
    private final ProgressBar loading;
    private int duration;
    private Runnable dismissListener;

    private TSnackbar(ViewGroup parent) {
        this.parent = parent;
        bar = new FrameLayout(parent.getContext());
        bar.setBackgroundResource(R.color.old_snackbar_background);
        text = new TextView(parent.getContext());
        text.setTextColor(0xFFFFFFFF);
        // Converts 12 dp to px: on a screen with density 2.0 this is 24 px.
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        bar.addView(text);
        loading = new ProgressBar(parent.getContext());
        loading.setVisibility(View.GONE);
        // The spinner sits over the end of the bar, centred vertically, and stays hidden until
        // setIsLoadingVisible.
        bar.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public static TSnackbar make(View parent, int textRes, int duration) {
        TSnackbar snackbar = new TSnackbar((ViewGroup) parent);
        snackbar.text.setText(textRes);
        snackbar.duration = duration;
        return snackbar;
    }

    public TSnackbar setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public TSnackbar setText(int textRes) {
        text.setText(textRes);
        return this;
    }

    /**
     * An icon after the text (0: none), padding in dp between them.
     */
    public TSnackbar setIconRight(int iconRes, int paddingDp) {
        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
        text.setCompoundDrawablePadding((int) (paddingDp * text.getResources().getDisplayMetrics().density));
        return this;
    }

    public TSnackbar setIsLoadingVisible() {
        loading.setVisibility(View.VISIBLE);
        return this;
    }

    public TSnackbar setOnClickListener(View.OnClickListener listener) {
        bar.setOnClickListener(listener);
        return this;
    }

    public TSnackbar setDismissListener(Runnable listener) {
        dismissListener = listener;
        return this;
    }

    public void show() {
        // Keeps the bar from being added twice when show is called while it is already shown.
        if (bar.getParent() == null) {
            parent.addView(bar, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A duration of zero or below, such as -2, posts nothing, so the bar stays until dismiss
        // is called.
        if (duration > 0) {
            bar.postDelayed(this::dismiss, duration);
        }
    }

    public boolean isShown() {
        return bar.getParent() != null;
    }

    public void dismiss() {
        // A second dismiss finds no parent and does nothing, so the listener runs once per
        // removal.
        if (bar.getParent() != null) {
            parent.removeView(bar);
            if (dismissListener != null) {
                dismissListener.run();
            }
        }
    }
}
