/*
 * Binds the ms_activity_plug_in_nova layout's title text, next button and image to final fields.
 * inflate builds the tree and passes its root to bind. bind looks up the three children in order
 * and throws, naming the first absent one, rather than return a partly filled object.
 */
package com.obrelor.old.router.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrelor.old.router.R;

public final class MsActivityPlugInNovaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addOtherTitle;

  @NonNull
  public final Button plugInNext;

  @NonNull
  public final ImageView singleNova;

  /**
   * Reached only through bind, which has already found each child, so every public field refers to
   * a view in this tree.
   */
  private MsActivityPlugInNovaBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addOtherTitle, @NonNull Button plugInNext, @NonNull ImageView singleNova) {
    this.rootView = rootView;
    this.addOtherTitle = addOtherTitle;
    this.plugInNext = plugInNext;
    this.singleNova = singleNova;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MsActivityPlugInNovaBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without a container to shape its layout params and is
    // left unattached, so the caller must add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MsActivityPlugInNovaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ms_activity_plug_in_nova, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MsActivityPlugInNovaBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups decides which ID is reported when several are missing. If both
    // plug_in_next and single_nova are absent, the break at plug_in_next leaves id there, so only
    // that name appears in the message.
    missingId: {
      id = R.id.add_other_title;
      TextView addOtherTitle = ViewBindings.findChildViewById(rootView, id);
      if (addOtherTitle == null) {
        break missingId;
      }

      id = R.id.plug_in_next;
      Button plugInNext = ViewBindings.findChildViewById(rootView, id);
      if (plugInNext == null) {
        break missingId;
      }

      id = R.id.single_nova;
      ImageView singleNova = ViewBindings.findChildViewById(rootView, id);
      if (singleNova == null) {
        break missingId;
      }

      return new MsActivityPlugInNovaBinding((LinearLayout) rootView, addOtherTitle, plugInNext,
          singleNova);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
