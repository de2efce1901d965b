/*
 * Looks up each required child of an inflated fragment_account_input tree by id and keeps them as
 * typed public fields. Both inflate methods create the tree from the layout and hand it to bind,
 * which is the one place where views are resolved. The constructor is private, so instances come
 * only from bind. The page_title child is wrapped by LayoutRegisterHeaderBinding.bind, so this
 * binding nests the header's binding rather than holding a raw view. getRoot returns the root that
 * bind cast to LinearLayoutCompat.
 */
package com.obrelor.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrelor.base.widget.ClearEditText;
import com.obrelor.login.R;

/**
 * A view binding for the {@code fragment_account_input} layout.
 */
public final class FragmentAccountInputBinding implements ViewBinding {
    /**
     * The root of the inflated tree. bind casts whatever view it receives to LinearLayoutCompat,
     * so a root of any other type fails with ClassCastException once all lookups succeed.
     */
    private final LinearLayoutCompat rootView;
    public final AppCompatCheckBox boxAgree;
    public final AppCompatTextView btnAccountLogin;
    public final AppCompatButton btnCodeGet;
    public final ClearEditText editAccount;
    public final LinearLayoutCompat layoutPrivacy;
    /**
     * Holds the nested binding of the header, not the header view itself. Its root is the view
     * found under page_title.
     */
    public final LayoutRegisterHeaderBinding pageTitle;
    public final AppCompatTextView textForgetTip;
    public final AppCompatTextView textPrivacy;
    public final AppCompatTextView tvSelectCountryCode;
    /**
     * This constructor is private and only bind calls it, after every lookup has returned a view,
     * so none of these fields is ever null.
     */
    private FragmentAccountInputBinding(LinearLayoutCompat rootView, AppCompatCheckBox boxAgree,
    AppCompatTextView btnAccountLogin, AppCompatButton btnCodeGet,
    ClearEditText editAccount, LinearLayoutCompat layoutPrivacy, LayoutRegisterHeaderBinding pageTitle,
    AppCompatTextView textForgetTip, AppCompatTextView textPrivacy,
    AppCompatTextView tvSelectCountryCode) {
        this.rootView = rootView;
        this.boxAgree = boxAgree;
        this.btnAccountLogin = btnAccountLogin;
        this.btnCodeGet = btnCodeGet;
        this.editAccount = editAccount;
        this.layoutPrivacy = layoutPrivacy;
        this.pageTitle = pageTitle;
        this.textForgetTip = textForgetTip;
        this.textPrivacy = textPrivacy;
        this.tvSelectCountryCode = tvSelectCountryCode;
    }
    @Override
    public LinearLayoutCompat getRoot() {
        return rootView;
    }
    /**
     * Inflate a new {@link FragmentAccountInputBinding} instance.
     */
    public static FragmentAccountInputBinding inflate(LayoutInflater inflater) {
        // Passes a null parent and false, so the new root has no parent and no parent's layout
        // params are applied.
        return inflate(inflater, null, false);
    }
    /**
     * Inflate a new {@link FragmentAccountInputBinding} instance.
     * <p>
     * <strong>Note:</strong> If roots are specified but {@code attachToRoot} is false, returned {@link View view} does not have a parent.
     */
    public static FragmentAccountInputBinding inflate(LayoutInflater inflater, ViewGroup roots, boolean attachToRoot) {
        // Always inflates with attachToRoot false and adds the view by hand afterwards, so bind
        // receives the layout's own root rather than the parent that inflate returns when it
        // attaches. When attachToRoot is true, roots must be non-null or addView throws.
        View root = inflater.inflate(R.layout.fragment_account_input, roots, false);
        if (attachToRoot) {
            roots.addView(root);
        }
        return bind(root);
    }
    /**
     * Binds the specified {@code rootView} into a new instance of {@link FragmentAccountInputBinding}.
     * <p>
     * <strong>Note:</strong> If a required child view is missing, an {@link NullPointerException} will be thrown.
     */
    public static FragmentAccountInputBinding bind(View rootView) {
        // id holds the id of the current lookup, so when a lookup fails and control breaks out of
        // the labeled block, the exception can name that id.
        int id;
        // The lookups run in order. The first null breaks out of the block and skips the rest, so
        // only the first missing view is reported.
        missingId:
            {
            id = R.id.box_agree;
            AppCompatCheckBox boxAgree = ViewBindings.findChildViewById(rootView, id);
            if (boxAgree == null) {
                break missingId;
            }
            id = R.id.btn_account_login;
            AppCompatTextView btnAccountLogin = ViewBindings.findChildViewById(rootView, id);
            if (btnAccountLogin == null) {
                break missingId;
            }
            id = R.id.btn_code_get;
            AppCompatButton btnCodeGet = ViewBindings.findChildViewById(rootView, id);
            if (btnCodeGet == null) {
                break missingId;
            }
            id = R.id.edit_account;
            ClearEditText editAccount = ViewBindings.findChildViewById(rootView, id);
            if (editAccount == null) {
                break missingId;
            }
            id = R.id.layout_privacy;
            LinearLayoutCompat layoutPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (layoutPrivacy == null) {
                break missingId;
            }
            id = R.id.page_title;
            View pageTitle = ViewBindings.findChildViewById(rootView, id);
            if (pageTitle == null) {
                break missingId;
            }
            // Turns the found header view into its own binding before the remaining lookups run.
            LayoutRegisterHeaderBinding binding_pageTitle = LayoutRegisterHeaderBinding.bind(pageTitle);
            id = R.id.text_forget_tip;
            AppCompatTextView textForgetTip = ViewBindings.findChildViewById(rootView, id);
            if (textForgetTip == null) {
                break missingId;
            }
            id = R.id.text_privacy;
            AppCompatTextView textPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (textPrivacy == null) {
                break missingId;
            }
            id = R.id.tv_select_country_code;
            AppCompatTextView tvSelectCountryCode = ViewBindings.findChildViewById(rootView, id);
            if (tvSelectCountryCode == null) {
                break missingId;
            }
            // Reached only when all nine lookups returned views.
            return new FragmentAccountInputBinding((LinearLayoutCompat) rootView, boxAgree, btnAccountLogin, btnCodeGet, editAccount, layoutPrivacy, binding_pageTitle, textForgetTip, textPrivacy, tvSelectCountryCode);
        }
        // The name is resolved only on failure, in the form "com.obrelor.login:id/text_privacy".
        String missingId = rootView.getResources().getResourceName(id);
        // The message carries the full resource name of the first missing id, matching the
        // NullPointerException contract documented on bind.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
