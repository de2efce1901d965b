/*
 * Maps the fragment_repeat_success layout onto sixteen typed view fields and one nested title
 * binding. Either inflate overload leads to bind, which checks each id in a fixed order and wraps
 * the page_title view in LayoutNormalImageTitleBinding. Only after all of that does it call the
 * private constructor. The first absent id ends the checks, and its resource name is reported in a
 * NullPointerException, so an instance exists only when all seventeen lookups succeeded. The
 * fields are final, so the references stay tied to the tree passed to bind for the life of the
 * instance.
 */
package com.obrelor.wizard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrelor.base.databinding.LayoutNormalImageTitleBinding;
import com.obrelor.wizard.R;

public final class FragmentRepeatSuccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnComplete;

  @NonNull
  public final AppCompatTextView btnCopy;

  @NonNull
  public final LinearLayoutCompat layout24g;

  @NonNull
  public final LinearLayoutCompat layout5g;

  /**
   * A FrameLayout here, while the layout_bottom field in ActivityLineBlockBinding is a
   * LinearLayoutCompat; each layout declares its own view type for the shared id.
   */
  @NonNull
  public final FrameLayout layoutBottom;

  @NonNull
  public final LinearLayoutCompat layoutLedTip;

  /**
   * Wraps the included title view; its inner views are reached through this binding rather than
   * through fields of this class.
   */
  @NonNull
  public final LayoutNormalImageTitleBinding pageTitle;

  @NonNull
  public final AppCompatTextView text24gPassed;

  @NonNull
  public final AppCompatTextView text24gSsid;

  @NonNull
  public final AppCompatTextView text5gPassed;

  @NonNull
  public final AppCompatTextView text5gSsid;

  @NonNull
  public final AppCompatTextView textFailSsid;

  @NonNull
  public final AppCompatTextView textPasswdTitle24g;

  @NonNull
  public final AppCompatTextView textPasswdTitle5g;

  @NonNull
  public final AppCompatTextView textResetRepeat;

  @NonNull
  public final AppCompatTextView textSsidTitle5g;

  @NonNull
  public final AppCompatTextView textWifiLabel;

  /**
   * Parameters must keep the order used in bind's return statement. Most are AppCompatTextView, so
   * swapping two of them, such as text24gSsid and text5gSsid, still compiles but wires each field
   * to the other view.
   */
  private FragmentRepeatSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnComplete, @NonNull AppCompatTextView btnCopy,
      @NonNull LinearLayoutCompat layout24g, @NonNull LinearLayoutCompat layout5g,
      @NonNull FrameLayout layoutBottom, @NonNull LinearLayoutCompat layoutLedTip,
      @NonNull LayoutNormalImageTitleBinding pageTitle, @NonNull AppCompatTextView text24gPassed,
      @NonNull AppCompatTextView text24gSsid, @NonNull AppCompatTextView text5gPassed,
      @NonNull AppCompatTextView text5gSsid, @NonNull AppCompatTextView textFailSsid,
      @NonNull AppCompatTextView textPasswdTitle24g, @NonNull AppCompatTextView textPasswdTitle5g,
      @NonNull AppCompatTextView textResetRepeat, @NonNull AppCompatTextView textSsidTitle5g,
      @NonNull AppCompatTextView textWifiLabel) {
    this.rootView = rootView;
    this.btnComplete = btnComplete;
    this.btnCopy = btnCopy;
    this.layout24g = layout24g;
    this.layout5g = layout5g;
    this.layoutBottom = layoutBottom;
    this.layoutLedTip = layoutLedTip;
    this.pageTitle = pageTitle;
    this.text24gPassed = text24gPassed;
    this.text24gSsid = text24gSsid;
    this.text5gPassed = text5gPassed;
    this.text5gSsid = text5gSsid;
    this.textFailSsid = textFailSsid;
    this.textPasswdTitle24g = textPasswdTitle24g;
    this.textPasswdTitle5g = textPasswdTitle5g;
    this.textResetRepeat = textResetRepeat;
    this.textSsidTitle5g = textSsidTitle5g;
    this.textWifiLabel = textWifiLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRepeatSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout attributes have nothing to be resolved
    // against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRepeatSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never allowed to attach, so the returned view is the layout root that bind
    // expects. A non-null parent only supplies layout parameters until addView below.
    View root = inflater.inflate(R.layout.fragment_repeat_success, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRepeatSuccessBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // findChildViewById returns the view cast to the variable's declared type. A layout tag
    // changed to an unrelated class therefore fails with ClassCastException at the assignment, not
    // through the missing-id path. Order also picks the reported id: if layout_5g and
    // text_wifi_label are both absent, the break after the layout_5g lookup fires first and only
    // layout_5g is named.
    missingId: {
      id = R.id.btn_complete;
      AppCompatButton btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.btn_copy;
      AppCompatTextView btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.layout_24g;
      LinearLayoutCompat layout24g = ViewBindings.findChildViewById(rootView, id);
      if (layout24g == null) {
        break missingId;
      }

      id = R.id.layout_5g;
      LinearLayoutCompat layout5g = ViewBindings.findChildViewById(rootView, id);
      if (layout5g == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      FrameLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layout_led_tip;
      LinearLayoutCompat layoutLedTip = ViewBindings.findChildViewById(rootView, id);
      if (layoutLedTip == null) {
        break missingId;
      }

      id = R.id.page_title;
      View pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }
      // The nested bind resolves the title's own children; this method only checks that the
      // page_title view itself exists.
      LayoutNormalImageTitleBinding binding_pageTitle = LayoutNormalImageTitleBinding.bind(pageTitle);

      id = R.id.text_24g_passed;
      AppCompatTextView text24gPassed = ViewBindings.findChildViewById(rootView, id);
      if (text24gPassed == null) {
        break missingId;
      }

      id = R.id.text_24g_ssid;
      AppCompatTextView text24gSsid = ViewBindings.findChildViewById(rootView, id);
      if (text24gSsid == null) {
        break missingId;
      }

      id = R.id.text_5g_passed;
      AppCompatTextView text5gPassed = ViewBindings.findChildViewById(rootView, id);
      if (text5gPassed == null) {
        break missingId;
      }

      id = R.id.text_5g_ssid;
      AppCompatTextView text5gSsid = ViewBindings.findChildViewById(rootView, id);
      if (text5gSsid == null) {
        break missingId;
      }

      id = R.id.text_fail_ssid;
      AppCompatTextView textFailSsid = ViewBindings.findChildViewById(rootView, id);
      if (textFailSsid == null) {
        break missingId;
      }

      id = R.id.text_passwd_title_24g;
      AppCompatTextView textPasswdTitle24g = ViewBindings.findChildViewById(rootView, id);
      if (textPasswdTitle24g == null) {
        break missingId;
      }

      id = R.id.text_passwd_title_5g;
      AppCompatTextView textPasswdTitle5g = ViewBindings.findChildViewById(rootView, id);
      if (textPasswdTitle5g == null) {
        break missingId;
      }

      id = R.id.text_reset_repeat;
      AppCompatTextView textResetRepeat = ViewBindings.findChildViewById(rootView, id);
      if (textResetRepeat == null) {
        break missingId;
      }

      id = R.id.text_ssid_title_5g;
      AppCompatTextView textSsidTitle5g = ViewBindings.findChildViewById(rootView, id);
      if (textSsidTitle5g == null) {
        break missingId;
      }

      id = R.id.text_wifi_label;
      AppCompatTextView textWifiLabel = ViewBindings.findChildViewById(rootView, id);
      if (textWifiLabel == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout happens only after all lookups pass; a root of another
      // type throws ClassCastException here.
      return new FragmentRepeatSuccessBinding((ConstraintLayout) rootView, btnComplete, btnCopy,
          layout24g, layout5g, layoutBottom, layoutLedTip, binding_pageTitle, text24gPassed,
          text24gSsid, text5gPassed, text5gSsid, textFailSsid, textPasswdTitle24g,
          textPasswdTitle5g, textResetRepeat, textSsidTitle5g, textWifiLabel);
    }
    // Each break directly follows the assignment of id, so id still names the failed lookup.
    // getResourceName turns it into a package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
