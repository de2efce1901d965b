/*
 * Gives typed, final references to the four views of the fragment_expander_success layout: a
 * button, a LinearLayoutCompat, a text view and an included title bar. inflate loads the layout
 * and hands its root to bind. bind finds each view by id and builds the object only when all of
 * them are present, and it throws a NullPointerException naming the first missing id otherwise.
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

public final class FragmentExpanderSuccessBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind fills it by casting the view it is given to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnComplete;

  @NonNull
  public final LinearLayoutCompat layoutLedTip;

  /**
   * Binding of the included title layout, so its own views are reached through this object.
   */
  @NonNull
  public final LayoutNormalImageTitleBinding pageTitle;

  @NonNull
  public final AppCompatTextView textResetRepeat;

  private FragmentExpanderSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnComplete, @NonNull LinearLayoutCompat layoutLedTip,
      @NonNull LayoutNormalImageTitleBinding pageTitle,
      @NonNull AppCompatTextView textResetRepeat) {
    this.rootView = rootView;
    this.btnComplete = btnComplete;
    this.layoutLedTip = layoutLedTip;
    this.pageTitle = pageTitle;
    this.textResetRepeat = textResetRepeat;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExpanderSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root comes back detached, without container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExpanderSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root while still letting parent shape its layout
    // parameters. A true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_expander_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExpanderSuccessBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id to report it.
    int id;
    missingId: {
      id = R.id.btn_complete;
      AppCompatButton btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.layout_led_tip;
      LinearLayoutCompat layoutLedTip = ViewBindings.findChildViewById(rootView, id);
      if (layoutLedTip == null) {
        break missingId;
      }

      id = R.id.page_title;
      // Taken as a plain View because it is the root of an included layout, which its binding
      // wraps below.
      View pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }
      LayoutNormalImageTitleBinding binding_pageTitle = LayoutNormalImageTitleBinding.bind(pageTitle);

      id = R.id.text_reset_repeat;
      AppCompatTextView textResetRepeat = ViewBindings.findChildViewById(rootView, id);
      if (textResetRepeat == null) {
        break missingId;
      }

      // Reached only when btn_complete, layout_led_tip, page_title and text_reset_repeat were all
      // found.
      return new FragmentExpanderSuccessBinding((ConstraintLayout) rootView, btnComplete,
          layoutLedTip, binding_pageTitle, textResetRepeat);
    }
    // Only a break leads here, and id then holds the missing id, which getResourceName turns into
    // a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
