/*
 * Gives typed access to the three image views of the widget_feedback_choice_pic layout, whose root
 * must be a ConstraintLayout. The inflate methods build the view tree and hand it to bind. bind
 * finds each required child by id and builds the binding, or throws naming the first id it cannot
 * find.
 */
package com.obrelor.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrelor.base.R;

public final class WidgetFeedbackChoicePicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivAddPic;

  @NonNull
  public final AppCompatImageView ivDashedRectangle;

  @NonNull
  public final AppCompatImageView ivDeletePic;

  private WidgetFeedbackChoicePicBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivAddPic, @NonNull AppCompatImageView ivDashedRectangle,
      @NonNull AppCompatImageView ivDeletePic) {
    this.rootView = rootView;
    this.ivAddPic = ivAddPic;
    this.ivDashedRectangle = ivDashedRectangle;
    this.ivDeletePic = ivDeletePic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetFeedbackChoicePicBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes that depend on a parent are not resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetFeedbackChoicePicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the returned view is the layout's own root. Attaching is
    // done separately below, which means attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_feedback_choice_pic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetFeedbackChoicePicBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // Lookups run in a fixed order (add, dashed rectangle, delete), so if several views are
      // missing, the exception names the first in that order.
      id = R.id.iv_add_pic;
      AppCompatImageView ivAddPic = ViewBindings.findChildViewById(rootView, id);
      if (ivAddPic == null) {
        break missingId;
      }

      id = R.id.iv_dashed_rectangle;
      AppCompatImageView ivDashedRectangle = ViewBindings.findChildViewById(rootView, id);
      if (ivDashedRectangle == null) {
        break missingId;
      }

      id = R.id.iv_delete_pic;
      AppCompatImageView ivDeletePic = ViewBindings.findChildViewById(rootView, id);
      if (ivDeletePic == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed in is not a ConstraintLayout.
      return new WidgetFeedbackChoicePicBinding((ConstraintLayout) rootView, ivAddPic,
          ivDashedRectangle, ivDeletePic);
    }
    // getResourceName turns the numeric id into its package:type/name form so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
