/*
 * Binds the ms_pop_support_type layout's close image and type text to final fields. Either inflate
 * overload builds the tree and passes its root to bind. bind finds support_close and then
 * tv_support_type, and throws naming whichever is missing first.
 */
package com.obrelor.old.router.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrelor.old.router.R;

public final class MsPopSupportTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView supportClose;

  @NonNull
  public final TextView tvSupportType;

  private MsPopSupportTypeBinding(@NonNull LinearLayout rootView, @NonNull ImageView supportClose,
      @NonNull TextView tvSupportType) {
    this.rootView = rootView;
    this.supportClose = supportClose;
    this.tvSupportType = tvSupportType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MsPopSupportTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no container-derived layout params and stays detached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MsPopSupportTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ms_pop_support_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MsPopSupportTypeBinding bind(@NonNull View rootView) {
    int id;
    // If support_close is missing, tv_support_type is never searched, so the message names
    // support_close even when both are absent.
    missingId: {
      id = R.id.support_close;
      ImageView supportClose = ViewBindings.findChildViewById(rootView, id);
      if (supportClose == null) {
        break missingId;
      }

      id = R.id.tv_support_type;
      TextView tvSupportType = ViewBindings.findChildViewById(rootView, id);
      if (tvSupportType == null) {
        break missingId;
      }

      return new MsPopSupportTypeBinding((LinearLayout) rootView, supportClose, tvSupportType);
    }
    // The exception takes the place of a null field: callers never receive a binding whose
    // supportClose or tvSupportType is null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
