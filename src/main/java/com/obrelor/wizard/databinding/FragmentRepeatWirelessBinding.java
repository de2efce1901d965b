/*
 * Inflates the fragment_repeat_wireless layout and resolves its views by id into one object of
 * final fields, so callers reach each view without repeated lookups. Both inflate overloads end in
 * bind, which looks up the required views one at a time in a fixed order and constructs the
 * binding only after every lookup succeeds. A missing view aborts binding with an exception that
 * names its resource. The included page title is held as its own nested binding rather than as a
 * plain view. Instances keep no state beyond the view references assigned in the constructor.
 */
package com.obrelor.wizard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrelor.base.databinding.LayoutNormalImageTitleBinding;
import com.obrelor.base.widget.ClearEditText;
import com.obrelor.base.widget.PasswdEditText;
import com.obrelor.wizard.R;

/**
 * Holds 21 public view references plus the root, all final and assigned once, so a binding stays
 * tied to the single view tree it was built from.
 */
public final class FragmentRepeatWirelessBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnSave;

  @NonNull
  public final PasswdEditText editPasswd24g;

  @NonNull
  public final PasswdEditText editPasswd5g;

  @NonNull
  public final ClearEditText editSsid24g;

  @NonNull
  public final ClearEditText editSsid5g;

  @NonNull
  public final AppCompatImageView imageNew;

  @NonNull
  public final AppCompatImageView imageUpper;

  @NonNull
  public final LinearLayoutCompat layoutBottom;

  @NonNull
  public final LinearLayoutCompat layoutExpander;

  /**
   * Not a plain view: this is the binding of the included title layout, so its children are
   * reached through this object's own fields.
   */
  @NonNull
  public final LayoutNormalImageTitleBinding pageTitle;

  @NonNull
  public final AppCompatTextView textChangeWired;

  @NonNull
  public final AppCompatTextView textPasswd24g;

  @NonNull
  public final AppCompatTextView textPasswd5g;

  @NonNull
  public final AppCompatTextView textSelect24g;

  @NonNull
  public final AppCompatTextView textSelect5g;

  @NonNull
  public final AppCompatTextView textSetNew;

  @NonNull
  public final AppCompatTextView textSetUpper;

  @NonNull
  public final AppCompatTextView textSsid24g;

  @NonNull
  public final AppCompatTextView textSsid5g;

  @NonNull
  public final AppCompatTextView textUnselect24g;

  @NonNull
  public final AppCompatTextView textUnselect5g;

  private FragmentRepeatWirelessBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnSave, @NonNull PasswdEditText editPasswd24g,
      @NonNull PasswdEditText editPasswd5g, @NonNull ClearEditText editSsid24g,
      @NonNull ClearEditText editSsid5g, @NonNull AppCompatImageView imageNew,
      @NonNull AppCompatImageView imageUpper, @NonNull LinearLayoutCompat layoutBottom,
      @NonNull LinearLayoutCompat layoutExpander, @NonNull LayoutNormalImageTitleBinding pageTitle,
      @NonNull AppCompatTextView textChangeWired, @NonNull AppCompatTextView textPasswd24g,
      @NonNull AppCompatTextView textPasswd5g, @NonNull AppCompatTextView textSelect24g,
      @NonNull AppCompatTextView textSelect5g, @NonNull AppCompatTextView textSetNew,
      @NonNull AppCompatTextView textSetUpper, @NonNull AppCompatTextView textSsid24g,
      @NonNull AppCompatTextView textSsid5g, @NonNull AppCompatTextView textUnselect24g,
      @NonNull AppCompatTextView textUnselect5g) {
    // The constructor is private, so instances come only from bind, and each argument has already
    // been checked as non-null there.
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.editPasswd24g = editPasswd24g;
    this.editPasswd5g = editPasswd5g;
    this.editSsid24g = editSsid24g;
    this.editSsid5g = editSsid5g;
    this.imageNew = imageNew;
    this.imageUpper = imageUpper;
    this.layoutBottom = layoutBottom;
    this.layoutExpander = layoutExpander;
    this.pageTitle = pageTitle;
    this.textChangeWired = textChangeWired;
    this.textPasswd24g = textPasswd24g;
    this.textPasswd5g = textPasswd5g;
    this.textSelect24g = textSelect24g;
    this.textSelect5g = textSelect5g;
    this.textSetNew = textSetNew;
    this.textSetUpper = textSetUpper;
    this.textSsid24g = textSsid24g;
    this.textSsid5g = textSsid5g;
    this.textUnselect24g = textUnselect24g;
    this.textUnselect5g = textUnselect5g;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRepeatWirelessBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRepeatWirelessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater use parent only to build the root's
    // layout params, while attaching stays under the control of the flag below.
    View root = inflater.inflate(R.layout.fragment_repeat_wireless, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so an inflate call gives the same lookup result whether or
    // not the root was added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentRepeatWirelessBinding bind(@NonNull View rootView) {
    // Leaving the block keeps the id of the first view that was not found.
    int id;
    // The labeled block acts as a single exit for failures: each lookup that returns null breaks
    // out with id still holding the id that failed, and the code after the block turns it into an
    // error.
    missingId: {
      // Each step assigns id before the lookup, so a failed lookup leaves the matching id in place
      // for the error message.
      id = R.id.btn_save;
      // ViewBindings.findChildViewById searches the views beneath rootView for this id and returns
      // null when none matches.
      AppCompatButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.edit_passwd_24g;
      PasswdEditText editPasswd24g = ViewBindings.findChildViewById(rootView, id);
      if (editPasswd24g == null) {
        break missingId;
      }

      id = R.id.edit_passwd_5g;
      PasswdEditText editPasswd5g = ViewBindings.findChildViewById(rootView, id);
      if (editPasswd5g == null) {
        break missingId;
      }

      id = R.id.edit_ssid_24g;
      ClearEditText editSsid24g = ViewBindings.findChildViewById(rootView, id);
      if (editSsid24g == null) {
        break missingId;
      }

      id = R.id.edit_ssid_5g;
      ClearEditText editSsid5g = ViewBindings.findChildViewById(rootView, id);
      if (editSsid5g == null) {
        break missingId;
      }

      id = R.id.image_new;
      AppCompatImageView imageNew = ViewBindings.findChildViewById(rootView, id);
      if (imageNew == null) {
        break missingId;
      }

      id = R.id.image_upper;
      AppCompatImageView imageUpper = ViewBindings.findChildViewById(rootView, id);
      if (imageUpper == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      LinearLayoutCompat layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layout_expander;
      LinearLayoutCompat layoutExpander = ViewBindings.findChildViewById(rootView, id);
      if (layoutExpander == null) {
        break missingId;
      }

      id = R.id.page_title;
      // Looked up as a plain View because only the included layout's root is needed here; its
      // children are resolved by the nested binding.
      View pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }
      // The nested bind runs immediately, before the remaining lookups, so the title layout is
      // bound even if a later view in this method turns out to be missing.
      LayoutNormalImageTitleBinding binding_pageTitle = LayoutNormalImageTitleBinding.bind(pageTitle);

      id = R.id.text_change_wired;
      AppCompatTextView textChangeWired = ViewBindings.findChildViewById(rootView, id);
      if (textChangeWired == null) {
        break missingId;
      }

      id = R.id.text_passwd_24g;
      AppCompatTextView textPasswd24g = ViewBindings.findChildViewById(rootView, id);
      if (textPasswd24g == null) {
        break missingId;
      }

      id = R.id.text_passwd_5g;
      AppCompatTextView textPasswd5g = ViewBindings.findChildViewById(rootView, id);
      if (textPasswd5g == null) {
        break missingId;
      }

      id = R.id.text_select_24g;
      AppCompatTextView textSelect24g = ViewBindings.findChildViewById(rootView, id);
      if (textSelect24g == null) {
        break missingId;
      }

      id = R.id.text_select_5g;
      AppCompatTextView textSelect5g = ViewBindings.findChildViewById(rootView, id);
      if (textSelect5g == null) {
        break missingId;
      }

      id = R.id.text_set_new;
      AppCompatTextView textSetNew = ViewBindings.findChildViewById(rootView, id);
      if (textSetNew == null) {
        break missingId;
      }

      id = R.id.text_set_upper;
      AppCompatTextView textSetUpper = ViewBindings.findChildViewById(rootView, id);
      if (textSetUpper == null) {
        break missingId;
      }

      id = R.id.text_ssid_24g;
      AppCompatTextView textSsid24g = ViewBindings.findChildViewById(rootView, id);
      if (textSsid24g == null) {
        break missingId;
      }

      id = R.id.text_ssid_5g;
      AppCompatTextView textSsid5g = ViewBindings.findChildViewById(rootView, id);
      if (textSsid5g == null) {
        break missingId;
      }

      id = R.id.text_unselect_24g;
      AppCompatTextView textUnselect24g = ViewBindings.findChildViewById(rootView, id);
      if (textUnselect24g == null) {
        break missingId;
      }

      id = R.id.text_unselect_5g;
      AppCompatTextView textUnselect5g = ViewBindings.findChildViewById(rootView, id);
      if (textUnselect5g == null) {
        break missingId;
      }

      // Reached only after all 21 lookups succeed; rootView must be a ConstraintLayout, otherwise
      // this cast throws ClassCastException instead of the missing-view error.
      return new FragmentRepeatWirelessBinding((ConstraintLayout) rootView, btnSave, editPasswd24g,
          editPasswd5g, editSsid24g, editSsid5g, imageNew, imageUpper, layoutBottom, layoutExpander,
          binding_pageTitle, textChangeWired, textPasswd24g, textPasswd5g, textSelect24g,
          textSelect5g, textSetNew, textSetUpper, textSsid24g, textSsid5g, textUnselect24g,
          textUnselect5g);
    }
    // getResourceName returns the full package:type/entry name of the id that failed; if, for
    // example, text_set_new is missing, lookups one to fifteen succeed, id holds
    // R.id.text_set_new, and that name ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, because the block exits at the first null and later
    // ids are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
