/*
 * Binds the ms_pop_forget_password layout's single required child, the supportClose image, to a
 * final field. inflate creates the tree, and bind either finds that one view or throws with its
 * resource name.
 */
package com.obrelor.old.router.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrelor.old.router.R;

public final class MsPopForgetPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView supportClose;

  private MsPopForgetPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView supportClose) {
    this.rootView = rootView;
    this.supportClose = supportClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MsPopForgetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MsPopForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must be non-null, since addView is called on it without a
    // check. With false, the root stays detached and the caller adds it.
    View root = inflater.inflate(R.layout.ms_pop_forget_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MsPopForgetPasswordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With one lookup, any failure reported below always names support_close.
      id = R.id.support_close;
      ImageView supportClose = ViewBindings.findChildViewById(rootView, id);
      if (supportClose == null) {
        break missingId;
      }

      // The root must be a LinearLayout; other root types raise ClassCastException here.
      return new MsPopForgetPasswordBinding((LinearLayout) rootView, supportClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
