/*
 * Holds typed references to the views of the activity_line_block layout: a connect button, a
 * bottom container, three text views and a nested binding for the page title. Both inflate
 * overloads build the view tree and pass its root to bind. bind looks up each child by id in a
 * fixed order and builds an instance only when every lookup succeeds. The first id that finds
 * nothing ends the lookups, and its resource name goes into a NullPointerException. All fields are
 * final and set once by the private constructor, which is reached only from bind.
 */
package com.obrelor.wizard.databinding;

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
import com.obrelor.wizard.R;

public final class ActivityLineBlockBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnConnect;

  @NonNull
  public final LinearLayoutCompat layoutBottom;

  /**
   * A binding rather than a view: bind wraps the included title view with
   * LayoutNormalImageTitleBinding.bind, so the title's inner views are reached through this
   * object.
   */
  @NonNull
  public final LayoutNormalImageTitleBinding pageTitle;

  @NonNull
  public final AppCompatTextView textContinue;

  @NonNull
  public final AppCompatTextView textMainTip;

  @NonNull
  public final AppCompatTextView textNewTip;

  private ActivityLineBlockBinding(@NonNull ConstraintLayout rootView,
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
  public static ActivityLineBlockBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root is inflated with no parent to resolve its
    // layout parameters against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLineBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here so the inflater returns the layout's own root, not
    // the parent; attaching happens below. A true attachToParent needs a non-null parent, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.activity_line_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLineBlockBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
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

      // The cast throws ClassCastException if the root is not a ConstraintLayout, and it is
      // reached only after all six lookups pass.
      return new ActivityLineBlockBinding((ConstraintLayout) rootView, btnConnect, layoutBottom,
          binding_pageTitle, textContinue, textMainTip, textNewTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
