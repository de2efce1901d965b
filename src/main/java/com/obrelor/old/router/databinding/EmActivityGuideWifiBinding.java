/*
 * Binds the em_activity_guide_wifi layout's views to typed fields, including custom edit-text and
 * tip widgets and two included layouts. Each included layout is wrapped in its own binding class.
 * Both inflate methods inflate the layout and pass its root to bind. bind looks up each required
 * view under the root, builds the nested bindings as it goes, and calls the private constructor
 * only after every lookup succeeds. The first missing ID produces a NullPointerException that
 * names it.
 */
package com.obrelor.old.router.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrelor.old.router.R;
import com.obrelor.old.router.view.CleanableEditText;
import com.obrelor.old.router.view.DisplayPasswordEditText;
import com.obrelor.old.router.view.DividerLineTips;

/**
 * Instances exist only through bind; every field is final and non-null once built.
 */
public final class EmActivityGuideWifiBinding implements ViewBinding {
    /**
     * Returned by getRoot typed as LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout adminPasswordLayout;

    @NonNull
    public final Button btnSave;

    /**
     * Typed as the custom DisplayPasswordEditText, so the view with ID et_admin_pwd in the layout
     * must be of that class.
     */
    @NonNull
    public final DisplayPasswordEditText etAdminPwd;

    @NonNull
    public final DisplayPasswordEditText etWifiPwd;

    @NonNull
    public final CleanableEditText etWifiSsid;

    @NonNull
    public final EmHeaderLayoutBinding header;

    @NonNull
    public final ImageView ivAdminChecked;

    /**
     * A nested binding over the included layout with ID mx_ph_strong_pwd_help, not a View.
     */
    @NonNull
    public final MsLayoutPhStrongPwdHelpBinding mxPhStrongPwdHelp;

    @NonNull
    public final DividerLineTips tipsAdmin;

    @NonNull
    public final DividerLineTips tipsWifiPwd;

    @NonNull
    public final DividerLineTips tipsWifiSsid;

    @NonNull
    public final TextView tvInternetTypeTip;

    /**
     * Thirteen arguments in bind's order. Three are DividerLineTips and two are
     * DisplayPasswordEditText, so swapping same-typed arguments compiles but binds the wrong view;
     * keep this list and the call in bind matched.
     */
    private EmActivityGuideWifiBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout adminPasswordLayout, @NonNull Button btnSave,
            @NonNull DisplayPasswordEditText etAdminPwd,
            @NonNull DisplayPasswordEditText etWifiPwd,
            @NonNull CleanableEditText etWifiSsid,
            @NonNull EmHeaderLayoutBinding header, @NonNull ImageView ivAdminChecked,
            @NonNull MsLayoutPhStrongPwdHelpBinding mxPhStrongPwdHelp,
            @NonNull DividerLineTips tipsAdmin, @NonNull DividerLineTips tipsWifiPwd,
            @NonNull DividerLineTips tipsWifiSsid, @NonNull TextView tvInternetTypeTip) {
        this.rootView = rootView;
        this.adminPasswordLayout = adminPasswordLayout;
        this.btnSave = btnSave;
        this.etAdminPwd = etAdminPwd;
        this.etWifiPwd = etWifiPwd;
        this.etWifiSsid = etWifiSsid;
        this.header = header;
        this.ivAdminChecked = ivAdminChecked;
        this.mxPhStrongPwdHelp = mxPhStrongPwdHelp;
        this.tipsAdmin = tipsAdmin;
        this.tipsWifiPwd = tipsWifiPwd;
        this.tipsWifiSsid = tipsWifiSsid;
        this.tvInternetTypeTip = tvInternetTypeTip;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EmActivityGuideWifiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Both inflate forms delegate here; the one-argument form passes a null parent and false.
     */
    @NonNull
    public static EmActivityGuideWifiBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false. A non-null parent supplies the root's layout params, and
        // the view is added by hand below, which requires a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.em_activity_guide_wifi, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EmActivityGuideWifiBinding bind(@NonNull View rootView) {
        // Each lookup breaks out on the first missing view so its ID can be reported.
        int id;
        missingId: {
            // id is set before each lookup, so after a break it names the view that was not found.
            id = R.id.admin_password_layout;
            LinearLayout adminPasswordLayout = ViewBindings.findChildViewById(rootView, id);
            if (adminPasswordLayout == null) {
                break missingId;
            }

            id = R.id.btn_save;
            Button btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            id = R.id.et_admin_pwd;
            // findChildViewById is generic, so the cast to the custom class happens at this
            // assignment. A view with this ID but of another class throws ClassCastException
            // rather than taking the missing-view path.
            DisplayPasswordEditText etAdminPwd = ViewBindings.findChildViewById(rootView, id);
            if (etAdminPwd == null) {
                break missingId;
            }

            id = R.id.et_wifi_pwd;
            DisplayPasswordEditText etWifiPwd = ViewBindings.findChildViewById(rootView, id);
            if (etWifiPwd == null) {
                break missingId;
            }

            id = R.id.et_wifi_ssid;
            CleanableEditText etWifiSsid = ViewBindings.findChildViewById(rootView, id);
            if (etWifiSsid == null) {
                break missingId;
            }

            id = R.id.header;
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            EmHeaderLayoutBinding binding_header = EmHeaderLayoutBinding.bind(header);

            id = R.id.iv_admin_checked;
            ImageView ivAdminChecked = ViewBindings.findChildViewById(rootView, id);
            if (ivAdminChecked == null) {
                break missingId;
            }

            id = R.id.mx_ph_strong_pwd_help;
            // Found as a plain View because it roots an included layout;
            // MsLayoutPhStrongPwdHelpBinding.bind wraps it before the remaining lookups.
            View mxPhStrongPwdHelp = ViewBindings.findChildViewById(rootView, id);
            if (mxPhStrongPwdHelp == null) {
                break missingId;
            }
            MsLayoutPhStrongPwdHelpBinding binding_mxPhStrongPwdHelp = MsLayoutPhStrongPwdHelpBinding.bind(mxPhStrongPwdHelp);

            id = R.id.tips_admin;
            DividerLineTips tipsAdmin = ViewBindings.findChildViewById(rootView, id);
            if (tipsAdmin == null) {
                break missingId;
            }

            id = R.id.tips_wifi_pwd;
            DividerLineTips tipsWifiPwd = ViewBindings.findChildViewById(rootView, id);
            if (tipsWifiPwd == null) {
                break missingId;
            }

            id = R.id.tips_wifi_ssid;
            DividerLineTips tipsWifiSsid = ViewBindings.findChildViewById(rootView, id);
            if (tipsWifiSsid == null) {
                break missingId;
            }

            id = R.id.tv_internet_type_tip;
            TextView tvInternetTypeTip = ViewBindings.findChildViewById(rootView, id);
            if (tvInternetTypeTip == null) {
                break missingId;
            }

            // The cast assumes a LinearLayout root; another root type throws ClassCastException
            // even when every ID was found.
            return new EmActivityGuideWifiBinding((LinearLayout) rootView, adminPasswordLayout,
                    btnSave, etAdminPwd, etWifiPwd, etWifiSsid, binding_header, ivAdminChecked,
                    binding_mxPhStrongPwdHelp, tipsAdmin, tipsWifiPwd, tipsWifiSsid,
                    tvInternetTypeTip);
        }
        // Reached only through a break; getResourceName gives a package:id/entry name, so a
        // missing tips_wifi_ssid yields a message ending in id/tips_wifi_ssid.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
