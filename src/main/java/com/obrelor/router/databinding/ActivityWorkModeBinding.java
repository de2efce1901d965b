/*
 * Gives typed, final references to the views of the activity_work_mode layout: three clickable
 * text views, three ConstraintLayout sections that each have a title and a tip text, and an
 * included title bar. Both inflate overloads load the layout and pass its root to bind. bind looks
 * up every required child by id in a fixed order and hands them all to the private constructor. If
 * any child is absent, bind throws a NullPointerException naming that id, so a partly filled
 * object is never returned. Callers show getRoot and use the public fields to read or change
 * single views.
 */
package com.obrelor.router.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrelor.base.databinding.LayoutNormalImageTitleBinding;
import com.obrelor.router.R;

public final class ActivityWorkModeBinding implements ViewBinding {
  /**
   * Layout root, exposed only through getRoot. bind casts the passed view to this type, so a
   * layout whose root is another class fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView btnRouterMode;

  @NonNull
  public final AppCompatTextView btnWirelessMode;

  @NonNull
  public final AppCompatTextView btnWriedMode;

  @NonNull
  public final ConstraintLayout layoutRouterMode;

  @NonNull
  public final ConstraintLayout layoutWiredMode;

  @NonNull
  public final ConstraintLayout layoutWirelessMode;

  /**
   * Holds the binding of the included title layout rather than a View, so that layout's own
   * children are reached through this object.
   */
  @NonNull
  public final LayoutNormalImageTitleBinding pageTitle;

  @NonNull
  public final AppCompatTextView textRouterTip;

  @NonNull
  public final AppCompatTextView textRouterTitle;

  @NonNull
  public final AppCompatTextView textWiredTip;

  @NonNull
  public final AppCompatTextView textWiredTitle;

  @NonNull
  public final AppCompatTextView textWirelessTip;

  @NonNull
  public final AppCompatTextView textWirelessTitle;

  /**
   * Private so that instances come only from bind, after every reference has been checked to be
   * non-null.
   */
  private ActivityWorkModeBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView btnRouterMode, @NonNull AppCompatTextView btnWirelessMode,
      @NonNull AppCompatTextView btnWriedMode, @NonNull ConstraintLayout layoutRouterMode,
      @NonNull ConstraintLayout layoutWiredMode, @NonNull ConstraintLayout layoutWirelessMode,
      @NonNull LayoutNormalImageTitleBinding pageTitle, @NonNull AppCompatTextView textRouterTip,
      @NonNull AppCompatTextView textRouterTitle, @NonNull AppCompatTextView textWiredTip,
      @NonNull AppCompatTextView textWiredTitle, @NonNull AppCompatTextView textWirelessTip,
      @NonNull AppCompatTextView textWirelessTitle) {
    this.rootView = rootView;
    this.btnRouterMode = btnRouterMode;
    this.btnWirelessMode = btnWirelessMode;
    this.btnWriedMode = btnWriedMode;
    this.layoutRouterMode = layoutRouterMode;
    this.layoutWiredMode = layoutWiredMode;
    this.layoutWirelessMode = layoutWirelessMode;
    this.pageTitle = pageTitle;
    this.textRouterTip = textRouterTip;
    this.textRouterTitle = textRouterTitle;
    this.textWiredTip = textWiredTip;
    this.textWiredTitle = textWiredTitle;
    this.textWirelessTip = textWirelessTip;
    this.textWirelessTitle = textWirelessTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWorkModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is returned unattached and gets no layout parameters
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWorkModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout parameters that suit that container. Passing
    // false makes inflate return the layout root rather than parent, and attaching is then done by
    // hand below.
    View root = inflater.inflate(R.layout.activity_work_mode, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWorkModeBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id to report it.
    int id;
    missingId: {
      id = R.id.btn_router_mode;
      // findChildViewById searches the descendants of rootView and gives null when no view has the
      // id. The order of these lookups decides which id is reported when several are missing: with
      // both btn_router_mode and page_title absent, btn_router_mode is named.
      AppCompatTextView btnRouterMode = ViewBindings.findChildViewById(rootView, id);
      if (btnRouterMode == null) {
        break missingId;
      }

      id = R.id.btn_wireless_mode;
      AppCompatTextView btnWirelessMode = ViewBindings.findChildViewById(rootView, id);
      if (btnWirelessMode == null) {
        break missingId;
      }

      id = R.id.btn_wried_mode;
      AppCompatTextView btnWriedMode = ViewBindings.findChildViewById(rootView, id);
      if (btnWriedMode == null) {
        break missingId;
      }

      id = R.id.layout_router_mode;
      ConstraintLayout layoutRouterMode = ViewBindings.findChildViewById(rootView, id);
      if (layoutRouterMode == null) {
        break missingId;
      }

      id = R.id.layout_wired_mode;
      ConstraintLayout layoutWiredMode = ViewBindings.findChildViewById(rootView, id);
      if (layoutWiredMode == null) {
        break missingId;
      }

      id = R.id.layout_wireless_mode;
      ConstraintLayout layoutWirelessMode = ViewBindings.findChildViewById(rootView, id);
      if (layoutWirelessMode == null) {
        break missingId;
      }

      id = R.id.page_title;
      // Found as a plain View because it is the root of an included layout. It is then wrapped by
      // that layout's binding class on the next line.
      View pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }
      LayoutNormalImageTitleBinding binding_pageTitle = LayoutNormalImageTitleBinding.bind(pageTitle);

      id = R.id.text_router_tip;
      AppCompatTextView textRouterTip = ViewBindings.findChildViewById(rootView, id);
      if (textRouterTip == null) {
        break missingId;
      }

      id = R.id.text_router_title;
      AppCompatTextView textRouterTitle = ViewBindings.findChildViewById(rootView, id);
      if (textRouterTitle == null) {
        break missingId;
      }

      id = R.id.text_wired_tip;
      AppCompatTextView textWiredTip = ViewBindings.findChildViewById(rootView, id);
      if (textWiredTip == null) {
        break missingId;
      }

      id = R.id.text_wired_title;
      AppCompatTextView textWiredTitle = ViewBindings.findChildViewById(rootView, id);
      if (textWiredTitle == null) {
        break missingId;
      }

      id = R.id.text_wireless_tip;
      AppCompatTextView textWirelessTip = ViewBindings.findChildViewById(rootView, id);
      if (textWirelessTip == null) {
        break missingId;
      }

      id = R.id.text_wireless_title;
      AppCompatTextView textWirelessTitle = ViewBindings.findChildViewById(rootView, id);
      if (textWirelessTitle == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups have succeeded.
      return new ActivityWorkModeBinding((LinearLayoutCompat) rootView, btnRouterMode,
          btnWirelessMode, btnWriedMode, layoutRouterMode, layoutWiredMode, layoutWirelessMode,
          binding_pageTitle, textRouterTip, textRouterTitle, textWiredTip, textWiredTitle,
          textWirelessTip, textWirelessTitle);
    }
    // Reached only through a break, with id holding the first id that was not found.
    // getResourceName turns the number into its package:type/name form so the message can name it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
