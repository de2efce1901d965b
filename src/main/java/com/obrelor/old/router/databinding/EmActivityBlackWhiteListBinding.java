/*
 * Binds the views of the em_activity_black_white_list layout to typed fields, so callers never
 * look up IDs themselves. Both inflate methods end in bind, and a caller may also pass an already
 * inflated root straight to bind. bind finds each required view under the root and wraps the
 * included title bar in its own binding. Only then does it call the private constructor, so every
 * public field of a returned instance refers to a found view. If the layout lacks any required ID,
 * bind throws a NullPointerException naming that ID instead of returning a half-filled binding.
 */
package com.obrelor.old.router.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrelor.old.router.R;

/**
 * Instances come only from bind, because the constructor is private; every field is final and set
 * once.
 */
public final class EmActivityBlackWhiteListBinding implements ViewBinding {
    /**
     * Private and reachable only through getRoot, which returns it typed as ConstraintLayout
     * rather than as a plain View.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ToggleButton blackWhiteSwitch;

    @NonNull
    public final ConstraintLayout clBlackList;

    @NonNull
    public final ConstraintLayout clBlackWhiteList;

    @NonNull
    public final ConstraintLayout clWhiteList;

    @NonNull
    public final ImageView ivChooseBlack;

    @NonNull
    public final ImageView ivChooseWhite;

    /**
     * Holds a nested binding for the included toolbar layout rather than a View; bind builds it
     * from the view whose ID is title_bar.
     */
    @NonNull
    public final EmCustomToolbarImgLayoutBinding titleBar;

    @NonNull
    public final TextView tvBlackList;

    @NonNull
    public final TextView tvBlackListTip;

    @NonNull
    public final TextView tvBlackWhiteList;

    @NonNull
    public final TextView tvBlackWhiteListTip;

    @NonNull
    public final TextView tvWhiteList;

    @NonNull
    public final TextView tvWhiteListTip;

    /**
     * Takes fourteen views in the order bind passes them. Several share a type, such as the six
     * TextViews, so swapping two arguments would still compile but wire the wrong view; keep this
     * list and the call in bind in step.
     */
    private EmActivityBlackWhiteListBinding(@NonNull ConstraintLayout rootView,
            @NonNull ToggleButton blackWhiteSwitch, @NonNull ConstraintLayout clBlackList,
            @NonNull ConstraintLayout clBlackWhiteList, @NonNull ConstraintLayout clWhiteList,
            @NonNull ImageView ivChooseBlack, @NonNull ImageView ivChooseWhite,
            @NonNull EmCustomToolbarImgLayoutBinding titleBar, @NonNull TextView tvBlackList,
            @NonNull TextView tvBlackListTip, @NonNull TextView tvBlackWhiteList,
            @NonNull TextView tvBlackWhiteListTip, @NonNull TextView tvWhiteList,
            @NonNull TextView tvWhiteListTip) {
        this.rootView = rootView;
        this.blackWhiteSwitch = blackWhiteSwitch;
        this.clBlackList = clBlackList;
        this.clBlackWhiteList = clBlackWhiteList;
        this.clWhiteList = clWhiteList;
        this.ivChooseBlack = ivChooseBlack;
        this.ivChooseWhite = ivChooseWhite;
        this.titleBar = titleBar;
        this.tvBlackList = tvBlackList;
        this.tvBlackListTip = tvBlackListTip;
        this.tvBlackWhiteList = tvBlackWhiteList;
        this.tvBlackWhiteListTip = tvBlackWhiteListTip;
        this.tvWhiteList = tvWhiteList;
        this.tvWhiteListTip = tvWhiteListTip;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the layout_* attributes on the layout's root are not applied;
     * use the three-argument form when the root will live in a known ViewGroup.
     */
    @NonNull
    public static EmActivityBlackWhiteListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EmActivityBlackWhiteListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, even when attachToParent is true. Passing
        // parent still lets it build layout params for the root from that container, and attaching
        // is done by hand below.
        View root = inflater.inflate(R.layout.em_activity_black_white_list, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, because it is dereferenced
            // here without a check.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EmActivityBlackWhiteListBinding bind(@NonNull View rootView) {
        // Each lookup breaks out on the first missing view so its ID can be reported.
        int id;
        missingId: {
            // id is assigned before each lookup, so after a break it still holds the ID of the
            // view that was not found.
            id = R.id.black_white_switch;
            ToggleButton blackWhiteSwitch = ViewBindings.findChildViewById(rootView, id);
            if (blackWhiteSwitch == null) {
                break missingId;
            }

            id = R.id.cl_black_list;
            ConstraintLayout clBlackList = ViewBindings.findChildViewById(rootView, id);
            if (clBlackList == null) {
                break missingId;
            }

            id = R.id.cl_black_white_list;
            ConstraintLayout clBlackWhiteList = ViewBindings.findChildViewById(rootView, id);
            if (clBlackWhiteList == null) {
                break missingId;
            }

            id = R.id.cl_white_list;
            ConstraintLayout clWhiteList = ViewBindings.findChildViewById(rootView, id);
            if (clWhiteList == null) {
                break missingId;
            }

            id = R.id.iv_choose_black;
            ImageView ivChooseBlack = ViewBindings.findChildViewById(rootView, id);
            if (ivChooseBlack == null) {
                break missingId;
            }

            id = R.id.iv_choose_white;
            ImageView ivChooseWhite = ViewBindings.findChildViewById(rootView, id);
            if (ivChooseWhite == null) {
                break missingId;
            }

            id = R.id.title_bar;
            // Looked up as a plain View because it is the root of an included layout; its binding
            // is made on the next line, before the remaining lookups run.
            View titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            EmCustomToolbarImgLayoutBinding binding_titleBar = EmCustomToolbarImgLayoutBinding.bind(titleBar);

            id = R.id.tv_black_list;
            TextView tvBlackList = ViewBindings.findChildViewById(rootView, id);
            if (tvBlackList == null) {
                break missingId;
            }

            id = R.id.tv_black_list_tip;
            TextView tvBlackListTip = ViewBindings.findChildViewById(rootView, id);
            if (tvBlackListTip == null) {
                break missingId;
            }

            id = R.id.tv_black_white_list;
            TextView tvBlackWhiteList = ViewBindings.findChildViewById(rootView, id);
            if (tvBlackWhiteList == null) {
                break missingId;
            }

            id = R.id.tv_black_white_list_tip;
            TextView tvBlackWhiteListTip = ViewBindings.findChildViewById(rootView, id);
            if (tvBlackWhiteListTip == null) {
                break missingId;
            }

            id = R.id.tv_white_list;
            TextView tvWhiteList = ViewBindings.findChildViewById(rootView, id);
            if (tvWhiteList == null) {
                break missingId;
            }

            id = R.id.tv_white_list_tip;
            TextView tvWhiteListTip = ViewBindings.findChildViewById(rootView, id);
            if (tvWhiteListTip == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
            // ClassCastException here even when every ID was found.
            return new EmActivityBlackWhiteListBinding((ConstraintLayout) rootView,
                    blackWhiteSwitch, clBlackList, clBlackWhiteList, clWhiteList, ivChooseBlack,
                    ivChooseWhite, binding_titleBar, tvBlackList, tvBlackListTip, tvBlackWhiteList,
                    tvBlackWhiteListTip, tvWhiteList, tvWhiteListTip);
        }
        // Reached only through a break. getResourceName turns the numeric id into a name of the
        // form package:id/entry, so a missing tv_white_list_tip gives a message ending in
        // id/tv_white_list_tip. Views found before the failure are dropped.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
