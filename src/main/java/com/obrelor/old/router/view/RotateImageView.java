/*
 * An image view that spins one full turn per second, without end, while started, and returns
 * upright when stopped.
 */
package com.obrelor.old.router.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that turns round while loading.
 */
public class RotateImageView extends AppCompatImageView {
    private final ObjectAnimator animator;

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Does nothing if it is already running, so repeated calls do not restart the turn from zero.
     */
    public void StartAnimator() {
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    /** Starts turning (the EasyMesh node search's animation). */
    public void start() {
        StartAnimator();
    }

    public void StopAnimator() {
        // cancel leaves the view at whatever angle it reached, so the rotation is set back to 0
        // afterwards.
        animator.cancel();
        setRotation(0f);
    }
}
