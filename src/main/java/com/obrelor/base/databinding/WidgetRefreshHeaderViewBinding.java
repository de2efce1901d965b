/*
 * Binds the widget_refresh_header_view layout, whose root must be a ConstraintLayout, and exposes
 * its single LottieAnimationView. inflate builds the tree and passes it to bind, which finds the
 * animation view by id or throws with that id's resource name.
 */
package com.obrelor.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.obrelor.base.R;

public final class WidgetRefreshHeaderViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView viewLottie;

  private WidgetRefreshHeaderViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView viewLottie) {
    this.rootView = rootView;
    this.viewLottie = viewLottie;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetRefreshHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetRefreshHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps root as the layout's own top view for bind. attachToParent
    // true then requires a non-null parent.
    View root = inflater.inflate(R.layout.widget_refresh_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetRefreshHeaderViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.view_lottie;
      // This is the only required child, so a missing view_lottie is the only way bind can fail
      // before the cast.
      LottieAnimationView viewLottie = ViewBindings.findChildViewById(rootView, id);
      if (viewLottie == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the given view is not a ConstraintLayout.
      return new WidgetRefreshHeaderViewBinding((ConstraintLayout) rootView, viewLottie);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
