/*
 * Gives typed, final references to the views of the fragment_detail_info layout: five
 * LinearLayoutCompat rows, nine text views and an included title bar, all under a ConstraintLayout
 * root. The inflate overloads load the layout and delegate to bind. bind resolves each required
 * child by id, one after another, and builds the object only when every lookup succeeds. Otherwise
 * it throws a NullPointerException that names the first missing id. getRoot returns the container
 * to attach or show, and the public fields let callers fill in the text views.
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

public final class FragmentDetailInfoBinding implements ViewBinding {
  /**
   * Root container, returned by getRoot. bind obtains it by casting its argument, so the layout
   * root must really be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat layoutAccessTime;

  @NonNull
  public final LinearLayoutCompat layoutBase;

  @NonNull
  public final LinearLayoutCompat layoutChildSoft;

  @NonNull
  public final LinearLayoutCompat layoutRunTime;

  @NonNull
  public final LinearLayoutCompat layoutSystem;

  /**
   * Wraps the included title layout in its own binding, so its inner views are reached through
   * this field instead of by casting a View.
   */
  @NonNull
  public final LayoutNormalImageTitleBinding pageTitle;

  @NonNull
  public final AppCompatTextView textChildSoft;

  @NonNull
  public final AppCompatTextView textHard;

  @NonNull
  public final AppCompatTextView textIpaddr;

  @NonNull
  public final AppCompatTextView textMac;

  @NonNull
  public final AppCompatTextView textMode;

  @NonNull
  public final AppCompatTextView textRunTime;

  @NonNull
  public final AppCompatTextView textSn;

  @NonNull
  public final AppCompatTextView textSoft;

  @NonNull
  public final AppCompatTextView textSystemTime;

  /**
   * Only bind calls this, after every argument has been found non-null, so each public field can
   * be used without a null check.
   */
  private FragmentDetailInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat layoutAccessTime, @NonNull LinearLayoutCompat layoutBase,
      @NonNull LinearLayoutCompat layoutChildSoft, @NonNull LinearLayoutCompat layoutRunTime,
      @NonNull LinearLayoutCompat layoutSystem, @NonNull LayoutNormalImageTitleBinding pageTitle,
      @NonNull AppCompatTextView textChildSoft, @NonNull AppCompatTextView textHard,
      @NonNull AppCompatTextView textIpaddr, @NonNull AppCompatTextView textMac,
      @NonNull AppCompatTextView textMode, @NonNull AppCompatTextView textRunTime,
      @NonNull AppCompatTextView textSn, @NonNull AppCompatTextView textSoft,
      @NonNull AppCompatTextView textSystemTime) {
    this.rootView = rootView;
    this.layoutAccessTime = layoutAccessTime;
    this.layoutBase = layoutBase;
    this.layoutChildSoft = layoutChildSoft;
    this.layoutRunTime = layoutRunTime;
    this.layoutSystem = layoutSystem;
    this.pageTitle = pageTitle;
    this.textChildSoft = textChildSoft;
    this.textHard = textHard;
    this.textIpaddr = textIpaddr;
    this.textMac = textMac;
    this.textMode = textMode;
    this.textRunTime = textRunTime;
    this.textSn = textSn;
    this.textSoft = textSoft;
    this.textSystemTime = textSystemTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDetailInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with a null parent and no attaching. The root then
    // carries no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDetailInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the layout root itself, while a non-null parent still supplies
    // fitting layout parameters. bind needs that root, not the container.
    View root = inflater.inflate(R.layout.fragment_detail_info, parent, false);
    // Attaching by hand uses parent directly, so this branch needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDetailInfoBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id to report it.
    int id;
    missingId: {
      id = R.id.layout_access_time;
      // Each lookup searches every descendant of rootView. A null result jumps out of the labelled
      // block with id still set to this lookup's id.
      LinearLayoutCompat layoutAccessTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccessTime == null) {
        break missingId;
      }

      id = R.id.layout_base;
      LinearLayoutCompat layoutBase = ViewBindings.findChildViewById(rootView, id);
      if (layoutBase == null) {
        break missingId;
      }

      id = R.id.layout_child_soft;
      LinearLayoutCompat layoutChildSoft = ViewBindings.findChildViewById(rootView, id);
      if (layoutChildSoft == null) {
        break missingId;
      }

      id = R.id.layout_run_time;
      LinearLayoutCompat layoutRunTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutRunTime == null) {
        break missingId;
      }

      id = R.id.layout_system;
      LinearLayoutCompat layoutSystem = ViewBindings.findChildViewById(rootView, id);
      if (layoutSystem == null) {
        break missingId;
      }

      id = R.id.page_title;
      // The included title layout is found as a generic View first. Its binding class then wraps
      // it in the next step.
      View pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }
      LayoutNormalImageTitleBinding binding_pageTitle = LayoutNormalImageTitleBinding.bind(pageTitle);

      id = R.id.text_child_soft;
      AppCompatTextView textChildSoft = ViewBindings.findChildViewById(rootView, id);
      if (textChildSoft == null) {
        break missingId;
      }

      id = R.id.text_hard;
      AppCompatTextView textHard = ViewBindings.findChildViewById(rootView, id);
      if (textHard == null) {
        break missingId;
      }

      id = R.id.text_ipaddr;
      AppCompatTextView textIpaddr = ViewBindings.findChildViewById(rootView, id);
      if (textIpaddr == null) {
        break missingId;
      }

      id = R.id.text_mac;
      AppCompatTextView textMac = ViewBindings.findChildViewById(rootView, id);
      if (textMac == null) {
        break missingId;
      }

      id = R.id.text_mode;
      AppCompatTextView textMode = ViewBindings.findChildViewById(rootView, id);
      if (textMode == null) {
        break missingId;
      }

      id = R.id.text_run_time;
      AppCompatTextView textRunTime = ViewBindings.findChildViewById(rootView, id);
      if (textRunTime == null) {
        break missingId;
      }

      id = R.id.text_sn;
      AppCompatTextView textSn = ViewBindings.findChildViewById(rootView, id);
      if (textSn == null) {
        break missingId;
      }

      id = R.id.text_soft;
      AppCompatTextView textSoft = ViewBindings.findChildViewById(rootView, id);
      if (textSoft == null) {
        break missingId;
      }

      id = R.id.text_system_time;
      AppCompatTextView textSystemTime = ViewBindings.findChildViewById(rootView, id);
      if (textSystemTime == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups have returned views.
      return new FragmentDetailInfoBinding((ConstraintLayout) rootView, layoutAccessTime,
          layoutBase, layoutChildSoft, layoutRunTime, layoutSystem, binding_pageTitle,
          textChildSoft, textHard, textIpaddr, textMac, textMode, textRunTime, textSn, textSoft,
          textSystemTime);
    }
    // Reached only after a break. id holds the first absent id, for example layout_base if
    // layout_access_time was found but layout_base was not. getResourceName gives its
    // package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
