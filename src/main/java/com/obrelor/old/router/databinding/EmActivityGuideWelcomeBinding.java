/*
 * Binds the two views of the em_activity_guide_welcome layout, a start button and an image, under
 * a LinearLayout root. Both inflate methods end in bind, which finds the two views and throws a
 * NullPointerException naming the first one missing.
 */
package com.obrelor.old.router.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrelor.old.router.R;

public final class EmActivityGuideWelcomeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnStart;

    @NonNull
    public final ImageView ivWelcome;

    /**
     * Private, so bind is the only way to make an instance; both fields are final.
     */
    private EmActivityGuideWelcomeBinding(@NonNull LinearLayout rootView, @NonNull Button btnStart,
            @NonNull ImageView ivWelcome) {
        this.rootView = rootView;
        this.btnStart = btnStart;
        this.ivWelcome = ivWelcome;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EmActivityGuideWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EmActivityGuideWelcomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Never attaches during inflation; parent only shapes the root's layout params, and a true
        // attachToParent with a null parent fails on addView.
        View root = inflater.inflate(R.layout.em_activity_guide_welcome, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EmActivityGuideWelcomeBinding bind(@NonNull View rootView) {
        // Each lookup breaks out on the first missing view so its ID can be reported.
        int id;
        missingId: {
            // btn_start is checked first, so if both views are missing the message names
            // btn_start.
            id = R.id.btn_start;
            Button btnStart = ViewBindings.findChildViewById(rootView, id);
            if (btnStart == null) {
                break missingId;
            }

            id = R.id.iv_welcome;
            ImageView ivWelcome = ViewBindings.findChildViewById(rootView, id);
            if (ivWelcome == null) {
                break missingId;
            }

            // The cast requires a LinearLayout root; any other root throws ClassCastException.
            return new EmActivityGuideWelcomeBinding((LinearLayout) rootView, btnStart, ivWelcome);
        }
        // id still holds the ID whose lookup returned null; its resource name goes into the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
