/*
 * Binds the views of the em_activity_guide_done layout, whose root is a LinearLayout, to typed
 * public fields. Both inflate methods inflate the layout and pass its root to bind. bind looks up
 * each required view by ID, wraps the included header in an EmHeaderLayoutBinding, and builds an
 * instance only once all of them are found. The first missing ID stops the process with a
 * NullPointerException that names it.
 */
package com.obrelor.old.router.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrelor.old.router.R;

/**
 * Created only by bind, since the constructor is private; its fields never change after
 * construction.
 */
public final class EmActivityGuideDoneBinding implements ViewBinding {
    /**
     * Exposed through getRoot, which returns it as a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout addingNodeLayout;

    @NonNull
    public final Button btnAddDone;

    @NonNull
    public final Button btnWifiDone;

    /**
     * A nested binding over the included layout with ID header, not a View; reach its inner views
     * through it.
     */
    @NonNull
    public final EmHeaderLayoutBinding header;

    @NonNull
    public final TextView tvAdminPwd;

    @NonNull
    public final TextView tvGuideDfsTip;

    @NonNull
    public final TextView tvTrouble;

    @NonNull
    public final TextView tvWifiPwd;

    @NonNull
    public final TextView tvWifiPwdLabel;

    @NonNull
    public final TextView tvWifiSsid;

    @NonNull
    public final LinearLayout wifiDoneLayout;

    /**
     * Takes twelve arguments in the order bind supplies them. Six are TextViews and two are
     * Buttons, so a swapped pair would compile yet bind the wrong view; change this list and the
     * call in bind together.
     */
    private EmActivityGuideDoneBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout addingNodeLayout, @NonNull Button btnAddDone,
            @NonNull Button btnWifiDone, @NonNull EmHeaderLayoutBinding header,
            @NonNull TextView tvAdminPwd, @NonNull TextView tvGuideDfsTip,
            @NonNull TextView tvTrouble, @NonNull TextView tvWifiPwd,
            @NonNull TextView tvWifiPwdLabel, @NonNull TextView tvWifiSsid,
            @NonNull LinearLayout wifiDoneLayout) {
        this.rootView = rootView;
        this.addingNodeLayout = addingNodeLayout;
        this.btnAddDone = btnAddDone;
        this.btnWifiDone = btnWifiDone;
        this.header = header;
        this.tvAdminPwd = tvAdminPwd;
        this.tvGuideDfsTip = tvGuideDfsTip;
        this.tvTrouble = tvTrouble;
        this.tvWifiPwd = tvWifiPwd;
        this.tvWifiPwdLabel = tvWifiPwdLabel;
        this.tvWifiSsid = tvWifiSsid;
        this.wifiDoneLayout = wifiDoneLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so the layout_* attributes on the root are not applied.
     */
    @NonNull
    public static EmActivityGuideDoneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EmActivityGuideDoneBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here; a non-null parent only supplies layout params for the
        // root, and the add happens below.
        View root = inflater.inflate(R.layout.em_activity_guide_done, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true, since it is called without a
            // null check.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EmActivityGuideDoneBinding bind(@NonNull View rootView) {
        // Each lookup breaks out on the first missing view so its ID can be reported.
        int id;
        missingId: {
            // The lookups run in a fixed order, and the first absent view decides the message. For
            // example, if both btn_wifi_done and tv_trouble are missing, the exception names
            // btn_wifi_done.
            id = R.id.adding_node_layout;
            LinearLayout addingNodeLayout = ViewBindings.findChildViewById(rootView, id);
            if (addingNodeLayout == null) {
                break missingId;
            }

            id = R.id.btn_add_done;
            Button btnAddDone = ViewBindings.findChildViewById(rootView, id);
            if (btnAddDone == null) {
                break missingId;
            }

            id = R.id.btn_wifi_done;
            Button btnWifiDone = ViewBindings.findChildViewById(rootView, id);
            if (btnWifiDone == null) {
                break missingId;
            }

            id = R.id.header;
            // Looked up as a plain View because it roots an included layout;
            // EmHeaderLayoutBinding.bind wraps it before the next lookup.
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            EmHeaderLayoutBinding binding_header = EmHeaderLayoutBinding.bind(header);

            id = R.id.tv_admin_pwd;
            TextView tvAdminPwd = ViewBindings.findChildViewById(rootView, id);
            if (tvAdminPwd == null) {
                break missingId;
            }

            id = R.id.tv_guide_dfs_tip;
            TextView tvGuideDfsTip = ViewBindings.findChildViewById(rootView, id);
            if (tvGuideDfsTip == null) {
                break missingId;
            }

            id = R.id.tv_trouble;
            TextView tvTrouble = ViewBindings.findChildViewById(rootView, id);
            if (tvTrouble == null) {
                break missingId;
            }

            id = R.id.tv_wifi_pwd;
            TextView tvWifiPwd = ViewBindings.findChildViewById(rootView, id);
            if (tvWifiPwd == null) {
                break missingId;
            }

            id = R.id.tv_wifi_pwd_label;
            TextView tvWifiPwdLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvWifiPwdLabel == null) {
                break missingId;
            }

            id = R.id.tv_wifi_ssid;
            TextView tvWifiSsid = ViewBindings.findChildViewById(rootView, id);
            if (tvWifiSsid == null) {
                break missingId;
            }

            id = R.id.wifi_done_layout;
            LinearLayout wifiDoneLayout = ViewBindings.findChildViewById(rootView, id);
            if (wifiDoneLayout == null) {
                break missingId;
            }

            // Casting assumes the layout's root is a LinearLayout; another root type throws
            // ClassCastException here.
            return new EmActivityGuideDoneBinding((LinearLayout) rootView, addingNodeLayout,
                    btnAddDone, btnWifiDone, binding_header, tvAdminPwd, tvGuideDfsTip, tvTrouble,
                    tvWifiPwd, tvWifiPwdLabel, tvWifiSsid, wifiDoneLayout);
        }
        // Only a break reaches this point; id still holds the ID that failed, and getResourceName
        // turns it into a readable package:id/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
