/*
 * Gives typed access to the views of the activity_repeat_manual layout. Its root is a
 * LinearLayoutCompat that holds two ClearEditText inputs, three text views and an included page
 * title bound through LayoutSecondTextTitleBinding. The inflate overloads build the layout tree,
 * attach it to a parent only on request, and pass the root to bind. bind resolves each id in turn.
 * It either returns a fully populated instance or throws a NullPointerException naming the first
 * id it could not find, so no instance ever holds a missing view.
 */
package com.obrelor.wizard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrelor.base.databinding.LayoutSecondTextTitleBinding;
import com.obrelor.base.widget.ClearEditText;
import com.obrelor.wizard.R;

public final class ActivityRepeatManualBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ClearEditText editPasswd;

  @NonNull
  public final ClearEditText editSsid;

  @NonNull
  public final LayoutSecondTextTitleBinding pageTitle;

  @NonNull
  public final AppCompatTextView textPasswdTitle;

  @NonNull
  public final AppCompatTextView textSecurity;

  @NonNull
  public final AppCompatTextView textWifiTitle;

  private ActivityRepeatManualBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ClearEditText editPasswd, @NonNull ClearEditText editSsid,
      @NonNull LayoutSecondTextTitleBinding pageTitle, @NonNull AppCompatTextView textPasswdTitle,
      @NonNull AppCompatTextView textSecurity, @NonNull AppCompatTextView textWifiTitle) {
    this.rootView = rootView;
    this.editPasswd = editPasswd;
    this.editSsid = editSsid;
    this.pageTitle = pageTitle;
    this.textPasswdTitle = textPasswdTitle;
    this.textSecurity = textSecurity;
    this.textWifiTitle = textWifiTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRepeatManualBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout attributes are not resolved; callers that need them
    // use the three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRepeatManualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it returns the inflated root itself and bind receives
    // that view. A parent, when given, only supplies layout parameters, and it must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_repeat_manual, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRepeatManualBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookup order decides the reported id: with both edit_ssid and text_wifi_title absent, id
    // holds edit_ssid when the block is left, and that name goes into the exception.
    missingId: {
      id = R.id.edit_passwd;
      ClearEditText editPasswd = ViewBindings.findChildViewById(rootView, id);
      if (editPasswd == null) {
        break missingId;
      }

      id = R.id.edit_ssid;
      ClearEditText editSsid = ViewBindings.findChildViewById(rootView, id);
      if (editSsid == null) {
        break missingId;
      }

      id = R.id.page_title;
      View pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }
      // Children of the included title are resolved by LayoutSecondTextTitleBinding.bind, not by
      // the lookups in this block.
      LayoutSecondTextTitleBinding binding_pageTitle = LayoutSecondTextTitleBinding.bind(pageTitle);

      id = R.id.text_passwd_title;
      AppCompatTextView textPasswdTitle = ViewBindings.findChildViewById(rootView, id);
      if (textPasswdTitle == null) {
        break missingId;
      }

      id = R.id.text_security;
      AppCompatTextView textSecurity = ViewBindings.findChildViewById(rootView, id);
      if (textSecurity == null) {
        break missingId;
      }

      id = R.id.text_wifi_title;
      AppCompatTextView textWifiTitle = ViewBindings.findChildViewById(rootView, id);
      if (textWifiTitle == null) {
        break missingId;
      }

      return new ActivityRepeatManualBinding((LinearLayoutCompat) rootView, editPasswd, editSsid,
          binding_pageTitle, textPasswdTitle, textSecurity, textWifiTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
