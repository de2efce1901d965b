/*
 * Holds typed references to the views of the activity_expander_no_wan layout: a connect button, a
 * bottom bar, an included title block and three text views. Either inflate overload builds the
 * view tree and passes it to bind. bind looks up each required child by ID and calls the private
 * constructor only when all six are found. Callers can also call bind directly on a tree inflated
 * elsewhere, provided its root is a ConstraintLayout.
 */
package com.obrelor.router.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrelor.base.databinding.LayoutNormalImageTitleBinding;
import com.obrelor.router.R;

public final class ActivityExpanderNoWanBinding implements ViewBinding {
  /**
   * Private, so the root is reached only through getRoot, the ViewBinding interface method.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnConnect;

  @NonNull
  public final LinearLayoutCompat layoutBottom;

  /**
   * This holds the binding of the included title layout rather than a view; the title's own
   * children are reached through its fields.
   */
  @NonNull
  public final LayoutNormalImageTitleBinding pageTitle;

  @NonNull
  public final AppCompatTextView textContinue;

  @NonNull
  public final AppCompatTextView textMainTip;

  @NonNull
  public final AppCompatTextView textNewTip;

  private ActivityExpanderNoWanBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnConnect, @NonNull LinearLayoutCompat layoutBottom,
      @NonNull LayoutNormalImageTitleBinding pageTitle, @NonNull AppCompatTextView textContinue,
      @NonNull AppCompatTextView textMainTip, @NonNull AppCompatTextView textNewTip) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.layoutBottom = layoutBottom;
    this.pageTitle = pageTitle;
    this.textContinue = textContinue;
    this.textMainTip = textMainTip;
    this.textNewTip = textNewTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExpanderNoWanBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExpanderNoWanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always given false, so parent only supplies layout params and attaching
    // happens below. When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_expander_no_wan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExpanderNoWanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the ID in id before its lookup. A break therefore leaves id holding the
    // first missing view in declaration order, and reaching the return means all six were found.
    missingId: {
      id = R.id.btn_connect;
      AppCompatButton btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      LinearLayoutCompat layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.page_title;
      View pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }
      // Binding the included title can itself throw if that layout lacks its own required
      // children.
      LayoutNormalImageTitleBinding binding_pageTitle = LayoutNormalImageTitleBinding.bind(pageTitle);

      id = R.id.text_continue;
      AppCompatTextView textContinue = ViewBindings.findChildViewById(rootView, id);
      if (textContinue == null) {
        break missingId;
      }

      id = R.id.text_main_tip;
      AppCompatTextView textMainTip = ViewBindings.findChildViewById(rootView, id);
      if (textMainTip == null) {
        break missingId;
      }

      id = R.id.text_new_tip;
      AppCompatTextView textNewTip = ViewBindings.findChildViewById(rootView, id);
      if (textNewTip == null) {
        break missingId;
      }

      // The cast throws ClassCastException when bind is handed a root that is not a
      // ConstraintLayout.
      return new ActivityExpanderNoWanBinding((ConstraintLayout) rootView, btnConnect,
          layoutBottom, binding_pageTitle, textContinue, textMainTip, textNewTip);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
